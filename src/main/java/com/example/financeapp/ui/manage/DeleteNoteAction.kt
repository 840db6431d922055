/*
 * Click handler that marks one note for deletion by storing it in shared Compose state.
 */
package com.example.financeapp.ui.manage

import androidx.compose.runtime.MutableState

import com.example.financeapp.network.NoteItem

internal class DeleteNoteAction(
    private val note: NoteItem,
    private val noteToDelete: MutableState<NoteItem?>
) : () -> Unit {
    override fun invoke() {
        noteToDelete.value = note
    }
}
