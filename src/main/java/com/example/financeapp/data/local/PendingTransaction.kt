/*
 * Holds one queued action as read from the pending table, with its params JSON, status and retry
 * data.
 */
package com.example.financeapp.data.local

data class PendingTransaction(
    val id: Long = 0,
    val userId: String?,
    val action: String,
    val paramsJson: String,
    val attachmentPath: String?,
    val createdAt: Long = System.currentTimeMillis(),
    val status: String = "pending", // "pending", "failed"
    val retryCount: Int = 0,
    val lastError: String? = null
)
