/*
 * Serializable navigation key for the category-management screen, with no arguments.
 */
package com.example.financeapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object CategoriesManage : NavKey
