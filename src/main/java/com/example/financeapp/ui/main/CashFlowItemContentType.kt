/*
 * Adapts an item-level content-type function into an index lookup over the held list.
 */
package com.example.financeapp.ui.main

class CashFlowItemContentType(
  private val contentType: (item: Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {

  override fun invoke(index: Int): Any? = contentType(items[index])
}
