/*
 * Draws one row of an account list for index i: an account icon with the option's name, and a
 * check mark when the current selection has the same id. Tapping the row passes the option to
 * setSelectedAccount and false to setShowAccountPicker, both using the states given at
 * construction. Those states are held by whoever builds the row. Content is an extension on
 * LazyItemScope, so it can only be called from inside a lazy list item.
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
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.financeapp.network.EntityOption
import com.example.financeapp.theme.stitchPrimary

internal class AccountItemRow(
    private val items: List<EntityOption>,
    private val selectedAccountState: MutableState<EntityOption?>,
    private val showAccountPickerState: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.Content(i: Int) {
        // i must be a valid index into items, or this throws IndexOutOfBoundsException.
        val option = items[i]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // The click lambda captures this row's option, so a tap always selects the
                    // item shown in this row.
                    setSelectedAccount(selectedAccountState, option)
                    setShowAccountPicker(showAccountPickerState, false)
                }
                .padding(horizontal = 8.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    Icons.Filled.AccountBalance,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = stitchPrimary
                )
                Text(option.name, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            }
            // Selection is matched by id, not by object identity, so a different object with the
            // same id still shows the check mark. If there is no selection, the safe call gives
            // null, so no option with a non-null id is marked.
            if (getSelectedAccount(selectedAccountState)?.id == option.id) {
                Icon(Icons.Filled.Check, contentDescription = null, tint = stitchPrimary)
            }
        }
    }
}
