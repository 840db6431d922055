package com.example.financeapp.ui.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.*
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.financeapp.network.*
import com.example.financeapp.theme.*
import java.text.NumberFormat
import java.util.Locale

private val cashFlowPeriods = listOf(7, 15, 30, 60, 90)

/** "2024-03-05" -> "05/03/2024". */
private fun cashFlowDate(date: String) = date.split("-").reversed().joinToString("/")

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CashFlowScreen(onBack: () -> Unit) {
    val singletons = ComposableSingletonsCashFlowScreenKt
    val vm: CashFlowViewModel = viewModel()
    LaunchedEffect(Unit) { vm.loadCashFlow() }
    val uiState by vm.uiState.collectAsState()
    val selectedDays by vm.selectedDays.collectAsState()
    val selectedDay = vm.selectedDay.collectAsState()
    val isRefreshing by vm.isRefreshing.collectAsState()
    var onlyDaysWithItems by remember { mutableStateOf(true) }
    val currencyFormatter = remember { NumberFormat.getCurrencyInstance(Locale("pt", "BR")) }

    Scaffold(
        containerColor = stitchSurface,
        topBar = {
            TopAppBar(
                title = singletons.getHeaderColumnLambda(),
                navigationIcon = { IconButton(onClick = onBack, content = singletons.getBackIconLambda()) },
                actions = { IconButton(onClick = { vm.refresh() }, content = singletons.getRefreshIconLambda()) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = stitchSurface)
            )
        },
        bottomBar = { selectedDay.value?.let { CashFlowDayPanel(it, currencyFormatter) { vm.selectDay(null) } } }
    ) { padding ->
        when (val state = uiState) {
            is CashFlowUiState.Loading -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            is CashFlowUiState.Error -> Column(
                modifier = Modifier.fillMaxSize().padding(padding).padding(32.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(state.message, color = stitchOnSurfaceVariant)
                Button(
                    onClick = { vm.loadCashFlow() },
                    colors = ButtonDefaults.buttonColors(containerColor = stitchPrimaryContainer),
                    content = singletons.getRetryTextLambda()
                )
            }
            is CashFlowUiState.Success -> PullToRefreshBox(
                isRefreshing = isRefreshing,
                onRefresh = { vm.refresh() },
                modifier = Modifier.fillMaxSize().padding(padding)
            ) {
                val data = state.data
                val timeline = if (onlyDaysWithItems) data.timeline.filter { it.items.isNotEmpty() } else data.timeline
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    item {
                        SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
                            cashFlowPeriods.forEachIndexed { index, days ->
                                SegmentedButton(
                                    selected = selectedDays == days,
                                    onClick = { vm.setDays(days) },
                                    shape = SegmentedButtonDefaults.itemShape(index, cashFlowPeriods.size),
                                    icon = singletons.getPeriodSegmentIconLambda()
                                ) { Text("$days dias") }
                            }
                        }
                    }
                    data.summary?.let { item { CashFlowSummaryCard(it, currencyFormatter) } }
                    item {
                        SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
                            listOf(true to "Com compromissos", false to "Todos os dias").forEachIndexed { index, (value, label) ->
                                SegmentedButton(
                                    selected = onlyDaysWithItems == value,
                                    onClick = { onlyDaysWithItems = value },
                                    shape = SegmentedButtonDefaults.itemShape(index, 2),
                                    icon = singletons.getDayFilterSegmentIconLambda()
                                ) { Text(label) }
                            }
                        }
                    }
                    items(
                        count = timeline.size,
                        key = CashFlowItemKey({ (it as CashFlowDay).date }, timeline),
                        contentType = CashFlowItemContentType(CashFlowDefaultItemContentType, timeline)
                    ) { index -> CashFlowTimelineItem(timeline, vm, selectedDay)(this, index) }
                    if (timeline.isEmpty()) item(content = singletons.getSurfaceItemLambda())
                    item(content = singletons.getSpacerItemLambda())
                }
            }
        }
    }
}

@Composable
private fun CashFlowSummaryCard(summary: CashFlowSummary, currencyFormatter: NumberFormat) {
    val statusColor = when (summary.health_status) {
        "danger" -> stitchRed
        "warning" -> stitchTertiary
        else -> stitchGreen
    }
    Surface(
        shape = RoundedCornerShape(20.dp),
        color = stitchSurfaceContainerLowest,
        border = BorderStroke(1.dp, statusColor.copy(alpha = 0.4f)),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Column {
                Text(summary.status_title, color = statusColor, fontWeight = FontWeight.Bold)
                Text(summary.status_message, color = stitchOnSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            Row(Modifier.fillMaxWidth()) {
                PlanningValue("Saldo atual", currencyFormatter.format(summary.current_balance), modifier = Modifier.weight(1f))
                PlanningValue(
                    "Saldo projetado", currencyFormatter.format(summary.final_projected_balance),
                    if (summary.final_projected_balance < 0) stitchRed else stitchOnSurface, Modifier.weight(1f)
                )
            }
            Row(Modifier.fillMaxWidth()) {
                PlanningValue(
                    "Menor saldo (${cashFlowDate(summary.min_balance_date)})", currencyFormatter.format(summary.min_balance),
                    if (summary.min_balance < 0) stitchRed else stitchOnSurface, Modifier.weight(1f)
                )
                PlanningValue(
                    "Maior saldo (${cashFlowDate(summary.max_balance_date)})", currencyFormatter.format(summary.max_balance),
                    modifier = Modifier.weight(1f)
                )
            }
            Row(Modifier.fillMaxWidth()) {
                PlanningValue("Entradas", currencyFormatter.format(summary.total_revenues), stitchGreen, Modifier.weight(1f))
                PlanningValue("Saídas", currencyFormatter.format(summary.total_expenses), stitchRed, Modifier.weight(1f))
                PlanningValue("Resultado", currencyFormatter.format(summary.net_result), modifier = Modifier.weight(1f))
            }
            if (summary.has_overdue) {
                Surface(shape = RoundedCornerShape(10.dp), color = stitchRed.copy(alpha = 0.08f), modifier = Modifier.fillMaxWidth()) {
                    Text(
                        "${summary.overdue_count} compromisso(s) vencido(s) somando ${currencyFormatter.format(summary.overdue_total)}",
                        modifier = Modifier.padding(10.dp), color = stitchRed, style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}

@Composable
fun CashFlowTimelineDayRow(day: CashFlowDay, isSelected: Boolean, onClick: () -> Unit) {
    val currencyFormatter = remember { NumberFormat.getCurrencyInstance(Locale("pt", "BR")) }
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(14.dp),
        color = if (isSelected) stitchPrimaryContainer else stitchSurfaceContainerLowest,
        border = BorderStroke(1.dp, if (isSelected) stitchPrimary else stitchOutlineVariant.copy(alpha = 0.25f)),
        modifier = Modifier.fillMaxWidth()
    ) {
        Row(Modifier.padding(horizontal = 14.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.width(64.dp)) {
                Text(day.day_label, color = stitchOnSurface, fontWeight = FontWeight.Bold)
                Text(day.day_name, color = stitchOnSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            Column(Modifier.weight(1f)) {
                Text(
                    if (day.items_count == 0) "Sem compromissos" else "${day.items_count} compromisso(s)",
                    color = stitchOnSurfaceVariant, style = MaterialTheme.typography.bodySmall
                )
                if (day.revenues > 0) Text("+ ${currencyFormatter.format(day.revenues)}", color = stitchGreen, style = MaterialTheme.typography.bodySmall)
                if (day.expenses > 0) Text("- ${currencyFormatter.format(day.expenses)}", color = stitchRed, style = MaterialTheme.typography.bodySmall)
            }
            Text(
                currencyFormatter.format(day.projected_balance),
                color = if (day.projected_balance < 0) stitchRed else stitchOnSurface, fontWeight = FontWeight.Bold
            )
        }
    }
}

@Composable
private fun CashFlowDayPanel(day: CashFlowDay, currencyFormatter: NumberFormat, onClose: () -> Unit) {
    val singletons = ComposableSingletonsCashFlowScreenKt
    Surface(
        color = stitchSurfaceContainerLowest,
        shadowElevation = 8.dp,
        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = stitchPrimary,
                    modifier = Modifier.size(28.dp),
                    content = singletons.getBoxIconLambda()
                )
                Column(Modifier.weight(1f).padding(start = 10.dp)) {
                    Text("${day.day_label} · ${day.day_name}", color = stitchOnSurface, fontWeight = FontWeight.Bold)
                    Text(
                        "Saldo projetado: ${currencyFormatter.format(day.projected_balance)}",
                        color = stitchOnSurfaceVariant, style = MaterialTheme.typography.bodySmall
                    )
                }
                IconButton(onClick = onClose, content = singletons.getCloseIconLambda())
            }
            if (day.items.isEmpty()) singletons.getEmptyDayTextLambda()()
            day.items.forEach { item ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(item.description, modifier = Modifier.weight(1f), color = stitchOnSurface)
                    Text(
                        (if (item.type == "revenue") "+ " else "- ") + currencyFormatter.format(item.amount),
                        color = if (item.type == "revenue") stitchGreen else stitchRed, fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
