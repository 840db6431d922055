/*
 * Click handler that opens the funds sheet in withdrawal mode for one goal. Like the deposit
 * handler, it resets the amount to zero and sets its own default description before showing the
 * sheet.
 */
package com.example.financeapp.ui.main

import androidx.compose.runtime.MutableState
import com.example.financeapp.network.GoalItem

internal class OpenWithdrawSheet(private val goal: GoalItem, private val fundsActionGoal: MutableState<GoalItem?>, private val isDepositMode: MutableState<Boolean>, private val fundsAmountInput: MutableState<String>, private val fundsDescInput: MutableState<String>, private val showFundsSheet: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        fundsActionGoal.value = goal
        isDepositMode.value = false
        fundsAmountInput.value = "0,00"
        fundsDescInput.value = "Resgate manual"
        showFundsSheet.value = true
    }
}
