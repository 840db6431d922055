/*
 * Holds the month selector's previous and next arrow icons as reusable composable lambdas. The
 * AutoMirrored arrows flip in right-to-left layouts, and with no tint given they take the
 * surrounding content color.
 */
package com.example.financeapp.ui.main

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val previousMonthArrowIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
        contentDescription = "Mês anterior"
    )
}

internal val nextMonthArrowIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
        contentDescription = "Próximo mês"
    )
}
