package com.example.financeapp.ui.main

import java.text.NumberFormat
import java.util.Locale

/**
 * Formats an amount typed as cents in pt-BR, without the currency sign: 123456 -> "1.234,56".
 */
fun formatCentsToBrl(cents: Long): String {
    val format = NumberFormat.getNumberInstance(Locale("pt", "BR"))
    format.minimumFractionDigits = 2
    format.maximumFractionDigits = 2
    return format.format(cents / 100.0)
}
