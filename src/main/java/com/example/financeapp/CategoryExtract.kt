/*
 * Serializable navigation key for a category extract, optionally limited to one month.
 */
package com.example.financeapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class CategoryExtract(val month: String? = null) : NavKey
