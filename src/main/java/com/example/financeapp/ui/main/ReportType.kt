/*
 * Lists the report kinds the app offers, each pairing its Portuguese title, subtitle and short tag
 * with a filled Material icon and two colors. The values are fixed at compile time, so a new
 * report means a new constant with all six arguments. Declaration order sets each constant's
 * ordinal and the order returned by values().
 */
package com.example.financeapp.ui.main

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.AccountTree
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.PeopleAlt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Each color is a 0xAARRGGBB literal, and every one here has full alpha.
 */
enum class ReportType(
    val title: String,
    val subtitle: String,
    val tag: String,
    val icon: ImageVector,
    val accentColor: Color,
    val secondaryColor: Color
) {
    /**
     * Covers checking and cash account movements and balances.
     */
    BANK_EXTRACT(
        title = "Extrato Bancário",
        subtitle = "Movimentações de contas correntes, caixas e saldos",
        tag = "Bancos & Caixas",
        icon = Icons.Filled.AccountBalance,
        accentColor = Color(0xFF1D4ED8),
        secondaryColor = Color(0xFFEFF6FF)
    ),
    /**
     * Groups income and expenses by top-level category.
     */
    CATEGORY_EXTRACT(
        title = "Extrato por Categoria",
        subtitle = "Receitas e despesas agrupadas por categorias principais",
        tag = "Visão Macro",
        icon = Icons.Filled.Category,
        accentColor = Color(0xFF7C3AED),
        secondaryColor = Color(0xFFF5F3FF)
    ),
    /**
     * Breaks expenses down into subcategories and subitems.
     */
    SUBCATEGORY_EXTRACT(
        title = "Extrato por Subcategoria",
        subtitle = "Detalhamento profundo das despesas e subitens",
        tag = "Micro-Gestão",
        icon = Icons.Filled.AccountTree,
        accentColor = Color(0xFF0D9488),
        secondaryColor = Color(0xFFF0FDFA)
    ),
    /**
     * Covers entries for clients, suppliers and dependents.
     */
    PERSON_EXTRACT(
        title = "Extrato por Pessoa",
        subtitle = "Lançamentos de clientes, fornecedores e dependentes",
        tag = "Contatos",
        icon = Icons.Filled.PeopleAlt,
        accentColor = Color(0xFFD97706),
        secondaryColor = Color(0xFFFFFBEB)
    ),
    /**
     * Splits amounts by tags and projects.
     */
    TAG_EXTRACT(
        title = "Extrato por Tag",
        subtitle = "Distribuição financeira por etiquetas e projetos",
        tag = "Etiquetas",
        icon = Icons.Filled.LocalOffer,
        accentColor = Color(0xFFE11D48),
        secondaryColor = Color(0xFFFFF1F2)
    )
}
