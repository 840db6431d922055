package com.example.financeapp.ui.main

import androidx.compose.runtime.MutableState
import com.example.financeapp.network.EntityOption

// State accessors of the account picker (AccountItemRow).
fun setSelectedAccount(state: MutableState<EntityOption?>, value: EntityOption?) { state.value = value }
fun getSelectedAccount(state: MutableState<EntityOption?>): EntityOption? = state.value
fun setShowAccountPicker(state: MutableState<Boolean>, value: Boolean) { state.value = value }
