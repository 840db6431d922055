/*
 * Draws one row of a lazy card-or-account list. Given an index, it looks up the option and tints
 * it when its id equals selectedId. It shows the option in a rounded, full-width clickable Surface
 * whose label and tap handler are built per option.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.example.financeapp.network.EntityOption
import com.example.financeapp.theme.stitchPrimaryContainer
import com.example.financeapp.theme.stitchSurfaceContainerLow

/**
 * Card or account row of the picker list. Selection uses a simple tap on the full-width surface.
 */
internal class AddTransactionScreenCardContent(
    private val items: List<EntityOption>,
    private val selectedId: String?,
    private val isCardMode: Boolean,
    private val selectedCard: MutableState<EntityOption?>,
    private val selectedAccount: MutableState<EntityOption?>,
    private val showAccountOrCardPicker: MutableState<Boolean>
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, so the lazy list's item count has to equal items.size
        // or this lookup throws.
        val option = items[index]
        // selectedId is a plain value, not state, so the highlight moves only when a new instance
        // is built with a new id.
        val sel = option.id == selectedId
        val cardShape = RoundedCornerShape(14.dp)
        val cardBg = if (sel) {
            stitchPrimaryContainer.copy(alpha = 0.12f)
        } else {
            stitchSurfaceContainerLow
        }
        // Clipping to the same 14 dp radius as cardShape, before clickable, keeps the touch ripple
        // inside the rounded corners.
        val rowWidth = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
        // The handler is rebuilt only when the mode or this row's option changes, and is reused
        // across other recompositions.
        val onPick = remember(isCardMode, option) {
            AddTransactionScreenCardClick(
                isCardMode = isCardMode,
                option = option,
                selectedCard = selectedCard,
                selectedAccount = selectedAccount,
                showAccountOrCardPicker = showAccountOrCardPicker
            )
        }
        Surface(
            modifier = rowWidth.clickable(onClick = onPick),
            shape = cardShape,
            color = cardBg,
            content = AddTransactionScreenCardLabel(
                sel = sel,
                isCardMode = isCardMode,
                option = option
            )
        )
    }
}
