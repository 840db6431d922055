/*
 * Carries a people-list reply: success flag, optional message, and people, which default to empty.
 */
package com.example.financeapp.network

data class PeopleResponse(
    val success: Boolean,
    val message: String? = null,
    val people: List<PersonItem> = emptyList()
)
