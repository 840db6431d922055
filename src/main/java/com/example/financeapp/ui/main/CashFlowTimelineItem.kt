/*
 * Renders the day at a list index as a timeline row, marking it selected when its date matches the
 * shared selection state and sending taps to the view model.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.example.financeapp.network.CashFlowDay

class CashFlowTimelineItem(
  private val items: List<CashFlowDay>,
  private val viewModel: CashFlowViewModel,
  private val selectedDay: State<CashFlowDay?>,
) {

  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    val day = items[index]
    // Compares dates rather than instances, so an equal-dated day still counts as selected; a null
    // selection selects nothing.
    val isSelected = selectedDay.value?.date == day.date
    // Tapping the selected day clears the selection.
    val onClick = remember(isSelected, viewModel, day) {
      { if (isSelected) viewModel.selectDay(null) else viewModel.selectDay(day) }
    }
    CashFlowTimelineDayRow(
      day = day,
      isSelected = isSelected,
      onClick = onClick,
    )
  }
}
