/*
 * Item content lambda for a lazy list of tags. For each index it looks up the tag and renders a
 * TagListItemCard. The card's edit and delete callbacks write into the shared form state and the
 * deletion state.
 */
package com.example.financeapp.ui.manage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class TagListItemContent(
    private val items: List<com.example.financeapp.network.CategoryItem>,
    private val itemToEdit: MutableState<com.example.financeapp.network.CategoryItem?>,
    private val targetParentCategory: MutableState<com.example.financeapp.network.CategoryItem?>,
    private val formName: MutableState<String>,
    private val formType: MutableState<String>,
    private val showFormSheet: MutableState<Boolean>,
    private val itemToDelete: MutableState<com.example.financeapp.network.CategoryItem?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val tag = items[index]
        TagListItemCard(
            tag = tag,
            onEditClick = remember(tag) {
                TagEditClick(tag, itemToEdit, targetParentCategory, formName, formType, showFormSheet)
            },
            onDeleteClick = remember(tag) { TagDeleteClick(tag, itemToDelete) }
        )
    }
}
