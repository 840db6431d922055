/*
 * Serializable navigation key for a bank extract; both account and month are optional.
 */
package com.example.financeapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class BankExtract(val accountId: String? = null, val month: String? = null) : NavKey
