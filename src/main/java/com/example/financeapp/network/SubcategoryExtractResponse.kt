package com.example.financeapp.network

// 2. Model Respons Utama Laporan
data class SubcategoryExtractResponse(
    val success: Boolean,
    val message: String? = null,
    val report: String = "subcategory",
    val month: String = "",
    val type: String = "expense",
    val category_id: String = "",
    val grand_total: Double = 0.0,
    val total_count: Int = 0,
    val parent_options: List<ParentCategoryOption> = emptyList(),
    val subcategories: List<SubcategoryExtractItem> = emptyList()
)
