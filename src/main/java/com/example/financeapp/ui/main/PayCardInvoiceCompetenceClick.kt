/*
 * Click handler for a competence row: it closes the picker, then passes the chosen competence
 * string to payCardInvoiceSwitchMonth, along with the fetch callback and the form states.
 */
package com.example.financeapp.ui.main

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class PayCardInvoiceCompetenceClick(
    private val comp: String,
    private val showCompetencePicker: MutableState<Boolean>,
    private val onFetchMonthData: (String, (Double, Boolean) -> Unit) -> Unit,
    private val selectedCompetence: MutableState<String>,
    private val isLoadingMonthData: MutableState<Boolean>,
    private val formAmountCents: MutableLongState,
    private val formAmountText: MutableState<String>,
    private val isClosedState: MutableState<Boolean>,
    private val closeInvoiceAfterPayment: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The picker flag is cleared before the month switch runs, so the picker is already closed
        // even if that call throws.
        showCompetencePicker.value = false
        payCardInvoiceSwitchMonth(
            onFetchMonthData,
            selectedCompetence,
            isLoadingMonthData,
            formAmountCents,
            formAmountText,
            isClosedState,
            closeInvoiceAfterPayment,
            comp
        )
    }
}
