/*
 * Turns a per-item key function into an index-based one by applying it to items[index].
 */
package com.example.financeapp.ui.main

class StitchDashboardKeyLambda(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
