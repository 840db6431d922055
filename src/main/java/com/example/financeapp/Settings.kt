package com.example.financeapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * Serializable so this key can be saved and restored with the back stack.
 */
@Serializable
data object Settings : NavKey
