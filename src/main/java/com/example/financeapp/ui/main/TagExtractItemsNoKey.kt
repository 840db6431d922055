package com.example.financeapp.ui.main

/**
 * Ignores its argument and always returns null, whatever the item.
 */
internal object TagExtractItemsNoKey: (Any?) -> Nothing? {
  public override fun invoke(`_`: Any?): Nothing? = null
}
