/*
 * Manages categories, subcategories and tags behind three tabs, with one form sheet and one delete
 * dialog shared by all of them. The selected tab picks both the list source and the row content:
 * tags come from data.tags, other tabs filter data.categories by type, and subcategories are
 * passed alongside for the category rows. targetParentCategory and itemToEdit together tell the
 * form whether it is creating or editing, and whether the item is top-level or a subcategory. The
 * save sends the parent id and the form type to the view model, whose callback message goes to a
 * snackbar.
 */
package com.example.financeapp.ui.manage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.financeapp.network.CategoryItem
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchOutlineVariant
import com.example.financeapp.theme.stitchPrimary
import kotlinx.coroutines.launch

/**
 * Each first value is both a tab key and the type that the filter and new items use; "tag" instead
 * switches the list to data.tags.
 */
private val categoryTabs = listOf("expense" to "Despesas", "revenue" to "Receitas", "tag" to "Tags")

@Composable
fun CategoriesManageScreen(onBack: () -> Unit, viewModel: CategoriesManageViewModel = viewModel()) {
    val data by viewModel.data.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    val selectedTab = remember { mutableStateOf("expense") }
    val targetParentCategory = remember { mutableStateOf<CategoryItem?>(null) }
    val itemToEdit = remember { mutableStateOf<CategoryItem?>(null) }
    val formName = remember { mutableStateOf("") }
    val formType = remember { mutableStateOf("expense") }
    val showFormSheet = remember { mutableStateOf(false) }
    val itemToDelete = remember { mutableStateOf<CategoryItem?>(null) }
    // Derived on each composition from selectedTab; it sets the add button label and decides which
    // content draws the rows.
    val isTagTab = selectedTab.value == "tag"

    LaunchedEffect(Unit) { viewModel.loadCategories() }

    // A new item takes its type from the open tab, so adding on Receitas saves a "revenue"
    // category, and clearing targetParentCategory makes it top-level.
    ManageListScaffold("Categorias e Tags", onBack, snackbarHostState, if (isTagTab) "Nova Tag" else "Nova Categoria", onAdd = {
        itemToEdit.value = null
        targetParentCategory.value = null
        formName.value = ""
        formType.value = selectedTab.value
        showFormSheet.value = true
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The tab index is looked up from the selected value, so the highlighted tab follows
            // selectedTab whichever code changes it.
            TabRow(selectedTabIndex = categoryTabs.indexOfFirst { it.first == selectedTab.value }) {
                categoryTabs.forEach { (value, label) ->
                    Tab(selected = selectedTab.value == value, onClick = { selectedTab.value = value }, text = { Text(label) })
                }
            }
            // While data is null this is an empty list, and together with the checks below,
            // neither the empty text nor any rows appear before the first load.
            val items = data?.let { if (isTagTab) it.tags else it.categories.filter { c -> c.type == selectedTab.value } }.orEmpty()
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 96.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The spinner is only for the first load; on reload the previous data stays
                // listed.
                if (isLoading && data == null) item { CircularProgressIndicator(color = stitchPrimary) }
                if (data != null && items.isEmpty()) item { Text("Nada cadastrado ainda.", color = stitchOnSurfaceVariant) }
                // Both row builders are made on every composition from the same items, though each
                // row uses only the one matching isTagTab.
                val tagContent = TagListItemContent(items, itemToEdit, targetParentCategory, formName, formType, showFormSheet, itemToDelete)
                val categoryContent = CategoriesManageScreenItemContent(
                    items, data?.subcategories.orEmpty(), selectedTab, targetParentCategory, itemToEdit,
                    formName, formType, showFormSheet, itemToDelete
                )
                // Called as the classes themselves: through the composable function type they implement, the
                // JVM finds no invoke taking the composer.
                items(
                    count = items.size,
                    key = CategoriesManageScreenItemKey({ (it as CategoryItem).id }, items),
                    contentType = CategoriesManageScreenItemContentType(NullContentType, items)
                ) { index -> if (isTagTab) tagContent(this, index) else categoryContent(this, index) }
            }
        }
    }

    // The parent is read when the sheet composes, and editing means itemToEdit is set. The title
    // checks parent first, so editing under a parent named Casa gives "Editar Subcategoria de
    // Casa"; tag is checked next, then category.
    if (showFormSheet.value) {
        val parent = targetParentCategory.value
        val editing = itemToEdit.value != null
        ManageFormSheet(
            title = when {
                parent != null -> (if (editing) "Editar Subcategoria de " else "Nova Subcategoria de ") + parent.name
                formType.value == "tag" -> if (editing) "Editar Tag" else "Nova Tag"
                else -> if (editing) "Editar Categoria" else "Nova Categoria"
            },
            snackbarHostState = snackbarHostState,
            onDismiss = { showFormSheet.value = false },
            onSave = {
                viewModel.saveCategory(itemToEdit.value?.id, formName.value.trim(), formType.value, parent?.id) { success, msg ->
                    if (success) showFormSheet.value = false
                    // The message is shown after success and failure alike; only success closes
                    // the sheet, and otherwise the typed text stays in place.
                    scope.launch(block = ShowSnackbarFromCategoryAction(snackbarHostState, msg))
                }
            }
        ) {
            OutlinedTextField(
                value = formName.value, onValueChange = { formName.value = it },
                label = { Text("Nome") }, singleLine = true, modifier = Modifier.fillMaxWidth()
            )
        }
    }

    // The title checks type before parent_id, so an item of type tag reads as a tag even if it has
    // a parent. Clearing itemToDelete on confirm closes the dialog at once, and the delete result
    // only shows as a snackbar.
    itemToDelete.value?.let { item ->
        ManageConfirmDeleteDialog(
            title = when {
                item.type == "tag" -> "Excluir tag"
                item.parent_id != null -> "Excluir subcategoria"
                else -> "Excluir categoria"
            },
            text = "Deseja excluir \"${item.name}\"?",
            onConfirm = {
                itemToDelete.value = null
                viewModel.deleteCategory(item.id) { _, msg ->
                    scope.launch(block = ShowSnackbarAction(snackbarHostState, msg))
                }
            },
            onDismiss = { itemToDelete.value = null }
        )
    }
}

/** A parent category with its subcategories, each with edit/delete; "add subcategory" where offered. */
@Composable
fun CategoryParentCard(
    item: CategoryItem,
    subcategories: List<CategoryItem>,
    canAddSubcategory: Boolean,
    onAddSubcategory: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onEditSubcategory: (CategoryItem) -> Unit,
    onDeleteSubcategory: (CategoryItem) -> Unit
) {
    // The subcategory count comes from the list passed in, so it matches the rows drawn below; the
    // add button appears only when canAddSubcategory is true.
    ManageItemSurface {
        Column(Modifier.padding(start = 16.dp, top = 8.dp, bottom = 8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(item.name, color = stitchOnSurface, fontWeight = FontWeight.Bold)
                    Text("${subcategories.size} subcategoria(s)", color = stitchOnSurfaceVariant, fontSize = 12.sp)
                }
                if (canAddSubcategory) {
                    IconButton(onClick = onAddSubcategory) {
                        Icon(Icons.Filled.Add, "Nova subcategoria em ${item.name}", tint = stitchPrimary)
                    }
                }
                ManageRowActions(item.name, onEdit, onDelete)
            }
            // A divider precedes every subcategory, the first included, separating it from the
            // parent row. Rows are indented a further 16dp, and their edit and delete lambdas
            // capture that subcategory.
            subcategories.forEach { sub ->
                HorizontalDivider(color = stitchOutlineVariant.copy(alpha = 0.3f), modifier = Modifier.padding(end = 16.dp))
                Row(Modifier.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(sub.name, color = stitchOnSurface, modifier = Modifier.weight(1f))
                    ManageRowActions(sub.name, { onEditSubcategory(sub) }, { onDeleteSubcategory(sub) })
                }
            }
        }
    }
}

/** One tag with edit/delete. */
@Composable
fun TagListItemCard(tag: CategoryItem, onEditClick: () -> Unit, onDeleteClick: () -> Unit) {
    ManageItemSurface {
        Row(Modifier.padding(start = 16.dp, top = 4.dp, bottom = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            // The # is added only for display; ManageRowActions gets the bare name.
            Text("#" + tag.name, color = stitchOnSurface, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            ManageRowActions(tag.name, onEditClick, onDeleteClick)
        }
    }
}
