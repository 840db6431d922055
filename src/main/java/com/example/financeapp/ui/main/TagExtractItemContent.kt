/*
 * Renders the item at a lazy list index as a TagBreakdownCard, casting it to TagExtractItem, so
 * any other element type throws ClassCastException.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.financeapp.network.TagExtractItem

internal class TagExtractItemContent(
  private val items: List<Any?>,
) {
  @Composable
  public fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    val item = items[index] as TagExtractItem
    TagBreakdownCard(item)
  }
}
