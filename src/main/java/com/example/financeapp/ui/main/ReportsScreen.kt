package com.example.financeapp.ui.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.financeapp.theme.stitchGreen
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchRed
import com.example.financeapp.theme.stitchSurfaceContainerLowest
import com.example.financeapp.ui.components.StitchAccountPickerItem

/** "R$ 1.234,56" */
internal fun reportMoney(value: Double) = "R$ " + formatCentsToBrl(Math.round(value * 100))

/** The frame every report screen shares: title bar with back, and the content below it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ReportScaffold(title: String, onBack: () -> Unit, content: @Composable (PaddingValues) -> Unit) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title, fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Voltar") } }
            )
        },
        content = content
    )
}

/** Loading spinner, or the error text with its retry button. */
internal fun LazyListScope.reportStatus(error: String?, retryContent: @Composable RowScope.() -> Unit, onRetry: () -> Unit) {
    item {
        Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            if (error == null) CircularProgressIndicator()
            else {
                Text(error, color = stitchRed)
                Button(onClick = onRetry, modifier = Modifier.padding(top = 12.dp), content = retryContent)
            }
        }
    }
}

/** Expense / revenue (and "all") choice of a report. */
@Composable
internal fun ReportTypeChips(selected: String, onSelect: (String) -> Unit, types: List<Pair<String, String>> = listOf("expense" to "Despesas", "revenue" to "Receitas")) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        types.forEach { (type, label) -> FilterChip(selected = selected == type, onClick = { onSelect(type) }, label = { Text(label) }) }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportsScreen(
    onBack: () -> Unit,
    onNavigateAllTransactions: () -> Unit,
    onNavigateBankExtract: (accountId: String?, month: String?) -> Unit,
    onNavigateCategoryExtract: (month: String?) -> Unit,
    onNavigateSubcategoryExtract: (month: String?, categoryId: String?) -> Unit,
    onNavigateTagExtract: (month: String?) -> Unit,
    onNavigatePersonExtract: (month: String?, personId: String?) -> Unit
) {
    val vm: ReportsViewModel = viewModel()
    val state by vm.uiState.collectAsState()
    val isRefreshing by vm.isRefreshing.collectAsState()
    var picker by remember { mutableStateOf<ReportType?>(null) }
    LaunchedEffect(Unit) { vm.loadData() }

    ReportScaffold("Relatórios", onBack) { padding ->
        PullToRefreshBox(isRefreshing = isRefreshing, onRefresh = { vm.refreshData() }, modifier = Modifier.padding(padding).fillMaxSize()) {
            LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                item { MonthSelector(vm.currentMonth, vm::previousMonth, vm::nextMonth) }
                when (val s = state) {
                    is ReportsUiState.Success -> {
                        item { ReportsMonthSummary(s) }
                        items(ReportType.entries) { type ->
                            ReportCard(type) {
                                val month = vm.currentMonth
                                when (type) {
                                    ReportType.BANK_EXTRACT -> if (s.accounts.isEmpty()) onNavigateBankExtract(null, month) else picker = type
                                    ReportType.CATEGORY_EXTRACT -> onNavigateCategoryExtract(month)
                                    ReportType.SUBCATEGORY_EXTRACT -> picker = type
                                    ReportType.PERSON_EXTRACT -> onNavigatePersonExtract(month, null)
                                    ReportType.TAG_EXTRACT -> onNavigateTagExtract(month)
                                }
                            }
                        }
                        item {
                            TextButton(onClick = onNavigateAllTransactions, modifier = Modifier.fillMaxWidth()) { Text("Ver todas as transações") }
                        }
                    }
                    is ReportsUiState.Error -> reportStatus(s.message, retryButtonContent) { vm.loadData() }
                    ReportsUiState.Loading -> reportStatus(null, retryButtonContent) {}
                }
            }
        }
    }

    val success = state as? ReportsUiState.Success ?: return
    when (picker) {
        ReportType.BANK_EXTRACT -> ModalBottomSheet(onDismissRequest = { picker = null }) {
            Text("Escolha a conta", fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp))
            LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                val picked = StitchAccountPickerItem(success.accounts, "", { id -> onNavigateBankExtract(id, vm.currentMonth) }, { picker = null })
                items(count = success.accounts.size, key = { success.accounts[it].id }) { i -> with(picked) { Item(i) } }
            }
        }
        ReportType.SUBCATEGORY_EXTRACT -> ModalBottomSheet(onDismissRequest = { picker = null }) {
            val parents = success.formData?.categories.orEmpty().filter { it.parent_id.isNullOrBlank() && it.type == "expense" }
            Text("Escolha a categoria", fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp))
            LazyColumn(contentPadding = PaddingValues(16.dp)) {
                items(parents, key = { it.id }) { cat ->
                    Text(cat.name, color = stitchOnSurface, modifier = Modifier.fillMaxWidth().clickable {
                        picker = null
                        onNavigateSubcategoryExtract(vm.currentMonth, cat.id)
                    }.padding(vertical = 14.dp))
                }
            }
        }
        else -> {}
    }
}

/** Income, outgoings and count of the month's loaded transactions (transfers left out). */
@Composable
private fun ReportsMonthSummary(s: ReportsUiState.Success) {
    val entries = s.transactions.filter { !it.is_transfer }
    Surface(shape = RoundedCornerShape(16.dp), color = stitchSurfaceContainerLowest, modifier = Modifier.fillMaxWidth()) {
        Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            SummaryValue("Entradas", reportMoney(entries.filter { it.type == "revenue" }.sumOf { it.amount }), stitchGreen)
            SummaryValue("Saídas", reportMoney(entries.filter { it.type == "expense" }.sumOf { it.amount }), stitchRed)
            SummaryValue("Lançamentos", "${entries.size}", stitchOnSurface)
        }
    }
}

@Composable
internal fun RowScope.SummaryValue(label: String, value: String, color: Color) {
    Column(Modifier.weight(1f)) {
        Text(label, color = stitchOnSurfaceVariant, fontSize = 12.sp)
        Text(value, color = color, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun ReportCard(type: ReportType, onClick: () -> Unit) {
    Surface(
        shape = RoundedCornerShape(16.dp), color = stitchSurfaceContainerLowest,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(44.dp).padding(end = 4.dp), contentAlignment = Alignment.Center) {
                Surface(shape = RoundedCornerShape(12.dp), color = type.secondaryColor) {
                    Icon(type.icon, null, tint = type.accentColor, modifier = Modifier.padding(8.dp))
                }
            }
            Column(Modifier.weight(1f).padding(start = 12.dp)) {
                Text(type.title, fontWeight = FontWeight.Bold, color = stitchOnSurface)
                Text(type.subtitle, fontSize = 12.sp, color = stitchOnSurfaceVariant)
                Surface(shape = RoundedCornerShape(8.dp), color = type.secondaryColor, modifier = Modifier.padding(top = 6.dp)) {
                    Text(type.tag, color = type.accentColor, fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp))
                }
            }
        }
    }
}
