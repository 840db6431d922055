package com.example.financeapp.ui.main

/**
 * A content-type function that returns null for any item, so no item gets a content type.
 */
val EditCategoryNoContentType: (Any) -> Nothing? = { null }
