package com.example.financeapp.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.*
import com.example.financeapp.network.GoalItem
import java.text.NumberFormat

/**
 * Draws the goal card at one index of items. Every element must be a GoalItem.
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
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Bits 6 hold the status of lazyItemScope. When the caller gave none (0), the composer is
        // asked: 4 means changed, 2 means unchanged.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(lazyItemScope)) 4 else 2) or changed
        }
        // Bits 48 hold the status of index: 32 means changed, 16 means unchanged.
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skip when the arguments are unchanged since the last composition
        if (!composer.shouldExecute((dirty and 147) != 146, dirty and 1)) {
            // Keeps the previous output of this group instead of running the body again.
            composer.skipToGroupEnd()
            return
        } else if (isTraceInProgress()) {
            traceEventStart(
                802480018,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
            )
        }
        // Throws if the element is not a GoalItem or the index is out of range.
        val goal = items.get(index) as GoalItem
        // Must be closed by endReplaceGroup below before the method ends.
        composer.startReplaceGroup(1929170575)
        sourceInformation(
            composer,
            "CN(goal)*358@16763L316,365@17122L318,372@17479L917,388@18437L83,355@16601L1945:GoalsScreen.kt#l7jb7n"
        )

        // Each remember block rebuilds its callback only when goal changed or nothing is stored
        // yet. The four blocks must keep this order, because each rememberedValue call reads the
        // next stored slot.
        sourceInformationMarkerStart(composer, -769049129, "CC(remember):GoalsScreen.kt#9igjgp")
        val depositChanged = composer.changed(goal)
        var onDeposit = composer.rememberedValue()
        if (depositChanged || onDeposit === Composer.Empty) {
            onDeposit = OpenDepositSheet(
                goal,
                fundsActionGoal as MutableState<GoalItem?>,
                isDepositMode as MutableState<Boolean>,
                fundsAmountInput as MutableState<String>,
                fundsDescInput as MutableState<String>,
                showFundsSheet as MutableState<Boolean>
            )
            composer.updateRememberedValue(onDeposit)
        }
        sourceInformationMarkerEnd(composer)

        sourceInformationMarkerStart(composer, -769037639, "CC(remember):GoalsScreen.kt#9igjgp")
        val withdrawChanged = composer.changed(goal)
        var onWithdraw = composer.rememberedValue()
        if (withdrawChanged || onWithdraw === Composer.Empty) {
            onWithdraw = OpenWithdrawSheet(
                goal,
                fundsActionGoal as MutableState<GoalItem?>,
                isDepositMode as MutableState<Boolean>,
                fundsAmountInput as MutableState<String>,
                fundsDescInput as MutableState<String>,
                showFundsSheet as MutableState<Boolean>
            )
            composer.updateRememberedValue(onWithdraw)
        }
        sourceInformationMarkerEnd(composer)

        sourceInformationMarkerStart(composer, -769025616, "CC(remember):GoalsScreen.kt#9igjgp")
        val editChanged = composer.changed(goal)
        var onEdit = composer.rememberedValue()
        if (editChanged || onEdit === Composer.Empty) {
            onEdit = EditGoalCallback(
                goal,
                editingGoal as MutableState<GoalItem?>,
                nameInput as MutableState<String>,
                targetAmountInput as MutableState<String>,
                deadlineInput as MutableState<String>,
                showGoalSheet as MutableState<Boolean>
            )
            composer.updateRememberedValue(onEdit)
        }
        sourceInformationMarkerEnd(composer)

        sourceInformationMarkerStart(composer, -768995794, "CC(remember):GoalsScreen.kt#9igjgp")
        val deleteChanged = composer.changed(goal)
        var onDelete = composer.rememberedValue()
        if (deleteChanged || onDelete === Composer.Empty) {
            onDelete = DeleteGoalCallback(
                goal,
                goalToDelete as MutableState<GoalItem?>
            )
            composer.updateRememberedValue(onDelete)
        }
        sourceInformationMarkerEnd(composer)

        // Passing the remembered instances gives GoalItemCard the same callbacks while goal is
        // unchanged.
        GoalItemCard(
            goal as GoalItem, currencyFormatter as NumberFormat,
            onDeposit as () -> Unit,
            onWithdraw as () -> Unit,
            onEdit as () -> Unit,
            onDelete as () -> Unit,
            composer,
            0
        )
        composer.endReplaceGroup()
        // Pairs with traceEventStart and runs only while tracing is in progress.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
