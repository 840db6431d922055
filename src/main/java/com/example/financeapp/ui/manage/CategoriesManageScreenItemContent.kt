package com.example.financeapp.ui.manage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.financeapp.network.CategoryItem

/**
 * Builds one parent category row. The MutableState objects are shared, so these callbacks write
 * the screen's own form state.
 */
class CategoriesManageScreenItemContent(
    private val items: List<CategoryItem>,
    private val allSubcategories: List<CategoryItem>,
    private val selectedTabDelegate: MutableState<String>,
    private val targetParentCategoryDelegate: MutableState<CategoryItem?>,
    private val itemToEditDelegate: MutableState<CategoryItem?>,
    private val formNameDelegate: MutableState<String>,
    private val formTypeDelegate: MutableState<String>,
    private val showFormSheetDelegate: MutableState<Boolean>,
    private val itemToDeleteDelegate: MutableState<CategoryItem?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
      val item = items.get(index = index)
      // Rescans every subcategory for each row on each composition; a parent with no children gets
      // an empty list.
      val itemSubcategories = allSubcategories.filter { sub -> sub.parent_id == item.id }
      // Subcategories can be added only on the "revenue" tab.
      val canAddSubcategory = selectedTabDelegate.value == "revenue"
      CategoryParentCard(
        item = item,
        subcategories = itemSubcategories,
        canAddSubcategory = canAddSubcategory,
        onAddSubcategory = remember(item) {
          // Rebuilt only when item changes. The delete-subcategory callback takes no item, so it
          // is remembered once.
          CategoryAddSubcategoryClick(
            item,
            targetParentCategoryDelegate,
            itemToEditDelegate,
            formNameDelegate,
            selectedTabDelegate,
            formTypeDelegate,
            showFormSheetDelegate,
          )
        },
        onEdit = remember(item) {
          CategoryEditClick(
            item,
            itemToEditDelegate,
            targetParentCategoryDelegate,
            formNameDelegate,
            formTypeDelegate,
            showFormSheetDelegate,
          )
        },
        onDelete = remember(item) { CategoryDeleteClick(item, itemToDeleteDelegate) },
        onEditSubcategory = remember(item) {
          SubcategoryEditClick(
            item,
            itemToEditDelegate,
            targetParentCategoryDelegate,
            formNameDelegate,
            formTypeDelegate,
            showFormSheetDelegate,
          )
        },
        onDeleteSubcategory = remember { SubcategoryDeleteClick(itemToDeleteDelegate) },
      )
    }
}
