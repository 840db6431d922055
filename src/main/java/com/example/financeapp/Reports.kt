/*
 * Serializable singleton navigation key; as a data object it carries no arguments.
 */
package com.example.financeapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object Reports : NavKey
