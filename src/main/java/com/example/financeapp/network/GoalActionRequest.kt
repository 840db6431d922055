/*
 * Carries a goal action name plus optional string fields, amounts included, each defaulting to
 * null when omitted.
 */
package com.example.financeapp.network

data class GoalActionRequest(
    val action: String,
    val user_id: String? = null,
    val id: String? = null,
    val name: String? = null,
    val target_amount: String? = null,
    val amount: String? = null,
    val deadline: String? = null,
    val description: String? = null
)
