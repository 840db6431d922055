/*
 * Renders one lazy-list row as a CategoryParentCard through a composable function object called
 * with the item scope and index. It picks the category by index, gathers its subcategories by
 * parent_id, and builds click handlers that receive the screen's shared MutableState holders for
 * tab, edit target, form fields, sheet visibility and pending deletion.
 */
package com.example.financeapp.ui.manage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.financeapp.network.CategoryItem

class CategoriesManageScreenItemContent(
    private val items: List<CategoryItem>,
    private val allSubcategories: List<CategoryItem>,
    private val selectedTab: MutableState<String>,
    private val targetParentCategory: MutableState<CategoryItem?>,
    private val itemToEdit: MutableState<CategoryItem?>,
    private val formName: MutableState<String>,
    private val formType: MutableState<String>,
    private val showFormSheet: MutableState<Boolean>,
    private val itemToDelete: MutableState<CategoryItem?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
      // An index outside items throws, so the row count must come from this same list.
      val item = items.get(index = index)
      val itemSubcategories = allSubcategories.filter { sub -> sub.parent_id == item.id }
      // Only the exact tab value "revenue" enables adding subcategories.
      val canAddSubcategory = selectedTab.value == "revenue"
      CategoryParentCard(
        item = item,
        subcategories = itemSubcategories,
        canAddSubcategory = canAddSubcategory,
        onAddSubcategory = remember(item) {
          // remember(item) keeps these handlers across recompositions and rebuilds them only when
          // item changes; the MutableState fields stay the same for this instance, so they need no
          // key.
          CategoryAddSubcategoryClick(
            item,
            targetParentCategory,
            itemToEdit,
            formName,
            selectedTab,
            formType,
            showFormSheet,
          )
        },
        onEdit = remember(item) {
          CategoryEditClick(
            item,
            itemToEdit,
            targetParentCategory,
            formName,
            formType,
            showFormSheet,
          )
        },
        onDelete = remember(item) { CategoryDeleteClick(item, itemToDelete) },
        onEditSubcategory = remember(item) {
          SubcategoryEditClick(
            item,
            itemToEdit,
            targetParentCategory,
            formName,
            formType,
            showFormSheet,
          )
        },
        onDeleteSubcategory = remember { SubcategoryDeleteClick(itemToDelete) },
      )
    }
}
