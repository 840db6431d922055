/*
 * Click handler that opens the form sheet to edit the captured tag, with no parent and the name
 * filled in.
 */
package com.example.financeapp.ui.manage

import androidx.compose.runtime.MutableState

internal class TagEditClick(
    private val tag: com.example.financeapp.network.CategoryItem,
    private val itemToEdit: MutableState<com.example.financeapp.network.CategoryItem?>,
    private val targetParentCategory: MutableState<com.example.financeapp.network.CategoryItem?>,
    private val formName: MutableState<String>,
    private val formType: MutableState<String>,
    private val showFormSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        itemToEdit.value = tag
        targetParentCategory.value = null
        formName.value = tag.name
        // The type is fixed to "tag" instead of copied from the item, unlike the category
        // handlers.
        formType.value = "tag"
        showFormSheet.value = true
    }
}
