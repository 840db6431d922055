package com.example.financeapp.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

/**
 * The month shown by a screen ("Março de 2024") between its previous and next arrows (a screen may pass its own).
 */
@Composable
fun MonthSelector(
    month: String, onPrevious: () -> Unit, onNext: () -> Unit, modifier: Modifier = Modifier,
    previousIcon: @Composable () -> Unit = previousMonthArrowIcon, nextIcon: @Composable () -> Unit = nextMonthArrowIcon
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onPrevious, content = previousIcon)
        Text(MonthHelper.formatDisplay(month), fontWeight = FontWeight.SemiBold)
        IconButton(onClick = onNext, content = nextIcon)
    }
}
