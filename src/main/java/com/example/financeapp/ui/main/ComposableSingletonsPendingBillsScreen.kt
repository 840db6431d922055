/*
 * Holds the pending bills screen's fixed composable lambdas as properties of a singleton object,
 * so each is created once and the same instance is passed wherever it is used. The title, back
 * icon and refresh icon take no receiver. The bottom spacer and empty card are extensions on
 * LazyItemScope, so they can serve as item content of a lazy list. The empty card is a Surface
 * whose content slot receives the emptyBillsContent lambda. Colors come from the imported stitch
 * theme constants rather than MaterialTheme.colorScheme, while text sizes mostly come from
 * MaterialTheme.typography.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircleOutline
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.financeapp.theme.stitchGreen
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchOutlineVariant
import com.example.financeapp.theme.stitchPrimary
import com.example.financeapp.theme.stitchSurfaceContainerLowest

/** Static composable lambdas shared by the pending bills screen. */
object ComposableSingletonsPendingBillsScreen {
    /** Screen title with its subtitle. */
    internal val topBarTitle: @Composable () -> Unit = {
        Column {
            // The bold weight overrides the weight of the titleMedium style. The enclosing Column
            // has no spacing, so the subtitle sits directly under this line.
            Text(
                "Contas Pendentes",
                color = stitchOnSurface,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            // The smaller bodySmall style and the variant color mark this line as secondary to the
            // title.
            Text(
                "A pagar e a receber com baixa r\u00e1pida",
                color = stitchOnSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }

    /** Back navigation icon. */
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Voltar", tint = stitchOnSurface)
    }

    /** Refresh action icon. */
    internal val refreshIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Refresh, "Atualizar", tint = stitchPrimary)
    }

    /** Content of the empty state card. */
    internal val emptyBillsContent: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(36.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it and the texts below carry the message. The Column's 36.dp padding on every
            // side and 12.dp gaps space this icon from the two texts.
            Icon(
                Icons.Filled.CheckCircleOutline,
                contentDescription = null,
                modifier = Modifier.size(52.dp),
                tint = stitchGreen
            )
            // The fixed 17.sp size replaces a typography style; sp units still scale with the
            // user's font size setting.
            Text(
                "Tudo em dia!",
                color = stitchOnSurface,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold
            )
            // The Column centers each child horizontally, but textAlign is not set. If this longer
            // message wraps, its lines stay start-aligned within the text's own width.
            Text(
                "N\u00e3o h\u00e1 contas pendentes para os filtros selecionados.",
                color = stitchOnSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }

    /** Bottom spacing at the end of the list. */
    internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(32.dp))
    }

    /** Empty state card shown when no bill matches the filters. */
    internal val emptyBillsItem: @Composable LazyItemScope.() -> Unit = {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = stitchSurfaceContainerLowest,
            border = BorderStroke(1.dp, stitchOutlineVariant.copy(alpha = 0.25f)),
            content = emptyBillsContent
        )
    }
}
