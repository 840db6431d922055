/*
 * Click handler for one category. It sets the category with setSelectedCategory, clears the
 * subcategory by passing null, then passes false to close the all-categories picker.
 */
package com.example.financeapp.ui.main

import androidx.compose.runtime.MutableState

import com.example.financeapp.network.EntityOption

internal class CategoryClickAction(
    private val cat: EntityOption,
    private val selectedCategoryState: MutableState<EntityOption?>,
    private val selectedSubcategoryState: MutableState<EntityOption?>,
    private val showAllCategoriesPickerState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setSelectedCategory(selectedCategoryState, cat)
        // The subcategory is reset on every call, even if the same category is picked again.
        setSelectedSubcategory(selectedSubcategoryState, null)
        setShowAllCategoriesPicker(showAllCategoriesPickerState, false)
    }
}
