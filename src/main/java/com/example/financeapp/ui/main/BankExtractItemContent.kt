/*
 * Draws one row of a lazy list by taking the movement at the given index and passing it to
 * BankExtractMovementCard.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.financeapp.network.BankExtractMovement

class BankExtractItemContent(
    private val items: List<BankExtractMovement>
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val movement = items[index]
        BankExtractMovementCard(movement)
    }
}
