/*
 * States a tag extract screen moves through: loading, a loaded response, or an error message.
 */
package com.example.financeapp.ui.main

import com.example.financeapp.network.TagExtractResponse

sealed class TagExtractUiState {
    object Loading : TagExtractUiState()
    data class Success(val data: TagExtractResponse) : TagExtractUiState()
    data class Error(val message: String) : TagExtractUiState()
}
