/*
 * Serializable singleton navigation key that takes no arguments, so one shared instance is used.
 */
package com.example.financeapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object TransactionList : NavKey
