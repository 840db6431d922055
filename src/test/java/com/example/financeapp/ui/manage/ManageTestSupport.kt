package com.example.financeapp.ui.manage

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.performClick
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.TransactionApi
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody.Companion.toRequestBody
import java.time.LocalDate

/** Calls the stand-in through the app's own TransactionApi (after StandIn.login). */
fun <T> api(block: suspend TransactionApi.() -> T): T =
    runBlocking { NetworkModule.retrofit.create(TransactionApi::class.java).block() }

/** A movement of R$ 10,00 today made through add_transaction.php; parts override the defaults. */
fun addTx(vararg parts: Pair<String, String>) = api {
    addTransaction((mapOf("amount" to "10,00", "date" to LocalDate.now().toString(), "description" to "Teste") + parts)
        .mapValues { it.value.toRequestBody() })
}

@OptIn(ExperimentalTestApi::class)
fun ComposeContentTestRule.waitText(text: String) = waitUntilAtLeastOneExists(hasText(text), 30_000)
/** Waits for text inside the open sheet (the window that also shows sheetText), not under it on the screen. */
@OptIn(ExperimentalTestApi::class)
fun ComposeContentTestRule.waitInSheet(text: String, sheetText: String) =
    waitUntilAtLeastOneExists(hasText(text) and hasAnyAncestor(hasAnyDescendant(hasText(sheetText))), 30_000)
@OptIn(ExperimentalTestApi::class)
fun ComposeContentTestRule.waitGone(text: String) = waitUntilDoesNotExist(hasText(text), 30_000)
/** The clickable node showing text (a chip, tab or button), not a label with the same words. */
fun ComposeContentTestRule.button(text: String): SemanticsNodeInteraction = onNode(hasText(text) and hasClickAction())
/** The extended FAB keeps its label out of its merged semantics, so the label itself is clicked. */
fun ComposeContentTestRule.fab(label: String): SemanticsNodeInteraction = onNode(hasText(label), useUnmergedTree = true)
@OptIn(ExperimentalTestApi::class)
fun ComposeContentTestRule.icon(description: String): SemanticsNodeInteraction {
    waitUntilAtLeastOneExists(hasContentDescription(description), 30_000)
    return onNode(hasContentDescription(description))
}
/** Saves the open form and waits for the sheet to close. */
fun ComposeContentTestRule.save() {
    button("Salvar").performClick()
    waitGone("Salvar")
}
