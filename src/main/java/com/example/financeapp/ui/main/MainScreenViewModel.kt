/*
 * Maps each list the repository emits to a Success state and exposes it as a StateFlow that starts
 * at Loading. If the stream fails, it emits an Error state instead.
 */
package com.example.financeapp.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.financeapp.data.DataRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class MainScreenViewModel(
    dataRepository: DataRepository
): ViewModel() {

    val uiState: StateFlow<MainScreenUiState> =
        dataRepository.getData().map<List<String>, MainScreenUiState>{
            data ->
            MainScreenUiState.Success(data)
        }
            .catch {
                emit(MainScreenUiState.Error(it))
            }.stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = MainScreenUiState.Loading
            )
}
