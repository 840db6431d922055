package com.example.financeapp.ui.main

import android.content.Context
import android.net.Uri
import android.util.Base64

/**
 * Reads the picked image into a data URL ("data:image/png;base64,..."), or null when it cannot be read.
 */
internal fun uriToBase64(context: Context, uri: Uri): String? = try {
    val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
    val type = context.contentResolver.getType(uri) ?: "image/jpeg"
    bytes?.takeIf { it.isNotEmpty() }?.let { "data:$type;base64," + Base64.encodeToString(it, Base64.NO_WRAP) }
} catch (e: Exception) {
    null
}
