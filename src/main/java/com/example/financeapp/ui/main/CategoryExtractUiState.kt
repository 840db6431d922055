/*
 * The category extract screen is either loading, showing a fetched response, or showing an error
 * text.
 */
package com.example.financeapp.ui.main

import com.example.financeapp.network.CategoryExtractResponse

sealed class CategoryExtractUiState {
    object Loading : CategoryExtractUiState()
    data class Success(val data: CategoryExtractResponse) : CategoryExtractUiState()
    data class Error(val message: String) : CategoryExtractUiState()
}
