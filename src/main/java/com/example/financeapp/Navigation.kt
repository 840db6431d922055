/*
 * Chooses between the login screen and the signed-in app, and connects every signed-in screen to
 * one shared back stack. A remembered login flag picks the branch. Its first value comes from the
 * session store. Logging in sets it true, and either logout path clears the session and sets it
 * false. Screens never navigate by themselves: each one gets callbacks that push a key or pop the
 * top entry, and NavDisplay shows the entry whose key is on top. Keys with arguments carry their
 * values, so the destination screen reads them from its key.
 */
package com.example.financeapp

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay
import com.example.financeapp.data.SessionManager
import com.example.financeapp.ui.login.LoginScreen
import com.example.financeapp.ui.main.AddTransactionScreen
import com.example.financeapp.ui.main.BankExtractScreen
import com.example.financeapp.ui.main.BudgetsScreen
import com.example.financeapp.ui.main.CashFlowScreen
import com.example.financeapp.ui.main.CategoryExtractScreen
import com.example.financeapp.ui.main.GoalsScreen
import com.example.financeapp.ui.main.MainScreen
import com.example.financeapp.ui.main.PendingBillsScreen
import com.example.financeapp.ui.main.PersonExtractScreen
import com.example.financeapp.ui.main.ReportsScreen
import com.example.financeapp.ui.main.SettingsScreen
import com.example.financeapp.ui.main.SubcategoryExtractScreen
import com.example.financeapp.ui.main.TagExtractScreen
import com.example.financeapp.ui.main.TransactionListScreen
import com.example.financeapp.ui.main.TransferScreen
import com.example.financeapp.ui.manage.AccountsManageScreen
import com.example.financeapp.ui.manage.CategoriesManageScreen
import com.example.financeapp.ui.manage.CreditCardsManageScreen
import com.example.financeapp.ui.manage.MembersManageScreen
import com.example.financeapp.ui.manage.PeopleManageScreen
import com.example.financeapp.ui.manage.WorkspaceNotesScreen

/**
 * Root navigation host for the app.
 *
 * Structure:
 *  - If logged out, show [LoginScreen].
 *  - If logged in, show a Navigation 3 stack: [Main] at the root and all
 *    other screens ([AddTransaction], [TransactionList], [Transfer],
 *    account / people / category / credit card managers) pushed on top.
 *
 * Screens navigate by calling `backStack.add(SomeKey)` and `backStack.removeLastOrNull()`
 * to pop. [NavDisplay] intercepts the system back gesture and calls
 * `backStack.removeLastOrNull()` as its `onBack` lambda.
 */
@Composable
fun MainNavigation() {
    // The state is held in remember, so the session check runs only when this composable first
    // enters composition. Later recompositions reuse the same state object, and only writes to
    // value change the branch.
    var isLoggedIn = remember {
        mutableStateOf(
            try {
                // Any exception from the session lookup counts as signed out. A failing session
                // store therefore shows the login screen instead of crashing the root.
                SessionManager.getInstance().isLoggedIn()
            } catch (e: Exception) {
                false
            }
        )
    }

    // When the flag becomes false, the whole signed-in branch leaves composition and its
    // remembered back stack is discarded. The next login then starts from a stack that holds only
    // Main.
    if (!isLoggedIn.value) {
        // Nothing here writes the session; this callback only flips the flag, which recomposes
        // into the signed-in branch.
        LoginScreen(onLoginSuccess = { isLoggedIn.value = true })
    } else {
        // The NavBackStack represents the live navigation stack. Mutating it
        // (add() to push, removeLastOrNull() to pop) automatically triggers
        // recomposition in NavDisplay.
        val backStack = rememberNavBackStack(Main)

        // entryProvider maps each NavKey to a @Composable screen.
        // NavDisplay calls the matching lambda when the top of the stack changes.
        val entryProvider = entryProvider {
            // ── Root ─────────────────────────────────────────────────────────
            entry<Main> {
                // MainScreen may push any key it chooses, but only keys registered in this
                // provider have a screen to show. A new destination therefore needs both a key and
                // an entry here.
                MainScreen(
                    onNavigate = { navKey -> backStack.add(navKey) },
                    onLogout = {
                        try {
                            // Failures while clearing the session are swallowed, and the flag is
                            // still set to false. The user leaves the signed-in UI even when the
                            // stored session was not removed.
                            SessionManager.getInstance().clearSession()
                        } catch (e: Exception) {
                        }
                        isLoggedIn.value = false
                    }
                )
            }

            // ── Modal screens ────────────────────────────────────────────────
            entry<AddTransaction> {
                AddTransactionScreen(
                    onBack = { backStack.removeLastOrNull() }
                )
            }
            // Adding a transaction from the list pushes AddTransaction above it, so back from the
            // add screen returns to the list. For example, [Main, TransactionList, AddTransaction]
            // pops to [Main, TransactionList].
            entry<TransactionList> {
                TransactionListScreen(
                    onBack = { backStack.removeLastOrNull() },
                    onAddTransaction = { backStack.add(AddTransaction) }
                )
            }
            // Transfer has no onward navigation; back removes only this entry and returns to
            // whichever screen pushed it.
            entry<Transfer> {
                TransferScreen(
                    onBack = { backStack.removeLastOrNull() }
                )
            }

            // ── Manage screens (return to previous on back) ──────────────────
            entry<AccountsManage> {
                // The manage screens only pop themselves. When Settings pushed them, back returns
                // to Settings.
                AccountsManageScreen(onBack = { backStack.removeLastOrNull() })
            }
            entry<PeopleManage> {
                PeopleManageScreen(onBack = { backStack.removeLastOrNull() })
            }
            entry<CategoriesManage> {
                CategoriesManageScreen(onBack = { backStack.removeLastOrNull() })
            }
            entry<CreditCardsManage> {
                CreditCardsManageScreen(onBack = { backStack.removeLastOrNull() })
            }
            // ── Reports & extracts ───────────────────────────────────────────
            entry<Reports> {
                // Reports fans out to the extract screens. It puts the chosen month and, where
                // needed, an account, category or person id into the pushed key. Reaching Reports
                // through Settings and then opening a bank extract gives [Main, Settings, Reports,
                // BankExtract(accountId, month)], and back from the extract pops to Reports. All
                // Transactions works the same way: [..., Reports, TransactionList] pops back to
                // Reports.
                ReportsScreen(
                    onBack = { backStack.removeLastOrNull() },
                    onNavigateAllTransactions = { backStack.add(TransactionList) },
                    onNavigateBankExtract = { accountId, month ->
                        backStack.add(BankExtract(accountId, month))
                    },
                    onNavigateCategoryExtract = { month ->
                        backStack.add(CategoryExtract(month))
                    },
                    onNavigateSubcategoryExtract = { month, categoryId ->
                        backStack.add(SubcategoryExtract(month, categoryId))
                    },
                    onNavigateTagExtract = { month ->
                        backStack.add(TagExtract(month))
                    },
                    onNavigatePersonExtract = { month, personId ->
                        backStack.add(PersonExtract(month, personId))
                    }
                )
            }
            // The lambda receives the key instance for this entry, so accountId and month come
            // from the pushed key, not from shared state. Two bank extracts pushed one after the
            // other each keep their own values.
            entry<BankExtract> { key ->
                BankExtractScreen(
                    accountId = key.accountId,
                    month = key.month,
                    onBack = { backStack.removeLastOrNull() }
                )
            }
            entry<CategoryExtract> { key ->
                CategoryExtractScreen(
                    month = key.month,
                    onBack = { backStack.removeLastOrNull() }
                )
            }
            // Both month and categoryId are read from the key, in the order the Reports callback
            // passed them to its constructor.
            entry<SubcategoryExtract> { key ->
                SubcategoryExtractScreen(
                    month = key.month,
                    categoryId = key.categoryId,
                    onBack = { backStack.removeLastOrNull() }
                )
            }
            entry<TagExtract> { key ->
                TagExtractScreen(
                    month = key.month,
                    onBack = { backStack.removeLastOrNull() }
                )
            }
            // Here the callback passes month first and personId second, which matches the key's
            // constructor order.
            entry<PersonExtract> { key ->
                PersonExtractScreen(
                    month = key.month,
                    personId = key.personId,
                    onBack = { backStack.removeLastOrNull() }
                )
            }

            // ── Budgets ──────────────────────────────────────────────────────────
            entry<Budgets> {
                // Budgets, Goals, Pending Bills, Members, Notes and Cash Flow are leaf screens:
                // each only pops itself and pushes nothing further.
                BudgetsScreen(onBack = { backStack.removeLastOrNull() })
            }

            // ── Goals ─────────────────────────────────────────────────────────
            entry<Goals> {
                GoalsScreen(onBack = { backStack.removeLastOrNull() })
            }

            // ── Pending Bills ─────────────────────────────────────────────────
            entry<PendingBills> {
                PendingBillsScreen(onBack = { backStack.removeLastOrNull() })
            }

            // ── Members Management ────────────────────────────────────────────
            entry<MembersManage> {
                MembersManageScreen(onBack = { backStack.removeLastOrNull() })
            }

            // ── Workspace Notes ───────────────────────────────────────────────
            entry<WorkspaceNotes> {
                WorkspaceNotesScreen(onBack = { backStack.removeLastOrNull() })
            }

            // ── Cash Flow ─────────────────────────────────────────────────────
            entry<CashFlow> {
                CashFlowScreen(onBack = { backStack.removeLastOrNull() })
            }

            // ── Settings ────────────────────────────────────────────────────
            entry<Settings> {
                // Settings is the hub for most secondary screens, and each of its callbacks pushes
                // one fixed key. Pushing the same key twice stacks two copies, because add appends
                // without checking for duplicates. Its logout repeats Main's: clear the session,
                // ignore failures, then drop to the login branch. Its back callback is named
                // onNavigateBack rather than onBack.
                SettingsScreen(
                    onNavigateBack = { backStack.removeLastOrNull() },
                    onLogout = {
                        try { SessionManager.getInstance().clearSession() }
                        catch (e: Exception) { }
                        isLoggedIn.value = false
                    },
                    onNavigateAccountsManage    = { backStack.add(AccountsManage) },
                    onNavigatePeopleManage      = { backStack.add(PeopleManage) },
                    onNavigateCategoriesManage  = { backStack.add(CategoriesManage) },
                    onNavigateCreditCardsManage = { backStack.add(CreditCardsManage) },
                    onNavigateReports           = { backStack.add(Reports) },
                    onNavigateBudgets           = { backStack.add(Budgets) },
                    onNavigateGoals             = { backStack.add(Goals) },
                    onNavigatePendingBills      = { backStack.add(PendingBills) },
                    onNavigateMembersManage     = { backStack.add(MembersManage) },
                    onNavigateWorkspaceNotes    = { backStack.add(WorkspaceNotes) },
                    onNavigateCashFlow          = { backStack.add(CashFlow) }
                )
            }
        }

        // NavDisplay is the Navigation 3 visual container. onBack is called when
        // the user performs a system back gesture or presses the back button.
        NavDisplay(
            backStack = backStack,
            onBack = { backStack.removeLastOrNull() },
            entryProvider = entryProvider
        )
    }
}
