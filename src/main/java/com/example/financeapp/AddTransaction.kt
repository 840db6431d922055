/*
 * Serializable navigation key for the add-transaction screen, with no arguments.
 */
package com.example.financeapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object AddTransaction : NavKey
