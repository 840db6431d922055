/*
 * Shows the workspace notes from WorkspaceNotesViewModel, filters them by category chips, creates
 * or edits a note in a bottom sheet and deletes one after a confirmation dialog. The screen loads
 * all notes once, then reloads through the view model whenever a chip is tapped, and reads notes,
 * categories and isLoading back as Compose state. Three MutableState holders (the note to edit,
 * whether the editor is open, the note to delete) are handed to each list row, so a row can open
 * the sheet or the dialog, and both of those read the holders. A successful save or delete shows a
 * snackbar and sets the chip back to "Todas". NoteCardItem draws one note and has no state of its
 * own.
 */
package com.example.financeapp.ui.manage

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.financeapp.network.NoteItem
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchPrimary
import com.example.financeapp.theme.stitchSurface
import com.example.financeapp.theme.stitchSurfaceContainerLowest
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WorkspaceNotesScreen(onBack: () -> Unit) {
    // viewModel() returns the instance kept by the current ViewModelStoreOwner, so the notes
    // survive recomposition and are not fetched again on each one.
    val viewModel: WorkspaceNotesViewModel = viewModel()
    val notes by viewModel.notes.collectAsState()
    val categories by viewModel.categories.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // These three are kept as MutableState objects rather than delegated, so the holders
    // themselves can be passed to WorkspaceNoteItem, which writes them to open the editor or the
    // delete dialog.
    val noteToEdit = remember { mutableStateOf<NoteItem?>(null) }
    val showNoteEditorSheet = remember { mutableStateOf(false) }
    val noteToDelete = remember { mutableStateOf<NoteItem?>(null) }
    // "Todas" is both the first chip's label and the value that stands for no filter; tapping that
    // chip passes it to loadNotes like any category.
    var selectedCategory by remember { mutableStateOf("Todas") }

    // Runs once when the screen enters composition and loads with no category argument. A later
    // chip tap calls loadNotes(c) instead.
    LaunchedEffect(Unit) { viewModel.loadNotes() }
    // Pinning reloads every note (WorkspaceNotesViewModel.togglePin): the chip follows a list that is not the chosen one.
    LaunchedEffect(notes) { if (notes.any { it.category != selectedCategory }) selectedCategory = "Todas" }

    Scaffold(
        containerColor = stitchSurface,
        snackbarHost = { SnackbarHost(snackbarHostState) },
        topBar = {
            TopAppBar(
                title = { Text("Anotações do Workspace", color = stitchOnSurface, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Voltar", tint = stitchOnSurface) }
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = { noteToEdit.value = null; showNoteEditorSheet.value = true },
                containerColor = stitchPrimary, contentColor = Color.White
            ) { Icon(Icons.Filled.Add, "Nova Anotação") }
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Builds one chip per category, with "Todas" in front, and scrolls sideways when the
            // chips are wider than the screen. A tap changes the selection locally and asks the
            // view model to reload with that category.
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                (listOf("Todas") + categories).forEach { c ->
                    FilterChip(
                        selected = c == selectedCategory,
                        onClick = { selectedCategory = c; viewModel.loadNotes(c) },
                        label = { Text(c) }
                    )
                }
            }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The list is read once, so the empty check, the item count and the keys all come
                // from the same snapshot of notes.
                val list = notes
                // The empty message appears only when loading has finished, so an empty list is
                // not shown as "no notes" while the first fetch is still running.
                if (list.isEmpty() && !isLoading) item {
                    Text("Nenhuma anotação por aqui. Toque em + para criar a primeira.", color = stitchOnSurfaceVariant,
                        fontSize = 13.sp, modifier = Modifier.fillMaxWidth().padding(32.dp))
                }
                // Keys come from each note's id through ItemKeyFunction, so rows keep their state
                // when pinning or filtering reorders the list. Each row gets its index, the list
                // and the shared holders.
                items(count = list.size, key = ItemKeyFunction({ it.id }, list)) { i ->
                    WorkspaceNoteItem(i, list, viewModel, scope, snackbarHostState, noteToEdit, showNoteEditorSheet, noteToDelete)
                }
                // Trailing space of 72dp lets the last card scroll clear of the floating action
                // button.
                item { Spacer(Modifier.height(72.dp)) }
            }
        }
    }

    // The sheet is open while showNoteEditorSheet is true. noteToEdit is null for a new note,
    // which the FAB sets before opening the sheet.
    if (showNoteEditorSheet.value) {
        val note = noteToEdit.value
        // Each field is remembered with note as its key, so opening the sheet for a different
        // note, or for a new one (null), starts from that note's values or from blanks instead of
        // the last edit. For example, edit note A, close, then tap + and the fields are empty.
        var title by remember(note) { mutableStateOf(note?.title.orEmpty()) }
        var content by remember(note) { mutableStateOf(note?.content.orEmpty()) }
        var category by remember(note) { mutableStateOf(note?.category.orEmpty()) }
        var pinned by remember(note) { mutableStateOf(note?.is_pinned ?: false) }
        // Dismissing only hides the sheet and leaves noteToEdit as it is. The next open sets
        // noteToEdit again, through the FAB or a row.
        ModalBottomSheet(
            onDismissRequest = { showNoteEditorSheet.value = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = stitchSurfaceContainerLowest
        ) {
            Column(Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 24.dp).padding(bottom = 32.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(if (note == null) "Nova Anotação" else "Editar Anotação", color = stitchOnSurface,
                    fontWeight = FontWeight.Bold, fontSize = 18.sp)
                OutlinedTextField(title, { title = it }, label = { Text("Título") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(content, { content = it }, label = { Text("Conteúdo") }, minLines = 3, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(category, { category = it }, label = { Text("Categoria") }, placeholder = { Text("Ex: Casa") },
                    singleLine = true, modifier = Modifier.fillMaxWidth())
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Fixar no topo", color = stitchOnSurface, modifier = Modifier.weight(1f))
                    Switch(checked = pinned, onCheckedChange = { pinned = it })
                }
                // Sends the trimmed fields with the note's id, or null for a new note. The
                // snackbar is launched in the screen's scope so it is not tied to the sheet. Only
                // a successful save closes the sheet; a failed one leaves it open with the typed
                // text.
                Button(
                    onClick = {
                        viewModel.saveNote(note?.id, title.trim(), content.trim(), category.trim(), pinned) { ok, msg ->
                            scope.launch { ShowNoteSaveSnackbar(snackbarHostState, msg).run() }
                            // The list reloads without the filter.
                            if (ok) { showNoteEditorSheet.value = false; selectedCategory = "Todas" }
                        }
                    },
                    enabled = title.isNotBlank() || content.isNotBlank(),
                    colors = ButtonDefaults.buttonColors(containerColor = stitchPrimary),
                    modifier = Modifier.fillMaxWidth().height(52.dp)
                ) { Text("Salvar Anotação", color = Color.White, fontWeight = FontWeight.Bold) }
                // The sheet covers the screen's snackbar host, so its messages show here too.
                SnackbarHost(snackbarHostState)
            }
        }
    }

    // The dialog is shown while noteToDelete holds a note. A blank title is replaced by the first
    // 30 characters of the content in the question.
    noteToDelete.value?.let { note ->
        AlertDialog(
            onDismissRequest = { noteToDelete.value = null },
            title = { Text("Excluir Anotação") },
            text = { Text("Deseja excluir \"${note.title.ifBlank { note.content.take(30) }}\"?") },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.deleteNote(note.id) { ok, msg ->
                            scope.launch { ShowNoteDeleteSnackbar(snackbarHostState, msg).run() }
                            // The dialog closes whether or not the delete worked, and the result
                            // only reaches the user through the snackbar.
                            noteToDelete.value = null
                            // The chip goes back to "Todas" only after a successful delete, which
                            // matches the save path.
                            if (ok) selectedCategory = "Todas"
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
                ) { Text("Excluir", color = Color.White) }
            },
            dismissButton = { TextButton(onClick = { noteToDelete.value = null }) { Text("Cancelar") } }
        )
    }
}

/**
 * Draws one note as a card. Pin, edit and delete are passed up as callbacks, and the card reads
 * only the note it is given.
 */
@Composable
internal fun NoteCardItem(note: NoteItem, onPinToggle: () -> Unit, onEditClick: () -> Unit, onDeleteClick: () -> Unit) {
    Surface(shape = RoundedCornerShape(16.dp), color = stitchSurfaceContainerLowest, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(start = 16.dp, top = 8.dp, end = 8.dp, bottom = 12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(note.title, color = stitchOnSurface, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                    // The category line is left out when the category is blank, whereas the title
                    // line is always drawn, even if empty.
                    if (note.category.isNotBlank()) Text(note.category, color = stitchPrimary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
                IconButton(onClick = onPinToggle) {
                    // A filled pin icon marks a pinned note and an outlined one an unpinned note;
                    // the content description names the action a tap will do.
                    Icon(if (note.is_pinned) Icons.Filled.PushPin else Icons.Outlined.PushPin,
                        if (note.is_pinned) "Desafixar" else "Fixar", tint = stitchPrimary)
                }
                IconButton(onClick = onEditClick) { Icon(Icons.Filled.Edit, "Editar", tint = stitchOnSurfaceVariant) }
                IconButton(onClick = onDeleteClick) { Icon(Icons.Filled.Delete, "Excluir", tint = MaterialTheme.colorScheme.error) }
            }
            if (note.content.isNotBlank()) Text(note.content, color = stitchOnSurfaceVariant, fontSize = 13.sp)
            // updated_at is shown as it comes from the note, with no formatting.
            Text("Atualizada em ${note.updated_at}", color = stitchOnSurfaceVariant, fontSize = 10.sp,
                modifier = Modifier.padding(top = 6.dp))
        }
    }
}
