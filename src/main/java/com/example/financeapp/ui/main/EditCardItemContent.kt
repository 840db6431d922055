/*
 * Renders one category row of a lazy list: the item at the given index is shown as an
 * EntityOption, highlighted when its id matches the selected category, and made clickable through
 * a CategoryClickAction. That action receives the same three states the caller owns, so the row
 * reads the selection and the click can write it.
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
import androidx.compose.ui.unit.dp

import com.example.financeapp.network.EntityOption
import com.example.financeapp.theme.stitchPrimaryContainer
import com.example.financeapp.theme.stitchSurfaceContainerLow

class EditCardItemContent(
    private val items: List<Any?>,
    private val selectedCategory: MutableState<EntityOption?>,
    private val selectedSubcategory: MutableState<EntityOption?>,
    private val showAllCategoriesPicker: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Items must be EntityOption. Any other type at this index throws ClassCastException, and
        // an out-of-range index throws as well.
        val cat = items[index] as EntityOption
            // A null selected category makes the right side null, so no row is highlighted.
            val isSelected = cat.id == selectedCategory.value?.id
            val bgColor = if (isSelected) stitchPrimaryContainer.copy(alpha = 0.12f) else stitchSurfaceContainerLow
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = remember(cat) {
                            CategoryClickAction(
                                cat,
                                selectedCategory,
                                selectedSubcategory,
                                showAllCategoriesPicker
                            )
                        }
                    ),
                shape = RoundedCornerShape(12.dp),
                color = bgColor,
            ) { EditCardCategoryContent(cat, isSelected) }
    }
}
