package com.example.financeapp.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.example.financeapp.network.TransactionInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Renders one list row. Items must hold a TransactionInfo at every index.
 */
class TransactionItemContent(
    private val items: List<*>,
    private val viewModel: TransactionListViewModel,
    private val coroutineScope: CoroutineScope,
    private val transactionToEdit: MutableState<*>,
    private val transactionToDelete: MutableState<*>,
    private val snackbarHostState: SnackbarHostState
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(lazyItemScope: LazyItemScope, index: Int, content: Composer, changed: Int) {
        sourceInformation(content, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        // Compose change flags: bits for the item scope and for the index
        var dirty = if ((changed and 6) == 0) {
            (if (content.changed(lazyItemScope)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (content.changed(index)) 32 else 16)
        }
        // Runs the body unless the masked flags equal 146 (2 + 16 + 128), meaning nothing changed.
        // Bit 0 always forces a run.
        if (content.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }
            // Throws if the index is out of range or the element isn't a TransactionInfo.
            val info = items.get(index) as TransactionInfo
            content.startReplaceGroup(595678640)
            sourceInformation(
                content,
                "CN(tx)*522@27243L26,523@27310L28,524@27385L234,520@27143L502:TransactionListScreen.kt#l7jb7n"
            )
            sourceInformationMarkerStart(content, -950613161, "CC(remember):TransactionListScreen.kt#9igjgp")
            val changedEdit = content.changed(info)
            var it = content.rememberedValue()
            // Rebuilds the callback only when info changed or nothing is stored yet, so its
            // identity stays stable otherwise.
            if (changedEdit || it === Composer.Empty) {
                it = editTransactionAction(info, transactionToEdit)
                content.updateRememberedValue(it)
            }
            val onEdit = it as () -> Unit
            sourceInformationMarkerEnd(content)
            sourceInformationMarkerStart(content, -950611015, "CC(remember):TransactionListScreen.kt#9igjgp")
            val changedDelete = content.changed(info)
            var it2 = content.rememberedValue()
            if (changedDelete || it2 === Composer.Empty) {
                it2 = deleteTransactionAction(info, transactionToDelete)
                content.updateRememberedValue(it2)
            }
            val onDelete = it2 as () -> Unit
            sourceInformationMarkerEnd(content)
            sourceInformationMarkerStart(content, -950608409, "CC(remember):TransactionListScreen.kt#9igjgp")
            // Non-short-circuit or keeps all three change checks evaluated, so each records its
            // value. viewModel and coroutineScope compare by identity.
            val changedToggle = (content.changedInstance(viewModel) or content.changed(info) or
                content.changedInstance(coroutineScope))
            var it3 = content.rememberedValue()
            if (changedToggle || it3 === Composer.Empty) {
                it3 = { viewModel.toggleStatus(info) { _, msg ->
                    coroutineScope.launch {
                        showSnackbarMessageB(snackbarHostState, msg)
                    }
                } }
                content.updateRememberedValue(it3)
            }
            val onToggle = it3 as () -> Unit
            sourceInformationMarkerEnd(content)
            SwipeableTransactionItem(
                info,
                onEdit,
                onDelete,
                onToggle,
                content,
                0
            )
            // Must balance the startReplaceGroup above before returning.
            content.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        content.skipToGroupEnd()
    }
}
