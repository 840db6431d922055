/*
 * Builds the per-index item content for a lazy list, casting each element to CategoryExtractItem
 * and drawing its breakdown card as expense when the current type is "expense".
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.financeapp.network.CategoryExtractItem

internal fun CategoryExtractItemContent(items: List<Any?>, viewModel: CategoryExtractViewModel): @Composable LazyItemScope.(Int) -> Unit {
    return { i ->
        val cat = items[i] as CategoryExtractItem
        CategoryBreakdownCard(cat, viewModel.getCurrentType() == "expense")
    }
}
