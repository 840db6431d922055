/*
 * Click handler that passes its person option to setSelectedPerson and then false to
 * setShowPersonPicker, using the states supplied when it is built.
 */
package com.example.financeapp.ui.main

import androidx.compose.runtime.MutableState

import com.example.financeapp.network.EntityOption

internal class PersonClickAction(
    private val p: EntityOption,
    private val selectedPersonState: MutableState<EntityOption?>,
    private val showPersonPickerState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setSelectedPerson(selectedPersonState, p)
        setShowPersonPicker(showPersonPickerState, false)
    }
}
