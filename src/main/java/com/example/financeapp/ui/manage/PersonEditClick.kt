/*
 * Click handler that loads one person into the shared form states and opens the form sheet.
 */
package com.example.financeapp.ui.manage

import androidx.compose.runtime.MutableState
import com.example.financeapp.network.PersonItem

// Fills the person form with the selected person and opens the form sheet.
internal class PersonEditClick(
    private val person: PersonItem,
    private val personToEdit: MutableState<PersonItem?>,
    private val formName: MutableState<String>,
    private val formType: MutableState<String>,
    private val formEmail: MutableState<String>,
    private val formPhone: MutableState<String>,
    private val formDocType: MutableState<String>,
    private val formDocNumber: MutableState<String>,
    private val formNotes: MutableState<String>,
    private val showFormSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        personToEdit.value = person
        formName.value = person.name
        formType.value = person.type
        // Null optional fields become empty strings so that each form field always holds a String.
        formEmail.value = person.email ?: ""
        formPhone.value = person.phone ?: ""
        // A missing document type falls back to "cpf" instead of an empty string, unlike the other
        // optional fields.
        formDocType.value = person.document_type ?: "cpf"
        formDocNumber.value = person.document_number ?: ""
        formNotes.value = person.notes ?: ""
        // The sheet opens last, after personToEdit and every form field already hold this person's
        // values.
        showFormSheet.value = true
    }
}
