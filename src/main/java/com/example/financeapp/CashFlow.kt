/*
 * Serializable navigation key for the cash-flow screen; it carries no arguments.
 */
package com.example.financeapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object CashFlow : NavKey
