package com.example.financeapp.ui.main

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createComposeRule
import com.example.financeapp.StandIn
import com.example.financeapp.network.*
import java.text.NumberFormat
import java.time.LocalDate
import java.util.Locale
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Planning screens against the stand-in; test data made through the app's TransactionApi. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
abstract class PlanningTestBase {
    // The v2 rule resumes the screens' loads on the main thread, as a device does; the old rule's unconfined
    // dispatcher resumed them on OkHttp's threads, and a reply written there was at times never shown.
    @get:Rule val rule = createComposeRule()
    val today: LocalDate = LocalDate.now()
    private val api by lazy { NetworkModule.retrofit.create(TransactionApi::class.java) }

    @Before fun setUp() { StandIn.reset(); StandIn.login() }

    fun brl(value: Double): String = NumberFormat.getCurrencyInstance(Locale("pt", "BR")).format(value)
    fun <T> call(block: suspend TransactionApi.() -> T) = runBlocking { api.block() }
    fun account(name: String, initial: String = "0") = call {
        executeAccountAction(AccountActionRequest("create", name = name, initial_balance = initial))
        getManageAccounts().accounts.first { it.name == name }.id
    }
    fun category(name: String, type: String = "expense", parent: String? = null) = call {
        executeCategoryAction(CategoryActionRequest("create", name = name, type = type, parent_id = parent))
        getManageCategories().let { it.categories + it.subcategories }.first { it.name == name }.id
    }
    fun tx(desc: String, amount: String, account: String, date: LocalDate = today, type: String = "expense",
           status: String = "paid", category: String? = null) = call {
        val fields = listOfNotNull("action" to "create_account_tx", "description" to desc, "amount" to amount, "type" to type,
            "status" to status, "date" to date.toString(), "account_id" to account, category?.let { "category_id" to it })
        Assert.assertTrue(addTransaction(fields.toMap().mapValues { it.value.toRequestBody() }).success)
    }

    private fun find(matcher: SemanticsMatcher, unmerged: Boolean = false) = rule.onAllNodes(matcher, unmerged).also { nodes ->
        rule.waitUntil(30_000) { nodes.fetchSemanticsNodes().isNotEmpty() }
    }.onFirst()
    fun waitFor(text: String, substring: Boolean = false) = rule.waitUntilAtLeastOneExists(hasText(text, substring), 30_000)
    fun waitGone(text: String) = rule.waitUntilDoesNotExist(hasText(text), 30_000)
    fun click(text: String) = find(hasText(text) and hasClickAction()).performClick()
    /** The extended FAB keeps its label out of its merged semantics, so the label itself is clicked. */
    fun clickFab(label: String) = find(hasText(label), unmerged = true).performClick()
    fun clickIcon(description: String) = find(hasContentDescription(description)).performClick()
    fun type(label: String, value: String) = find(hasSetTextAction() and hasText(label)).performTextReplacement(value)
    fun exists(vararg texts: String) = texts.forEach { rule.onAllNodesWithText(it).onFirst().assertExists() }
}
