/*
 * Draws one account row for the transfer picker, driven only by its two flags. disabled dims the
 * icon and name to the outline colour and adds a hint line, and isSelected bolds the name and adds
 * a trailing check. The flags are independent, so a row can be both dimmed and checked.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.financeapp.network.EntityOption
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchOutline
import com.example.financeapp.theme.stitchPrimary

/** An account row of the transfer picker; the account chosen on the other side is shown greyed out. */
@Composable
fun TransferScreenOptionContent(disabled: Boolean, isSelected: Boolean, acc: EntityOption) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.AccountBalance, contentDescription = null, tint = if (disabled) stitchOutline else stitchPrimary)
        Spacer(Modifier.width(12.dp))
        // The weighted column takes the width left after the icon, leaving room for the trailing
        // check when a name is long.
        Column(Modifier.weight(1f)) {
            Text(
                acc.name,
                color = if (disabled) stitchOutline else stitchOnSurface,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
            )
            // The hint only appears for disabled rows, making them taller than enabled ones.
            if (disabled) Text("Já escolhida do outro lado", fontSize = 11.sp, color = stitchOnSurfaceVariant)
        }
        if (isSelected) Icon(Icons.Filled.Check, contentDescription = "Selecionada", tint = stitchPrimary)
    }
}
