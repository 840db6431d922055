/*
 * Holds the fixed UI fragments of a projected cash-flow screen as composable lambdas: a two-line
 * header, back, refresh and close icons, a retry label, an empty-filter card, a list spacer, a
 * small event badge, an empty-day message and two blank segment icons. Each fragment is a private
 * val set once when the object initializes, and each is exposed by a matching getter. None takes
 * parameters, so all text, sizes and colours are fixed; colours come from the theme's stitch
 * values. The card item wraps the card content lambda, so those two getters share one piece of UI.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.financeapp.theme.stitchOnPrimaryContainer
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchOutline
import com.example.financeapp.theme.stitchOutlineVariant
import com.example.financeapp.theme.stitchPrimary
import com.example.financeapp.theme.stitchSurfaceContainerLowest

object ComposableSingletonsCashFlowScreenKt {
    /**
     * Title sits above subtitle. Typography is read from MaterialTheme at composition time, so
     * both lines follow the active theme while their colours stay fixed.
     */
    private val headerColumnLambda: @Composable () -> Unit = {
        Column {
            Text(
                text = "Fluxo de Caixa Projetado",
                color = stitchOnSurface,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = "Projeção preditiva de saldo e compromissos",
                color = stitchOnSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
    /**
     * The auto-mirrored arrow flips in right-to-left layouts. Its contentDescription is the label
     * screen readers announce.
     */
    private val backIconLambda: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar", tint = stitchOnSurface)
    }
    private val refreshIconLambda: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Refresh, contentDescription = "Atualizar", tint = stitchPrimary)
    }
    /**
     * The RowScope receiver means this can only be invoked inside a row-scoped slot, and the bold
     * text lays out as a row child.
     */
    private val retryTextLambda: @Composable RowScope.() -> Unit = {
        Text(text = "Tentar novamente", color = stitchOnPrimaryContainer, fontWeight = FontWeight.Bold)
    }

    // Content of the empty-filter card shown in the list
    private val surfaceContentLambda: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(32.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The decorative icon has a null contentDescription, so screen readers announce only
            // the two texts below it.
            Icon(
                imageVector = Icons.Filled.EventAvailable,
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                tint = stitchOutline
            )
            Text(
                text = "Nenhum compromisso pendente neste filtro",
                color = stitchOnSurface,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "Alterne o filtro para ver o saldo projetado dia a dia.",
                color = stitchOnSurfaceVariant,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
        }
    }
    /**
     * The LazyItemScope receiver lets a lazy list use this directly as an item. The border is
     * outlineVariant at 25% alpha. Its content is the shared surfaceContentLambda, so edits there
     * change what this item shows.
     */
    private val surfaceItemLambda: @Composable LazyItemScope.() -> Unit = {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = stitchSurfaceContainerLowest,
            border = BorderStroke(1.dp, stitchOutlineVariant.copy(alpha = 0.25f)),
            content = surfaceContentLambda
        )
    }
    /**
     * This lazy-list item draws nothing and only adds 48 dp of vertical space.
     */
    private val spacerItemLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(48.dp))
    }
    /**
     * Both segment icon lambdas have empty bodies and emit no UI when invoked.
     */
    private val periodSegmentIconLambda: @Composable () -> Unit = {}
    private val dayFilterSegmentIconLambda: @Composable () -> Unit = {}
    /**
     * The Box has no size or background of its own, so the white 16 dp icon is visible only
     * against whatever coloured container the caller places it in.
     */
    private val boxIconLambda: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                imageVector = Icons.Filled.Event,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color.White
            )
        }
    }
    /**
     * At 18 dp this is smaller than the default icon size. Its contentDescription is what screen
     * readers announce.
     */
    private val closeIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Fechar",
            modifier = Modifier.size(18.dp),
            tint = stitchOnSurfaceVariant
        )
    }
    /**
     * The message carries its own 12 dp padding, so the caller does not need to add spacing around
     * it.
     */
    private val emptyDayTextLambda: @Composable () -> Unit = {
        Text(
            text = "Nenhum compromisso programado para este dia. O saldo permanece estável.",
            modifier = Modifier.padding(12.dp),
            color = stitchOnSurfaceVariant,
            fontSize = 12.sp
        )
    }

    /**
     * Each getter returns its stored field, so repeated calls give back the identical lambda
     * object instead of building a new one.
     */
    fun getRefreshIconLambda(): @Composable () -> Unit {
        return refreshIconLambda
    }

    fun getBackIconLambda(): @Composable () -> Unit {
        return backIconLambda
    }

    fun getSpacerItemLambda(): @Composable LazyItemScope.() -> Unit {
        return spacerItemLambda
    }

    fun getBoxIconLambda(): @Composable () -> Unit {
        return boxIconLambda
    }

    /**
     * Callers get the item wrapper from here and the bare card content from
     * getSurfaceContentLambda; both lead to the same inner column.
     */
    fun getSurfaceItemLambda(): @Composable LazyItemScope.() -> Unit {
        return surfaceItemLambda
    }

    fun getCloseIconLambda(): @Composable () -> Unit {
        return closeIconLambda
    }

    fun getHeaderColumnLambda(): @Composable () -> Unit {
        return headerColumnLambda
    }

    fun getSurfaceContentLambda(): @Composable () -> Unit {
        return surfaceContentLambda
    }

    fun getEmptyDayTextLambda(): @Composable () -> Unit {
        return emptyDayTextLambda
    }

    fun getDayFilterSegmentIconLambda(): @Composable () -> Unit {
        return dayFilterSegmentIconLambda
    }

    fun getPeriodSegmentIconLambda(): @Composable () -> Unit {
        return periodSegmentIconLambda
    }

    /**
     * The return type keeps the RowScope receiver, so callers must pass this to a row-scoped slot.
     */
    fun getRetryTextLambda(): @Composable RowScope.() -> Unit {
        return retryTextLambda
    }
}
