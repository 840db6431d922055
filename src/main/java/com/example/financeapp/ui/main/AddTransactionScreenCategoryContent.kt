/*
 * Draws one row of a lazy category list. The index selects an option, which is highlighted when
 * its id matches selectedCategory's current id, inside a rounded, full-width clickable Surface.
 * The tap handler, CategoryClickAction, is given the category and subcategory states
 * plus the picker flag, while the label gets only sel and option.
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
 * Category row of the full category picker; the row matching the selected category is highlighted.
 */
internal class AddTransactionScreenCategoryContent(
    private val items: List<EntityOption>,
    private val selectedCategory: MutableState<EntityOption?>,
    private val selectedSubcategory: MutableState<EntityOption?>,
    private val showAllCategoriesPicker: MutableState<Boolean>
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // This throws if index is outside items, so the lazy list's count must equal items.size.
        val option = items[index]
        // Reading state here makes rows recompose on each new category. Only the category id
        // decides the highlight, never selectedSubcategory.
        val sel = option.id == selectedCategory.value?.id
        val catShape = RoundedCornerShape(12.dp)
        val rowBg = if (sel) {
            stitchPrimaryContainer.copy(alpha = 0.12f)
        } else {
            stitchSurfaceContainerLow
        }
        // This must use the same 12 dp radius as catShape, so the clipping and the ripple match
        // the painted corners.
        val rowWidth = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
        // Keying remember on option keeps one handler per option across recompositions.
        val onPick = remember(option) {
            CategoryClickAction(
                cat = option,
                selectedCategoryState = selectedCategory,
                selectedSubcategoryState = selectedSubcategory,
                showAllCategoriesPickerState = showAllCategoriesPicker
            )
        }
        Surface(
            modifier = rowWidth.clickable(onClick = onPick),
            shape = catShape,
            color = rowBg,
            content = AddTransactionScreenCategoryLabel(
                sel = sel,
                option = option
            )
        )
    }
}
