/*
 * Adds one clickable row per account to a lazy list used to pick a transfer's source or
 * destination account. Each row reads the shared picker target to decide which selection state it
 * compares against and writes to. It also disables the account already held by the opposite side.
 * A click stores the account and then closes the picker through the shared visibility flag.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.example.financeapp.network.EntityOption
import com.example.financeapp.theme.stitchPrimaryContainer
import com.example.financeapp.theme.stitchSurfaceContainerHigh
import com.example.financeapp.theme.stitchSurfaceContainerLow

internal fun LazyListScope.transferScreenOptionItems(
    accounts: List<EntityOption>,
    currentOppositeId: String?,
    pickerTarget: MutableState<TransferAccountPickerTarget>,
    sourceAccount: MutableState<EntityOption?>,
    destinationAccount: MutableState<EntityOption?>,
    showAccountPicker: MutableState<Boolean>,
) {
    items(
        count = accounts.size,
        key = OptionItemKey({ (it as EntityOption).id }, accounts),
        contentType = OptionItemContentType(OptionItemNullContentType, accounts),
    ) { index ->
        val acc = accounts[index]
        // The account already chosen on the other side cannot be picked again
        val disabled = acc.id == currentOppositeId
        // Selection is checked only against the side being picked, so the other side's choice gets
        // no highlight here.
        val isSelected =
            if (pickerTarget.value == TransferAccountPickerTarget.SOURCE) {
                sourceAccount.value?.id == acc.id
            } else {
                destinationAccount.value?.id == acc.id
            }
        // Keyed only on acc: the lambda reads pickerTarget.value when clicked, not when composed,
        // so a changed target still routes the click correctly.
        val onClick =
            remember(acc) {
                {
                    if (pickerTarget.value == TransferAccountPickerTarget.SOURCE) {
                        sourceAccount.value = acc
                    } else {
                        destinationAccount.value = acc
                    }
                    // Closing after every pick means each opening of the picker yields at most one
                    // assignment.
                    showAccountPicker.value = false
                }
            }
        Surface(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(enabled = !disabled, onClick = onClick),
            shape = RoundedCornerShape(12.dp),
            color =
                if (isSelected) {
                    stitchPrimaryContainer.copy(alpha = 0.5f)
                } else if (disabled) {
                    stitchSurfaceContainerHigh.copy(alpha = 0.5f)
                } else {
                    stitchSurfaceContainerLow
                },
            content = { TransferScreenOptionContent(disabled, isSelected, acc) },
        )
    }
}
