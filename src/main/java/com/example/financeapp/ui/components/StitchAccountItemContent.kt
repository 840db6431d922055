/*
 * Draws one row of an account picker and builds the tap action that goes with it. accountItemClick
 * returns a handler that reports the chosen account id and then closes the picker.
 * StitchAccountItemContent shows the account name, in bold with a check mark when it is the
 * selected one, so the caller must pass a matching isSelected.
 */
package com.example.financeapp.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.financeapp.network.AccountItem
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchPrimary

/** Picking an account selects it, then closes the picker. */
fun accountItemClick(onSelectAccount: (String) -> Unit, account: AccountItem, onDismiss: () -> Unit): () -> Unit = {
    onSelectAccount(account.id)
    onDismiss()
}

/** A row of the account picker: the account's name, checked when it is the selected one. */
@Composable
fun StitchAccountItemContent(isSelected: Boolean, account: AccountItem) {
    // SpaceBetween keeps the name at the start and pushes the check icon to the end edge.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            account.name,
            color = stitchOnSurface,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        )
        // The icon is added only for the selected row, so other rows hold just the name.
        if (isSelected) Icon(Icons.Filled.Check, contentDescription = "Selecionada", tint = stitchPrimary)
    }
}
