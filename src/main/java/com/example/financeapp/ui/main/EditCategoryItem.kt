/*
 * Renders one row of a category picker list, where a tap selects that category, clears any chosen
 * subcategory and closes the picker. The row takes its option from the list by index. It shows a
 * check mark only while the shared selected category has the same id as the row.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.financeapp.network.EntityOption
import com.example.financeapp.theme.stitchPrimary

@Composable
fun LazyItemScope.EditCategoryItem(
    index: Int,
    allTypeOpts: List<EntityOption>,
    selectedCategory: MutableState<EntityOption?>,
    selectedSubcategory: MutableState<EntityOption?>,
    showAllCategoriesPicker: MutableState<Boolean>,
) {
    // The index must lie within allTypeOpts, or the lookup throws.
    val ct = allTypeOpts[index]
    Row(
        Modifier
            .fillMaxWidth()
            .clickable {
                selectedCategory.value = ct
                // The subcategory is cleared on every tap, even on the category that is already
                // selected, so no subcategory stays chosen until one is picked again.
                selectedSubcategory.value = null
                showAllCategoriesPicker.value = false
            }
            .padding(horizontal = 8.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(ct.name, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        // Matching is by id, so a different instance with the same id still counts as selected.
        if (selectedCategory.value?.id == ct.id) {
            Icon(
                Icons.Filled.Check,
                contentDescription = null,
                tint = stitchPrimary,
            )
        }
    }
}
