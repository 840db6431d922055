/*
 * Renders one notification card for a lazy list. The item at the given index is looked up, and its
 * type string picks an icon plus an icon background and tint. Its read flag picks the card colour
 * and border. Tapping the card passes that notification to the supplied callback, and
 * NotificationRowContent draws the row body. The list and callback are fixed when the object is
 * built, so callers must only pass indices that are valid for that list.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import com.example.financeapp.network.NotificationItem
import com.example.financeapp.theme.stitchOutlineVariant
import com.example.financeapp.theme.stitchPrimary
import com.example.financeapp.theme.stitchSurfaceContainerLow
import com.example.financeapp.theme.stitchSurfaceContainerLowest

class NotificationsBottomSheetItem(
    private val items: List<NotificationItem>,
    private val onNotificationClick: (NotificationItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException unless index is in 0 until items.size; the scope
        // argument is never used.
        val notif = items[index]
        // These are declared without initialisers, so every branch of the when below must assign
        // all three, which the compiler enforces.
        val icon: ImageVector
        val iconBg: Color
        val iconTint: Color

        // Unknown notification types fall back to the primary theme colour
        when (notif.type) {
            "warning" -> {
                // Matching is exact and case-sensitive, so a type of "Warning" goes to the else
                // branch; "warning" shows the calendar icon, while "danger" shows the warning
                // icon.
                icon = Icons.Filled.CalendarToday
                iconBg = Color(0xFFFFF9DB)
                iconTint = Color(0xFFF08C00)
            }
            "danger" -> {
                icon = Icons.Filled.Warning
                iconBg = Color(0xFFFFF5F5)
                iconTint = Color(0xFFE03131)
            }
            "success" -> {
                icon = Icons.Filled.CheckCircle
                iconBg = Color(0xFFE6FCF5)
                iconTint = Color(0xFF0CA678)
            }
            else -> {
                icon = Icons.Filled.Info
                // The else branch uses the theme primary colour at 10% alpha as the background, so
                // this fallback follows theme changes.
                iconBg = stitchPrimary.copy(alpha = 0.1f)
                iconTint = stitchPrimary
            }
        }

        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onNotificationClick(notif) },
            shape = RoundedCornerShape(12.dp),
            color = if (!notif.is_read) stitchSurfaceContainerLow else stitchSurfaceContainerLowest,
            border = BorderStroke(1.dp, if (!notif.is_read) stitchPrimary.copy(alpha = 0.25f) else stitchOutlineVariant.copy(alpha = 0.15f))
        ) {
            NotificationRowContent(iconBg, icon, iconTint, notif)
        }
    }
}
