/*
 * Converts between year-month strings in the "yyyy-MM" form and Portuguese (pt-BR) display labels,
 * and shifts those strings by whole months. Every function parses its input with the shared
 * apiFormat. If the input cannot be parsed, the formatters return the input unchanged, while
 * addMonths falls back to the current month.
 */
package com.example.financeapp.ui.main

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object MonthHelper {

    /**
     * The single parse and output pattern: getCurrentMonth and addMonths write this form, and
     * every formatter reads it.
     */
    private val apiFormat = SimpleDateFormat("yyyy-MM", Locale.US)

    private val displayFormat =
        SimpleDateFormat("MMMM 'de' yyyy", Locale.forLanguageTag("pt-BR"))

    fun getCurrentMonth(): String =
        apiFormat.format(Date())

    fun formatDisplay(yearMonth: String): String {
        return try {
            val date = apiFormat.parse(yearMonth) ?: Date()

            displayFormat
                .format(date)
                .replaceFirstChar { it.uppercase() }

        } catch (e: Exception) {
            yearMonth
        }
    }

    fun addMonths(yearMonth: String, delta: Int): String =
        try {
            val date = apiFormat.parse(yearMonth) ?: Date()

            // Calendar does the month arithmetic so year boundaries carry over: December plus 1
            // gives January of the next year, and a negative delta moves backwards.
            Calendar.getInstance().run {
                time = date
                add(Calendar.MONTH, delta)
                apiFormat.format(time)
            }
        } catch (e: Exception) {
            // Unlike the formatters, an unparsable input here is replaced with the current month,
            // not echoed back.
            getCurrentMonth()
        }

    fun formatCompactDisplay(yearMonth: String): String =
        try {

            val date = apiFormat.parse(yearMonth) ?: Date()

            val format = SimpleDateFormat(
                "MMMM yyyy",
                Locale.forLanguageTag("pt-BR")
            )

            format.format(date)
                .replaceFirstChar { it.uppercase() }

        } catch (e: Exception) {
            yearMonth
        }

    fun formatShortDisplay(yearMonth: String): String =
        try {

            val date = apiFormat.parse(yearMonth) ?: Date()

            // MMM gives the abbreviated month name, so the result has the form "Abbrev/yyyy".
            val format = SimpleDateFormat(
                "MMM/yyyy",
                Locale.forLanguageTag("pt-BR")
            )

            format.format(date)
                .replaceFirstChar { it.uppercase() }

        } catch (e: Exception) {
            yearMonth
        }
}
