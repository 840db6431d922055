/*
 * Renders one row of a lazy list of EntityOption accounts, taking the account at the given index
 * from the accounts list. The two MutableState holders are shared with the caller: reading
 * selectedAccount decides how the row is styled, and a tap writes both holders, so whatever reads
 * them recomposes.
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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.financeapp.network.EntityOption
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchPrimary

// One row of the account picker; tapping it selects the account and closes the picker.
class PayCardInvoiceSheetItem(
    private val accounts: List<EntityOption>,
    private val selectedAccount: MutableState<EntityOption?>,
    private val showAccountPicker: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val account = accounts[index]
        // Matches by id, so a separate EntityOption instance with the same id still shows as
        // selected.
        val selected = account.id == selectedAccount.value?.id
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // Stores the tapped account as the selection, then hides the picker.
                    selectedAccount.value = account
                    showAccountPicker.value = false
                }
                .padding(horizontal = 8.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = account.name,
                color = if (selected) stitchPrimary else stitchOnSurface,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
            )
            // Only the selected row gets the check mark. Its null contentDescription leaves it
            // unannounced, and the bold primary text marks the choice too.
            if (selected) {
                Icon(
                    Icons.Filled.Check,
                    contentDescription = null,
                    tint = stitchPrimary,
                    modifier = Modifier.size(18.dp)
                )
            }
        }
    }
}
