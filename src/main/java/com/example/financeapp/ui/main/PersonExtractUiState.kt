/*
 * Models the person-extract screen's load as waiting, failed with a message, or holding the
 * fetched response.
 */
package com.example.financeapp.ui.main

import com.example.financeapp.network.PersonExtractResponse

sealed class PersonExtractUiState {
    object Loading : PersonExtractUiState()
    data class Error(val message: String) : PersonExtractUiState()
    data class Success(val data: PersonExtractResponse) : PersonExtractUiState()
}
