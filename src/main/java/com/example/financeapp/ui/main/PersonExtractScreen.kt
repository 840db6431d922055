package com.example.financeapp.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.financeapp.network.PersonExtractItem
import com.example.financeapp.theme.stitchGreen
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchPrimary
import com.example.financeapp.theme.stitchRed
import com.example.financeapp.theme.stitchSurfaceContainerLowest

@Composable
fun PersonExtractScreen(month: String?, personId: String? = null, onBack: () -> Unit) {
    val vm: PersonExtractViewModel = viewModel()
    val state by vm.uiState.collectAsState()
    // The view model only stores the query, so the screen holds it as state to re-filter as it changes.
    var query by remember { mutableStateOf(vm.searchQuery) }
    LaunchedEffect(month) { vm.initialize(month) }

    ReportScaffold("Extrato por Pessoa", onBack) { padding ->
        LazyColumn(Modifier.padding(padding), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item {
                MonthSelector(vm.currentMonth, vm::previousMonth, vm::nextMonth, previousIcon = prevMonthIcon, nextIcon = nextMonthIcon)
                ReportTypeChips(vm.selectedType, vm::setType, listOf("all" to "Todos", "expense" to "Despesas", "revenue" to "Receitas"))
                OutlinedTextField(
                    value = query, onValueChange = { query = it; vm.setSearch(it) },
                    placeholder = searchPlaceholder, leadingIcon = searchIcon, singleLine = true,
                    trailingIcon = {
                        if (query.isEmpty()) emptyTrailingIcon() else IconButton(onClick = { query = ""; vm.setSearch("") }, content = clearIcon)
                    },
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
                )
            }
            when (val s = state) {
                is PersonExtractUiState.Success -> {
                    val data = s.data
                    // A person chosen on the way in keeps only that person's row.
                    val people = (data.people + listOfNotNull(data.unassigned))
                        .filter { (personId == null || it.person_id == personId) && it.person_name.contains(query.trim(), ignoreCase = true) }
                    item {
                        Surface(shape = RoundedCornerShape(16.dp), color = stitchSurfaceContainerLowest, modifier = Modifier.fillMaxWidth()) {
                            Row(Modifier.padding(16.dp)) {
                                SummaryValue("Despesas", reportMoney(data.total_expense), stitchRed)
                                SummaryValue("Receitas", reportMoney(data.total_revenue), stitchGreen)
                                SummaryValue("Período (${data.total_count})", reportMoney(data.total_period), stitchOnSurface)
                            }
                        }
                    }
                    if (people.isEmpty()) item(content = emptyStateItem)
                    else items(
                        count = people.size,
                        key = PersonExtractItemKey({ (it as PersonExtractItem).person_id }, people),
                        contentType = PersonExtractItemContentType(PersonExtractItemNullContentType, people)
                    ) { i -> PersonExtractItemContent(people)(this, i) }
                }
                is PersonExtractUiState.Error -> reportStatus(s.message, retryButtonText) { vm.loadData() }
                PersonExtractUiState.Loading -> reportStatus(null, retryButtonText) {}
            }
        }
    }
}

@Composable
fun PersonDetailCard(item: PersonExtractItem) {
    Surface(shape = RoundedCornerShape(14.dp), color = stitchSurfaceContainerLowest, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(14.dp)) {
            ReportShareRow(item.person_name, item.total, item.percentage, "${item.count} lançamentos", stitchPrimary)
            Row(Modifier.padding(vertical = 6.dp)) {
                SummaryValue("Despesas", reportMoney(item.total_expense), stitchRed)
                SummaryValue("Receitas", reportMoney(item.total_revenue), stitchGreen)
                SummaryValue("Saldo", reportMoney(item.total_net), if (item.total_net < 0) stitchRed else stitchGreen)
            }
            item.transactions.forEach { t ->
                Row(Modifier.padding(start = 12.dp, top = 6.dp)) {
                    Column(Modifier.weight(1f)) {
                        Text(t.description, fontSize = 13.sp, color = stitchOnSurface)
                        Text(listOfNotNull(reportDate(t.date), t.category_name, t.source).joinToString(" · "), fontSize = 11.sp, color = stitchOnSurfaceVariant)
                    }
                    Text(
                        (if (t.type == "revenue") "+ " else "- ") + reportMoney(t.amount), fontSize = 13.sp,
                        color = if (t.type == "revenue") stitchGreen else stitchRed
                    )
                }
            }
        }
    }
}
