/*
 * Holds the reusable Compose UI pieces for the transaction list screen as ready-made lambdas in
 * one singleton: icons, placeholders, dialog titles, button labels and lazy list items. Callers
 * pass these values into slot parameters such as a floating action button, text field placeholder,
 * dialog title or button content. Lambdas without a receiver are wrapped by
 * composableLambdaInstance with a fixed integer key and tracked set to false. Lambdas with a
 * LazyItemScope or RowScope receiver are stored as plain function values. None of the bodies
 * capture outside values, so each instance can be shared by every call site and read any number of
 * times.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.financeapp.theme.*

// Cached composable lambdas for TransactionListScreen.kt, each keyed by a fixed group key.
object ComposableSingletonsTransactionListScreenKt {

    // The string is the content description, so screen readers announce it for an icon-only button
    // that has no visible label.
    internal val addTransactionFabIcon: @Composable () -> Unit =
        composableLambdaInstance(-1585937273, false, @Composable {
            Icon(Icons.Filled.Add, "Nova Transação")
        }) as @Composable () -> Unit

    // The size and tint match nextMonthButtonIcon so the two month arrows look alike. A change to
    // one should go into both.
    internal val previousMonthButtonIcon: @Composable () -> Unit =
        composableLambdaInstance(-1149558863, false, @Composable {
            Icon(
                imageVector = Icons.Filled.ChevronLeft,
                contentDescription = "Mês anterior",
                modifier = Modifier.size(22.dp),
                tint = stitchOnSurfaceVariant
            )
        }) as @Composable () -> Unit

    // Mirrors previousMonthButtonIcon, with only the chevron direction and description changed.
    internal val nextMonthButtonIcon: @Composable () -> Unit =
        composableLambdaInstance(-1273180262, false, @Composable {
            Icon(
                imageVector = Icons.Filled.ChevronRight,
                contentDescription = "Próximo mês",
                modifier = Modifier.size(22.dp),
                tint = stitchOnSurfaceVariant
            )
        }) as @Composable () -> Unit

    // Uses the outline colour at 13sp, so the hint reads weaker than typed text in the search
    // field.
    internal val transactionSearchPlaceholder: @Composable () -> Unit =
        composableLambdaInstance(393862955, false, @Composable {
            Text("Buscar lançamentos, empresas, tags...", color = stitchOutline, fontSize = 13.sp)
        }) as @Composable () -> Unit

    // Drawn at 18dp, smaller than the 22dp month chevrons, so it fits a compact filter button.
    internal val filtersButtonIcon: @Composable () -> Unit =
        composableLambdaInstance(1351721064, false, @Composable {
            Icon(Icons.Filled.Tune, "Filtros", Modifier.size(18.dp), tint = stitchOnSurfaceVariant)
        }) as @Composable () -> Unit

    // Lambdas with a receiver stay unwrapped: the compiler makes each a ComposableLambda already, and
    // one wrapped in another fails the runtime's cast to Function3 when invoked.
    // The LazyItemScope receiver means this works only as lazy list item content. The fixed 200dp
    // height holds the list area open while the spinner shows.
    internal val loadingTransactionsItem: @Composable LazyItemScope.() -> Unit =
        @Composable fun LazyItemScope.() {
            // Centres the spinner both ways inside the fixed-height box.
            Box(Modifier.fillMaxWidth().height(200.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = stitchPrimary)
            }
        }

    internal val emptyTransactionsItem: @Composable LazyItemScope.() -> Unit =
        @Composable fun LazyItemScope.() {
            // Reads emptyTransactionsContent only when this lambda runs, not while the object is
            // set up. So the property declared below is already set. Moving the read outside the
            // lambda body would pick up an uninitialised value.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = stitchSurfaceContainerLowest,
                content = emptyTransactionsContent
            )
        }

    // Stored on its own so the Surface in emptyTransactionsItem can take it directly as its
    // content slot.
    internal val emptyTransactionsContent: @Composable () -> Unit =
        composableLambdaInstance(846178772, false, @Composable {
            Box(Modifier.padding(32.dp), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The null description marks the inbox icon as decorative, so accessibility
                    // services read only the text below it.
                    Icon(Icons.Filled.Inbox, null, Modifier.size(40.dp), tint = stitchOutline)
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Nenhuma movimentação encontrada.",
                        color = stitchOnSurfaceVariant,
                        fontSize = 13.sp
                    )
                }
            }
        }) as @Composable () -> Unit

    // The examples show the expected kind of input without setting a default value for the field.
    internal val descriptionFieldPlaceholder: @Composable () -> Unit =
        composableLambdaInstance(-397483891, false, @Composable {
            Text("Ex: Supermercado, Salário, Internet...")
        }) as @Composable () -> Unit

    // Icon and label share the on-error-container colour. This status option reads as a warning
    // and is meant to sit on the matching error container background.
    internal val pendingStatusOptionContent: @Composable () -> Unit =
        composableLambdaInstance(-1633911217, false, @Composable {
            Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The clock icon has no description because the "Pendente" text next to it already
                // names the status.
                Icon(
                    imageVector = Icons.Filled.Schedule,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = stitchOnErrorContainer
                )
                Text(
                    text = "Pendente",
                    color = stitchOnErrorContainer,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }) as @Composable () -> Unit

    internal val attachmentIcon: @Composable () -> Unit =
        composableLambdaInstance(-100791479, false, @Composable {
            // The Box only centres the icon inside whatever size the calling slot gives it.
            Box(contentAlignment = Alignment.Center) {
                Icon(
                    imageVector = Icons.Filled.AttachFile,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = stitchTertiary
                )
            }
        }) as @Composable () -> Unit

    // Unlike the decorative icons here, this one carries a description because it is the only
    // content of a remove action.
    internal val removeAttachmentIcon: @Composable () -> Unit =
        composableLambdaInstance(-2034013745, false, @Composable {
            Icon(Icons.Filled.Close, contentDescription = "Remover anexo", tint = stitchError)
        }) as @Composable () -> Unit

    // The RowScope receiver lets it be placed straight into a Row-based button slot. The icon,
    // spacer and text then lay out in a row.
    internal val takePhotoButtonContent: @Composable RowScope.() -> Unit =
        @Composable fun RowScope.() {
            Icon(
                imageVector = Icons.Filled.PhotoCamera,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = stitchPrimary
            )
            // A 6dp gap is used here and in galleryButtonContent, so the two attachment buttons
            // line up.
            Spacer(Modifier.width(6.dp))
            Text(
                text = "Tirar Foto",
                color = stitchPrimary,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
        }

    // Same layout as takePhotoButtonContent, but in the on-surface-variant colour instead of
    // primary, so it reads as the secondary choice.
    internal val galleryButtonContent: @Composable RowScope.() -> Unit =
        @Composable fun RowScope.() {
            Icon(
                imageVector = Icons.Filled.Image,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = stitchOnSurfaceVariant
            )
            Spacer(Modifier.width(6.dp))
            Text(
                text = "Galeria",
                color = stitchOnSurfaceVariant,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
        }

    // Uses a larger icon, gap and font (18dp, 8dp, 15sp) than the attachment buttons, so the save
    // action stands out.
    internal val saveChangesButtonContent: @Composable RowScope.() -> Unit =
        @Composable fun RowScope.() {
            // No tint is given, so the icon takes the content colour of the button around it. The
            // text below sets its own colour instead.
            Icon(
                imageVector = Icons.Filled.Save,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = "Salvar Alterações",
                color = stitchOnPrimaryContainer,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        }

    // The bold title sets the account picker dialog apart from its list body.
    internal val accountPickerTitle: @Composable () -> Unit =
        composableLambdaInstance(1924386016, false, @Composable {
            Text("Selecionar Conta Bancária", fontWeight = FontWeight.Bold)
        }) as @Composable () -> Unit

    // Draws nothing, so any slot given this lambda shows no content.
    internal val accountPickerEmptyDismissButton: @Composable () -> Unit =
        composableLambdaInstance(118544860, false, @Composable {
        }) as @Composable () -> Unit

    // The account, person and category pickers each have their own identical close label. A
    // wording change has to be made in all three.
    internal val accountPickerCloseButtonContent: @Composable RowScope.() -> Unit =
        @Composable fun RowScope.() {
            Text("Fechar")
        }

    // Names both people and contacts, since the picker covers either.
    internal val personPickerTitle: @Composable () -> Unit =
        composableLambdaInstance(-1919599031, false, @Composable {
            Text("Selecionar Pessoa / Contato", fontWeight = FontWeight.Bold)
        }) as @Composable () -> Unit

    internal val personPickerSearchPlaceholder: @Composable () -> Unit =
        composableLambdaInstance(1672893881, false, @Composable {
            Text("Buscar pessoa...")
        }) as @Composable () -> Unit

    // Draws nothing, like accountPickerEmptyDismissButton.
    internal val personPickerEmptyDismissButton: @Composable () -> Unit =
        composableLambdaInstance(2128804933, false, @Composable {
        }) as @Composable () -> Unit

    internal val personPickerCloseButtonContent: @Composable RowScope.() -> Unit =
        @Composable fun RowScope.() {
            Text("Fechar")
        }

    // The title text reads "all categories" rather than a "select" prompt, unlike the account and
    // person pickers.
    internal val categoryPickerTitle: @Composable () -> Unit =
        composableLambdaInstance(1982369320, false, @Composable {
            Text("Todas as Categorias", fontWeight = FontWeight.Bold)
        }) as @Composable () -> Unit

    internal val categoryPickerSearchPlaceholder: @Composable () -> Unit =
        composableLambdaInstance(1279894936, false, @Composable {
            Text("Buscar categoria...")
        }) as @Composable () -> Unit

    // Draws nothing, like the other picker empty-dismiss lambdas.
    internal val categoryPickerEmptyDismissButton: @Composable () -> Unit =
        composableLambdaInstance(1735805988, false, @Composable {
        }) as @Composable () -> Unit

    internal val categoryPickerCloseButtonContent: @Composable RowScope.() -> Unit =
        @Composable fun RowScope.() {
            Text("Fechar")
        }

    // Holds only the label text. Whatever action runs on a click is set by the button that hosts
    // it.
    internal val errorRetryButtonContent: @Composable RowScope.() -> Unit =
        @Composable fun RowScope.() {
            Text("Tentar novamente")
        }

    // The title uses on-surface colour in bold. The warning colours are left to the delete menu
    // entries.
    internal val deleteTransactionDialogTitle: @Composable () -> Unit =
        composableLambdaInstance(1106810094, false, @Composable {
            Text("Excluir Lançamento", color = stitchOnSurface, fontWeight = FontWeight.Bold)
        }) as @Composable () -> Unit

    // The muted on-surface-variant colour makes cancel look weaker than the confirm action beside
    // it.
    internal val deleteTransactionCancelButtonContent: @Composable RowScope.() -> Unit =
        @Composable fun RowScope.() {
            Text("Cancelar", color = stitchOnSurfaceVariant)
        }

    // Uses a 14dp icon, 4dp gap and 11sp text to fit a small inline button on a transaction row.
    internal val settleButtonContent: @Composable RowScope.() -> Unit =
        @Composable fun RowScope.() {
            Icon(Icons.Filled.Check, null, Modifier.size(14.dp))
            Spacer(Modifier.width(4.dp))
            Text("Liquidar", fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }

    // The description matters because this overflow icon has no visible text.
    internal val moreOptionsIcon: @Composable () -> Unit =
        composableLambdaInstance(285052, false, @Composable {
            Icon(Icons.Filled.MoreVert, "Mais opções", Modifier.size(18.dp), tint = stitchOnSurfaceVariant)
        }) as @Composable () -> Unit

    // The text and editMenuItemIcon share the same colour literal. Both must change together, or
    // the menu entry's icon and label will differ.
    internal val editMenuItemText: @Composable () -> Unit =
        composableLambdaInstance(-122350989, false, @Composable {
            Text("Editar", color = Color(0xFF1D4ED8), fontWeight = FontWeight.SemiBold)
        }) as @Composable () -> Unit

    // The null description is used because editMenuItemText already labels this entry.
    internal val editMenuItemIcon: @Composable () -> Unit =
        composableLambdaInstance(-49643568, false, @Composable {
            Icon(Icons.Filled.Edit, null, Modifier.size(18.dp), tint = Color(0xFF1D4ED8))
        }) as @Composable () -> Unit

    // The text and deleteMenuItemIcon share one colour literal, set apart from the edit entry.
    // Keep them matched.
    internal val deleteMenuItemText: @Composable () -> Unit =
        composableLambdaInstance(-1012538468, false, @Composable {
            Text("Excluir", color = Color(0xFFDC2626), fontWeight = FontWeight.SemiBold)
        }) as @Composable () -> Unit

    // Decorative like editMenuItemIcon. The "Excluir" text carries the meaning for accessibility.
    internal val deleteMenuItemIcon: @Composable () -> Unit =
        composableLambdaInstance(139816377, false, @Composable {
            Icon(Icons.Filled.Delete, null, Modifier.size(18.dp), tint = Color(0xFFDC2626))
        }) as @Composable () -> Unit
}
