package com.example.financeapp.ui.main

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.financeapp.network.EntityOption
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchPrimary

/** Label of a card or account row of the add-transaction picker. */
internal fun AddTransactionScreenCardLabel(sel: Boolean, isCardMode: Boolean, option: EntityOption): @Composable () -> Unit = {
    PickerOptionLabel(if (isCardMode) Icons.Filled.CreditCard else Icons.Filled.AccountBalance, option.name, sel)
}

/** Label of a person row of the add-transaction picker. */
internal fun AddTransactionScreenPersonLabel(sel: Boolean, option: EntityOption): @Composable () -> Unit = {
    PickerOptionLabel(Icons.Filled.Person, option.name, sel)
}

/** Label of a category row of the add-transaction picker. */
internal fun AddTransactionScreenCategoryLabel(sel: Boolean, option: EntityOption): @Composable () -> Unit = {
    PickerOptionLabel(Icons.Filled.Category, option.name, sel)
}

@Composable
private fun PickerOptionLabel(icon: ImageVector, name: String, sel: Boolean) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, tint = if (sel) stitchPrimary else stitchOnSurfaceVariant)
        Spacer(Modifier.width(12.dp))
        Text(name, Modifier.weight(1f), color = stitchOnSurface, fontWeight = if (sel) FontWeight.Bold else FontWeight.Normal)
        if (sel) Icon(Icons.Filled.Check, contentDescription = "Selecionado", tint = stitchPrimary)
    }
}
