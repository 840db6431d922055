/*
 * Holds a form that records one account transaction (expense or income) or one credit-card
 * purchase, and shows the result. Form fields are local state. The view model supplies the
 * accounts, cards, categories, tags and people, and runs the submit. submit() checks the amount
 * and category, builds a TransactionReceipt for display and hands the values and an optional
 * multipart photo to submitTransaction. Loading shows a spinner, Success swaps the form for the
 * receipt view, and Error shows a snackbar and resets. The three pickers are dialogs toggled by
 * MutableState flags that the dialogs close themselves.
 */
package com.example.financeapp.ui.main

import android.content.Context
import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.financeapp.network.EntityOption
import com.example.financeapp.theme.stitchError
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchOutline
import com.example.financeapp.theme.stitchPrimary
import java.io.File
import java.io.OutputStream
import java.time.LocalDate
import java.util.Locale
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * New expense or income on an account, or a credit-card purchase, with an optional receipt photo.
 * Pickers: account/card, person and main category; then subcategory and tag chips.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun AddTransactionScreen(onBack: () -> Unit) {
    val viewModel: AddTransactionViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    // These are held as MutableState objects, not delegated vars, because they are passed into the
    // picker dialogs and row builders, which write them directly.
    val isCardMode = remember { mutableStateOf(false) }
    var type by remember { mutableStateOf("expense") }
    // Stores the amount as whole cents to avoid rounding while typing; 1234 means R$ 12,34. Zero
    // shows an empty field and is rejected by submit.
    var amountCents by remember { mutableLongStateOf(0L) }
    // Starts as today's date in yyyy-MM-dd text, the form LocalDate.toString gives. The text field
    // can change it freely and nothing here checks it.
    var date by remember { mutableStateOf(LocalDate.now().toString()) }
    var description by remember { mutableStateOf("") }
    val selectedAccount = remember { mutableStateOf<EntityOption?>(null) }
    val selectedCard = remember { mutableStateOf<EntityOption?>(null) }
    val selectedCategory = remember { mutableStateOf<EntityOption?>(null) }
    val selectedSubcategory = remember { mutableStateOf<EntityOption?>(null) }
    val selectedPerson = remember { mutableStateOf<EntityOption?>(null) }
    var selectedTag by remember { mutableStateOf<EntityOption?>(null) }
    var status by remember { mutableStateOf("paid") }
    // Kept as text so the field can be empty while editing. submit sends "1" for a blank value,
    // and sends "1" always outside card mode.
    var installments by remember { mutableStateOf("1") }
    // The invoice month is used only in card mode, and the arrows below move it one month at a
    // time through MonthHelper.addMonths.
    var competence by remember { mutableStateOf(MonthHelper.getCurrentMonth()) }
    // Points to the copy saved by saveAttachment, not to the picked image, so removing it can
    // delete the file.
    var attachment by remember { mutableStateOf<File?>(null) }
    val showAccountOrCardPicker = remember { mutableStateOf(false) }
    val showPersonPicker = remember { mutableStateOf(false) }
    val showAllCategoriesPicker = remember { mutableStateOf(false) }

    // Card purchases are always expenses.
    val txType = if (isCardMode.value) "expense" else type

    // On cancel the uri is null and nothing changes. If the image cannot be opened, error() throws
    // inside saveAttachment's runCatching, so attachment becomes null.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) attachment = saveAttachment(context) { out ->
            context.contentResolver.openInputStream(uri)?.use { it.copyTo(out) } ?: error("Imagem indisponível")
        }
    }
    // TakePicturePreview returns a small in-memory bitmap, or null on cancel. It is written as
    // JPEG at quality 90 into the saved file.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) attachment = saveAttachment(context) { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    // Keyed on Unit, so the picker data loads once when the screen enters composition and not on
    // each recomposition.
    LaunchedEffect(Unit) { viewModel.loadFormData() }
    LaunchedEffect(uiState) {
        val state = uiState
        if (state is AddTransactionUiState.Error) {
            // The snackbar runs in the screen's scope, not in this effect. reset() changes
            // uiState, which cancels this effect, and a snackbar shown in it would be cut off.
            scope.launch { snackbarHostState.showSnackbar(state.message) }
            viewModel.reset()
        }
    }

    // Clears the per-transaction fields and returns the view model to its form state. Mode, type,
    // account, card and invoice month are kept for the next entry.
    fun startOver() {
        amountCents = 0L; description = ""; date = LocalDate.now().toString()
        selectedCategory.value = null; selectedSubcategory.value = null; selectedPerson.value = null; selectedTag = null
        status = "paid"; installments = "1"; attachment = null
        viewModel.reset()
    }

    fun submit() {
        // Checks run in order, amount then category, so at most one snackbar shows per tap.
        if (amountCents <= 0L) { scope.launch { showInvalidAmountSnackbar(snackbarHostState) }; return }
        val category = selectedCategory.value
        if (category == null) { scope.launch { showSelectCategorySnackbar(snackbarHostState) }; return }
        val sub = selectedSubcategory.value
        val isCard = isCardMode.value
        val file = attachment
        // The receipt is only for display. In card mode the status reads "Na fatura" and the
        // invoice month appears. Category and subcategory join as "Parent > Child", or just
        // "Parent" when no subcategory is picked.
        val receipt = TransactionReceipt(
            type = if (isCard) "Cartão de crédito" else if (txType == "revenue") "Receita" else "Despesa",
            formattedAmount = "R$ ${formatCentsToBrl(amountCents)}",
            description = description,
            accountOrCardName = (if (isCard) selectedCard.value else selectedAccount.value)?.name.orEmpty(),
            categoryName = listOfNotNull(category.name, sub?.name).joinToString(" > "),
            personName = selectedPerson.value?.name,
            date = date,
            status = if (isCard) "Na fatura" else if (status == "paid") "Pago" else "Pendente",
            invoiceMonth = if (isCard) MonthHelper.formatDisplay(competence) else null
        )
        // The amount is sent with a dot decimal whatever the device locale: 123456 cents gives
        // 123456 / 100.0 = 1234.56, formatted as "1234.56". The category id is the subcategory's
        // when one is picked, else the main category's. The photo goes as the "attachment" form
        // part, and its path goes alongside.
        viewModel.submitTransaction(
            isCard = isCard,
            amount = String.format(Locale.US, "%.2f", amountCents / 100.0),
            date = date,
            description = description.trim(),
            type = txType,
            accountId = selectedAccount.value?.id,
            creditCardId = selectedCard.value?.id,
            categoryId = (sub ?: category).id,
            personId = selectedPerson.value?.id,
            tagId = selectedTag?.id,
            status = status,
            installments = if (isCard) installments.ifBlank { "1" } else "1",
            competence = if (isCard) competence else null,
            attachment = file?.let { MultipartBody.Part.createFormData("attachment", it.name, it.asRequestBody("image/*".toMediaTypeOrNull())) },
            attachmentPath = file?.absolutePath,
            receipt = receipt
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Nova Transação", fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar") } }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        val state = uiState
        // While the view model loads, only the spinner is composed. return@Scaffold skips the form
        // until the state changes.
        if (state is AddTransactionUiState.Loading) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = stitchPrimary) }
            return@Scaffold
        }
        // Success replaces the form with the receipt. "Nova transação" runs startOver, which
        // resets the view model and brings the form back.
        if (state is AddTransactionUiState.Success) {
            TransactionReceiptView(state.message, state.receipt, Modifier.padding(padding), onNew = ::startOver, onClose = onBack)
            return@Scaffold
        }
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(selected = !isCardMode.value, onClick = { isCardMode.value = false }, label = { Text("Conta") })
                // Entering card mode clears the category, because txType then becomes "expense"
                // and the main-category list is filtered by that type.
                FilterChip(selected = isCardMode.value, onClick = { isCardMode.value = true; selectedCategory.value = null; selectedSubcategory.value = null }, label = { Text("Cartão") })
                if (!isCardMode.value) {
                    Spacer(Modifier.width(8.dp))
                    // The expense and income chips show only in account mode. A tap on the type
                    // already chosen keeps the category, while a real change clears it, since
                    // categories are filtered by type.
                    listOf("expense" to "Despesa", "revenue" to "Receita").forEach { (value, label) ->
                        FilterChip(selected = type == value, onClick = {
                            if (type != value) { type = value; selectedCategory.value = null; selectedSubcategory.value = null }
                        }, label = { Text(label) })
                    }
                }
            }
            CentsAmountField(amountCents) { amountCents = it }
            OutlinedTextField(value = date, onValueChange = { date = it }, label = { Text("Data (AAAA-MM-DD)") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = description, onValueChange = { description = it }, label = { Text("Descrição") }, singleLine = true, modifier = Modifier.fillMaxWidth())

            val accountOrCard = if (isCardMode.value) selectedCard.value else selectedAccount.value
            TransactionPickerField(if (isCardMode.value) "Cartão de crédito" else "Conta bancária", accountOrCard?.name) { showAccountOrCardPicker.value = true }
            TransactionPickerField("Categoria", selectedCategory.value?.name) { showAllCategoriesPicker.value = true }
            // With no main category picked, the id is null and the parent_id != null test empties
            // the list, so the subcategory row is hidden.
            val subcategories = viewModel.categories.filter { it.parent_id != null && it.parent_id == selectedCategory.value?.id }
            if (subcategories.isNotEmpty()) {
                Text("Subcategoria", fontSize = 12.sp, color = stitchOnSurfaceVariant)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Tapping the selected chip clears it, so at most one subcategory is chosen at
                    // a time. The same toggle applies to tags below.
                    subcategories.forEach { sub ->
                        FilterChip(selected = selectedSubcategory.value?.id == sub.id, onClick = {
                            selectedSubcategory.value = if (selectedSubcategory.value?.id == sub.id) null else sub
                        }, label = { Text(sub.name) })
                    }
                }
            }
            if (viewModel.tags.isNotEmpty()) {
                Text("Tag", fontSize = 12.sp, color = stitchOnSurfaceVariant)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    viewModel.tags.forEach { tag ->
                        FilterChip(selected = selectedTag?.id == tag.id, onClick = {
                            selectedTag = if (selectedTag?.id == tag.id) null else tag
                        }, label = { Text(tag.name) })
                    }
                }
            }
            TransactionPickerField("Pessoa", selectedPerson.value?.name) { showPersonPicker.value = true }

            if (isCardMode.value) {
                // Only digits are kept, and at most three, so the field holds a whole number from
                // 0 to 999, or is empty.
                OutlinedTextField(
                    value = installments, onValueChange = { text -> installments = text.filter { it.isDigit() }.take(3) },
                    label = { Text("Parcelas") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.fillMaxWidth()
                )
                Text("Fatura", fontSize = 12.sp, color = stitchOnSurfaceVariant)
                MonthSelector(competence, { competence = MonthHelper.addMonths(competence, -1) }, { competence = MonthHelper.addMonths(competence, 1) })
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Paid or pending applies only to account entries. Card purchases send the
                    // status value unchanged, and their receipt shows "Na fatura".
                    FilterChip(selected = status == "paid", onClick = { status = "paid" }, label = { Text("Pago") })
                    FilterChip(selected = status == "pending", onClick = { status = "pending" }, label = { Text("Pendente") })
                }
            }

            val file = attachment
            // With no attachment, both capture buttons show. After one is saved, only the remove
            // row shows, so each transaction has at most one photo.
            if (file == null) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // TakePicturePreview takes no input, so the launch argument is null.
                    OutlinedButton(onClick = { cameraLauncher.launch(null) }) {
                        Icon(Icons.Filled.PhotoCamera, contentDescription = null, tint = stitchPrimary)
                        Spacer(Modifier.width(6.dp)); Text("Tirar Foto")
                    }
                    OutlinedButton(onClick = { galleryLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }) {
                        Icon(Icons.Filled.PhotoLibrary, contentDescription = null, tint = stitchOnSurfaceVariant)
                        Spacer(Modifier.width(6.dp)); Text("Galeria")
                    }
                }
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.AttachFile, contentDescription = null, tint = stitchPrimary)
                    Text("Comprovante anexado", Modifier.weight(1f).padding(start = 8.dp), color = stitchOnSurface)
                    // Deletes the saved copy first, then clears the state, so a removed photo
                    // leaves no file behind.
                    IconButton(onClick = { file.delete(); attachment = null }) {
                        Icon(Icons.Filled.Close, contentDescription = "Remover anexo", tint = stitchError)
                    }
                }
            }

            // Disabled while Submitting, so repeated taps cannot send the same transaction twice.
            Button(onClick = ::submit, enabled = state !is AddTransactionUiState.Submitting, modifier = Modifier.fillMaxWidth()) {
                if (state is AddTransactionUiState.Submitting) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                else Text("Salvar")
            }
        }
    }

    if (showAccountOrCardPicker.value) {
        // The flag decides the list each time the dialog composes, so cards in card mode and bank
        // accounts otherwise. Rows are keyed by option id.
        val options = if (isCardMode.value) viewModel.creditCards else viewModel.accounts
        TransactionPickerDialog(if (isCardMode.value) "Selecionar Cartão" else "Selecionar Conta Bancária", showAccountOrCardPicker) {
            items(count = options.size, key = KeyLambda<EntityOption>({ it.id }, options)) { i ->
                val selectedId = (if (isCardMode.value) selectedCard.value else selectedAccount.value)?.id
                AddTransactionScreenCardContent(options, selectedId, isCardMode.value, selectedCard, selectedAccount, showAccountOrCardPicker).invoke(this, i)
            }
        }
    }
    if (showAllCategoriesPicker.value) {
        // Main categories have a null or blank parent_id and match the current transaction type,
        // so a card purchase lists expense categories only.
        val mains = viewModel.categories.filter { it.parent_id.isNullOrBlank() && it.type == txType }
        TransactionPickerDialog("Selecionar Categoria", showAllCategoriesPicker) {
            items(
                count = mains.size,
                key = AddTransactionScreenCategoryKey<EntityOption>({ it.id }, mains),
                contentType = AddTransactionScreenCategoryContentType<EntityOption>(AddTransactionScreenCategoryNullContentType, mains)
            ) { i -> AddTransactionScreenCategoryContent(mains, selectedCategory, selectedSubcategory, showAllCategoriesPicker).invoke(this, i) }
        }
    }
    if (showPersonPicker.value) {
        // People are not filtered, so every person the view model loaded is listed.
        val people = viewModel.people
        TransactionPickerDialog("Selecionar Pessoa / Contato", showPersonPicker) {
            items(
                count = people.size,
                key = AddTransactionScreenPersonKey<EntityOption>({ it.id }, people),
                contentType = AddTransactionScreenPersonContentType<EntityOption>(AddTransactionScreenPersonNullContentType, people)
            ) { i -> AddTransactionScreenPersonContent(people, selectedPerson, showPersonPicker).invoke(this, i) }
        }
    }
}

/**
 * Copies a picked or shot photo into app storage: the offline queue keeps its path, and the sync
 * worker deletes the file once it has been sent.
 */
private fun saveAttachment(context: Context, write: (OutputStream) -> Unit): File? = runCatching {
    // mkdirs makes the attachments folder on first use and does nothing if it exists. Any failure
    // while creating or writing the file makes the function return null.
    val dir = File(context.filesDir, "attachments").apply { mkdirs() }
    // The name uses the current time in milliseconds, so each capture gets its own file. The
    // stream is closed by use even if write throws.
    File(dir, "receipt_${System.currentTimeMillis()}.jpg").also { file -> file.outputStream().use(write) }
}.getOrNull()

/** The amount typed as digits, read as cents and shown as "1.234,56". */
@Composable
internal fun CentsAmountField(amountCents: Long, onChange: (Long) -> Unit) {
    // Each change keeps only digits and reads them as cents, so the separators shown by formatting
    // drop out on the next keystroke. Typing 1, 2, 3 gives 123 cents, shown as "1,23". The
    // twelve-digit cap keeps the value inside a Long, and an empty field becomes 0, which shows
    // the placeholder.
    OutlinedTextField(
        value = if (amountCents == 0L) "" else formatCentsToBrl(amountCents),
        onValueChange = { text -> onChange(text.filter { it.isDigit() }.take(12).toLongOrNull() ?: 0L) },
        label = { Text("Valor") }, prefix = { Text("R$ ") }, placeholder = { Text("0,00") }, singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.fillMaxWidth()
    )
}

@Composable
internal fun TransactionPickerField(label: String, value: String?, onClick: () -> Unit) {
    // The whole card is the click target. A null value shows "Selecionar" in the outline colour,
    // so an unset field looks different from a chosen one.
    OutlinedCard(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 10.dp)) {
            Text(label, fontSize = 12.sp, color = stitchOnSurfaceVariant)
            Text(value ?: "Selecionar", color = if (value == null) stitchOutline else stitchOnSurface)
        }
    }
}

@Composable
internal fun TransactionPickerDialog(title: String, show: MutableState<Boolean>, content: LazyListScope.() -> Unit) {
    // Both outside taps and the close button only set the shared flag to false. The list is capped
    // at 420dp and scrolls inside the dialog when longer.
    AlertDialog(
        onDismissRequest = { show.value = false },
        title = { Text(title) },
        text = { LazyColumn(Modifier.heightIn(max = 420.dp), verticalArrangement = Arrangement.spacedBy(6.dp), content = content) },
        confirmButton = { TextButton(onClick = { show.value = false }) { Text("Fechar") } }
    )
}

@Composable
private fun TransactionReceiptView(message: String, receipt: TransactionReceipt?, modifier: Modifier, onNew: () -> Unit, onClose: () -> Unit) {
    // A null receipt shows only the message and the two buttons.
    Column(modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = stitchPrimary, modifier = Modifier.size(64.dp))
        Text(message, Modifier.padding(vertical = 12.dp), fontWeight = FontWeight.SemiBold, color = stitchOnSurface)
        if (receipt != null) {
            Text(receipt.formattedAmount, fontSize = 28.sp, fontWeight = FontWeight.Bold, color = stitchPrimary)
            Spacer(Modifier.size(12.dp))
            // Entries with a null or blank value are skipped. In account mode this drops the
            // invoice month, and it also drops an empty description or a missing person.
            listOf(
                "Tipo" to receipt.type, "Descrição" to receipt.description, "Conta / Cartão" to receipt.accountOrCardName,
                "Categoria" to receipt.categoryName, "Pessoa" to receipt.personName, "Data" to receipt.date,
                "Status" to receipt.status, "Fatura" to receipt.invoiceMonth
            ).forEach { (label, value) ->
                if (!value.isNullOrBlank()) TransactionReceiptLine(label, value)
            }
        }
        Spacer(Modifier.size(24.dp))
        Button(onClick = onNew, modifier = Modifier.fillMaxWidth()) { Text("Nova transação") }
        OutlinedButton(onClick = onClose, modifier = Modifier.fillMaxWidth()) { Text("Fechar") }
    }
}

@Composable
internal fun TransactionReceiptLine(label: String, value: String) {
    // SpaceBetween places the label at the start and the value at the end of the same line.
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = stitchOnSurfaceVariant)
        Text(value, color = stitchOnSurface, fontWeight = FontWeight.Medium)
    }
}
