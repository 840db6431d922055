/*
 * Holds fixed composable lambdas for the category extract screen as top-level values, so callers
 * can pass the same instances as slot content instead of building new lambdas. They cover the
 * month-navigation icons, the retry button label and the empty-state card. The card's Surface
 * draws emptyExtractContent, so those two are used together, and the card is placed as a lazy list
 * item.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchOutline
import com.example.financeapp.theme.stitchOutlineVariant
import com.example.financeapp.theme.stitchSurfaceContainerLowest

/**
 * Fits an icon slot that takes a plain composable; the content description gives screen readers a
 * label for the icon-only control.
 */
internal val previousMonthIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.ChevronLeft,
        contentDescription = "Mês anterior",
        tint = stitchOnSurfaceVariant
    )
}

internal val nextMonthIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.ChevronRight,
        contentDescription = "Próximo mês",
        tint = stitchOnSurfaceVariant
    )
}

/**
 * The RowScope receiver matches a Material3 button's content slot, so this can be passed straight
 * in as a button's content.
 */
internal val retryButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Tentar novamente")
}

// Card shown when the category has no entries for the selected period
internal val emptyExtractItem: @Composable LazyItemScope.() -> Unit = {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = stitchSurfaceContainerLowest,
        border = BorderStroke(1.dp, stitchOutlineVariant.copy(alpha = 0.25f)),
        content = emptyExtractContent
    )
}

/**
 * emptyExtractItem reads this only when the card composes, not when the card's value is
 * initialized, so declaring it below the card does not leave it unset.
 */
internal val emptyExtractContent: @Composable () -> Unit = {
    Column(
        modifier = Modifier.padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Has no content description because the icon is decorative, and the texts below carry the
        // message for accessibility.
        Icon(
            imageVector = Icons.Filled.Category,
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = stitchOutline
        )
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = "Nenhum lançamento encontrado",
            color = stitchOnSurfaceVariant,
            fontWeight = FontWeight.SemiBold
        )
        Text(
            text = "Não há despesas nesta categoria para este período.",
            color = stitchOutline,
            fontSize = 12.sp
        )
    }
}
