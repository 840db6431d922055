/*
 * Click handler that opens the funds sheet in deposit mode for one goal. It resets the amount to
 * zero in Brazilian format and fills in a default description before showing the sheet.
 */
package com.example.financeapp.ui.main

import androidx.compose.runtime.MutableState
import com.example.financeapp.network.GoalItem

internal class OpenDepositSheet(private val goal: GoalItem, private val fundsActionGoal: MutableState<GoalItem?>, private val isDepositMode: MutableState<Boolean>, private val fundsAmountInput: MutableState<String>, private val fundsDescInput: MutableState<String>, private val showFundsSheet: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        fundsActionGoal.value = goal
        isDepositMode.value = true
        fundsAmountInput.value = "0,00"
        fundsDescInput.value = "Aporte manual"
        showFundsSheet.value = true
    }
}
