/*
 * Lists account movements for a period, with filters, a local text search, a summary card, swipe
 * and menu actions, editing and deletion. TransactionListScreen collects uiState, formData and
 * isRefreshing from TransactionListViewModel and starts both loads once. It keeps local copies of
 * the month, type, status and account filters, which it reads back from the view model after each
 * filter call. Rows get the edit and delete holders, so setting one of them opens
 * EditTransactionSheet or the confirm dialog, and both report back through the screen's snackbar.
 * The edit sheet fills its fields from the movement, resolves the person and category once the
 * form data arrives, and sends every field to updateTransaction. The helpers at the end format
 * money and turn picked or captured images into cache files for upload.
 */
package com.example.financeapp.ui.main

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.financeapp.network.EntityOption
import com.example.financeapp.network.FormDataResponse
import com.example.financeapp.network.TransactionInfo
import com.example.financeapp.theme.*
import com.example.financeapp.ui.main.ComposableSingletonsTransactionListScreenKt as TL
import java.io.File
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TransactionListScreen(onBack: () -> Unit, onAddTransaction: () -> Unit) {
    val viewModel: TransactionListViewModel = viewModel()
    // Each of these flows is read as Compose state, so any new value from the view model
    // recomposes the screen.
    val uiState by viewModel.uiState.collectAsState()
    val formData by viewModel.formData.collectAsState()
    val isRefreshing by viewModel.isRefreshing.collectAsState()
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // These holders are passed down to every row. A non-null value shows the edit sheet or the
    // delete dialog after the Scaffold, and setting the value back to null closes it again.
    val transactionToEdit = remember { mutableStateOf<TransactionInfo?>(null) }
    val transactionToDelete = remember { mutableStateOf<TransactionInfo?>(null) }
    // The search text is never sent to the view model. It is kept here and applied to the rows
    // that are already loaded.
    var search by remember { mutableStateOf("") }
    // The filter panel starts hidden. Hiding it does not reset any filter, because the filter
    // values live in the view model.
    var showFilters by remember { mutableStateOf(false) }
    // The view model keeps its filters in plain fields; these copies are read back after each change.
    var month by remember { mutableStateOf(viewModel.getCurrentMonth()) }
    var type by remember { mutableStateOf(viewModel.getCurrentType()) }
    var status by remember { mutableStateOf(viewModel.getCurrentStatus()) }
    var accountId by remember { mutableStateOf(viewModel.getCurrentAccountId()) }

    // Keyed on Unit, this runs once when the screen enters composition, not on each recomposition.
    // It starts the list load and then the form data load that the filters and the edit sheet use.
    LaunchedEffect(Unit) {
        viewModel.loadTransactions()
        viewModel.loadFormData()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Movimentações", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Voltar") }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = stitchSurface, titleContentColor = stitchOnSurface)
            )
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = onAddTransaction,
                containerColor = stitchPrimaryContainer,
                contentColor = stitchOnPrimaryContainer,
                content = TL.addTransactionFabIcon
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = stitchSurface
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = isRefreshing,
            onRefresh = { viewModel.refreshTransactions() },
            modifier = Modifier.padding(padding).fillMaxSize()
        ) {
            // The 88.dp bottom padding lets the last row scroll clear of the space the floating
            // action button covers.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 88.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The new month is read back from the view model after previousMonth
                        // rather than computed here, so the text always shows whatever month the
                        // view model moved to.
                        IconButton(
                            onClick = { viewModel.previousMonth(); month = viewModel.getCurrentMonth() },
                            content = TL.previousMonthButtonIcon
                        )
                        // A null month means the whole period is listed. Any other value goes
                        // through MonthHelper.formatDisplay.
                        Text(
                            month?.let { MonthHelper.formatDisplay(it) } ?: "Todo o período",
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.Center,
                            fontWeight = FontWeight.SemiBold,
                            color = stitchOnSurface
                        )
                        IconButton(
                            onClick = { viewModel.nextMonth(); month = viewModel.getCurrentMonth() },
                            content = TL.nextMonthButtonIcon
                        )
                    }
                }
                item {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedTextField(
                            value = search,
                            onValueChange = { search = it },
                            modifier = Modifier.weight(1f),
                            placeholder = TL.transactionSearchPlaceholder,
                            leadingIcon = { Icon(Icons.Filled.Search, null, tint = stitchOutline) },
                            singleLine = true,
                            shape = RoundedCornerShape(12.dp)
                        )
                        // This only flips the panel's visibility; the chips' values come from the
                        // copies above either way.
                        IconButton(onClick = { showFilters = !showFilters }, content = TL.filtersButtonIcon)
                    }
                }
                if (showFilters) {
                    item {
                        // The period chip is derived from month: null gives "all" and anything
                        // else gives "month". A null account id is shown as "all". Choosing "all"
                        // calls setAllMonths, and any other value calls resetToCurrentMonth, so
                        // "Por mês" always returns to the current month, not the one last shown.
                        // Type and status are passed to loadTransactions as named arguments, and
                        // the account goes through filterByAccount, even when its value is "all".
                        // Each local copy is updated after its call so that the chips show the
                        // choice.
                        TransactionFilters(
                            if (month == null) "all" else "month", type, status, accountId ?: "all", formData?.accounts.orEmpty(),
                            onPeriod = {
                                if (it == "all") viewModel.setAllMonths() else viewModel.resetToCurrentMonth()
                                month = viewModel.getCurrentMonth()
                            },
                            onType = { viewModel.loadTransactions(type = it); type = it },
                            onStatus = { viewModel.loadTransactions(status = it); status = it },
                            onAccount = { viewModel.filterByAccount(it); accountId = it }
                        )
                    }
                }
                // Each UI state becomes list items. Loading and Empty each add one fixed item, and
                // Error shows its message with a retry that calls loadTransactions with no
                // arguments.
                when (val state = uiState) {
                    is TransactionListUiState.Loading -> item(content = TL.loadingTransactionsItem)
                    is TransactionListUiState.Empty -> item(content = TL.emptyTransactionsItem)
                    is TransactionListUiState.Error -> item {
                        Column(
                            Modifier.fillMaxWidth().padding(24.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            Text(state.message, color = stitchOnSurfaceVariant, textAlign = TextAlign.Center, fontSize = 13.sp)
                            Button(
                                onClick = { viewModel.loadTransactions() },
                                colors = ButtonDefaults.buttonColors(containerColor = stitchPrimary),
                                content = TL.errorRetryButtonContent
                            )
                        }
                    }
                    is TransactionListUiState.Success -> {
                        // The summary uses the state's totals, not the search result, so its
                        // figures stay the same while the user types.
                        item { TransactionSummaryCard(state) }
                        // The search has no API parameter: it filters the rows already loaded.
                        val query = search.trim()
                        // A row is kept when the trimmed query is empty or is contained, ignoring
                        // case, in any of the row's non-null description, category_full, category,
                        // tag or account_name. For example, " Mercado " becomes "Mercado" and
                        // matches a description such as "mercado central". listOfNotNull drops
                        // missing fields, so a null tag never matches and never fails.
                        val rows = state.transactions.filter { tx ->
                            query.isEmpty() || listOfNotNull(tx.description, tx.category_full, tx.category, tx.tag, tx.account_name)
                                .any { it.contains(query, ignoreCase = true) }
                        }
                        // When the search leaves nothing, the empty item is shown, and the items
                        // call below then adds zero rows.
                        if (rows.isEmpty()) item(content = TL.emptyTransactionsItem)
                        // Rows are keyed by movement id, so each row keeps its swipe and menu
                        // state while the filtered list shrinks or grows. Two movements with the
                        // same id would break LazyColumn's rule that keys are unique.
                        items(
                            count = rows.size,
                            key = { rows[it].id },
                            contentType = { TransactionListNullContentType(rows[it]) }
                        ) { i ->
                            TransactionItemContent(i, rows, viewModel, scope, transactionToEdit, transactionToDelete, snackbarHostState)
                        }
                    }
                }
            }
        }
    }

    // The message is always shown as a snackbar. Only a successful save clears transactionToEdit,
    // so on failure the sheet stays open with its edits.
    transactionToEdit.value?.let { tx ->
        EditTransactionSheet(tx, viewModel, formData, onDismiss = { transactionToEdit.value = null }) { ok, msg ->
            scope.launch { showSnackbarMessageA(snackbarHostState, msg) }
            if (ok) transactionToEdit.value = null
        }
    }

    // The holder is cleared before deleteTransaction is called, so the dialog closes at once. The
    // success flag from the callback is ignored and its message is shown as a snackbar in either
    // case.
    transactionToDelete.value?.let { tx ->
        AlertDialog(
            onDismissRequest = { transactionToDelete.value = null },
            title = TL.deleteTransactionDialogTitle,
            text = {
                Text("Deseja excluir \"${tx.description}\"? Esta ação não pode ser desfeita.", color = stitchOnSurfaceVariant)
            },
            confirmButton = {
                TextButton(onClick = {
                    transactionToDelete.value = null
                    viewModel.deleteTransaction(tx.id) { _, msg ->
                        scope.launch { showDeleteResultSnackbar(snackbarHostState, msg) }
                    }
                }) { Text("Excluir", color = stitchError, fontWeight = FontWeight.Bold) }
            },
            dismissButton = {
                TextButton(onClick = { transactionToDelete.value = null }, content = TL.deleteTransactionCancelButtonContent)
            },
            containerColor = stitchSurfaceContainerLowest
        )
    }
}

/** Swipe right settles a movement or sets it back to pending; swipe left asks to delete it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SwipeableTransactionItem(tx: TransactionInfo, onEdit: () -> Unit, onDelete: () -> Unit, onToggle: () -> Unit) {
    val scope = rememberCoroutineScope()
    // The dismiss state is reset by hand in onDismiss; this scope runs that snap back.
    val dismissState = rememberSwipeToDismissBoxState()
    var menuOpen by remember { mutableStateOf(false) }
    // Any type other than "revenue" is shown with a minus sign and in red.
    val isRevenue = tx.type == "revenue"
    // The background follows dismissDirection. A swipe to the left (EndToStart) shows red with a
    // delete icon at the end, and every other case, no swipe included, shows the primary container
    // with a check icon at the start.
    SwipeToDismissBox(
        state = dismissState,
        backgroundContent = {
            val toStart = dismissState.dismissDirection == SwipeToDismissBoxValue.EndToStart
            Box(
                Modifier.fillMaxSize().background(if (toStart) stitchError else stitchPrimaryContainer, RoundedCornerShape(14.dp))
                    .padding(horizontal = 20.dp),
                contentAlignment = if (toStart) Alignment.CenterEnd else Alignment.CenterStart
            ) {
                if (toStart) Icon(Icons.Filled.Delete, null, tint = Color.White)
                else Icon(Icons.Filled.CheckCircle, null, tint = stitchOnPrimaryContainer)
            }
        },
        onDismiss = { value ->
            // The row snaps back at once: the swipe only starts the action.
            scope.launch { dismissState.snapTo(SwipeToDismissBoxValue.Settled) }
            if (value == SwipeToDismissBoxValue.StartToEnd) onToggle() else onDelete()
        }
    ) {
        Surface(shape = RoundedCornerShape(14.dp), color = stitchSurfaceContainerLowest, modifier = Modifier.fillMaxWidth()) {
            Row(
                Modifier.padding(start = 14.dp, top = 10.dp, bottom = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Column(Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // fill = false lets the title shrink to its text, so the attachment mark
                        // sits right after it. A long title still ellipsizes before pushing the
                        // mark out.
                        Text(
                            tx.description.ifBlank { "Sem descrição" },
                            modifier = Modifier.weight(1f, fill = false),
                            fontWeight = FontWeight.SemiBold,
                            fontSize = 14.sp,
                            color = stitchOnSurface,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // The mark appears only when the movement has an attachment.
                        if (tx.attachment != null) TL.attachmentIcon()
                    }
                    // category_full is preferred over category, and the account name follows. A
                    // missing value is dropped entirely, so no lone " • " separator is shown.
                    Text(
                        listOfNotNull(tx.category_full ?: tx.category, tx.account_name).joinToString(" • "),
                        fontSize = 12.sp,
                        color = stitchOnSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // The first ten characters hold the year-month-day part, which is split on
                    // "-", reversed and joined with "/" to read day/month/year. Any status other
                    // than "pending" is labelled "Pago".
                    Text(
                        tx.date.take(10).split("-").reversed().joinToString("/") +
                            if (tx.status == "pending") " • Pendente" else " • Pago",
                        fontSize = 11.sp,
                        color = stitchOutline
                    )
                }
                Column(horizontalAlignment = Alignment.End) {
                    // The sign comes from the type. brl formats the value with two decimals, for
                    // example 12.5 becomes "R$ " followed by formatCentsToBrl(1250).
                    Text(
                        (if (isRevenue) "+ " else "- ") + brl(tx.amount),
                        color = if (isRevenue) stitchGreen else stitchRed,
                        fontWeight = FontWeight.Bold,
                        fontSize = 14.sp
                    )
                    // The settle button appears only for pending movements and calls the same
                    // onToggle as a swipe to the right.
                    if (tx.status == "pending") {
                        FilledTonalButton(
                            onClick = onToggle,
                            modifier = Modifier.height(30.dp),
                            contentPadding = PaddingValues(horizontal = 10.dp),
                            content = TL.settleButtonContent
                        )
                    }
                }
                // The Box anchors the DropdownMenu to the icon button. Each menu item closes the
                // menu before it runs its action.
                Box {
                    IconButton(onClick = { menuOpen = true }, content = TL.moreOptionsIcon)
                    DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                        DropdownMenuItem(
                            text = TL.editMenuItemText,
                            leadingIcon = TL.editMenuItemIcon,
                            onClick = { menuOpen = false; onEdit() }
                        )
                        DropdownMenuItem(
                            text = TL.deleteMenuItemText,
                            leadingIcon = TL.deleteMenuItemIcon,
                            onClick = { menuOpen = false; onDelete() }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows the period's revenue, expense and balance from the Success state. The balance turns red
 * only when it is below zero.
 */
@Composable
private fun TransactionSummaryCard(s: TransactionListUiState.Success) {
    Surface(shape = RoundedCornerShape(16.dp), color = stitchSurfaceContainerLowest, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row {
                SummaryValue("Receitas", s.totalRevenue, stitchGreen, Modifier.weight(1f))
                SummaryValue("Despesas", s.totalExpense, stitchRed, Modifier.weight(1f))
            }
            SummaryValue("Saldo do período", s.periodBalance, if (s.periodBalance < 0) stitchRed else stitchPrimary)
            // The transfer line appears only when incoming, outgoing or volume is positive. The
            // net value is not checked, so it can show zero or a negative amount.
            if (s.transfersIn > 0 || s.transfersOut > 0 || s.transfersVolume > 0) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Icon(Icons.Filled.SwapVert, null, Modifier.size(16.dp), tint = stitchTertiary)
                    Text(
                        "Transferências: entradas ${brl(s.transfersIn)} · saídas ${brl(s.transfersOut)} · " +
                            "líquido ${brl(s.transfersNet)} · volume ${brl(s.transfersVolume)}",
                        fontSize = 12.sp,
                        color = stitchOnSurfaceVariant
                    )
                }
            }
            Text("${s.totalPending} pendente(s) de ${s.total} movimentação(ões)", fontSize = 12.sp, color = stitchOnSurfaceVariant)
        }
    }
}

@Composable
private fun SummaryValue(label: String, value: Double, color: Color, modifier: Modifier = Modifier) {
    Column(modifier) {
        Text(label, fontSize = 12.sp, color = stitchOnSurfaceVariant)
        Text(brl(value), fontSize = 16.sp, fontWeight = FontWeight.Bold, color = color)
    }
}

/**
 * Receives the current choices as plain strings and sends each chip click to the matching
 * callback. The account options always start with "all", followed by each account's id and name.
 */
@Composable
private fun TransactionFilters(
    period: String,
    type: String,
    status: String,
    accountId: String,
    accounts: List<EntityOption>,
    onPeriod: (String) -> Unit,
    onType: (String) -> Unit,
    onStatus: (String) -> Unit,
    onAccount: (String) -> Unit
) {
    Surface(shape = RoundedCornerShape(12.dp), color = stitchSurfaceContainerLowest, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            FilterChips("Período", listOf("month" to "Por mês", "all" to "Todos os meses"), period, onPeriod)
            FilterChips("Tipo", listOf("all" to "Todos", "revenue" to "Receitas", "expense" to "Despesas"), type, onType)
            FilterChips("Status", listOf("all" to "Todos", "paid" to "Pagos", "pending" to "Pendentes"), status, onStatus)
            FilterChips("Conta", listOf("all" to "Todas") + accounts.map { it.id to it.name }, accountId, onAccount)
        }
    }
}

/**
 * A chip is selected when its key equals selected. A click always reports its key, even for the
 * chip that is already selected, and leaves that case to the callback.
 */
@Composable
private fun FilterChips(label: String, options: List<Pair<String, String>>, selected: String, onSelect: (String) -> Unit) {
    Text(label, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = stitchOnSurfaceVariant)
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        options.forEach { (value, text) ->
            FilterChip(selected = selected == value, onClick = { onSelect(value) }, label = { Text(text) })
        }
    }
}

/** The edit sheet of an account movement; card purchases are edited with the credit cards. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun EditTransactionSheet(
    tx: TransactionInfo,
    viewModel: TransactionListViewModel,
    formData: FormDataResponse?,
    onDismiss: () -> Unit,
    onResult: (Boolean, String) -> Unit
) {
    val context = LocalContext.current
    // remember(tx) resets these fields whenever a different movement is passed in. The picker
    // flags and isSaving use a plain remember, so they carry over between movements.
    var description by remember(tx) { mutableStateOf(tx.description) }
    // The amount is kept in whole cents. Math.round absorbs floating-point error: 19.9 * 100 comes
    // out just under 1990 as a Double and rounds to 1990, where a plain truncation would give
    // 1989.
    var amountCents by remember(tx) { mutableLongStateOf(Math.round(tx.amount * 100)) }
    // Only the year-month-day part of the date is edited, so any time part is dropped on save.
    var date by remember(tx) { mutableStateOf(tx.date.take(10)) }
    var status by remember(tx) { mutableStateOf(tx.status) }
    // The account is rebuilt from the movement's own id and name, with an empty name when
    // account_name is null. It is null when the movement has no account_id.
    val selectedAccount = remember(tx) { mutableStateOf(tx.account_id?.let { EntityOption(it, tx.account_name.orEmpty()) }) }
    val selectedPerson = remember(tx) { mutableStateOf<EntityOption?>(null) }
    val selectedCategory = remember(tx) { mutableStateOf<EntityOption?>(null) }
    val selectedSubcategory = remember(tx) { mutableStateOf<EntityOption?>(null) }
    val showAccountPicker = remember { mutableStateOf(false) }
    val showPersonPicker = remember { mutableStateOf(false) }
    val showAllCategoriesPicker = remember { mutableStateOf(false) }
    var attachmentFile by remember(tx) { mutableStateOf<File?>(null) }
    var removeAttachment by remember(tx) { mutableStateOf(false) }
    var isSaving by remember { mutableStateOf(false) }
    // The sheet covers the screen's snackbar, so a refusal is also shown here.
    var error by remember(tx) { mutableStateOf<String?>(null) }
    val categories = formData?.categories.orEmpty()

    // Form data is requested again for each movement the sheet opens with, so the pickers and the
    // name lookups below can use it.
    LaunchedEffect(tx) { viewModel.loadFormData() }
    // The movement names its person and category by id only: take them from the form data once it is there.
    LaunchedEffect(formData) {
        // Until the form data arrives there is nothing to look up. The effect runs again when
        // formData changes.
        if (formData == null) return@LaunchedEffect
        // Each lookup fills only an empty selection, so a later emission of formData never
        // overwrites a choice the user has made.
        if (selectedPerson.value == null) selectedPerson.value = formData.people.find { it.id == tx.person_id }
        if (selectedCategory.value == null) {
            // When the movement's category has a parent, the parent becomes the category and the
            // movement's own category becomes the subcategory. Otherwise the category is used as
            // is. When no category matches, both stay null and the save falls back to
            // tx.category_id.
            val cat = categories.find { it.id == tx.category_id }
            val parent = categories.find { it.id == cat?.parent_id }
            selectedCategory.value = parent ?: cat
            if (parent != null) selectedSubcategory.value = cat
        }
    }

    // A cancelled pick gives a null uri and leaves the attachment unchanged. A failed copy returns
    // null, which clears any file picked earlier.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let { attachmentFile = copyToCache(context, it) }
    }
    // TakePicturePreview returns a Bitmap, or null when cancelled, and it is written to the cache
    // as a JPEG file.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        bitmap?.let { attachmentFile = saveToCache(context, it) }
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = stitchSurfaceContainerLowest
    ) {
        Column(
            Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 20.dp).padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("Editar Lançamento", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = stitchOnSurface)
            OutlinedTextField(
                value = description,
                onValueChange = { description = it },
                label = { Text("Descrição") },
                placeholder = TL.descriptionFieldPlaceholder,
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // The typed digits are read as cents.
            OutlinedTextField(
                value = formatCentsToBrl(amountCents),
                onValueChange = { text -> amountCents = text.filter(Char::isDigit).take(13).toLongOrNull() ?: 0L },
                label = { Text("Valor (R$)") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // The date is free text. It is only trimmed when saving and is not checked here.
            OutlinedTextField(
                value = date,
                onValueChange = { date = it },
                label = { Text("Data (AAAA-MM-DD)") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // Each field only raises its dialog's flag; the dialogs are declared after the sheet.
            PickerField("Conta", selectedAccount.value?.name) { showAccountPicker.value = true }
            PickerField("Pessoa", selectedPerson.value?.name) { showPersonPicker.value = true }
            PickerField("Categoria", selectedCategory.value?.name) { showAllCategoriesPicker.value = true }
            // The subcategories are the children of the selected main category. Clicking the
            // selected chip again clears it, and changing the main category leaves an earlier
            // subcategory selected until another one is chosen.
            val subcategories = categories.filter { it.parent_id != null && it.parent_id == selectedCategory.value?.id }
            if (subcategories.isNotEmpty()) {
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    subcategories.forEach { sub ->
                        FilterChip(
                            selected = selectedSubcategory.value?.id == sub.id,
                            onClick = { selectedSubcategory.value = if (selectedSubcategory.value?.id == sub.id) null else sub },
                            label = { Text(sub.name) }
                        )
                    }
                }
            }
            // The status is one of "paid" or "pending" and starts from the movement's own status.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Surface(
                    selected = status == "paid",
                    onClick = { status = "paid" },
                    shape = RoundedCornerShape(12.dp),
                    color = if (status == "paid") stitchPrimaryContainer else stitchSurfaceContainerLow
                ) {
                    Row(
                        Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(Icons.Filled.CheckCircle, null, Modifier.size(16.dp), tint = stitchOnPrimaryContainer)
                        Text("Pago", color = stitchOnPrimaryContainer, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }
                Surface(
                    selected = status == "pending",
                    onClick = { status = "pending" },
                    shape = RoundedCornerShape(12.dp),
                    color = if (status == "pending") Color(0xFFFFDAD6) else stitchSurfaceContainerLow,
                    content = TL.pendingStatusOptionContent
                )
            }
            // The row shows a newly picked file, or the existing attachment unless it was removed.
            // Removing clears the new file and sets removeAttachment. Picking a new image
            // afterwards does not reset removeAttachment, so both values are sent with the update.
            if (attachmentFile != null || (tx.attachment != null && !removeAttachment)) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TL.attachmentIcon()
                    Text(
                        attachmentFile?.name ?: "Comprovante anexado",
                        modifier = Modifier.weight(1f),
                        fontSize = 13.sp,
                        color = stitchOnSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    IconButton(
                        onClick = { attachmentFile = null; removeAttachment = true },
                        content = TL.removeAttachmentIcon
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // TakePicturePreview takes no input, so the launch argument is null.
                OutlinedButton(onClick = { cameraLauncher.launch(null) }, content = TL.takePhotoButtonContent)
                OutlinedButton(
                    onClick = { galleryLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                    content = TL.galleryButtonContent
                )
            }
            // The error is shown inside the sheet, next to the save button, and is cleared by the
            // next successful save.
            error?.let { Text(it, color = stitchError, fontSize = 13.sp) }
            // isSaving disables the button until the callback returns. The amount is sent as text
            // with Locale.US so the decimal mark is always a dot: 1990 cents becomes "19.90". The
            // subcategory wins over the category, and the movement's own category id and person id
            // are used when nothing is chosen. A missing account is sent as an empty string, while
            // the type and tag are sent unchanged.
            Button(
                onClick = {
                    isSaving = true
                    viewModel.updateTransaction(
                        id = tx.id,
                        description = description.trim(),
                        amount = String.format(Locale.US, "%.2f", amountCents / 100.0),
                        date = date.trim(),
                        accountId = selectedAccount.value?.id.orEmpty(),
                        type = tx.type,
                        status = status,
                        categoryId = (selectedSubcategory.value ?: selectedCategory.value)?.id ?: tx.category_id,
                        personId = selectedPerson.value?.id ?: tx.person_id,
                        tagId = tx.tag_id,
                        attachmentFile = attachmentFile,
                        removeAttachment = removeAttachment
                    ) { ok, msg ->
                        isSaving = false
                        // The error is set only on failure, while onResult is told about both
                        // outcomes.
                        error = if (ok) null else msg
                        onResult(ok, msg)
                    }
                },
                enabled = !isSaving,
                modifier = Modifier.fillMaxWidth().heightIn(min = 52.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = stitchPrimaryContainer, contentColor = stitchOnPrimaryContainer),
                content = TL.saveChangesButtonContent
            )
        }
    }

    // Each account row is keyed by its id and gets the selected account and the picker flag, so a
    // row can set the choice and close the dialog.
    if (showAccountPicker.value) {
        val accounts = formData?.accounts.orEmpty()
        AlertDialog(
            onDismissRequest = { showAccountPicker.value = false },
            title = TL.accountPickerTitle,
            text = {
                LazyColumn {
                    items(
                        count = accounts.size,
                        key = AccountItemKey({ (it as EntityOption).id }, accounts),
                        contentType = AccountItemContentType(AccountItemNullContentType, accounts)
                    ) { i ->
                        with(AccountItemRow(accounts, selectedAccount, showAccountPicker)) { Content(i) }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showAccountPicker.value = false }, content = TL.accountPickerCloseButtonContent) },
            dismissButton = TL.accountPickerEmptyDismissButton
        )
    }

    // This query is remembered inside the if, so it is dropped when the dialog closes and starts
    // empty the next time it opens.
    if (showPersonPicker.value) {
        var query by remember { mutableStateOf("") }
        // People are filtered by name on the trimmed query, ignoring case. An empty query keeps
        // everyone.
        val people = formData?.people.orEmpty().filter { it.name.contains(query.trim(), ignoreCase = true) }
        AlertDialog(
            onDismissRequest = { showPersonPicker.value = false },
            title = TL.personPickerTitle,
            text = {
                LazyColumn {
                    item { OutlinedTextField(query, { query = it }, placeholder = TL.personPickerSearchPlaceholder, singleLine = true) }
                    // Rows are keyed by person id, so the list stays stable while the query
                    // narrows it.
                    items(count = people.size, key = { people[it].id }) { i ->
                        EditAccountPersonItem(i, people, selectedPerson, showPersonPicker)
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showPersonPicker.value = false }, content = TL.personPickerCloseButtonContent) },
            dismissButton = TL.personPickerEmptyDismissButton
        )
    }

    if (showAllCategoriesPicker.value) {
        var query by remember { mutableStateOf("") }
        // Main categories of the movement's type; subcategories are chosen in the sheet.
        val allTypeOpts = categories.filter {
            // Categories with no type are offered for every movement type. The name filter is the
            // same trimmed, case-insensitive match the person picker uses.
            it.parent_id.isNullOrBlank() && (it.type == null || it.type == tx.type) &&
                it.name.contains(query.trim(), ignoreCase = true)
        }
        AlertDialog(
            onDismissRequest = { showAllCategoriesPicker.value = false },
            title = TL.categoryPickerTitle,
            text = {
                LazyColumn {
                    item { OutlinedTextField(query, { query = it }, placeholder = TL.categoryPickerSearchPlaceholder, singleLine = true) }
                    // Each row also gets the subcategory holder, which lets a pick change both
                    // selections.
                    items(
                        count = allTypeOpts.size,
                        key = EditCategoryKey({ (it as EntityOption).id }, allTypeOpts),
                        contentType = EditCategoryContentType(EditCategoryNoContentType, allTypeOpts)
                    ) { i ->
                        EditCategoryItem(i, allTypeOpts, selectedCategory, selectedSubcategory, showAllCategoriesPicker)
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showAllCategoriesPicker.value = false }, content = TL.categoryPickerCloseButtonContent) },
            dismissButton = TL.categoryPickerEmptyDismissButton
        )
    }
}

/**
 * A tappable field that shows its label above the chosen value, or "Selecionar" when the value is
 * null.
 */
@Composable
private fun PickerField(label: String, value: String?, onClick: () -> Unit) {
    Surface(onClick = onClick, shape = RoundedCornerShape(12.dp), color = stitchSurfaceContainerLow, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
            Text(label, fontSize = 11.sp, color = stitchOnSurfaceVariant)
            Text(value ?: "Selecionar", fontSize = 14.sp, fontWeight = FontWeight.Medium, color = stitchOnSurface)
        }
    }
}

/**
 * Rounds the absolute value to cents and puts the sign in front of the currency prefix: -19.9
 * gives "-R$ " followed by formatCentsToBrl(1990).
 */
private fun brl(value: Double) = (if (value < 0) "-R$ " else "R$ ") + formatCentsToBrl(Math.round(abs(value) * 100))

/** The update uploads a file: copy the picked image into the app's cache. */
private fun copyToCache(context: Context, uri: Uri): File? = runCatching {
    // The file name comes from the current time in milliseconds and always ends in .jpg. A null
    // stream, which fails the !! check, or any I/O error is caught by runCatching and gives null.
    File(context.cacheDir, "attachment_${System.currentTimeMillis()}.jpg").also { file ->
        context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
    }
}.getOrNull()

/**
 * Writes the bitmap as a JPEG at quality 90. Errors are not caught here, so they reach the camera
 * launcher's callback.
 */
private fun saveToCache(context: Context, bitmap: Bitmap): File =
    File(context.cacheDir, "photo_${System.currentTimeMillis()}.jpg").also { file ->
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }
