package com.example.financeapp.ui.main

import androidx.compose.runtime.MutableState
import com.example.financeapp.network.GoalItem

internal class OpenEditGoalSheet(private val goal: GoalItem, private val editingGoal: MutableState<GoalItem?>, private val nameInput: MutableState<String>, private val targetAmountInput: MutableState<String>, private val deadlineInput: MutableState<String>, private val showGoalSheet: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        editingGoal.value = goal
        nameInput.value = goal.name
        // Converts reais to cents, for example 150.5 becomes 15050, rounded to the nearest cent.
        targetAmountInput.value = formatCentsToBrl(Math.round(goal.target_amount * 100.0))
        // Turns a "yyyy-MM-dd" deadline into "dd/MM/yyyy"; other shapes are kept as they are
        deadlineInput.value = if (!goal.deadline.orEmpty().isBlank()) {
            val parts = goal.deadline!!.split("-")
            if (parts.size == 3) "${parts[2]}/${parts[1]}/${parts[0]}" else goal.deadline.orEmpty()
        } else ""
        // Set last, so the sheet appears with every field already filled.
        showGoalSheet.value = true
    }
}
