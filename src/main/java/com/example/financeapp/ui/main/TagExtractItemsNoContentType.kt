package com.example.financeapp.ui.main

/**
 * Ignores its argument and always returns null, whatever the item.
 */
internal object TagExtractItemsNoContentType: (Any?) -> Nothing? {
  public override fun invoke(item: Any?): Nothing? = null
}
