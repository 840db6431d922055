/*
 * Maps a list index to its item's key, so lazy list keys follow the items.
 */
package com.example.financeapp.ui.main

internal class TagExtractItemsKey(
  private val key: (Any?) -> Any,
  private val items: List<Any?>,
) : (Int) -> Any {
  public override fun invoke(index: Int): Any = key(items[index])
}
