/*
 * Runs a transfer form whose field values live in remembered local state, while the view model
 * owns loading, submission and the resulting message. Form data is loaded once on entry. uiState
 * then picks one of three bodies: a spinner while Loading, a receipt with reset and close buttons
 * on Success, and the editable form otherwise, with Error shown above the submit button. Accounts
 * are chosen in a dialog drawn outside the Scaffold. pick records which side is being filled
 * before opening it, and the dialog content gets both account holders plus the id already chosen
 * on the other side.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.financeapp.network.EntityOption
import com.example.financeapp.theme.stitchError
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchPrimary
import java.time.LocalDate

/** Moves money from one account to another; the view model checks the form and shows its messages. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TransferScreen(onBack: () -> Unit) {
    // viewModel() ties the instance to the nearest ViewModelStoreOwner, so it and uiState outlive
    // recomposition, while the remembered form fields below do not.
    val viewModel: TransferViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()

    // These are kept as MutableState objects rather than delegated properties because the holders
    // themselves are passed to transferScreenOptionItems below.
    val sourceAccount = remember { mutableStateOf<EntityOption?>(null) }
    val destinationAccount = remember { mutableStateOf<EntityOption?>(null) }
    val pickerTarget = remember { mutableStateOf(TransferAccountPickerTarget.SOURCE) }
    val showAccountPicker = remember { mutableStateOf(false) }
    // The amount is held as whole cents, so 12,34 is 1234; it is only turned into text when
    // submitting.
    var amountCents by remember { mutableLongStateOf(0L) }
    // LocalDate.toString gives ISO year-month-day text, matching the AAAA-MM-DD label; after that
    // the field is free text and is passed on unchecked here.
    var date by remember { mutableStateOf(LocalDate.now().toString()) }
    var description by remember { mutableStateOf("") }

    // Keyed on Unit, so the load runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { viewModel.loadFormData() }

    // The target must be set before the dialog opens, since the dialog reads it to choose its
    // title and which account to exclude.
    fun pick(target: TransferAccountPickerTarget) {
        pickerTarget.value = target
        showAccountPicker.value = true
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Transferência", fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar") } }
            )
        }
    ) { padding ->
        val state = uiState
        // Returning from the Scaffold content lambda skips the form entirely while loading.
        if (state is TransferUiState.Loading) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = stitchPrimary) }
            return@Scaffold
        }
        if (state is TransferUiState.Success) {
            Column(
                Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = stitchPrimary, modifier = Modifier.size(64.dp))
                Text(state.message, Modifier.padding(vertical = 12.dp), fontWeight = FontWeight.SemiBold, color = stitchOnSurface)
                state.receipt?.let { r ->
                    Text(r.amountFormatted, fontSize = 28.sp, fontWeight = FontWeight.Bold, color = stitchPrimary)
                    Spacer(Modifier.size(12.dp))
                    TransactionReceiptLine("De", r.sourceAccountName)
                    TransactionReceiptLine("Para", r.destinationAccountName)
                    TransactionReceiptLine("Data", r.date)
                    TransactionReceiptLine("Descrição", r.description)
                }
                Spacer(Modifier.size(24.dp))
                // The form fields live here, not in the view model, so they are cleared alongside
                // resetState; otherwise a new transfer would reopen with the previous accounts and
                // amount.
                Button(onClick = {
                    sourceAccount.value = null; destinationAccount.value = null
                    amountCents = 0L; description = ""; date = LocalDate.now().toString()
                    viewModel.resetState()
                }, modifier = Modifier.fillMaxWidth()) { Text("Nova transferência") }
                OutlinedButton(onClick = onBack, modifier = Modifier.fillMaxWidth()) { Text("Fechar") }
            }
            return@Scaffold
        }
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            TransactionPickerField("Conta de origem", sourceAccount.value?.name) { pick(TransferAccountPickerTarget.SOURCE) }
            TransactionPickerField("Conta de destino", destinationAccount.value?.name) { pick(TransferAccountPickerTarget.DESTINATION) }
            CentsAmountField(amountCents) { amountCents = it }
            OutlinedTextField(value = date, onValueChange = { date = it }, label = { Text("Data (AAAA-MM-DD)") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = description, onValueChange = { description = it }, label = { Text("Descrição (opcional)") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            // An error keeps the form and its typed values on screen, with the message above the
            // button.
            if (state is TransferUiState.Error) Text(state.message, color = stitchError)
            // The amount is sent as display text prefixed with R$, not as cents, and either
            // account may still be null, leaving the checks to the view model. The button is
            // disabled while Submitting so a second tap cannot send the transfer twice.
            Button(
                onClick = {
                    viewModel.submitTransfer(sourceAccount.value, destinationAccount.value, "R$ ${formatCentsToBrl(amountCents)}", date, description)
                },
                enabled = state !is TransferUiState.Submitting,
                modifier = Modifier.fillMaxWidth()
            ) {
                if (state is TransferUiState.Submitting) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                else Text("Transferir")
            }
        }
    }

    // The dialog is composed after the Scaffold rather than inside it, so it appears over
    // whichever body is showing.
    if (showAccountPicker.value) {
        val isSource = pickerTarget.value == TransferAccountPickerTarget.SOURCE
        TransactionPickerDialog(if (isSource) "Selecionar conta de origem" else "Selecionar conta de destino", showAccountPicker) {
            // The excluded id is the account chosen on the other side: when picking the
            // destination, the source's id is passed, and null is passed while that side is still
            // empty.
            transferScreenOptionItems(
                viewModel.accounts,
                (if (isSource) destinationAccount.value else sourceAccount.value)?.id,
                pickerTarget, sourceAccount, destinationAccount, showAccountPicker
            )
        }
    }
}
