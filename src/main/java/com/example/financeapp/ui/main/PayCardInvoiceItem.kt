/*
 * Renders one competence row in a lazy list of month strings. The row compares its string with
 * selectedCompetence to decide its highlight and check icon. On click it runs a remembered
 * PayCardInvoiceCompetenceClick, which gets the fetch callback and every form state passed in
 * here. All MutableState values belong to the caller, so this row and its click handler read and
 * write the same state the rest of the invoice form uses.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchPrimary

class PayCardInvoiceItem(
    private val items: List<Any?>,
    private val onFetchMonthData: (String, (Double, Boolean) -> Unit) -> Unit,
    private val selectedCompetence: MutableState<String>,
    private val showCompetencePicker: MutableState<Boolean>,
    private val isLoadingMonthData: MutableState<Boolean>,
    private val formAmountCents: MutableLongState,
    private val formAmountText: MutableState<String>,
    private val isClosedState: MutableState<Boolean>,
    private val closeInvoiceAfterPayment: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Items must be String; any other type at this index throws ClassCastException.
        val comp = items[index] as String
            // This is exact string equality, so two different spellings of the same month would
            // not match.
            val isSelected = comp == selectedCompetence.value
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = remember(onFetchMonthData, comp) {
                            PayCardInvoiceCompetenceClick(
                                comp,
                                showCompetencePicker,
                                onFetchMonthData,
                                selectedCompetence,
                                isLoadingMonthData,
                                formAmountCents,
                                formAmountText,
                                isClosedState,
                                closeInvoiceAfterPayment
                            )
                        }
                    )
                    .padding(horizontal = 8.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Shows the formatted form of comp, while selection is compared on the raw string.
                Text(
                    text = MonthHelper.formatDisplay(comp),
                    color = if (isSelected) stitchPrimary else stitchOnSurface,
                    fontSize = 14.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                )
                // The check icon has no content description and appears only on the selected row.
                if (isSelected) Icon(
                    Icons.Filled.Check,
                    null,
                    Modifier.size(18.dp),
                    tint = stitchPrimary
                )
            }
    }
}
