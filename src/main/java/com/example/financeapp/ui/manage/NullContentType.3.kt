package com.example.financeapp.ui.manage

internal object NullContentType : (Any?) -> Any? {
    /**
     * Every item gets the same null content type, so all rows share one type.
     */
    override fun invoke(p1: Any?): Any? = null
}
