/*
 * Shows the user's savings goals and lets them create, edit, delete and move money in or out of
 * each one. loadGoals fetches the goals into a shared MutableState, and GoalsScreen draws a
 * spinner, an empty state, or a summary card followed by one GoalItemCard per goal. Every holder
 * is created once in GoalsScreen and passed by reference to the helpers, so a helper that changes
 * a holder recomposes the screen. The amount fields keep text made by formatCentsToBrl, and
 * centsOf reads the digits back as cents. Deadlines are typed or picked as dd/MM/uuuu text, then
 * checked strictly and sent as ISO yyyy-MM-dd.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.*
import com.example.financeapp.theme.*
import java.text.NumberFormat
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Loads the goals into goalsData; a failure shows its message. */
fun loadGoals(
    coroutineScope: CoroutineScope,
    api: TransactionApi,
    snackbarHostState: SnackbarHostState,
    isLoading: MutableState<Boolean>,
    goalsData: MutableState<GoalsResponse?>
) {
    // The block computes a nullable message: null means success, and any text is an error.
    // isLoading is set before the request and cleared afterwards whatever the outcome, so the
    // spinner always stops.
    coroutineScope.launch {
        isLoading.value = true
        val error = try {
            // If the session lookup throws, the request still goes out with a null user id instead
            // of failing the whole load.
            val userId = try { SessionManager.getInstance().getUserId() } catch (_: Exception) { null }
            val response = api.getGoals(userId)
            // A response with success false leaves goalsData untouched, so goals already on screen
            // stay visible and only the message is shown. The server message is used when present,
            // otherwise the fixed default.
            if (response.success) { goalsData.value = response; null } else response.message ?: "Erro ao carregar metas."
        } catch (e: Exception) {
            "Erro: ${e.localizedMessage}"
        }
        // This runs before the snackbar because showSnackbar suspends until the message is
        // dismissed or times out. In the other order the spinner would stay up for the whole
        // message.
        isLoading.value = false
        error?.let { snackbarHostState.showSnackbar(it) }
    }
}

/**
 * STRICT rejects impossible dates such as day 31 in a 30-day month instead of moving them to the
 * next valid day. The pattern uses uuuu because STRICT with yyyy (year-of-era) would also need an
 * era and reject every input. The same formatter writes dates picked in the calendar, so picked
 * text always passes the check.
 */
private val deadlineFormat = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT)

/** The amount fields hold formatCentsToBrl text; their digits are the cents. */
private fun centsOf(text: String) = text.filter(Char::isDigit).toLongOrNull() ?: 0L

/**
 * The screen owns every remembered state holder and decides which single sheet or dialog is
 * visible from them. The goal sheet, date picker, funds sheet and delete dialog each appear only
 * while their flag or target holder is set. Their buttons launch coroutines on the screen's scope.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GoalsScreen(onBack: () -> Unit) {
    val singletons = ComposableSingletonsGoalsScreenKt
    // remember creates the API once per composition of the screen, not on every recomposition.
    val api = remember { NetworkModule.retrofit.create(TransactionApi::class.java) }
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()
    // Formats the Double amounts that come from the server, with the R$ sign. The typed fields use
    // formatCentsToBrl instead, which has no sign.
    val currencyFormatter = remember { NumberFormat.getCurrencyInstance(Locale("pt", "BR")) }
    // null means nothing has loaded successfully yet, which selects the spinner branch below. A
    // loaded response with no goals selects the empty state.
    val goalsData = remember { mutableStateOf<GoalsResponse?>(null) }
    val isLoading = remember { mutableStateOf(false) }
    val isSaving = remember { mutableStateOf(false) }
    val isDeleting = remember { mutableStateOf(false) }
    val isProcessingFunds = remember { mutableStateOf(false) }
    val showGoalSheet = remember { mutableStateOf(false) }
    // null means the sheet creates a new goal; a goal here means the sheet edits it. This also
    // picks the sheet title.
    val editingGoal = remember { mutableStateOf<GoalItem?>(null) }
    val nameInput = remember { mutableStateOf("") }
    val targetAmountInput = remember { mutableStateOf("") }
    val deadlineInput = remember { mutableStateOf("") }
    val showDatePicker = remember { mutableStateOf(false) }
    val showFundsSheet = remember { mutableStateOf(false) }
    // The goal that deposits or redemptions apply to. The funds sheet needs both this and
    // showFundsSheet to be set.
    val fundsActionGoal = remember { mutableStateOf<GoalItem?>(null) }
    val isDepositMode = remember { mutableStateOf(true) }
    val fundsAmountInput = remember { mutableStateOf("") }
    val fundsDescInput = remember { mutableStateOf("") }
    // A non-null goal here opens the delete confirmation for that goal.
    val goalToDelete = remember { mutableStateOf<GoalItem?>(null) }
    // Used by both the first-load effect and the refresh button. Each call launches its own
    // coroutine, so quick repeated taps can run overlapping loads.
    val reload = { loadGoals(coroutineScope, api, snackbarHostState, isLoading, goalsData) }
    // Clears editingGoal and every input so values left over from a previous edit do not show up
    // in a new goal.
    val openNewGoal = {
        editingGoal.value = null
        nameInput.value = ""
        targetAmountInput.value = ""
        deadlineInput.value = ""
        showGoalSheet.value = true
    }
    // The Unit key makes this run once when the screen enters composition, not on recomposition.
    LaunchedEffect(Unit) { reload() }

    Scaffold(
        containerColor = stitchSurface,
        snackbarHost = { SnackbarHost(snackbarHostState) },
        topBar = {
            TopAppBar(
                title = singletons.topBarTitle,
                navigationIcon = { IconButton(onClick = onBack, content = singletons.backIcon) },
                actions = { IconButton(onClick = reload, content = singletons.refreshIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = stitchSurface)
            )
        },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = openNewGoal,
                icon = singletons.newGoalFabIcon,
                text = singletons.newGoalFabText
            )
        }
    ) { padding ->
        val data = goalsData.value
        // orEmpty treats a missing goals list like an empty one.
        val goals = data?.goals.orEmpty()
        when {
            // If the first load fails, data stays null and isLoading is false, so this box is
            // blank until the user taps refresh.
            data == null -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                if (isLoading.value) CircularProgressIndicator()
            }
            goals.isEmpty() -> Column(
                modifier = Modifier.fillMaxSize().padding(padding).padding(32.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(Icons.Filled.Savings, contentDescription = null, modifier = Modifier.size(56.dp), tint = stitchPrimary)
                Text("Nenhuma meta por aqui", color = stitchOnSurface, fontWeight = FontWeight.Bold)
                Text(
                    "Defina um objetivo e acompanhe quanto já guardou.",
                    color = stitchOnSurfaceVariant, style = MaterialTheme.typography.bodySmall
                )
                Button(onClick = openNewGoal, content = singletons.createFirstGoalButtonContent)
            }
            else -> {
                // Invoked per row with the LazyItemScope and the row index. It receives the state
                // holders so actions taken from a card can set them.
                val goalItemContent = GoalItemContent(
                    goals, currencyFormatter, fundsActionGoal, isDepositMode, fundsAmountInput, fundsDescInput,
                    showFundsSheet, editingGoal, nameInput, targetAmountInput, deadlineInput, showGoalSheet, goalToDelete
                )
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(padding),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // data is a local val checked non-null in the first branch, so it can be used
                    // directly here.
                    item { GoalsSummaryCard(data.summary, currencyFormatter) }
                    item(content = singletons.activeGoalsHeaderItem)
                    // Keys tie each row to its goal id, so a row follows its goal when the list
                    // changes. LazyColumn throws if two goals share an id.
                    items(count = goals.size, key = { goals[it].id }) { index -> goalItemContent(this, index) }
                    item(content = singletons.bottomSpacerItem)
                }
            }
        }
    }

    if (showGoalSheet.value) {
        ModalBottomSheet(
            onDismissRequest = { showGoalSheet.value = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = stitchSurfaceContainerLowest
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 20.dp).padding(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    if (editingGoal.value != null) "Editar Meta" else "Nova Meta",
                    color = stitchOnSurface, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium
                )
                OutlinedTextField(
                    value = nameInput.value,
                    onValueChange = { nameInput.value = it },
                    label = { Text("Nome da meta") },
                    placeholder = singletons.goalNamePlaceholder,
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // Each change is reformatted from its digits, so digits move in from the right.
                // Typing 5 after "1,23" gives "1,235", which becomes 1235 cents and then "12,35".
                // Deleting from "1,23" gives 12 cents, shown as "0,12". Clearing the field gives
                // "0,00", so after the first edit the field never goes blank. Input with more than
                // 19 digits overflows Long, and centsOf turns it into 0.
                OutlinedTextField(
                    value = targetAmountInput.value,
                    onValueChange = { targetAmountInput.value = formatCentsToBrl(centsOf(it)) },
                    label = { Text("Valor alvo") },
                    placeholder = singletons.targetAmountPlaceholder,
                    prefix = singletons.targetAmountPrefix,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // Free text is accepted here; it is only checked when Save is pressed.
                OutlinedTextField(
                    value = deadlineInput.value,
                    onValueChange = { deadlineInput.value = it },
                    label = { Text("Data limite (opcional)") },
                    placeholder = singletons.deadlinePlaceholder,
                    leadingIcon = { IconButton(onClick = { showDatePicker.value = true }, content = singletons.selectDateIcon) },
                    trailingIcon = {
                        if (deadlineInput.value.isNotEmpty()) IconButton(onClick = { deadlineInput.value = "" }, content = singletons.clearDateIcon)
                        else IconButton(onClick = { showDatePicker.value = true }, content = singletons.openCalendarIcon)
                    },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                Button(
                    onClick = {
                        coroutineScope.launch {
                            // The checks run in order: name, then target, then deadline. Only the
                            // first failing check shows a message, and nothing is saved.
                            val cents = centsOf(targetAmountInput.value)
                            val deadline = deadlineInput.value.trim()
                            // A blank deadline and an unparseable one both give null here. The
                            // branch below tells them apart by looking at the raw text: blank
                            // means no deadline, and non-blank with null means invalid input.
                            val deadlineToSend = if (deadline.isEmpty()) null
                            else runCatching { LocalDate.parse(deadline, deadlineFormat).toString() }.getOrNull()
                            when {
                                nameInput.value.isBlank() -> showGoalNameRequired(snackbarHostState)
                                cents <= 0 -> showGoalTargetRequired(snackbarHostState)
                                // Example: "31/02/2025" fails strict parsing, so this message
                                // shows instead of a save.
                                deadline.isNotEmpty() && deadlineToSend == null -> showInvalidDeadlineMessage(snackbarHostState)
                                else -> saveGoalAction(
                                    cents, deadlineToSend, api, snackbarHostState, isSaving, editingGoal, nameInput,
                                    showGoalSheet, coroutineScope, isLoading, goalsData
                                )
                            }
                        }
                    },
                    enabled = !isSaving.value,
                    modifier = Modifier.fillMaxWidth()
                ) { Text(if (isSaving.value) "Salvando..." else "Salvar Meta") }
                // The sheet covers the screen's snackbar host, so its messages show here too.
                SnackbarHost(snackbarHostState)
            }
        }
    }

    // rememberDatePickerState is inside the if, so each opening starts with a fresh picker state.
    // The picker does not start at the date already in the field.
    if (showDatePicker.value) {
        val pickerState = rememberDatePickerState()
        DatePickerDialog(
            onDismissRequest = { showDatePicker.value = false },
            confirmButton = {
                TextButton(onClick = {
                    pickerState.selectedDateMillis?.let {
                        // Material3 reports the chosen day as midnight UTC in millis. Converting
                        // at UTC therefore gives that day whatever the device's time zone, and
                        // formatting with deadlineFormat makes the text pass validation.
                        deadlineInput.value = Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate().format(deadlineFormat)
                    }
                    showDatePicker.value = false
                }) { Text("OK") }
            },
            dismissButton = { TextButton(onClick = { showDatePicker.value = false }) { Text("Cancelar") } }
        ) { DatePicker(state = pickerState) }
    }

    // Copied to a local so the null check carries into the sheet's lambdas. It holds the GoalItem
    // from the moment the sheet opened. A reload of goalsData does not update the balance shown or
    // checked here until the sheet is opened again.
    val fundsGoal = fundsActionGoal.value
    if (showFundsSheet.value && fundsGoal != null) {
        ModalBottomSheet(
            onDismissRequest = { showFundsSheet.value = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = stitchSurfaceContainerLowest
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    if (isDepositMode.value) "Aportar em ${fundsGoal.name}" else "Resgatar de ${fundsGoal.name}",
                    color = stitchOnSurface, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium
                )
                Text(
                    "Saldo guardado: ${currencyFormatter.format(fundsGoal.current_amount)}",
                    color = stitchOnSurfaceVariant, style = MaterialTheme.typography.bodySmall
                )
                OutlinedTextField(
                    value = fundsAmountInput.value,
                    onValueChange = { fundsAmountInput.value = formatCentsToBrl(centsOf(it)) },
                    label = { Text("Valor") },
                    placeholder = singletons.fundsAmountPlaceholder,
                    prefix = singletons.fundsAmountPrefix,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = fundsDescInput.value,
                    onValueChange = { fundsDescInput.value = it },
                    label = { Text("Descrição") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                Button(
                    onClick = {
                        coroutineScope.launch {
                            val cents = centsOf(fundsAmountInput.value)
                            when {
                                cents <= 0 -> showInvalidAmountMessage(snackbarHostState)
                                // Only redemptions are checked against the balance. The balance is
                                // converted to cents with rounding because Double products can
                                // fall just short of a whole number. For example, 0.29 * 100 is
                                // 28.999999999999996, which Math.round turns into 29. Truncating
                                // would give 28 and refuse a full redemption.
                                !isDepositMode.value && cents > Math.round(fundsGoal.current_amount * 100.0) ->
                                    showRedeemOverBalanceMessage(snackbarHostState)
                                else -> runGoalFundsAction(
                                    fundsGoal, cents, api, snackbarHostState, isProcessingFunds, isDepositMode, fundsDescInput,
                                    showFundsSheet, coroutineScope, isLoading, goalsData
                                )
                            }
                        }
                    },
                    enabled = !isProcessingFunds.value,
                    modifier = Modifier.fillMaxWidth()
                ) { Text(if (isDepositMode.value) "Confirmar Aporte" else "Confirmar Resgate") }
                SnackbarHost(snackbarHostState)
            }
        }
    }

    // The dialog stays while goalToDelete is set. Outside taps are ignored and the confirm button
    // is disabled while isDeleting is true, so the dialog cannot close in the middle of a request.
    goalToDelete.value?.let { goal ->
        AlertDialog(
            onDismissRequest = { if (!isDeleting.value) goalToDelete.value = null },
            title = singletons.deleteGoalDialogTitle,
            text = { Text("A meta \"${goal.name}\" e o valor guardado nela serão removidos.") },
            confirmButton = {
                TextButton(
                    enabled = !isDeleting.value,
                    onClick = {
                        coroutineScope.launch {
                            // Receives the goalToDelete holder and everything reload needs, so it
                            // can close the dialog and refresh the list itself.
                            deleteGoal(goal, api, snackbarHostState, isDeleting, goalToDelete, coroutineScope, isLoading, goalsData)
                        }
                    },
                    content = singletons.confirmDeleteButtonContent
                )
            },
            dismissButton = { TextButton(onClick = { goalToDelete.value = null }, content = singletons.cancelDeleteButtonContent) }
        )
    }
}

/**
 * Draws the totals card from a GoalsSummary. Percentages arrive on a 0–100 scale and are divided
 * by 100 for the progress bar.
 */
@Composable
private fun GoalsSummaryCard(summary: GoalsSummary, currencyFormatter: NumberFormat) {
    Surface(shape = RoundedCornerShape(20.dp), color = stitchPrimaryContainer, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("Total guardado", color = stitchOnPrimaryContainer, style = MaterialTheme.typography.labelMedium)
            Text(
                currencyFormatter.format(summary.total_saved),
                color = stitchOnPrimaryContainer, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall
            )
            // Clamping keeps the bar valid. 137.5 becomes 1.375 and is drawn as full, and a
            // negative value is drawn as empty.
            LinearProgressIndicator(
                progress = { (summary.overall_percentage / 100).toFloat().coerceIn(0f, 1f) },
                color = stitchPrimary,
                trackColor = stitchSurfaceContainerLowest,
                modifier = Modifier.fillMaxWidth()
            )
            Row(horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
                PlanningValue("Objetivo total", currencyFormatter.format(summary.total_target))
                PlanningValue("Progresso", planningPercent(summary.overall_percentage))
                // Shows completed_count and goals_count exactly as the server sends them, for
                // example "2 de 5".
                PlanningValue("Concluídas", "${summary.completed_count} de ${summary.goals_count}")
            }
        }
    }
}

/**
 * Draws one goal without state of its own: every action is a callback supplied by the caller. The
 * card shows name, completed badge, optional deadline line, saved amount against target, progress,
 * remaining amount, and the redeem and deposit buttons.
 */
@Composable
fun GoalItemCard(
    goal: GoalItem,
    currencyFormatter: NumberFormat,
    onDeposit: () -> Unit,
    onWithdraw: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    val singletons = ComposableSingletonsGoalsScreenKt
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = stitchSurfaceContainerLowest,
        border = BorderStroke(1.dp, stitchOutlineVariant.copy(alpha = 0.25f)),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(goal.name, color = stitchOnSurface, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                        if (goal.is_completed) {
                            Surface(
                                shape = RoundedCornerShape(6.dp),
                                color = stitchTertiary.copy(alpha = 0.12f),
                                content = singletons.completedBadgeContent
                            )
                        }
                    }
                    // The deadline line appears only when deadline_formatted is present. The
                    // suffix is chosen in order: completed shows none, overdue shows the overdue
                    // note, and otherwise days_remaining is shown if present. For example,
                    // days_remaining 12 gives "· faltam 12 dias". The text color depends only on
                    // is_overdue.
                    goal.deadline_formatted?.let { deadline ->
                        val days = goal.days_remaining
                        val suffix = when {
                            goal.is_completed -> ""
                            goal.is_overdue -> " · prazo vencido"
                            days != null -> " · faltam $days dias"
                            else -> ""
                        }
                        Text(
                            "Prazo: $deadline$suffix",
                            color = if (goal.is_overdue) stitchRed else stitchOnSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
                IconButton(onClick = onEdit) { Icon(Icons.Filled.Edit, "Editar meta", tint = stitchOnSurfaceVariant) }
                IconButton(onClick = onDelete) { Icon(Icons.Filled.Delete, "Excluir meta", tint = stitchRed) }
            }
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Bottom,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    currencyFormatter.format(goal.current_amount),
                    color = stitchOnSurface, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium
                )
                Text("de ${currencyFormatter.format(goal.target_amount)}", color = stitchOnSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            // Same 0–100 to fraction clamping as the summary card. The bar switches to the
            // tertiary color once the goal is completed.
            LinearProgressIndicator(
                progress = { (goal.percentage / 100).toFloat().coerceIn(0f, 1f) },
                color = if (goal.is_completed) stitchTertiary else stitchPrimary,
                trackColor = stitchSurfaceContainerHigh,
                modifier = Modifier.fillMaxWidth()
            )
            Row(horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
                Text(planningPercent(goal.percentage), color = stitchPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodySmall)
                // The amount still missing is hidden for completed goals, leaving only the
                // percentage.
                if (!goal.is_completed) {
                    Text(
                        "Faltam ${currencyFormatter.format(goal.remaining_amount)}",
                        color = stitchOnSurfaceVariant, style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            // Both buttons take equal width through weight(1f). Redeem is outlined and deposit is
            // filled.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = onWithdraw, modifier = Modifier.weight(1f), content = singletons.withdrawButtonContent)
                Button(onClick = onDeposit, modifier = Modifier.weight(1f), content = singletons.depositButtonContent)
            }
        }
    }
}
