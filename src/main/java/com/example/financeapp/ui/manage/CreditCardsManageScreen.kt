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
import androidx.compose.runtime.mutableLongStateOf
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
import com.example.financeapp.network.CreditCardManageItem
import com.example.financeapp.theme.stitchError
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchPrimary
import com.example.financeapp.theme.stitchTertiary
import com.example.financeapp.ui.main.formatCentsToBrl
import kotlinx.coroutines.launch

@Composable
fun CreditCardsManageScreen(onBack: () -> Unit, viewModel: CreditCardsManageViewModel = viewModel()) {
    val data by viewModel.data.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    val cardToEdit = remember { mutableStateOf<CreditCardManageItem?>(null) }
    val formName = remember { mutableStateOf("") }
    val formLimitCents = remember { mutableLongStateOf(0L) }
    val formLimitText = remember { mutableStateOf(formatCentsToBrl(0)) }
    val formClosingDay = remember { mutableStateOf("") }
    val formDueDay = remember { mutableStateOf("") }
    val formAccountId = remember { mutableStateOf("") }
    val formIsFavorite = remember { mutableStateOf(false) }
    val showFormSheet = remember { mutableStateOf(false) }
    val cardToDelete = remember { mutableStateOf<CreditCardManageItem?>(null) }

    LaunchedEffect(Unit) { viewModel.loadCreditCards() }

    ManageListScaffold("Cartões de Crédito", onBack, snackbarHostState, "Novo Cartão", onAdd = {
        cardToEdit.value = null
        formName.value = ""
        formLimitCents.longValue = 0L
        formLimitText.value = formatCentsToBrl(0)
        formClosingDay.value = ""
        formDueDay.value = ""
        formAccountId.value = ""
        formIsFavorite.value = false
        showFormSheet.value = true
    }) { padding ->
        val cards = data?.cards.orEmpty()
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 96.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            errorMessage?.let { item { Text(it, color = stitchError) } }
            if (isLoading && data == null) item { CircularProgressIndicator(color = stitchPrimary) }
            if (data != null && cards.isEmpty()) item { Text("Nenhum cartão cadastrado.", color = stitchOnSurfaceVariant) }
            items(
                count = cards.size,
                key = CreditCardItemKeyAt({ it.id }, cards),
                contentType = CreditCardItemContentTypeAt(NullContentType, cards)
            ) { index ->
                CreditCardItemContent(
                    index, cards, cardToEdit, formName, formLimitCents, formLimitText, formClosingDay, formDueDay,
                    formAccountId, formIsFavorite, showFormSheet, cardToDelete
                )
            }
        }
    }

    if (showFormSheet.value) {
        ManageFormSheet(
            title = if (cardToEdit.value == null) "Novo Cartão" else "Editar Cartão",
            snackbarHostState = snackbarHostState,
            onDismiss = { showFormSheet.value = false },
            onSave = {
                viewModel.saveCreditCard(
                    id = cardToEdit.value?.id,
                    name = formName.value.trim(),
                    cardLimit = formLimitText.value,
                    // A blank or non-numeric day goes as 0, which the server refuses with its message.
                    closingDay = formClosingDay.value.trim().toIntOrNull() ?: 0,
                    dueDay = formDueDay.value.trim().toIntOrNull() ?: 0,
                    accountId = formAccountId.value.ifBlank { null },
                    isFavorite = formIsFavorite.value
                ) { success, msg ->
                    if (success) showFormSheet.value = false
                    scope.launch { snackbarHostState.showSnackbar(msg) }
                }
            }
        ) {
            OutlinedTextField(
                value = formName.value, onValueChange = { formName.value = it },
                label = { Text("Nome do cartão") }, singleLine = true, modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = formLimitText.value,
                onValueChange = {
                    formLimitCents.longValue = centsFromTyped(it)
                    formLimitText.value = formatCentsToBrl(formLimitCents.longValue)
                },
                label = { Text("Limite") }, prefix = { Text("R$ ") }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth()
            )
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedTextField(
                    value = formClosingDay.value, onValueChange = { formClosingDay.value = it.filter(Char::isDigit).take(2) },
                    label = { Text("Dia de fechamento") }, singleLine = true, modifier = Modifier.weight(1f),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
                OutlinedTextField(
                    value = formDueDay.value, onValueChange = { formDueDay.value = it.filter(Char::isDigit).take(2) },
                    label = { Text("Dia de vencimento") }, singleLine = true, modifier = Modifier.weight(1f),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }
            Text("Conta de pagamento", color = stitchOnSurfaceVariant, fontSize = 12.sp)
            ManageChoiceChips(
                listOf("" to "Nenhuma") + data?.accounts.orEmpty().map { it.id to it.name }, formAccountId.value
            ) { formAccountId.value = it }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Cartão favorito", color = stitchOnSurface, modifier = Modifier.weight(1f))
                Switch(checked = formIsFavorite.value, onCheckedChange = { formIsFavorite.value = it })
            }
        }
    }

    cardToDelete.value?.let { card ->
        ManageConfirmDeleteDialog(
            title = "Excluir cartão",
            text = "Deseja excluir o cartão \"${card.name}\"?",
            onConfirm = {
                cardToDelete.value = null
                viewModel.deleteCreditCard(card.id) { _, msg -> scope.launch { snackbarHostState.showSnackbar(msg) } }
            },
            onDismiss = { cardToDelete.value = null }
        )
    }
}

/** One card: name and favourite mark, limit, closing and due days, payment account, and edit/delete. */
@Composable
fun CreditCardManageCardItem(card: CreditCardManageItem, onEdit: () -> Unit, onDelete: () -> Unit) {
    ManageItemSurface {
        Row(Modifier.padding(start = 16.dp, top = 12.dp, bottom = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(card.name, color = stitchOnSurface, fontWeight = FontWeight.Bold)
                    if (card.is_favorite) {
                        Icon(Icons.Filled.Star, "Favorito", tint = stitchTertiary, modifier = Modifier.padding(start = 4.dp))
                    }
                }
                Text(
                    "Limite R$ " + formatCentsToBrl(Math.round(card.card_limit * 100.0)),
                    color = stitchPrimary, fontWeight = FontWeight.SemiBold
                )
                Text(
                    "Fecha dia ${card.closing_day} • Vence dia ${card.due_day}",
                    color = stitchOnSurfaceVariant, fontSize = 12.sp
                )
                card.account_name?.let { Text("Pago com $it", color = stitchOnSurfaceVariant, fontSize = 12.sp) }
            }
            ManageRowActions(card.name, onEdit, onDelete)
        }
    }
}
