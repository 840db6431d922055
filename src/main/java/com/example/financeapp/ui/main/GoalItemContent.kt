/*
 * Renders one goal row of a lazy list and wires its four card actions to state holders shared with
 * the caller. Each action object is built around the row's goal and only the holders it needs.
 * Deposit and withdraw receive the same funds holders and differ only in which object is built.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.financeapp.network.GoalItem
import java.text.NumberFormat

/**
 * Captures the list and shared state once, so each row is drawn by invoking the instance with its
 * index.
 */
class GoalItemContent(
    private val items: List<*>,
    private val currencyFormatter: NumberFormat,
    private val fundsActionGoal: MutableState<GoalItem?>,
    private val isDepositMode: MutableState<Boolean>,
    private val fundsAmountInput: MutableState<String>,
    private val fundsDescInput: MutableState<String>,
    private val showFundsSheet: MutableState<Boolean>,
    private val editingGoal: MutableState<GoalItem?>,
    private val nameInput: MutableState<String>,
    private val targetAmountInput: MutableState<String>,
    private val deadlineInput: MutableState<String>,
    private val showGoalSheet: MutableState<Boolean>,
    private val goalToDelete: MutableState<GoalItem?>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items is untyped, so an element that is not a GoalItem throws ClassCastException here.
        val goal = items[index] as GoalItem
        // Each callback is rebuilt only when goal changes, so GoalItemCard gets the same callbacks
        // while goal is unchanged.
        val onDeposit = remember(goal) {
            OpenDepositSheet(goal, fundsActionGoal, isDepositMode, fundsAmountInput, fundsDescInput, showFundsSheet)
        }
        val onWithdraw = remember(goal) {
            OpenWithdrawSheet(goal, fundsActionGoal, isDepositMode, fundsAmountInput, fundsDescInput, showFundsSheet)
        }
        val onEdit = remember(goal) {
            OpenEditGoalSheet(goal, editingGoal, nameInput, targetAmountInput, deadlineInput, showGoalSheet)
        }
        val onDelete = remember(goal) { OpenDeleteGoal(goal, goalToDelete) }
        GoalItemCard(goal, currencyFormatter, onDeposit, onWithdraw, onEdit, onDelete)
    }
}
