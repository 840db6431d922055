/*
 * Serializable singleton navigation key with no data, usable wherever a NavKey is expected.
 */
package com.example.financeapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object MembersManage : NavKey
