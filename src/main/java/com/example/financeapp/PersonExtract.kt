/*
 * Serializable navigation key whose month and personId both default to null when omitted.
 */
package com.example.financeapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class PersonExtract(
    val month: String? = null,
    val personId: String? = null
) : NavKey
