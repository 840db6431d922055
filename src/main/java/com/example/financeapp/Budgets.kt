/*
 * Serializable navigation key for the budgets screen; it carries no arguments.
 */
package com.example.financeapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object Budgets : NavKey
