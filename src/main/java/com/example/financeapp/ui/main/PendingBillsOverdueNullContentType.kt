package com.example.financeapp.ui.main

// Default per-item lambda of the lazy list: always yields null.
object PendingBillsOverdueNullContentType : Function1<Any?, Void?> {
    /**
     * Accepts any item, including null, and ignores it.
     */
    override fun invoke(item: Any?): Void? {
        return null
    }
}
