/*
 * Builds the content of one row in a lazy people list. It takes the person at the index, remembers
 * an edit action and a delete action for that person, and hands both to PersonCardItem. The edit
 * action gets the shared form states and the sheet flag so that a click can fill the form. The
 * delete action only records the person.
 */
package com.example.financeapp.ui.manage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.financeapp.network.PersonItem

// Renders one person row of the people list with remembered edit and delete actions.
class PeopleManageItemContent(
    private val items: List<PersonItem>,
    private val personToEdit: MutableState<PersonItem?>,
    private val formName: MutableState<String>,
    private val formType: MutableState<String>,
    private val formEmail: MutableState<String>,
    private val formPhone: MutableState<String>,
    private val formDocType: MutableState<String>,
    private val formDocNumber: MutableState<String>,
    private val formNotes: MutableState<String>,
    private val showFormSheet: MutableState<Boolean>,
    private val personToDelete: MutableState<PersonItem?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val person = items[index]
        // Keyed only on person, so the form states captured here stay in use until the row shows a
        // different person.
        val onEdit = remember(person) {
            PersonEditClick(
                person, personToEdit, formName, formType, formEmail, formPhone,
                formDocType, formDocNumber, formNotes, showFormSheet
            )
        }
        val onDelete = remember(person) { PersonDeleteClick(person, personToDelete) }
        PersonCardItem(person, onEdit, onDelete)
    }
}
