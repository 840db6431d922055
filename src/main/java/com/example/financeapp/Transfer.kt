/*
 * A singleton, serializable navigation key; having no fields, every instance is equal.
 */
package com.example.financeapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object Transfer: NavKey
