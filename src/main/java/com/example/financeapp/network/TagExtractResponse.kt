/*
 * Wraps a tag report: per-tag items, an optional untagged group and totals; defaults fill any
 * field left out.
 */
package com.example.financeapp.network

data class TagExtractResponse(
    val success: Boolean,
    val message: String? = null,
    val report: String = "tag",
    val month: String = "",
    val type: String = "expense",
    val total_period: Double = 0.0,
    val total_count: Int = 0,
    val untagged: TagExtractItem? = null,
    val tags: List<TagExtractItem> = emptyList()
)
