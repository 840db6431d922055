/*
 * Keeps a list of notes and their categories, fetched through Retrofit and exposed as read-only
 * state flows with a loading flag. Each action first reads the user id, using null if the session
 * lookup throws, then makes its network call in viewModelScope. Create, update, pin toggling and
 * deletion all go through one action endpoint and differ only by an action string. On success each
 * one calls loadNotes and then reports through the callback, using the server's message or a fixed
 * fallback.
 */
package com.example.financeapp.ui.manage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.NoteActionRequest
import com.example.financeapp.network.NoteItem
import com.example.financeapp.network.NotesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class WorkspaceNotesViewModel : ViewModel() {
    /**
     * Built once per ViewModel from the shared Retrofit instance, and all four operations use it.
     */
    val api = NetworkModule.retrofit.create(NotesApi::class.java)

    private val _notes = MutableStateFlow<List<NoteItem>>(emptyList())
    val notes: StateFlow<List<NoteItem>> = _notes

    private val _categories = MutableStateFlow<List<String>>(emptyList())
    val categories: StateFlow<List<String>> = _categories

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    /**
     * Passing null or "Todas" fetches every note. Notes and categories are replaced together only
     * when the response reports success, so a failed response or an exception leaves both lists as
     * they were.
     */
    fun loadNotes(category: String? = null) {
        val userId = try {
            SessionManager.getInstance().getUserId()
        } catch (e: Exception) {
            null
        }

        // Set before the launch so observers see loading at once, and the finally block clears it
        // on every path, including exceptions.
        _isLoading.value = true
        viewModelScope.launch {
            try {
                // "Todas" means no category filter
                val apiCat = if (category == "Todas") null else category
                val res = api.getNotes(userId, apiCat)
                if (res.success) {
                    _notes.value = res.notes
                    _categories.value = res.categories
                }
            } catch (_e: Exception) {
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun saveNote(
        id: Int?,
        title: String,
        content: String,
        category: String,
        isPinned: Boolean,
        onResult: (Boolean, String) -> Unit
    ) {
        val userId = try {
            SessionManager.getInstance().getUserId()
        } catch (e: Exception) {
            null
        }

        viewModelScope.launch {
            try {
                // Only a positive id counts as an existing note. An id of null or 0 builds a
                // create request with no id, while an id of 5 builds an update for note 5.
                val request = if (id != null && id > 0) {
                    NoteActionRequest(
                        action = "update",
                        user_id = userId,
                        id = id,
                        title = title,
                        content = content,
                        category = category,
                        is_pinned = isPinned
                    )
                } else {
                    NoteActionRequest(
                        action = "create",
                        user_id = userId,
                        title = title,
                        content = content,
                        category = category,
                        is_pinned = isPinned
                    )
                }
                val res = api.executeNoteAction(request)
                if (res.success) {
                    // Reloads with no category, so any active filter is dropped. Because loadNotes
                    // only launches a coroutine, onResult runs before the refreshed list arrives.
                    loadNotes()
                    onResult(true, res.message ?: "Anotação salva com sucesso!")
                } else {
                    onResult(false, res.message ?: "Falha ao salvar anotação.")
                }
            } catch (e: Exception) {
                // A thrown exception reports its own message, or the connection fallback when it
                // has none.
                onResult(false, e.message ?: "Erro de conexão.")
            }
        }
    }

    /**
     * The request carries only the action, the user and the note id, with no target pin state.
     */
    fun togglePin(id: Int, onResult: (Boolean, String) -> Unit) {
        val userId = try {
            SessionManager.getInstance().getUserId()
        } catch (e: Exception) {
            null
        }

        viewModelScope.launch {
            try {
                val request = NoteActionRequest(
                    action = "toggle_pin",
                    user_id = userId,
                    id = id
                )
                val res = api.executeNoteAction(request)
                if (res.success) {
                    loadNotes()
                    onResult(true, res.message ?: "Status atualizado!")
                } else {
                    onResult(false, res.message ?: "Falha ao alterar fixação.")
                }
            } catch (e: Exception) {
                onResult(false, e.message ?: "Erro de conexão.")
            }
        }
    }

    /**
     * Follows the same flow as togglePin with a delete action, so the local list changes only
     * after the reload that follows success.
     */
    fun deleteNote(id: Int, onResult: (Boolean, String) -> Unit) {
        val userId = try {
            SessionManager.getInstance().getUserId()
        } catch (e: Exception) {
            null
        }

        viewModelScope.launch {
            try {
                val request = NoteActionRequest(
                    action = "delete",
                    user_id = userId,
                    id = id
                )
                val res = api.executeNoteAction(request)
                if (res.success) {
                    loadNotes()
                    onResult(true, res.message ?: "Anotação excluída!")
                } else {
                    onResult(false, res.message ?: "Falha ao excluir.")
                }
            } catch (e: Exception) {
                onResult(false, e.message ?: "Erro de conexão.")
            }
        }
    }
}
