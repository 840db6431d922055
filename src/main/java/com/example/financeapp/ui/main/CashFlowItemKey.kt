/*
 * Turns a per-item key function into a per-index lookup over the held list.
 */
package com.example.financeapp.ui.main

class CashFlowItemKey(
  private val key: (item: Any?) -> Any,
  private val items: List<Any?>,
) : (Int) -> Any {

  override fun invoke(index: Int): Any = key(items[index])
}
