/*
 * Click handler that asks the view model to toggle a note's pin by id, passing a callback that
 * shows the result in a snackbar.
 */
package com.example.financeapp.ui.manage

import androidx.compose.material3.SnackbarHostState

import com.example.financeapp.network.NoteItem

import kotlinx.coroutines.CoroutineScope

internal class PinNoteAction(
    private val viewModel: WorkspaceNotesViewModel,
    private val note: NoteItem,
    private val coroutineScope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) : () -> Unit {
    override fun invoke() {
        viewModel.togglePin(note.id, PinResultCallback(coroutineScope, snackbarHostState))
    }
}
