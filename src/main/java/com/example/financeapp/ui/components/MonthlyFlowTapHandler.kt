/*
 * Turns a tap into the index of one of the items by splitting the pointer-input area's width into
 * equal slots, and writes that index into the shared selectedIndex state.
 */
package com.example.financeapp.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.example.financeapp.network.MonthlyFlowItem

internal class MonthlyFlowTapHandler(
    private val items: List<MonthlyFlowItem>,
    private val selectedIndex: MutableIntState
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = { offset ->
                if (items.isEmpty()) return@detectTapGestures
                val itemWidth = size.width / items.size
                val clickedIndex = (offset.x / itemWidth).toInt().coerceIn(0, items.size - 1)
                selectedIndex.intValue = clickedIndex
            }
        )
    }
}
