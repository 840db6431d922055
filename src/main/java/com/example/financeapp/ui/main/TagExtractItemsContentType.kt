/*
 * Turns a per-item content-type function into the index-based form a lazy list asks for.
 */
package com.example.financeapp.ui.main

internal class TagExtractItemsContentType(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  public override fun invoke(index: Int): Any? = contentType(items[index])
}
