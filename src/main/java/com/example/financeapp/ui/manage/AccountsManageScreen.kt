/*
 * Lists the user's accounts and edits them through a bottom form sheet and a delete dialog, all
 * driven by state remembered in AccountsManageScreen. The view model supplies the accounts,
 * loading and error flows and does the saving and deleting, reporting each result through a
 * callback whose message is shown in a snackbar. Adding resets the form fields and clears
 * accountToEdit, so a null id on save means create. Balances are typed as digits read as cents and
 * kept as formatted text, while stored balances arrive as Doubles and are rounded to cents for
 * display.
 */
package com.example.financeapp.ui.manage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.financeapp.network.AccountItem
import com.example.financeapp.theme.stitchError
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchPrimary
import com.example.financeapp.theme.stitchTertiary
import com.example.financeapp.ui.main.formatCentsToBrl
import kotlinx.coroutines.launch

/** Account types the form offers (value sent to the server to label). */
internal val accountTypes = listOf(
    "checking" to "Conta Corrente", "savings" to "Poupança", "cash" to "Dinheiro", "investment" to "Investimento"
)

/** The digits typed into an amount field, read as cents: "1.234,567" -> 1234567 ("12.345,67"). */
internal fun centsFromTyped(text: String): Long = text.filter { it.isDigit() }.take(13).toLongOrNull() ?: 0L

/**
 * The form and overlay state are separate MutableState holders handed as objects to
 * AccountItemsContent, so it shares them with this screen; showFormSheet and accountToDelete
 * decide which overlay is composed.
 */
@Composable
fun AccountsManageScreen(onBack: () -> Unit, viewModel: AccountsManageViewModel = viewModel()) {
    val accounts by viewModel.accounts.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    val accountToEdit = remember { mutableStateOf<AccountItem?>(null) }
    val formName = remember { mutableStateOf("") }
    val formType = remember { mutableStateOf("checking") }
    val formBalanceText = remember { mutableStateOf(formatCentsToBrl(0)) }
    val formIsFavorite = remember { mutableStateOf(false) }
    val showFormSheet = remember { mutableStateOf(false) }
    val accountToDelete = remember { mutableStateOf<AccountItem?>(null) }

    // Keyed on Unit, so accounts load once per entry into composition.
    LaunchedEffect(Unit) { viewModel.loadAccounts() }

    // onAdd clears every form field and accountToEdit, so values from an earlier edit never leak
    // into a new account and the save passes a null id.
    ManageListScaffold("Contas Bancárias", onBack, snackbarHostState, "Nova Conta", onAdd = {
        accountToEdit.value = null
        formName.value = ""
        formType.value = "checking"
        formBalanceText.value = formatCentsToBrl(0)
        formIsFavorite.value = false
        showFormSheet.value = true
    }) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 96.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Built here, so the rows read the same list as the count below.
            val itemContent = AccountItemsContent(
                accounts, accountToEdit, formName, formType, formBalanceText, formIsFavorite, showFormSheet, accountToDelete
            )
            // The error row sits above the list rather than replacing it, so accounts loaded
            // earlier stay visible.
            errorMessage?.let { item { Text(it, color = stitchError) } }
            // The spinner only shows on a first load; a reload with accounts already present keeps
            // the list and shows no spinner.
            if (isLoading && accounts.isEmpty()) item { CircularProgressIndicator(color = stitchPrimary) }
            // The empty text needs both no load in progress and no error, so it never appears
            // beside the spinner or the error message.
            if (!isLoading && errorMessage == null && accounts.isEmpty()) {
                item { Text("Nenhuma conta cadastrada.", color = stitchOnSurfaceVariant) }
            }
            items(
                count = accounts.size,
                key = ItemKeyFunction({ it.id }, accounts),
                contentType = ItemContentTypeFunction(DefaultItemContentType(), accounts)
            ) { index -> itemContent(this, index) }
        }
    }

    // On success the sheet closes; on failure it stays open with the typed values, and in both
    // cases the message goes to the snackbar. The name is trimmed, but the balance is sent as the
    // formatted text.
    if (showFormSheet.value) {
        ManageFormSheet(
            title = if (accountToEdit.value == null) "Nova Conta" else "Editar Conta",
            snackbarHostState = snackbarHostState,
            onDismiss = { showFormSheet.value = false },
            onSave = {
                viewModel.saveAccount(
                    id = accountToEdit.value?.id,
                    name = formName.value.trim(),
                    type = formType.value,
                    initialBalance = formBalanceText.value,
                    isFavorite = formIsFavorite.value
                ) { success, msg ->
                    if (success) showFormSheet.value = false
                    // showSnackbar suspends, so it is launched in the screen's remembered scope,
                    // which is cancelled when the screen leaves composition.
                    scope.launch { showAccountsManageSnackbar(snackbarHostState, msg) }
                }
            }
        ) {
            OutlinedTextField(
                value = formName.value, onValueChange = { formName.value = it },
                label = { Text("Nome da conta") }, singleLine = true, modifier = Modifier.fillMaxWidth()
            )
            ManageChoiceChips(accountTypes, formType.value) { formType.value = it }
            // Each edit runs the whole text through centsFromTyped and back through
            // formatCentsToBrl, so non-digits are dropped and an appended digit becomes the last
            // cent digit: stored digits 1234 plus a typed 5 read as 12345 cents.
            OutlinedTextField(
                value = formBalanceText.value,
                onValueChange = { formBalanceText.value = formatCentsToBrl(centsFromTyped(it)) },
                label = { Text("Saldo inicial") }, prefix = { Text("R$ ") }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth()
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Conta favorita", color = stitchOnSurface, modifier = Modifier.weight(1f))
                Switch(checked = formIsFavorite.value, onCheckedChange = { formIsFavorite.value = it })
            }
        }
    }

    // Clearing accountToDelete before the call closes the dialog at once; the success flag is
    // ignored and the message is shown either way.
    accountToDelete.value?.let { acc ->
        ManageConfirmDeleteDialog(
            title = "Excluir conta",
            text = "Deseja excluir a conta \"${acc.name}\"?",
            onConfirm = {
                accountToDelete.value = null
                viewModel.deleteAccount(acc.id) { _, msg ->
                    scope.launch { showAccountsManageDeleteSnackbar(snackbarHostState, msg) }
                }
            },
            onDismiss = { accountToDelete.value = null }
        )
    }
}

/** One account: name, type and favourite mark, the current balance, and edit/delete. */
@Composable
fun AccountCardItem(account: AccountItem, onEdit: () -> Unit, onDelete: () -> Unit) {
    ManageItemSurface {
        Row(Modifier.padding(start = 16.dp, top = 12.dp, bottom = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(account.name, color = stitchOnSurface, fontWeight = FontWeight.Bold)
                    if (account.is_favorite) {
                        Icon(Icons.Filled.Star, "Favorita", tint = stitchTertiary, modifier = Modifier.padding(start = 4.dp))
                    }
                }
                // Unknown type codes fall back to the raw string, so a type of "credit" is shown
                // as credit.
                Text(
                    accountTypes.find { it.first == account.type }?.second ?: account.type,
                    color = stitchOnSurfaceVariant, fontSize = 12.sp
                )
                // Math.round instead of truncation absorbs binary error: 0.29 * 100.0 is
                // 28.999999999999996, which rounds to 29 cents rather than 28. Only a balance
                // below zero turns red, so zero shows in the primary colour.
                Text(
                    "R$ " + formatCentsToBrl(Math.round(account.current_balance * 100.0)),
                    color = if (account.current_balance < 0) stitchError else stitchPrimary,
                    fontWeight = FontWeight.SemiBold
                )
            }
            ManageRowActions(account.name, onEdit, onDelete)
        }
    }
}
