/*
 * Three exclusive states for the subcategory extract screen: loading, loaded response, or error
 * text.
 */
package com.example.financeapp.ui.main

import com.example.financeapp.network.SubcategoryExtractResponse

sealed class SubcategoryExtractUiState {
    /**
     * A single object is enough because loading carries no data.
     */
    object Loading : SubcategoryExtractUiState()

    data class Success(
        val data: SubcategoryExtractResponse
    ) : SubcategoryExtractUiState()

    data class Error(
        val message: String
    ) : SubcategoryExtractUiState()
}
