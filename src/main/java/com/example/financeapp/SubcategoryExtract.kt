/*
 * Serializable navigation key carrying an optional month and categoryId, each defaulting to null.
 */
package com.example.financeapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class SubcategoryExtract(
    val month: String? = null,
    val categoryId: String? = null
) : NavKey
