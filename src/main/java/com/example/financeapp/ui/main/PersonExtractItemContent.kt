/*
 * Draws one person row of a lazy list by passing the entry at the index to PersonDetailCard.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.financeapp.network.PersonExtractItem

// Renders one person row of the lazy list.
class PersonExtractItemContent(
    private val items: List<PersonExtractItem?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // A null entry throws here.
        val item: PersonExtractItem = items.get(index) as PersonExtractItem
        PersonDetailCard(item)
    }
}
