/*
 * Describes a person record: id, name and type are required, the other fields are nullable except
 * is_active, which defaults to true.
 */
package com.example.financeapp.network

data class PersonItem(
    val id: String,
    val name: String,
    val type: String,
    val email: String? = null,
    val phone: String? = null,
    val document_type: String? = null,
    val document_number: String? = null,
    val notes: String? = null,
    val is_active: Boolean = true
)
