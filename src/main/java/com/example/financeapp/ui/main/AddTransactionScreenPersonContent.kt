/*
 * Draws one row of a lazy person list. The index selects an option, which is highlighted when its
 * id equals the id of the person held in selectedPerson. The option is shown in a rounded,
 * full-width clickable Surface with a per-option label and tap handler.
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
 * Person row of the picker list; the row matching the selected person is highlighted.
 */
internal class AddTransactionScreenPersonContent(
    private val items: List<EntityOption>,
    private val selectedPerson: MutableState<EntityOption?>,
    private val showPersonPicker: MutableState<Boolean>
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val option = items[index]
        // Reading selectedPerson.value during composition makes every row recompose when the
        // selection changes. With no person selected, the id is compared against null.
        val sel = option.id == selectedPerson.value?.id
        val personShape = RoundedCornerShape(12.dp)
        val rowBg = if (sel) {
            stitchPrimaryContainer.copy(alpha = 0.12f)
        } else {
            stitchSurfaceContainerLow
        }
        // This uses the same 12 dp radius as personShape, so the ripple stays inside the row's
        // corners.
        val rowWidth = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
        // The handler is keyed only on option; it receives the selection state and the picker flag
        // by reference.
        val onPick = remember(option) {
            PersonClickAction(
                p = option,
                selectedPersonState = selectedPerson,
                showPersonPickerState = showPersonPicker
            )
        }
        Surface(
            modifier = rowWidth.clickable(onClick = onPick),
            shape = personShape,
            color = rowBg,
            content = AddTransactionScreenPersonLabel(
                sel = sel,
                option = option
            )
        )
    }
}
