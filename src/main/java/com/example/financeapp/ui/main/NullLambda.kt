/*
 * A single shared function that ignores its argument and always returns null.
 */
package com.example.financeapp.ui.main

object NullLambda : (Any) -> Nothing? {
    override fun invoke(value: Any): Nothing? = null
}
