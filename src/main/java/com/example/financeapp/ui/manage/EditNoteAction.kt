/*
 * Click handler that selects a note for editing and then opens the editor sheet, writing both
 * choices into shared Compose state.
 */
package com.example.financeapp.ui.manage

import androidx.compose.runtime.MutableState

import com.example.financeapp.network.NoteItem

internal class EditNoteAction(
    private val note: NoteItem,
    private val noteToEdit: MutableState<NoteItem?>,
    private val showNoteEditorSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        noteToEdit.value = note
        showNoteEditorSheet.value = true
    }
}
