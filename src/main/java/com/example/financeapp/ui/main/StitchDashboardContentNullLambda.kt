/*
 * A function object that ignores its argument and always returns null.
 */
package com.example.financeapp.ui.main

object StitchDashboardContentNullLambda : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? = null
}
