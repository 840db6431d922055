/*
 * Serializable navigation key with one optional month argument that defaults to null.
 */
package com.example.financeapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class TagExtract(
    val month: String? = null
) : NavKey
