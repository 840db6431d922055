/*
 * Checks CategoriesManageScreen's tabs for categories, subcategories and tags, and separately
 * CreditCardsManageScreen. setUp resets StandIn and logs in, and each test then seeds through the
 * api and addTx helpers. category() creates an entry and finds its id by name across all three
 * lists, so a parent can be created in the same expression that nests a subcategory under it.
 * delete() taps a row's delete icon and confirms in the dialog. Tests then wait for the row to
 * vanish or for a refusal message, and compare the final lists from getManageCategories or
 * getManageCreditCards.
 */
package com.example.financeapp.ui.manage

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.example.financeapp.StandIn
import com.example.financeapp.network.AccountActionRequest
import com.example.financeapp.network.CategoryActionRequest
import com.example.financeapp.network.CreditCardActionRequest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CategoriesCardsManageScreenTest {
    @get:Rule val rule = createComposeRule()

    @Before fun setUp() {
        StandIn.reset()
        StandIn.login()
    }

    private fun category(name: String, type: String, parentId: String? = null): String {
        api { executeCategoryAction(CategoryActionRequest("create", name = name, type = type, parent_id = parentId)) }
        // single throws unless exactly one entry across the three lists has that name, so names
        // must be unique within a test.
        return api { getManageCategories() }.let { it.categories + it.subcategories + it.tags }.single { it.name == name }.id
    }

    private fun delete(name: String) {
        rule.icon("Excluir $name").performClick()
        rule.button("Excluir").performClick()
    }

    @Test fun categoriesSubcategoriesAndTagsByTab() {
        // The inner call runs first and returns the parent's id, which the outer call sends as
        // parent_id.
        category("Mercado", "expense", category("Alimentação", "expense"))
        category("Viagem", "tag")
        rule.setContent { CategoriesManageScreen(onBack = {}) }
        rule.waitText("Mercado")
        rule.onNode(hasContentDescription("Nova subcategoria em Alimentação")).assertDoesNotExist()
        // The tag is not listed on the default tab.
        rule.onNodeWithText("#Viagem").assertDoesNotExist()

        // Receitas switches the tab and hides the expense categories. Categories created here get
        // type revenue, as the assertion further down shows.
        rule.button("Receitas").performClick()
        rule.waitGone("Alimentação")
        rule.fab("Nova Categoria").performClick()
        rule.onNodeWithText("Nome").performTextInput("Salário")
        rule.save()
        rule.icon("Nova subcategoria em Salário").performClick()
        rule.onNodeWithText("Nova Subcategoria de Salário").assertExists()
        rule.onNodeWithText("Nome").performTextInput("Bônus")
        rule.save()
        rule.icon("Editar Bônus").performClick()
        rule.onNodeWithText("Nome").performTextReplacement("PLR")
        rule.save()
        rule.icon("Editar Salário").performClick()
        rule.onNodeWithText("Nome").performTextReplacement("Salário Fixo")
        rule.save()
        rule.waitText("PLR")
        val data = api { getManageCategories() }
        val salario = data.categories.single { it.name == "Salário Fixo" }
        assertEquals("revenue", salario.type)
        // Mercado is the seeded expense subcategory and is filtered out. What remains must be only
        // PLR, with type revenue and Salário Fixo's id as its parent.
        assertEquals(listOf(Triple("PLR", "revenue", salario.id)),
            data.subcategories.filter { it.name != "Mercado" }.map { Triple(it.name, it.type, it.parent_id) })

        rule.button("Tags").performClick()
        rule.waitText("#Viagem")
        rule.fab("Nova Tag").performClick()
        rule.onNodeWithText("Nome").performTextInput("Casa")
        rule.save()
        rule.icon("Editar Viagem").performClick()
        rule.onNodeWithText("Nome").performTextReplacement("Férias")
        rule.save()
        rule.waitText("#Férias")
        // Both tags come back with type tag, Casa before Férias.
        assertEquals(listOf("tag" to "Casa", "tag" to "Férias"), api { getManageCategories() }.tags.map { it.type to it.name })
    }

    @Test fun deletesAfterConfirmingAndRefusesOneInUse() {
        api { executeAccountAction(AccountActionRequest("create", name = "Nubank")) }
        // The id from category() becomes the transaction's category_id, so Lazer is in use and its
        // deletion must be refused.
        addTx("category_id" to category("Lazer", "expense"))
        category("Farmácia", "expense", category("Saúde", "expense"))
        category("Viagem", "tag")
        rule.setContent { CategoriesManageScreen(onBack = {}) }
        rule.waitText("Farmácia")

        delete("Lazer")
        rule.waitText("Esta categoria possui lançamentos e não pode ser excluída.")
        // Farmácia and then its parent Saúde both delete, since neither has transactions.
        delete("Farmácia")
        rule.waitGone("Farmácia")
        delete("Saúde")
        rule.waitGone("Saúde")
        rule.button("Tags").performClick()
        rule.waitText("#Viagem")
        delete("Viagem")
        rule.waitGone("#Viagem")
        val data = api { getManageCategories() }
        // Only the category in use is left after the four delete attempts.
        assertEquals(listOf("Lazer"), (data.categories + data.subcategories + data.tags).map { it.name })
    }

    @Test fun creditCardsListAddEditDelete() {
        api { executeAccountAction(AccountActionRequest("create", name = "Nubank")) }
        val nubank = api { getManageAccounts() }.accounts.single().id
        api { executeCreditCardAction(CreditCardActionRequest("create", name = "Visa", card_limit = "1000", closing_day = 1, due_day = 10, account_id = nubank)) }
        // The card transaction makes the seeded card undeletable later.
        addTx("action" to "create_card_tx", "credit_card_id" to api { getManageCreditCards() }.cards.single().id)
        rule.setContent { CreditCardsManageScreen(onBack = {}) }
        rule.waitText("Pago com Nubank")

        rule.fab("Novo Cartão").performClick()
        rule.onNodeWithText("Nome do cartão").performTextInput("Master")
        // 500000 is read as cents, so the limit is 5000.0, shown as R$ 5.000,00.
        rule.onNodeWithText("Limite").performTextReplacement("500000")
        rule.onNodeWithText("Dia de fechamento").performTextInput("5")
        rule.onNodeWithText("Dia de vencimento").performTextInput("12")
        // This form's only toggle sets is_favorite, which the assertion below expects to be true.
        rule.onNode(isToggleable()).performClick()
        rule.save()
        rule.waitText("Limite R$ 5.000,00")
        rule.onNodeWithText("Fecha dia 5 • Vence dia 12").assertExists()

        // Master has no payment account; editing it picks one.
        rule.icon("Editar Master").performClick()
        rule.onNodeWithText("Limite").assert(hasText("5.000,00"))
        rule.button("Nubank").performClick()
        rule.save()
        val master = api { getManageCreditCards() }.cards.single { it.name == "Master" }
        // listOf<Any?> lets a Double, Ints, a String id and a Boolean be compared in one list.
        // account_id must be the account picked in the edit form.
        assertEquals(listOf<Any?>(5000.0, 5, 12, nubank, true),
            listOf(master.card_limit, master.closing_day, master.due_day, master.account_id, master.is_favorite))

        delete("Visa")
        // Refused because the seeded card has a transaction.
        rule.waitText("Este cartão possui lançamentos e não pode ser excluído.")
        delete("Master")
        // Waits on the limit line, which only the deleted card showed.
        rule.waitGone("Limite R$ 5.000,00")
        assertEquals(listOf("Visa"), api { getManageCreditCards() }.cards.map { it.name })
    }
}
