/*
 * Shows one report type's totals grouped by tag for a month, using state from TagExtractViewModel.
 * The screen collects the view model's uiState, and a LaunchedEffect keyed on month hands the
 * month to initialize, so that call runs again only when the month argument changes. The first
 * list item holds the month selector and the type chips, which call the view model directly. The
 * rest of the list follows the state: on Success a total card, one card per tag, the untagged
 * entry if present, and an empty item when there is nothing; on Error or Loading a status item.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.financeapp.network.TagExtractItem
import com.example.financeapp.theme.stitchGreen
import com.example.financeapp.theme.stitchPrimary
import com.example.financeapp.theme.stitchRed
import com.example.financeapp.theme.stitchSurfaceContainerLowest

@Composable
fun TagExtractScreen(month: String?, onBack: () -> Unit) {
    val vm: TagExtractViewModel = viewModel()
    val state by vm.uiState.collectAsState()
    LaunchedEffect(month) { vm.initialize(month) }

    ReportScaffold("Extrato por Tag", onBack) { padding ->
        LazyColumn(Modifier.padding(padding), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item {
                MonthSelector(vm.currentMonth, vm::previousMonth, vm::nextMonth)
                ReportTypeChips(vm.currentType, vm::setType)
            }
            when (val s = state) {
                is TagExtractUiState.Success -> {
                    val data = s.data
                    val tags = data.tags
                    // The total card is red only when currentType is "expense"; any other type,
                    // "revenue" included, is shown in green.
                    item { ReportTotalCard(reportMoney(data.total_period), "${data.total_count} lançamentos", if (vm.currentType == "expense") stitchRed else stitchGreen) }
                    items(
                        count = tags.size,
                        key = TagExtractItemsKey({ (it as TagExtractItem).tag_id }, tags),
                        contentType = TagExtractItemsContentType(TagExtractItemsNoContentType, tags)
                    ) { i -> TagExtractItemContent(tags).invoke(this, i) }
                    // The untagged entry is keyed by its own tag_id in the same LazyColumn as the
                    // tags, and LazyColumn keys must be unique, so that id must never equal a
                    // listed tag's id.
                    data.untagged?.let { item(key = it.tag_id) { TagBreakdownCard(it) } }
                    // The empty item appears only when there are no tags and no untagged entry. A
                    // lone untagged entry counts as content.
                    if (tags.isEmpty() && data.untagged == null) item(content = emptyExtractItem)
                }
                is TagExtractUiState.Error -> reportStatus(s.message, retryButtonContent) { vm.loadData() }
                TagExtractUiState.Loading -> reportStatus(null, retryButtonContent) {}
            }
        }
    }
}

/**
 * Draws one tag's share row with its name, total, percentage and entry count, always in the
 * primary colour.
 */
@Composable
fun TagBreakdownCard(item: TagExtractItem) {
    Surface(shape = RoundedCornerShape(14.dp), color = stitchSurfaceContainerLowest, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(14.dp)) {
            ReportShareRow(item.tag_name, item.total, item.percentage, "${item.count} lançamentos", stitchPrimary)
        }
    }
}
