/*
 * Bundles the option lists for accounts, credit cards, categories, tags and people, all as
 * EntityOption.
 */
package com.example.financeapp.network

data class FormDataResponse(
    val success: Boolean,
    val message: String?,
    val accounts: List<EntityOption>,
    val credit_cards: List<EntityOption>,
    val categories: List<EntityOption>,
    val tags: List<EntityOption>,
    val people: List<EntityOption>
)
