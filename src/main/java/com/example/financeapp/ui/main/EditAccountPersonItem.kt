/*
 * Renders one row of a person picker list, where a tap both chooses that person and closes the
 * picker. The row takes its option from the list by index and writes the choice into the shared
 * selected-person state. It shows a check mark only while that state's id matches the row's id, so
 * the mark follows the selection as it changes.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.financeapp.network.EntityOption
import com.example.financeapp.theme.stitchPrimary

@Composable
fun LazyItemScope.EditAccountPersonItem(
    index: Int,
    personOpts: List<EntityOption>,
    selectedPerson: MutableState<EntityOption?>,
    showPersonPicker: MutableState<Boolean>,
) {
    // The index must lie within personOpts, or the lookup throws.
    val person = personOpts[index]
    Row(
        Modifier
            .fillMaxWidth()
            .clickable {
                selectedPerson.value = person
                // The choice is written before the picker is hidden.
                showPersonPicker.value = false
            }
            .padding(horizontal = 8.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(person.name, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        // Matching is by id rather than by instance, so an option with the same id but a different
        // instance still shows the check.
        if (selectedPerson.value?.id == person.id) {
            Icon(
                Icons.Filled.Check,
                contentDescription = null,
                tint = stitchPrimary,
            )
        }
    }
}
