package com.example.financeapp.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.financeapp.network.CategoryExtractItem
import com.example.financeapp.theme.stitchGreen
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchRed
import com.example.financeapp.theme.stitchSurfaceContainerLowest

@Composable
fun CategoryExtractScreen(month: String?, onBack: () -> Unit) {
    val vm: CategoryExtractViewModel = viewModel()
    val state by vm.uiState.collectAsState()
    LaunchedEffect(month) { vm.initialize(month) }

    ReportScaffold("Extrato por Categoria", onBack) { padding ->
        LazyColumn(Modifier.padding(padding), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item {
                MonthSelector(vm.getCurrentMonth(), vm::previousMonth, vm::nextMonth, previousIcon = previousMonthIcon, nextIcon = nextMonthIcon)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    ReportTypeChips(vm.getCurrentType(), vm::setType)
                    Text("Cartões", fontSize = 13.sp, color = stitchOnSurfaceVariant, modifier = Modifier.weight(1f).padding(end = 8.dp), textAlign = TextAlign.End)
                    Switch(checked = vm.getIncludeCards(), onCheckedChange = { vm.toggleIncludeCards() })
                }
            }
            when (val s = state) {
                is CategoryExtractUiState.Success -> {
                    val data = s.data
                    val cats = data.categories
                    item {
                        ReportTotalCard(
                            reportMoney(data.total_period), "${data.total_count} lançamentos · mês anterior ${reportMoney(data.prev_period_total)}",
                            if (vm.getCurrentType() == "expense") stitchRed else stitchGreen
                        )
                    }
                    if (cats.isEmpty()) item(content = emptyExtractItem)
                    else items(count = cats.size, key = { cats[it].category_id }, itemContent = CategoryExtractItemContent(cats, vm))
                }
                is CategoryExtractUiState.Error -> reportStatus(s.message, retryButtonContent) { vm.loadData() }
                CategoryExtractUiState.Loading -> reportStatus(null, retryButtonContent) {}
            }
        }
    }
}

/** The period's total in large type, with a line of detail under it. */
@Composable
internal fun ReportTotalCard(total: String, detail: String, color: Color) {
    Surface(shape = RoundedCornerShape(16.dp), color = stitchSurfaceContainerLowest, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Text("Total do período", fontSize = 12.sp, color = stitchOnSurfaceVariant)
            Text(total, fontSize = 24.sp, fontWeight = FontWeight.Bold, color = color)
            Text(detail, fontSize = 12.sp, color = stitchOnSurfaceVariant)
        }
    }
}

/** A row of a report: name, amount, its share as a bar, and a detail line. */
@Composable
internal fun ReportShareRow(name: String, total: Double, percentage: Double, detail: String, color: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(name, fontWeight = FontWeight.SemiBold, color = stitchOnSurface, modifier = Modifier.weight(1f))
        Text(reportMoney(total), fontWeight = FontWeight.Bold, color = color)
    }
    LinearProgressIndicator(
        progress = { (percentage / 100).toFloat().coerceIn(0f, 1f) }, color = color,
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)
    )
    Text("${formatCentsToBrl(Math.round(percentage * 100))}% · $detail", fontSize = 12.sp, color = stitchOnSurfaceVariant)
}

@Composable
fun CategoryBreakdownCard(cat: CategoryExtractItem, isExpense: Boolean) {
    Surface(shape = RoundedCornerShape(14.dp), color = stitchSurfaceContainerLowest, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(14.dp)) {
            ReportShareRow(cat.category_name, cat.total, cat.percentage, "${cat.count} lançamentos", if (isExpense) stitchRed else stitchGreen)
            cat.subcategories.forEach { sub ->
                Row(Modifier.padding(start = 12.dp, top = 6.dp)) {
                    Text("${sub.subcategory_name} (${sub.count})", fontSize = 13.sp, color = stitchOnSurfaceVariant, modifier = Modifier.weight(1f))
                    Text(reportMoney(sub.total), fontSize = 13.sp, color = stitchOnSurface)
                }
            }
        }
    }
}
