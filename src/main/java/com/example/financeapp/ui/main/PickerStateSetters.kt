package com.example.financeapp.ui.main

import androidx.compose.runtime.MutableState

import com.example.financeapp.network.EntityOption

// The picker states that CategoryClickAction and PersonClickAction set.
internal fun setSelectedCategory(state: MutableState<EntityOption?>, value: EntityOption?) { state.value = value }
internal fun setSelectedSubcategory(state: MutableState<EntityOption?>, value: EntityOption?) { state.value = value }
internal fun setShowAllCategoriesPicker(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setSelectedPerson(state: MutableState<EntityOption?>, value: EntityOption?) { state.value = value }
internal fun setShowPersonPicker(state: MutableState<Boolean>, value: Boolean) { state.value = value }

// The account picker's state, which AccountItemRow reads and sets.
internal fun setSelectedAccount(state: MutableState<EntityOption?>, value: EntityOption?) { state.value = value }
internal fun getSelectedAccount(state: MutableState<EntityOption?>): EntityOption? = state.value
internal fun setShowAccountPicker(state: MutableState<Boolean>, value: Boolean) { state.value = value }
