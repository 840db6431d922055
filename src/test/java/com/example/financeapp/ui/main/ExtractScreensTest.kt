/*
 * Tests three extract screens, grouped by subcategory, by tag and by person. Each test starts from
 * a reset, logged-in StandIn with one account and is fed March 2024 entries through ReportData.
 * Each checks totals, shares and counts per group, then switches a filter or the month and checks
 * what disappears.
 */
package com.example.financeapp.ui.main

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.example.financeapp.StandIn
import com.example.financeapp.ui.main.ReportData.category
import com.example.financeapp.ui.main.ReportData.tx
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class ExtractScreensTest {
    @get:Rule val compose = createComposeRule()

    @Before fun setUp() { StandIn.reset(); StandIn.login(); ReportData.account("Conta") }

    /**
     * Every text must be present, and onNodeWithText also fails if more than one node matches.
     */
    private fun assertTexts(vararg texts: String) = texts.forEach { compose.onNodeWithText(it).assertExists() }

    @Test fun subcategoryExtractOfTheChosenParentAndSwitches() {
        val food = category("Alimentação")
        val market = category("Mercado", parent = food)
        val transport = category("Transporte")
        tx("amount" to "30", "date" to "2024-03-02", "category_id" to market, "description" to "Compra semanal")
        tx("amount" to "20", "date" to "2024-03-09", "category_id" to market, "description" to "Feira")
        tx("amount" to "50", "date" to "2024-03-03", "category_id" to food, "description" to "Jantar")
        // Uber belongs to Transporte, so its entry stays out of the Alimentação extract until that
        // parent is chosen.
        tx("amount" to "15", "date" to "2024-03-04", "category_id" to category("Uber", parent = transport), "description" to "Corrida")
        compose.setContent { SubcategoryExtractScreen("2024-03", food) {} }
        compose.see("Feira")
        // Mercado 50 of 100 over two purchases; 50 booked on the parent itself
        assertTexts("R$ 100,00", "3 lançamentos", "Mercado", "Sem subcategoria", "Compra semanal", "Jantar")
        compose.onNodeWithText("Corrida").assertDoesNotExist()
        compose.onNodeWithText("Transporte").performClick()
        compose.see("Corrida")
        // Transporte's only entry is the 15 on Uber, which is all of its total.
        assertTexts("100,00% · 1 lançamentos")
        compose.onNodeWithContentDescription("Mês anterior").performClick()
        // February 2024 has no entries.
        compose.see("Nenhum lançamento encontrado")
    }

    @Test fun tagExtractSharesWithUntaggedBucketByType() {
        val trip = category("Viagem", "tag")
        val work = category("Trabalho", "tag")
        tx("amount" to "75", "date" to "2024-03-02", "tag_id" to trip)
        tx("amount" to "25", "date" to "2024-03-03", "tag_id" to work)
        tx("amount" to "100", "date" to "2024-03-04")
        tx("type" to "revenue", "amount" to "300", "date" to "2024-03-05", "tag_id" to work)
        compose.setContent { TagExtractScreen("2024-03") {} }
        compose.see("Viagem")
        // Expenses total 75 + 25 + 100 = 200: Viagem is 37,50%, Trabalho 12,50%, and the untagged
        // 100 is 50,00%.
        assertTexts("R$ 200,00", "37,50% · 1 lançamentos", "12,50% · 1 lançamentos", "Sem tag", "50,00% · 1 lançamentos")
        compose.onNodeWithText("Receitas").performClick()
        // The only revenue is the 300 tagged Trabalho, so neither the untagged bucket nor Viagem
        // is shown.
        compose.see("100,00% · 1 lançamentos")
        compose.onNodeWithText("Sem tag").assertDoesNotExist()
        compose.onNodeWithText("Viagem").assertDoesNotExist()
        compose.onNodeWithContentDescription("Próximo mês").performClick()
        compose.see("Nenhum lançamento encontrado")
    }

    @Test fun personExtractTotalsTypeSearchAndMonth() {
        val ana = ReportData.person("Ana")
        val bruno = ReportData.person("Bruno")
        tx("type" to "revenue", "amount" to "300", "date" to "2024-03-02", "person_id" to ana, "description" to "Consultoria")
        tx("amount" to "50", "date" to "2024-03-03", "person_id" to ana)
        tx("amount" to "100", "date" to "2024-03-04", "person_id" to bruno)
        tx("amount" to "50", "date" to "2024-03-05")
        compose.setContent { PersonExtractScreen("2024-03") {} }
        compose.see("Consultoria")
        // all: 500 in the period; Ana 350 (net +250), Bruno 100, nobody 50
        assertTexts("Período (4)", "R$ 500,00", "70,00% · 2 lançamentos", "R$ 250,00", "20,00% · 1 lançamentos", "10,00% · 1 lançamentos", "Sem contato")
        // The search keeps contacts whose name matches "bru" and also drops the no-contact bucket.
        compose.onNode(hasSetTextAction()).performTextInput("bru")
        compose.see("Bruno")
        compose.onNodeWithText("Ana").assertDoesNotExist()
        compose.onNodeWithText("Sem contato").assertDoesNotExist()
        compose.onNodeWithContentDescription("Limpar").performClick()
        compose.see("Ana")
        // hasClickAction picks the type filter rather than any other text reading Receitas.
        compose.onNode(hasText("Receitas") and hasClickAction()).performClick()
        // Ana's 300 consultancy is the only revenue.
        compose.see("100,00% · 1 lançamentos")
        compose.onNodeWithText("Bruno").assertDoesNotExist()
        compose.onNodeWithContentDescription("Mês anterior").performClick()
        // February has no entries, so no contact is listed.
        compose.see("Nenhum contato encontrado")
    }
}
