package com.example.financeapp.ui.main

// Default content type: no item declares one.
object CashFlowDefaultItemContentType : (Any?) -> Any? {
  /**
   * Returns null for every item, so all items share the same content type.
   */
  override fun invoke(item: Any?): Any? = null
}
