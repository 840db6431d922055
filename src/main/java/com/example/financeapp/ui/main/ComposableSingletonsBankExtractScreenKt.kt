/*
 * Holds fixed pieces of the bank extract screen's UI as composable lambdas stored in vals of one
 * object, so each lambda is created once when the object initializes and is then reused. The
 * pieces are a retry label, month navigation chevrons, balance icons, a movements header icon, a
 * paid badge label and an empty-movements placeholder. None reads parameters or state, so every
 * call draws the same content. The vals are typed with the receiver a caller's slot expects:
 * RowScope for button content, LazyItemScope for a lazy list item, and no receiver for plain icon
 * or content slots.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchOutlineVariant
import com.example.financeapp.theme.stitchPrimary
import com.example.financeapp.theme.stitchSurfaceContainerLowest
import com.example.financeapp.theme.stitchTertiary

// Shared, state-free composable lambdas used by the bank extract screen.
internal object ComposableSingletonsBankExtractScreenKt {
    /**
     * The RowScope receiver lets this lambda be passed directly to a slot that lays its content
     * out in a row, such as a button's content. The text is fixed to white instead of taking a
     * color from the surrounding theme.
     */
    internal val retryButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Tentar novamente", color = Color.White)
    }
    /**
     * This icon carries a content description, unlike the balance icons below, so accessibility
     * services announce it, as suits an icon-only control.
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
     * A null content description marks the icon as decorative, so accessibility services skip it;
     * its text must come from nearby content.
     */
    internal val previousBalanceIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.AccountBalance, contentDescription = null, modifier = Modifier.size(16.dp))
    }
    internal val finalBalanceIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.AccountBalanceWallet, contentDescription = null, modifier = Modifier.size(16.dp))
    }
    /**
     * The Box centers the 18dp icon within whatever size a caller's modifier gives the container.
     */
    internal val movementsHeaderIcon: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                imageVector = Icons.Filled.ReceiptLong,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = stitchPrimary
            )
        }
    }
    /**
     * The horizontal and vertical padding inset the text inside the badge shape that the caller
     * draws around it.
     */
    internal val paidBadgeContent: @Composable () -> Unit = {
        Text(
            text = "Efetivados",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = stitchTertiary,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
    // Empty-state content shown when there are no paid entries for the period.
    internal val emptyMovementsContent: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(32.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 0.6 alpha copy dims the standard on-surface-variant color, so the icon reads as
            // secondary to the bold title below.
            Icon(
                imageVector = Icons.Filled.Inbox,
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                tint = stitchOnSurfaceVariant.copy(alpha = 0.6f)
            )
            Text(
                text = "Nenhum lançamento efetivado",
                color = stitchOnSurface,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "Não há movimentações pagas registradas para o período selecionado.",
                color = stitchOnSurfaceVariant,
                fontSize = 12.sp
            )
        }
    }
    /**
     * This val reads emptyMovementsContent during object initialization, and object properties
     * initialize top to bottom. It must stay declared below that val, or it would capture a null
     * content lambda. The vertical padding and full width separate the card from neighbouring list
     * items.
     */
    internal val emptyMovementsItem: @Composable LazyItemScope.() -> Unit = {
        Surface(
            modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
            shape = RoundedCornerShape(16.dp),
            color = stitchSurfaceContainerLowest,
            border = BorderStroke(
                1.dp,
                stitchOutlineVariant.copy(alpha = 0.15f)
            ),
            content = emptyMovementsContent
        )
    }
}
