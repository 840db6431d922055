/*
 * Holds the goals screen's fixed UI pieces as composable lambda values in one object: the top bar
 * title, icons, button labels, list header and spacer, text-field placeholders and "R$ " prefixes,
 * delete-dialog text and the completed badge. None of the lambdas reads outside parameters, so
 * each field is created once and the same instance can be passed to a slot every time. The object
 * has no mutable state and needs no call order. Fields typed with a RowScope or LazyItemScope
 * receiver can only be invoked where that receiver is in scope.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.EditCalendar
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchPrimary
import com.example.financeapp.theme.stitchRed
import com.example.financeapp.theme.stitchTertiary

internal object ComposableSingletonsGoalsScreenKt {
  @JvmField
  val topBarTitle: @Composable () -> Unit = { Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) { Text(text = "Metas & Cofrinhos", color = stitchOnSurface, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium); Text(text = "Planeje e poupe para seus sonhos", color = stitchOnSurfaceVariant, style = MaterialTheme.typography.bodySmall) } }

  /**
   * ArrowBack comes from the AutoMirrored set, so it flips in right-to-left layouts. It keeps a
   * content description because this lambda draws no text to label it.
   */
  @JvmField
  val backIcon: @Composable () -> Unit = { Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar", tint = stitchOnSurface) }

  @JvmField
  val refreshIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Filled.Refresh, contentDescription = "Atualizar", tint = stitchPrimary) }

  /**
   * The content description is null here, and the words "Nova Meta" live only in newGoalFabText.
   */
  @JvmField
  val newGoalFabIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Filled.Add, contentDescription = null) }

  @JvmField
  val newGoalFabText: @Composable () -> Unit = { Text("Nova Meta") }

  /**
   * This is a lazy-list item: a small bold label with 1.sp letter spacing and 4.dp padding at its
   * start and top.
   */
  @JvmField
  val activeGoalsHeaderItem: @Composable LazyItemScope.() -> Unit = { Text(modifier = Modifier.padding(start = 4.dp, top = 4.dp), text = "SUAS METAS ATIVAS", color = stitchOnSurfaceVariant, fontWeight = FontWeight.Bold, letterSpacing = 1.sp, style = MaterialTheme.typography.labelSmall) }

  /**
   * The icon has no content description because the Text beside it carries the label for
   * accessibility. The same holds for withdrawButtonContent and depositButtonContent.
   */
  @JvmField
  val createFirstGoalButtonContent: @Composable RowScope.() -> Unit = { Icon(imageVector = Icons.Filled.Add, contentDescription = null, modifier = Modifier.size(18.dp)); Spacer(modifier = Modifier.width(6.dp)); Text("Criar Minha Primeira Meta") }

  /**
   * This lazy-list item draws nothing and adds 72.dp of blank height.
   */
  @JvmField
  val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = { Spacer(modifier = Modifier.height(72.dp)) }

  @JvmField
  val goalNamePlaceholder: @Composable () -> Unit = { Text("Ex: Reserva de Emergência, Viagem...") }

  /**
   * The "0,00" hint uses a comma as the decimal separator. It is display text only and does not
   * decide how the typed amount is read.
   */
  @JvmField
  val targetAmountPlaceholder: @Composable () -> Unit = { Text("0,00") }

  @JvmField
  val targetAmountPrefix: @Composable () -> Unit = { Text(text = "R$ ", color = stitchOnSurfaceVariant, fontWeight = FontWeight.Bold) }

  /**
   * The hint shows day/month/year order. It only displays text and does not check or parse the
   * date entered.
   */
  @JvmField
  val deadlinePlaceholder: @Composable () -> Unit = { Text("DD/MM/AAAA (ex: 31/12/2026)") }

  /**
   * Of the three date icons, only this one uses the primary tint. clearDateIcon and
   * openCalendarIcon use the on-surface-variant tint.
   */
  @JvmField
  val selectDateIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Filled.CalendarMonth, contentDescription = "Selecionar data", tint = stitchPrimary) }

  @JvmField
  val clearDateIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Filled.Close, contentDescription = "Limpar data", tint = stitchOnSurfaceVariant) }

  @JvmField
  val openCalendarIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Filled.EditCalendar, contentDescription = "Abrir calendário", tint = stitchOnSurfaceVariant) }

  @JvmField
  val fundsAmountPlaceholder: @Composable () -> Unit = { Text("0,00") }

  /**
   * This duplicates targetAmountPrefix as a separate instance, so a style change must be made in
   * both places. The same applies to targetAmountPlaceholder and fundsAmountPlaceholder.
   */
  @JvmField
  val fundsAmountPrefix: @Composable () -> Unit = { Text(text = "R$ ", color = stitchOnSurfaceVariant, fontWeight = FontWeight.Bold) }

  /**
   * This dialog title is plain text with no extra styling. The red emphasis sits only on
   * confirmDeleteButtonContent.
   */
  @JvmField
  val deleteGoalDialogTitle: @Composable () -> Unit = { Text("Excluir Meta?") }

  /**
   * The destructive action is drawn in red and bold so it stands apart from the plain "Cancelar" of
   * cancelDeleteButtonContent.
   */
  @JvmField
  val confirmDeleteButtonContent: @Composable RowScope.() -> Unit = { Text(text = "Excluir", color = stitchRed, fontWeight = FontWeight.Bold) }

  @JvmField
  val cancelDeleteButtonContent: @Composable RowScope.() -> Unit = { Text("Cancelar") }

  /**
   * The badge text uses a fixed 10.sp size rather than a typography style, with 6.dp horizontal
   * and 2.dp vertical padding and the tertiary tint.
   */
  @JvmField
  val completedBadgeContent: @Composable () -> Unit = { Text(modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), text = "Concluída!", color = stitchTertiary, fontSize = 10.sp, fontWeight = FontWeight.Bold) }

  /**
   * withdrawButtonContent and depositButtonContent differ only in icon and label. Each has a 16.dp
   * icon, a 4.dp gap and a 12.sp semibold label, smaller than the 18.dp icon and 6.dp gap in
   * createFirstGoalButtonContent.
   */
  @JvmField
  val withdrawButtonContent: @Composable RowScope.() -> Unit = { Icon(imageVector = Icons.Filled.Remove, contentDescription = null, modifier = Modifier.size(16.dp)); Spacer(modifier = Modifier.width(4.dp)); Text(text = "Resgatar", fontSize = 12.sp, fontWeight = FontWeight.SemiBold) }

  /**
   * If the size or weight of this label changes, withdrawButtonContent must be changed the same
   * way to keep the two buttons matched.
   */
  @JvmField
  val depositButtonContent: @Composable RowScope.() -> Unit = { Icon(imageVector = Icons.Filled.Add, contentDescription = null, modifier = Modifier.size(16.dp)); Spacer(modifier = Modifier.width(4.dp)); Text(text = "Aportar", fontSize = 12.sp, fontWeight = FontWeight.SemiBold) }
}
