/*
 * Click handler that opens the form sheet to add a subcategory under the captured category. It
 * sets that category as the parent, clears the edit target and the name, and then shows the sheet.
 */
package com.example.financeapp.ui.manage

import androidx.compose.runtime.MutableState

internal class CategoryAddSubcategoryClick(
    private val cat: com.example.financeapp.network.CategoryItem,
    private val targetParentCategory: MutableState<com.example.financeapp.network.CategoryItem?>,
    private val itemToEdit: MutableState<com.example.financeapp.network.CategoryItem?>,
    private val formName: MutableState<String>,
    private val selectedTab: MutableState<String>,
    private val formType: MutableState<String>,
    private val showFormSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        targetParentCategory.value = cat
        itemToEdit.value = null
        formName.value = ""
        // The new subcategory gets the type of the currently selected tab.
        formType.value = selectedTab.value
        showFormSheet.value = true
    }
}
