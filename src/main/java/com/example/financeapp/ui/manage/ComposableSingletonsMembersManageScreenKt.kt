/*
 * Holds the fixed icons, labels and placeholders of the workspace members screen as composable
 * lambda values. Each value is built once, when the object is first loaded, and is then handed by
 * reference to slots for icons, titles, buttons, menus, text fields and list items. Lambdas with a
 * RowScope receiver fit Row-scoped content slots, such as the content parameter of Material3
 * buttons. The LazyItemScope lambda fits a lazy-list item. emptyMembersItem reads
 * emptyMembersContent during initialization, so the declaration order of those two properties
 * matters.
 */
package com.example.financeapp.ui.manage

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.LockReset
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.financeapp.theme.stitchOnPrimaryContainer
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchOutlineVariant
import com.example.financeapp.theme.stitchPrimary
import com.example.financeapp.theme.stitchSurfaceContainerLowest

// Composable lambdas without captured state, hoisted so they are created only once
internal object ComposableSingletonsMembersManageScreenKt {
  /**
   * The string is the content description that screen readers announce. With no size or tint
   * given, the icon uses Material3's defaults: 24.dp and the current LocalContentColor.
   */
  internal val inviteMemberIcon: @Composable () -> Unit = @Composable() {
        Icon(Icons.Filled.PersonAdd, "Convidar Membro")
      }

  internal val workspaceAvatarIcon: @Composable () -> Unit = @Composable() {
        // The Box centers the icon inside whatever size the caller's slot gives it, for example a
        // larger circular avatar container.
        Box(contentAlignment = Alignment.Center) {
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it.
        Icon(
        Icons.Filled.Groups, contentDescription = null,
        modifier = Modifier.size(24.dp), tint = stitchOnPrimaryContainer
        )
        }
      }

  internal val renameWorkspaceIcon: @Composable () -> Unit = @Composable() {
        // At 18.dp the icon is smaller than the 24.dp default, but it keeps a content description
        // because it is an actionable control.
        Icon(Icons.Filled.Edit, "Renomear Workspace", modifier = Modifier.size(18.dp), tint = stitchPrimary)
      }

  internal val emptyMembersContent: @Composable () -> Unit = @Composable() {
        // fillMaxWidth plus 32.dp of padding on every side centers the block within the list
        // width, and spacedBy puts 8.dp between the icon and each of the two texts.
        Column(
        modifier = Modifier.fillMaxWidth().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
        ) {
        // A 48.dp decorative illustration; the texts below carry the message, so no content
        // description is needed.
        Icon(
        Icons.Filled.PersonAdd, contentDescription = null,
        modifier = Modifier.size(48.dp), tint = stitchOutlineVariant
        )
        Text(text =
        "Nenhum membro convidado ainda", color = stitchOnSurface,
        fontSize = 14.sp, fontWeight = FontWeight.Bold)
        // The longer hint can wrap onto several lines, so TextAlign.Center keeps each wrapped line
        // centered under the bold heading.
        Text(text =
        "Adicione pessoas da sua família ou equipe para lançar e acompanhar finanças juntos.", color = stitchOnSurfaceVariant,
        fontSize = 12.sp, textAlign = TextAlign.Center)
      }       }

  /**
   * The Surface content reads emptyMembersContent while this object initializes, and object
   * properties initialize in declaration order. That field must stay declared above this one, or
   * the Surface receives null here. The LazyItemScope receiver lets this lambda fill a lazy-list
   * item slot.
   */
  internal val emptyMembersItem: @Composable LazyItemScope.() -> Unit =
    @Composable() {
        // copy(alpha = 0.3f) keeps the outline faint: 30% of the outline variant color over the
        // lowest surface container.
        Surface(
        modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp),
        color = stitchSurfaceContainerLowest,
        border = BorderStroke(1.dp, stitchOutlineVariant.copy(alpha = 0.3f)),
        content = emptyMembersContent
      )
      }

  internal val removeMemberTitle: @Composable () -> Unit = @Composable() {
        Text("Remover Membro")
      }

  /**
   * The white text assumes the caller places this in a filled, colored container; on a light
   * background it would not be readable.
   */
  internal val confirmRemoveText: @Composable() (RowScope.() -> Unit) =
    @Composable() {
        Text("Remover", color = Color.White)
      }

  internal val cancelRemoveText: @Composable() (RowScope.() -> Unit) =
    @Composable() {
        Text("Cancelar")
      }

  internal val workspaceNameLabel: @Composable () -> Unit = @Composable() {
        Text("Nome do Workspace")
      }

  internal val workspaceNamePlaceholder: @Composable () -> Unit = @Composable() {
        Text("Ex: Família Moraes")
      }

  internal val saveRenameText: @Composable() (RowScope.() -> Unit) =
    @Composable() {
        Text("Salvar")
      }

  internal val cancelRenameText: @Composable() (RowScope.() -> Unit) =
    @Composable() {
        Text("Cancelar")
      }

  internal val editRoleSwipeIcon: @Composable () -> Unit = @Composable() {
        Icon(Icons.Filled.Badge, "Perfil", tint = stitchPrimary)
      }

  internal val resetPasswordSwipeIcon: @Composable () -> Unit = @Composable() {
        Icon(Icons.Filled.LockReset, "Senha", tint = stitchPrimary)
      }

  internal val removeMemberSwipeIcon: @Composable () -> Unit = @Composable() {
        // The colorScheme.error color is read from the current MaterialTheme at composition time,
        // so this lambda must run inside a MaterialTheme to get the app's error color.
        Icon(Icons.Filled.Delete, "Remover", tint = MaterialTheme.colorScheme.error)
      }

  internal val inactiveBadgeText: @Composable () -> Unit = @Composable() {
        // onErrorContainer is the color meant for content on an errorContainer background. The
        // 9.sp text with 4.dp by 1.dp padding makes a compact pill-style label.
        Text(
        text = "Inativo",
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
        color = MaterialTheme.colorScheme.onErrorContainer,
        fontSize = 9.sp, fontWeight = FontWeight.Bold
        )
      }

  internal val memberOptionsIcon: @Composable () -> Unit = @Composable() {
        Icon(Icons.Filled.MoreVert, "Opções", tint = stitchOnSurfaceVariant)
      }

  internal val editRoleMenuText: @Composable () -> Unit = @Composable() {
        Text("Alterar Perfil")
      }

  internal val editRoleMenuIcon: @Composable () -> Unit = @Composable() {
        // A null description makes this menu icon decorative to accessibility services.
        Icon(Icons.Filled.Badge, null)
      }

  internal val resetPasswordMenuText: @Composable () -> Unit = @Composable() {
        Text("Redefinir Senha")
      }

  internal val resetPasswordMenuIcon: @Composable () -> Unit = @Composable() {
        Icon(Icons.Filled.LockReset, null)
      }

  internal val removeMemberMenuText: @Composable () -> Unit = @Composable() {
        Text("Remover", color = MaterialTheme.colorScheme.error)
      }

  internal val removeMemberMenuIcon: @Composable () -> Unit = @Composable() {
        // The tint uses the same theme error color as removeMemberMenuText, so the icon and the
        // label match.
        Icon(Icons.Filled.Delete, null, tint = MaterialTheme.colorScheme.error)
      }

  internal val inviteNameLabel: @Composable () -> Unit = @Composable() {
        Text("Nome Completo")
      }

  internal val inviteEmailLabel: @Composable () -> Unit = @Composable() {
        Text("E-mail de Acesso")
      }

  internal val invitePasswordLabel: @Composable () -> Unit = @Composable() {
        // "mín. 6 dígitos" is display text only; nothing in this lambda checks the password
        // length.
        Text("Senha Provisória (mín. 6 dígitos)")
      }

  /**
   * Bold white text again expects a filled button background from the caller.
   */
  internal val addMemberButtonText: @Composable() (RowScope.() -> Unit) =
    @Composable() {
        Text(text = "Adicionar Membro", color =
        Color.White, fontWeight = FontWeight.Bold)
      }

  internal val saveRoleText: @Composable() (RowScope.() -> Unit) =
    @Composable() {
        Text("Salvar")
      }

  internal val cancelRoleText: @Composable() (RowScope.() -> Unit) =
    @Composable() {
        Text("Cancelar")
      }

  internal val confirmPasswordResetText: @Composable() (RowScope.() -> Unit) =
    @Composable() {
        Text("Redefinir Senha")
      }

  internal val cancelPasswordResetText: @Composable() (RowScope.() -> Unit) =
    @Composable() {
        Text("Cancelar")
      }

  internal val newPasswordLabel: @Composable () -> Unit = @Composable() {
        // Same rule as the invite password label: the minimum length shown here is not enforced by
        // this lambda.
        Text("Nova Senha (mín. 6 dígitos)")
      }

}
