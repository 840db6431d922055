/*
 * Exercises WorkspaceNotesScreen under Robolectric in one long flow: add a note, filter by
 * category chips, pin, edit and delete. Each step waits for the screen to reflect the previous one
 * before acting. The final note order and contents are also read back through NotesApi. One note
 * is created through the API before rendering, so that the first load already has a "Trabalho"
 * note to filter, pin and edit.
 */
package com.example.financeapp.ui.manage

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import com.example.financeapp.StandIn
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.NoteActionRequest
import com.example.financeapp.network.NotesApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class WorkspaceNotesScreenTest {
    @get:Rule val rule = createComposeRule()

    private val api get() = NetworkModule.retrofit.create(NotesApi::class.java)
    private fun waitText(text: String) = rule.waitUntilAtLeastOneExists(hasText(text), 30_000)

    @Before fun setUp() {
        StandIn.reset()
        StandIn.login()
    }

    @Test fun filtersAddsEditsPinsAndDeletesNotes() {
        // The note is created before setContent, so the screen's first load includes it.
        runBlocking { api.executeNoteAction(NoteActionRequest("create", title = "Reunião", content = "Pauta", category = "Trabalho", is_pinned = false)) }
        rule.setContent { WorkspaceNotesScreen(onBack = {}) }
        waitText("Reunião")

        // Add.
        rule.onNodeWithContentDescription("Nova Anotação").performClick()
        rule.onNodeWithText("Título").performTextInput("Wi-Fi")
        rule.onNodeWithText("Conteúdo").performTextInput("senha da rede")
        rule.onNodeWithText("Categoria").performTextInput("Casa")
        rule.onNodeWithText("Salvar Anotação").performScrollTo().performClick()
        waitText("Anotação salva!")
        // This matches text only, so the FAB, which carries "Nova Anotação" as a content
        // description, does not keep the wait from ending once the sheet title is gone.
        rule.waitUntilDoesNotExist(hasText("Nova Anotação"), 30_000)
        waitText("Wi-Fi")

        // Chips: a category filters, "Todas" shows everything.
        waitText("Casa")
        // The click action picks the filter chip rather than the note card's category label, which
        // has the same text.
        rule.onNode(hasText("Casa") and hasClickAction()).performClick()
        rule.waitUntilDoesNotExist(hasText("Reunião"), 30_000)
        rule.onNode(hasText("Todas") and hasClickAction()).performClick()
        waitText("Reunião")

        // Pin, with "Trabalho" chosen: the pinned note comes first, and the whole list reloads with "Todas".
        rule.waitUntilDoesNotExist(hasText("Anotação salva!"), 30_000)
        // With "Trabalho" selected, only Reunião is visible, so the single "Fixar" icon belongs to
        // Reunião.
        rule.onNode(hasText("Trabalho") and hasClickAction()).performClick()
        rule.waitUntilDoesNotExist(hasText("Wi-Fi"), 30_000)
        rule.onNodeWithContentDescription("Fixar").performClick()
        rule.waitUntilAtLeastOneExists(hasContentDescription("Desafixar"), 30_000)
        waitText("Wi-Fi")
        // After pinning, the selected chip must be "Todas" again, which is why Wi-Fi reappears.
        rule.onNode(hasText("Todas") and isSelected()).assertExists()
        // The server list must have the pinned Reunião ahead of Wi-Fi.
        assertEquals(listOf("Reunião", "Wi-Fi"), runBlocking { api.getNotes().notes.map { it.title } })

        // Edit the first (pinned) note; the list kept the old first note in view.
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        rule.onAllNodesWithContentDescription("Editar")[0].performClick()
        rule.onNodeWithText("Editar Anotação").assertExists()
        // The set-text action targets the editable title field rather than other text reading
        // "Título".
        rule.onNode(hasText("Título") and hasSetTextAction()).performTextReplacement("Reunião de sexta")
        rule.onNodeWithText("Salvar Anotação").performScrollTo().performClick()
        rule.waitUntilDoesNotExist(hasText("Editar Anotação"), 30_000)
        waitText("Reunião de sexta")

        // Delete after confirming.
        rule.onAllNodesWithContentDescription("Excluir")[0].performClick()
        // The icon was matched by content description. This text match is the confirm button in
        // the dialog.
        rule.onNodeWithText("Excluir").performClick()
        rule.waitUntilDoesNotExist(hasText("Reunião de sexta"), 30_000)
        assertEquals(listOf("Wi-Fi"), runBlocking { api.getNotes().notes.map { it.title } })
    }
}
