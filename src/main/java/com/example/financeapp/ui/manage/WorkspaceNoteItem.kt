/*
 * Renders one note row in a lazy list, building its pin, edit and delete click handlers and
 * passing them to the note card.
 */
package com.example.financeapp.ui.manage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.financeapp.network.NoteItem

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun LazyItemScope.WorkspaceNoteItem(
    index: Int,
    items: List<NoteItem>,
    viewModel: WorkspaceNotesViewModel,
    coroutineScope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    noteToEdit: MutableState<NoteItem?>,
    showNoteEditorSheet: MutableState<Boolean>,
    noteToDelete: MutableState<NoteItem?>
) {
    // Index must lie within items or this throws.
    val note = items[index]
    // Remembered so recomposition reuses the same handler object, rebuilt only when the view
    // model, note or scope changes.
    val onPinToggle = remember(viewModel, note, coroutineScope) { PinNoteAction(viewModel, note, coroutineScope, snackbarHostState) }
    // The edit and delete handlers are recreated only when the note changes.
    val onEditClick = remember(note) { EditNoteAction(note, noteToEdit, showNoteEditorSheet) }
    val onDeleteClick = remember(note) { DeleteNoteAction(note, noteToDelete) }
    
    NoteCardItem(
        note = note,
        onPinToggle = onPinToggle,
        onEditClick = onEditClick,
        onDeleteClick = onDeleteClick
    )
}
