/*
 * Click handler that marks one goal as pending deletion by storing it in goalToDelete.
 */
package com.example.financeapp.ui.main

import androidx.compose.runtime.MutableState
import com.example.financeapp.network.GoalItem

internal class OpenDeleteGoal(private val goal: GoalItem, private val goalToDelete: MutableState<GoalItem?>) : () -> Unit {
    override fun invoke() {
        goalToDelete.value = goal
    }
}
