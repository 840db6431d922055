package com.example.financeapp.ui.manage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.example.financeapp.network.AccountItem
import com.example.financeapp.ui.main.formatCentsToBrl

/**
 * Item body for a lazy list: each call renders items[index] as a card whose edit and delete
 * callbacks write into the shared form and dialog state.
 */
class AccountItemsContent(
    private val items: List<AccountItem>,
    private val accountToEdit: MutableState<AccountItem?>,
    private val formName: MutableState<String>,
    private val formType: MutableState<String>,
    private val formBalanceText: MutableState<String>,
    private val formIsFavorite: MutableState<Boolean>,
    private val showFormSheet: MutableState<Boolean>,
    private val accountToDelete: MutableState<AccountItem?>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        // Record which arguments changed so the item can be skipped when nothing did
        var dirty = changed
        // Bits 6 hold the scope's change state; when the caller left them unknown, the composer is
        // asked: 4 means changed, 2 means same.
        if (changed and 6 == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        // Same for index in bits 0x30: 0x20 changed, 16 same.
        if (changed and 0x30 == 0) {
            dirty = dirty or if (composer.changed(index)) 0x20 else 16
        }
        // The body is skipped only when the masked bits equal 0x92; any changed or unknown
        // argument makes it run.
        if (composer.shouldExecute(dirty and 0x93 != 0x92, dirty and 0x1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }
            // Index must be within items or this throws.
            val acc = items[index]
            composer.startReplaceGroup(-2145070611)
            sourceInformation(
                composer,
                "CN(acc)*316@13292L428,325@13757L25,314@13203L601:AccountsManageScreen.kt#3owfu1"
            )
            sourceInformationMarkerStart(composer, 207901513, "CC(remember):AccountsManageScreen.kt#9igjgp")
            // Edit callback is rebuilt only when the account changes
            var rememberedEdit = composer.rememberedValue()
            // Keyed on acc, so a new lambda is built on first composition or when the account
            // differs; otherwise the stored one is reused.
            if (composer.changed(acc) || rememberedEdit === Composer.Empty) {
                rememberedEdit = {
                    accountToEdit.value = acc
                    formName.value = acc.name
                    formType.value = acc.type
                    val cents = (acc.initial_balance * 100).toLong()
                    formBalanceText.value = formatCentsToBrl(cents)
                    formIsFavorite.value = acc.is_favorite
                    showFormSheet.value = true
                }
                composer.updateRememberedValue(rememberedEdit)
            }
            @Suppress("UNCHECKED_CAST")
            val onEdit = rememberedEdit as Function0<Unit>
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerStart(composer, 207915990, "CC(remember):AccountsManageScreen.kt#9igjgp")
            var rememberedDelete = composer.rememberedValue()
            // Only marks the account; nothing is removed here.
            if (composer.changed(acc) || rememberedDelete === Composer.Empty) {
                rememberedDelete = { accountToDelete.value = acc }
                composer.updateRememberedValue(rememberedDelete)
            }
            @Suppress("UNCHECKED_CAST")
            val onDelete = rememberedDelete as Function0<Unit>
            sourceInformationMarkerEnd(composer)
            AccountCardItem(acc, onEdit, onDelete, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Keeps the previous output for this item.
            composer.skipToGroupEnd()
        }
    }
}
