/*
 * Draws the detail card for the subcategory extract item at a given index in the held list.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.financeapp.network.SubcategoryExtractItem

class SubcategoryExtractItemContent(
    private val items: List<SubcategoryExtractItem>
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        i: Int
    ) {
        // An index outside the list throws here.
        val item = items[i]
        SubcategoryDetailCard(item)
    }
}
