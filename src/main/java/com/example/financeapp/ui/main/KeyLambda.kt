/*
 * Turns a per-item key function into one taking a list index.
 */
package com.example.financeapp.ui.main

class KeyLambda<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
