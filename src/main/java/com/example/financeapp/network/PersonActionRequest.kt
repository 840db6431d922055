/*
 * Describes one person operation named by the action string. Every other field is nullable and
 * defaults to null, so any field left out stays null.
 */
package com.example.financeapp.network

data class PersonActionRequest(
    val action: String,
    val user_id: String? = null,
    val id: String? = null,
    val name: String? = null,
    val type: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val document_type: String? = null,
    val document_number: String? = null,
    val notes: String? = null
)
