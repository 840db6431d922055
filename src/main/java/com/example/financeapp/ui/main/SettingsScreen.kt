package com.example.financeapp.ui.main

import android.graphics.BitmapFactory
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.automirrored.filled.ShowChart
import androidx.compose.material.icons.automirrored.filled.StickyNote2
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.LockReset
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.PieChart
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.TransactionApi
import com.example.financeapp.network.User
import com.example.financeapp.theme.stitchError
import com.example.financeapp.theme.stitchOnPrimary
import com.example.financeapp.theme.stitchOnPrimaryContainer
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchPrimary
import com.example.financeapp.theme.stitchPrimaryContainer
import com.example.financeapp.theme.stitchSurface
import com.example.financeapp.theme.stitchSurfaceContainerLowest
import com.example.financeapp.ui.legal.TermsAndPrivacyScreen
import com.example.financeapp.ui.manage.roleLabel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * "Ajustes": the user's profile (edit name, e-mail and photo; change the password), the menu of the
 * management, planning and report screens, the legal texts and "Sair da Conta".
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    onNavigateBack: () -> Unit,
    onLogout: () -> Unit,
    onNavigateAccountsManage: () -> Unit,
    onNavigatePeopleManage: () -> Unit,
    onNavigateCategoriesManage: () -> Unit,
    onNavigateCreditCardsManage: () -> Unit,
    onNavigateReports: () -> Unit,
    onNavigateBudgets: () -> Unit,
    onNavigateGoals: () -> Unit,
    onNavigatePendingBills: () -> Unit,
    onNavigateMembersManage: () -> Unit,
    onNavigateWorkspaceNotes: () -> Unit,
    onNavigateCashFlow: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val api = remember { NetworkModule.retrofit.create(TransactionApi::class.java) }
    var user by remember { mutableStateOf(SessionManager.getInstance().getUser()) }
    val onProfileUpdated: (User) -> Unit = { user = it }
    val onShowMessage: (String) -> Unit = { msg -> scope.launch { showSnackbarMessage(snackbarHostState, msg) } }

    // Edit-profile sheet
    var showEditProfile by remember { mutableStateOf(false) }
    val name = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val currentAvatar = remember { mutableStateOf<String?>(null) }
    val isSaving = remember { mutableStateOf(false) }
    val isUploadingPhoto = remember { mutableStateOf(false) }
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch {
            editProfileSheetPhotoUpload(
                context, uri, user, api, onProfileUpdated, onShowMessage, isUploadingPhoto, currentAvatar, name, email
            )
        }
    }

    // Change-password dialog
    var showPasswordDialog by remember { mutableStateOf(false) }
    val currentPassword = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val passwordError = remember { mutableStateOf("") }
    val isSavingPassword = remember { mutableStateOf(false) }

    var termsTab by remember { mutableStateOf<Int?>(null) }
    termsTab?.let { tab ->
        TermsAndPrivacyScreen(initialTab = tab, onBack = { termsTab = null })
        return
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Ajustes", color = stitchOnSurface, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar") }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = stitchSurfaceContainerLowest)
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = stitchSurface
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Profile header
            Surface(shape = RoundedCornerShape(16.dp), color = stitchSurfaceContainerLowest, modifier = Modifier.fillMaxWidth()) {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    ProfileAvatar(user?.avatar, user?.name.orEmpty(), 56)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(user?.name.orEmpty(), color = stitchOnSurface, fontWeight = FontWeight.Bold)
                        Text(user?.email.orEmpty(), color = stitchOnSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                        user?.workspace_name?.let {
                            Text("$it • ${roleLabel(user?.member_role.orEmpty())}", color = stitchPrimary, style = MaterialTheme.typography.labelSmall)
                        }
                    }
                }
            }

            SettingsSection("Conta") {
                SettingsMenuItem(Icons.Filled.Edit, "Editar Perfil") {
                    name.value = user?.name.orEmpty()
                    email.value = user?.email.orEmpty()
                    currentAvatar.value = user?.avatar
                    showEditProfile = true
                }
                SettingsMenuItem(Icons.Filled.LockReset, "Alterar Senha") {
                    currentPassword.value = ""
                    newPassword.value = ""
                    confirmPassword.value = ""
                    passwordError.value = ""
                    showPasswordDialog = true
                }
            }
            SettingsSection("Cadastros") {
                SettingsMenuItem(Icons.Filled.AccountBalance, "Contas Bancárias", onNavigateAccountsManage)
                SettingsMenuItem(Icons.Filled.CreditCard, "Cartões de Crédito", onNavigateCreditCardsManage)
                SettingsMenuItem(Icons.Filled.Category, "Categorias e Tags", onNavigateCategoriesManage)
                SettingsMenuItem(Icons.Filled.People, "Pessoas e Contatos", onNavigatePeopleManage)
            }
            SettingsSection("Planejamento e Relatórios") {
                SettingsMenuItem(Icons.Filled.BarChart, "Relatórios", onNavigateReports)
                SettingsMenuItem(Icons.Filled.PieChart, "Orçamentos", onNavigateBudgets)
                SettingsMenuItem(Icons.Filled.Flag, "Metas & Cofrinhos", onNavigateGoals)
                SettingsMenuItem(Icons.AutoMirrored.Filled.ReceiptLong, "Contas a Pagar", onNavigatePendingBills)
                SettingsMenuItem(Icons.AutoMirrored.Filled.ShowChart, "Fluxo de Caixa Projetado", onNavigateCashFlow)
            }
            SettingsSection("Workspace") {
                SettingsMenuItem(Icons.Filled.Groups, "Membros do Workspace", onNavigateMembersManage)
                SettingsMenuItem(Icons.AutoMirrored.Filled.StickyNote2, "Notas do Workspace", onNavigateWorkspaceNotes)
            }
            SettingsSection("Sobre") {
                SettingsMenuItem(Icons.Filled.Description, "Termos de Uso") { termsTab = 0 }
                SettingsMenuItem(Icons.Filled.Shield, "Política de Privacidade") { termsTab = 1 }
            }

            OutlinedButton(
                onClick = onLogout,
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = stitchError)
            ) {
                Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                Text("Sair da Conta", fontWeight = FontWeight.Bold)
            }
        }
    }

    if (showEditProfile) {
        ModalBottomSheet(
            onDismissRequest = { showEditProfile = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = stitchSurfaceContainerLowest
        ) {
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text("Editar Perfil", color = stitchOnSurface, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                ProfileAvatar(currentAvatar.value, name.value, 80)
                if (isUploadingPhoto.value) CircularProgressIndicator(Modifier.size(24.dp), color = stitchPrimary)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(
                        onClick = { photoPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                        enabled = !isUploadingPhoto.value
                    ) { Text("Alterar Foto", color = stitchPrimary) }
                    if (currentAvatar.value != null) {
                        TextButton(
                            onClick = {
                                scope.launch {
                                    submitAvatarRemoval(user, api, onProfileUpdated, onShowMessage, isUploadingPhoto, currentAvatar, name, email)
                                }
                            },
                            enabled = !isUploadingPhoto.value
                        ) { Text("Remover Foto", color = stitchError) }
                    }
                }
                OutlinedTextField(value = name.value, onValueChange = { name.value = it }, label = { Text("Nome") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(value = email.value, onValueChange = { email.value = it }, label = { Text("E-mail") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                Button(
                    onClick = {
                        scope.launch {
                            submitProfileUpdate(user, api, onProfileUpdated, onShowMessage, { showEditProfile = false }, isSaving, name, email, currentAvatar)
                        }
                    },
                    enabled = !isSaving.value,
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = stitchPrimary, contentColor = stitchOnPrimary)
                ) { Text(if (isSaving.value) "Salvando..." else "Salvar Alterações") }
                // The sheet covers the screen's snackbar host, so its messages show here too.
                SnackbarHost(snackbarHostState)
            }
        }
    }

    if (showPasswordDialog) {
        AlertDialog(
            onDismissRequest = { showPasswordDialog = false },
            title = { Text("Alterar Senha") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    listOf("Senha atual" to currentPassword, "Nova senha" to newPassword, "Confirmar nova senha" to confirmPassword).forEach { (label, state) ->
                        OutlinedTextField(
                            value = state.value,
                            onValueChange = { state.value = it },
                            label = { Text(label) },
                            singleLine = true,
                            visualTransformation = PasswordVisualTransformation(),
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                    if (passwordError.value.isNotBlank()) {
                        Text(passwordError.value, color = stitchError, style = MaterialTheme.typography.bodySmall)
                    }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        passwordError.value = ""
                        scope.launch {
                            submitPasswordChange(
                                user?.id, api, { msg -> scope.launch { showPasswordSnackbarMessage(snackbarHostState, msg) } },
                                { showPasswordDialog = false }, isSavingPassword,
                                currentPassword, newPassword, confirmPassword, passwordError
                            )
                        }
                    },
                    enabled = !isSavingPassword.value
                ) { Text("Salvar", color = stitchPrimary) }
            },
            dismissButton = { TextButton(onClick = { showPasswordDialog = false }) { Text("Cancelar") } }
        )
    }
}

@Composable
private fun SettingsSection(title: String, content: @Composable () -> Unit) {
    Column {
        Text(title, color = stitchOnSurfaceVariant, style = MaterialTheme.typography.labelMedium, modifier = Modifier.padding(start = 4.dp, bottom = 6.dp))
        Surface(shape = RoundedCornerShape(16.dp), color = stitchSurfaceContainerLowest, modifier = Modifier.fillMaxWidth()) {
            Column { content() }
        }
    }
}

@Composable
private fun SettingsMenuItem(icon: ImageVector, label: String, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, contentDescription = null, tint = stitchPrimary)
        Spacer(Modifier.width(16.dp))
        Text(label, color = stitchOnSurface, modifier = Modifier.weight(1f))
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = stitchOnSurfaceVariant)
    }
    HorizontalDivider(color = stitchSurface)
}

/** The user's photo, loaded from its URL; the name's initial on a plain circle while there is none. */
@Composable
private fun ProfileAvatar(avatar: String?, name: String, sizeDp: Int) {
    val photo by produceState<ImageBitmap?>(null, avatar) {
        value = avatar?.let {
            withContext(Dispatchers.IO) {
                runCatching {
                    // The app's own client, so its DNS and headers apply to the avatar URL too.
                    NetworkModule.retrofit.callFactory().newCall(Request.Builder().url(it).build()).execute()
                        .use { r -> r.body?.byteStream()?.let(BitmapFactory::decodeStream)?.asImageBitmap() }
                }.getOrNull()
            }
        }
    }
    Box(
        Modifier.size(sizeDp.dp).clip(CircleShape).background(stitchPrimaryContainer),
        contentAlignment = Alignment.Center
    ) {
        photo?.let { Image(it, contentDescription = "Foto de perfil", contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize()) }
            ?: Text(name.take(1).uppercase(), color = stitchOnPrimaryContainer, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
    }
}
