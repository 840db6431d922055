/*
 * Draws one row of a lazy account picker. The class holds the account list, the selected id and
 * two callbacks, and its Item extension renders the account at a given index inside a clipped,
 * clickable Surface. Comparing ids picks the background tint, a click runs accountItemClick with
 * the select and dismiss callbacks, and the row's inner content comes from
 * StitchAccountItemContent.
 */
package com.example.financeapp.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.example.financeapp.network.AccountItem
import com.example.financeapp.theme.stitchPrimaryContainer
import com.example.financeapp.theme.stitchSurfaceContainerLow

class StitchAccountPickerItem(
   private val items: List<AccountItem>,
   private val selectedAccountId: String,
   private val onSelectAccount: (String) -> Unit,
   private val onDismiss: () -> Unit,
) {
   @Composable
   fun LazyItemScope.Item(index: Int) {
      // The index must lie within items, or this throws IndexOutOfBoundsException.
      val account = items[index]
      // A row is tinted only when its id equals selectedAccountId; if no id matches, every row
      // keeps the low surface color.
      val isSelected = account.id == selectedAccountId
      val shape = RoundedCornerShape(14.dp)
      val backgroundColor =
         if (isSelected) {
            stitchPrimaryContainer.copy(alpha = 0.12f)
         } else {
            stitchSurfaceContainerLow
         }

      Surface(
         modifier =
            Modifier
               .fillMaxWidth()
               .clip(RoundedCornerShape(14.dp))
               .clickable(
                  onClick =
                     remember(onSelectAccount, account, onDismiss) {
                        accountItemClick(onSelectAccount, account, onDismiss)
                     },
               ),
         shape = shape,
         color = backgroundColor,
      ) {
         StitchAccountItemContent(isSelected = isSelected, account = account)
      }
   }
}
