/*
 * Lists people from the view model, filtered by type chips and a search box, with a bottom sheet
 * form to create or edit a person and a dialog to confirm a delete. All screen state lives in
 * remembered MutableState holders. The two filter values are the keys of a LaunchedEffect that
 * reloads through loadPeople. The form fields are reset by onAdd or handed to
 * PeopleManageItemContent, so each row can fill them for editing or mark a person for deletion.
 * Save and delete report success and a message through callbacks: on success the filters are
 * cleared and the message goes to a snackbar launched in the screen's scope.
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
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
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
import com.example.financeapp.network.PersonItem
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchPrimary
import kotlinx.coroutines.launch

/** Person types (value sent to the server to label). */
internal val personTypes = listOf("client" to "Cliente", "supplier" to "Fornecedor", "dependent" to "Dependente")
/**
 * Pairs of stored value and chip label; the "cpf" key matches the default of formDocType and the
 * value onAdd resets it to.
 */
private val documentTypes = listOf("cpf" to "CPF", "cnpj" to "CNPJ")

@Composable
fun PeopleManageScreen(onBack: () -> Unit, viewModel: PeopleManageViewModel = viewModel()) {
    // Each emission from the view model's flows recomposes the screen with the new list and
    // loading flag.
    val people by viewModel.people.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // "" = every type.
    val typeFilter = remember { mutableStateOf("") }
    // Holds the raw text as typed; it is trimmed only when passed to loadPeople.
    val searchQuery = remember { mutableStateOf("") }
    // A save or delete reloads the whole list (PeopleManageViewModel), so the filters shown go back to it.
    val clearFilters = { typeFilter.value = ""; searchQuery.value = "" }

    // Null means the form creates a person; otherwise its id goes to savePerson so the existing
    // record is updated.
    val personToEdit = remember { mutableStateOf<PersonItem?>(null) }
    val formName = remember { mutableStateOf("") }
    // The default "client" must stay equal to the value onAdd resets it to.
    val formType = remember { mutableStateOf("client") }
    val formEmail = remember { mutableStateOf("") }
    val formPhone = remember { mutableStateOf("") }
    val formDocType = remember { mutableStateOf("cpf") }
    val formDocNumber = remember { mutableStateOf("") }
    val formNotes = remember { mutableStateOf("") }
    // Keeps the sheet composed; dismissing only clears this flag, so the fields keep their text
    // until onAdd or a row edit overwrites them.
    val showFormSheet = remember { mutableStateOf(false) }
    // While non-null, the confirm dialog below is shown for this person.
    val personToDelete = remember { mutableStateOf<PersonItem?>(null) }

    // A change to either key cancels the running load and starts a new one, so every keystroke in
    // the search box triggers a reload.
    LaunchedEffect(typeFilter.value, searchQuery.value) {
        // Blank values become null, so the "" filter and a search of only spaces both load without
        // that restriction. For example, a query of "  Ana " is sent as "Ana".
        viewModel.loadPeople(typeFilter.value.ifBlank { null }, searchQuery.value.trim().ifBlank { null })
    }

    // onAdd resets every field to its default so values from an earlier edit do not carry into a
    // new person.
    ManageListScaffold("Pessoas", onBack, snackbarHostState, "Nova Pessoa", onAdd = {
        personToEdit.value = null
        formName.value = ""
        formType.value = "client"
        formEmail.value = ""
        formPhone.value = ""
        formDocType.value = "cpf"
        formDocNumber.value = ""
        formNotes.value = ""
        showFormSheet.value = true
    }) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp, 8.dp, 16.dp, 96.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Built here, so the rows read the same list as the count below.
            val itemContent = PeopleManageItemContent(
                people, personToEdit, formName, formType, formEmail, formPhone, formDocType, formDocNumber, formNotes,
                showFormSheet, personToDelete
            )
            item {
                OutlinedTextField(
                    value = searchQuery.value, onValueChange = { searchQuery.value = it },
                    label = { Text("Buscar pessoa") }, leadingIcon = { Icon(Icons.Filled.Search, null) },
                    singleLine = true, modifier = Modifier.fillMaxWidth()
                )
            }
            item { ManageChoiceChips(listOf("" to "Todos") + personTypes, typeFilter.value) { typeFilter.value = it } }
            // The spinner shows only when nothing is listed yet; a reload over existing rows keeps
            // them visible instead.
            if (isLoading && people.isEmpty()) item { CircularProgressIndicator(color = stitchPrimary) }
            // Checked only after loading ends, so an empty result is not reported while a request
            // is still pending.
            if (!isLoading && people.isEmpty()) item { Text("Nenhuma pessoa encontrada.", color = stitchOnSurfaceVariant) }
            // Rows are keyed through each person's id, so a reload that reorders the list keeps
            // each row's state with its person.
            items(
                count = people.size,
                key = PeopleItemKey({ it.id }, people),
                contentType = PeopleItemContentType(PeopleItemNoContentType, people)
            ) { index -> itemContent(this, index) }
        }
    }

    if (showFormSheet.value) {
        // The title follows personToEdit, which the row content sets before opening the sheet for
        // an edit.
        ManageFormSheet(
            title = if (personToEdit.value == null) "Nova Pessoa" else "Editar Pessoa",
            snackbarHostState = snackbarHostState,
            onDismiss = { showFormSheet.value = false },
            onSave = {
                viewModel.savePerson(
                    id = personToEdit.value?.id,
                    name = formName.value.trim(),
                    type = formType.value,
                    email = formEmail.value.trim().ifBlank { null },
                    phone = formPhone.value.trim().ifBlank { null },
                    docType = formDocType.value,
                    docNumber = formDocNumber.value.trim().ifBlank { null },
                    notes = formNotes.value.trim().ifBlank { null }
                ) { success, msg ->
                    if (success) { showFormSheet.value = false; clearFilters() }
                    // On failure the sheet stays open with its fields intact, and the message is
                    // shown either way. It is launched in the screen's scope because the callback
                    // itself does not suspend.
                    scope.launch { showPeopleSnackbar(snackbarHostState, msg) }
                }
            }
        ) {
            OutlinedTextField(
                value = formName.value, onValueChange = { formName.value = it },
                label = { Text("Nome") }, singleLine = true, modifier = Modifier.fillMaxWidth()
            )
            // Writes the selected type key, such as "supplier", into the form.
            ManageChoiceChips(personTypes, formType.value) { formType.value = it }
            OutlinedTextField(
                value = formEmail.value, onValueChange = { formEmail.value = it },
                label = { Text("E-mail") }, singleLine = true, modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = formPhone.value, onValueChange = { formPhone.value = it },
                label = { Text("Telefone") }, singleLine = true, modifier = Modifier.fillMaxWidth()
            )
            ManageChoiceChips(documentTypes, formDocType.value) { formDocType.value = it }
            OutlinedTextField(
                value = formDocNumber.value, onValueChange = { formDocNumber.value = it },
                label = { Text("Número do documento") }, singleLine = true, modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = formNotes.value, onValueChange = { formNotes.value = it },
                label = { Text("Observações") }, minLines = 2, modifier = Modifier.fillMaxWidth()
            )
        }
    }

    // The person is captured by let, so the id is still at hand after personToDelete is cleared.
    personToDelete.value?.let { person ->
        ManageConfirmDeleteDialog(
            title = "Excluir pessoa",
            text = "Deseja excluir \"${person.name}\"?",
            onConfirm = {
                personToDelete.value = null
                viewModel.deletePerson(person.id) { success, msg ->
                    if (success) clearFilters()
                    // The snackbar runs in its own coroutine and suspends there until dismissed,
                    // without blocking the callback.
                    scope.launch { showPeopleDeleteSnackbar(snackbarHostState, msg) }
                }
            },
            onDismiss = { personToDelete.value = null }
        )
    }
}

/** One person: name, type, contacts and document, and edit/delete. */
@Composable
fun PersonCardItem(person: PersonItem, onEdit: () -> Unit, onDelete: () -> Unit) {
    ManageItemSurface {
        Row(Modifier.padding(start = 16.dp, top = 12.dp, bottom = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(person.name, color = stitchOnSurface, fontWeight = FontWeight.Bold)
                // Maps the stored type to its label and falls back to the raw value, so an unknown
                // type such as "partner" is shown as is.
                Text(
                    personTypes.find { it.first == person.type }?.second ?: person.type,
                    color = stitchPrimary, fontSize = 12.sp
                )
                // Null and blank contacts are dropped. With only a phone the line shows just the
                // phone; with both, it shows "email • phone".
                val contacts = listOfNotNull(person.email, person.phone).filter { it.isNotBlank() }
                if (contacts.isNotEmpty()) Text(contacts.joinToString(" • "), color = stitchOnSurfaceVariant, fontSize = 12.sp)
                // The document line appears only when a number exists. A null type leaves a
                // leading space, which trim removes, so "123" is shown alone.
                if (!person.document_number.isNullOrBlank()) {
                    Text(
                        "${person.document_type.orEmpty().uppercase()} ${person.document_number}".trim(),
                        color = stitchOnSurfaceVariant, fontSize = 12.sp
                    )
                }
            }
            ManageRowActions(person.name, onEdit, onDelete)
        }
    }
}
