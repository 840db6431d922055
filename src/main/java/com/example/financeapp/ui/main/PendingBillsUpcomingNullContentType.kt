package com.example.financeapp.ui.main

// Default per-item lambda of the lazy list: always yields null.
object PendingBillsUpcomingNullContentType : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? {
        // Accepts any item, including null, and ignores it.
        return null
    }
}
