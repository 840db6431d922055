/*
 * Renders one credit card row of a lazy list and routes its edit and delete actions into state
 * owned by the caller. Edit copies the card into the form states and then opens the form sheet,
 * while delete only marks the card for deletion.
 */
package com.example.financeapp.ui.manage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

import com.example.financeapp.network.CreditCardManageItem
import com.example.financeapp.ui.main.formatCentsToBrl

@Composable
fun LazyItemScope.CreditCardItemContent(
    index: Int,
    items: List<CreditCardManageItem>,
    cardToEditState: MutableState<CreditCardManageItem?>,
    formNameState: MutableState<String>,
    formLimitCentsState: MutableLongState,
    formLimitTextState: MutableState<String>,
    formClosingDayState: MutableState<String>,
    formDueDayState: MutableState<String>,
    formAccountIdState: MutableState<String>,
    formIsFavoriteState: MutableState<Boolean>,
    showFormSheetState: MutableState<Boolean>,
    cardToDeleteState: MutableState<CreditCardManageItem?>,
) {
    // Index must lie within the bounds of items, or this access throws.
    val card = items[index]
    // A limit of 1500.5 becomes 150050 cents, and the limit text is formatted from that stored
    // value, so the cents are set first; a null account_id becomes an empty string.
    CreditCardManageCardItem(
        card = card,
        onEdit = {
            cardToEditState.value = card
            formNameState.value = card.name
            formLimitCentsState.longValue = Math.round(card.card_limit * 100.0)
            formLimitTextState.value = formatCentsToBrl(formLimitCentsState.longValue)
            formClosingDayState.value = card.closing_day.toString()
            formDueDayState.value = card.due_day.toString()
            formAccountIdState.value = card.account_id ?: ""
            formIsFavoriteState.value = card.is_favorite
            showFormSheetState.value = true
        },
        onDelete = { cardToDeleteState.value = card },
    )
}
