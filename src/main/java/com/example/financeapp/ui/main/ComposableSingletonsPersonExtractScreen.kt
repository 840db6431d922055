/*
 * Holds top-level composable lambdas that a contact statement screen passes into component slots:
 * retry button text, the previous-month icon, the search field's placeholder and icons, two blank
 * slots, and an empty-state card for a lazy list. Because they are top-level values, each lambda
 * is created once and the same instance is reused on every recomposition.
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
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PeopleAlt
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchOutline
import com.example.financeapp.theme.stitchOutlineVariant
import com.example.financeapp.theme.stitchSurfaceContainerLowest

/** Lambdas globais da tela de extrato por contato. */

internal val retryButtonText: @Composable RowScope.() -> Unit =
    { Text("Tentar novamente") }

/**
 * Has a content description so screen readers announce it; the icon has no click handling, so the
 * surrounding button supplies the action.
 */
internal val prevMonthIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.ChevronLeft,
        contentDescription = "Mês anterior",
        tint = stitchOnSurfaceVariant,
    )
}

internal val searchPlaceholder: @Composable () -> Unit =
    { Text("Buscar contato...", fontSize = 13.sp) }

/**
 * The null content description marks this icon as decorative; at 18 dp it is slightly larger than
 * the 16 dp clear icon.
 */
internal val searchIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Search,
        null,
        modifier = Modifier.size(18.dp),
        tint = stitchOnSurfaceVariant,
    )
}

/**
 * Unlike the search icon, this one is labelled because it stands for an action; tapping is handled
 * by whatever wraps it.
 */
internal val clearIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Close,
        "Limpar",
        modifier = Modifier.size(16.dp),
        tint = stitchOnSurfaceVariant,
    )
}

/**
 * Emits nothing, for slots that require a composable but should stay blank.
 */
internal val emptyTrailingIcon: @Composable () -> Unit = {}

internal val emptyBlockB: @Composable () -> Unit = {}

internal val emptyStateContent: @Composable () -> Unit = {
    Column(
        modifier = Modifier.padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Decorative, so there is no content description; the two texts below carry the message.
        Icon(
            imageVector = Icons.Filled.PeopleAlt,
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = stitchOutline,
        )
        Spacer(Modifier.height(10.dp))
        Text(
            "Nenhum contato encontrado",
            color = stitchOnSurfaceVariant,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            "Não há lançamentos ou contatos correspondentes.",
            color = stitchOutline,
            fontSize = 12.sp,
        )
    }
}

/**
 * The LazyItemScope receiver lets this be passed directly as a lazy list item; it reads
 * emptyStateContent only when it runs, inside a full-width card with a faint 25% alpha border.
 */
internal val emptyStateItem: @Composable LazyItemScope.() -> Unit = {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = stitchSurfaceContainerLowest,
        border = BorderStroke(1.dp, stitchOutlineVariant.copy(alpha = 0.25f)),
        content = emptyStateContent,
    )
}
