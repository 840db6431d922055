/*
 * Click handler that marks its person as pending deletion by storing it in the shared
 * personToDelete state; it removes nothing itself.
 */
package com.example.financeapp.ui.manage

import androidx.compose.runtime.MutableState
import com.example.financeapp.network.PersonItem

internal class PersonDeleteClick(
    private val person: PersonItem,
    private val personToDelete: MutableState<PersonItem?>
) : () -> Unit {
    override fun invoke() {
        personToDelete.value = person
    }
}
