/*
 * Holds the dashboard totals, user and account details, recent transactions and chart data that
 * DashboardApi.getDashboardData returns.
 */
package com.example.financeapp.network

/**
 * Only success has no default, so an instance can be built from success alone, with zero totals,
 * counts of one account and zero pending, and empty lists.
 */
data class DashboardResponse(
    val success: Boolean,
    val message: String? = null,
    val month: String? = null,
    val saldo_contas: Double = 0.0, 
    val total_receitas: Double = 0.0,
    val total_despesas: Double = 0.0,
    val faturas_abertas: Double = 0.0,
    
    // Dados adicionais que podem ser úteis
    val user_name: String? = "Usuário",
    val user_email: String? = null,
    val user_avatar: String? = null,
    val main_account_name: String? = "Conta Principal",
    val accounts_count: Int = 1,
    val pending_count: Int = 0,
    val pending_total: Double = 0.0,
    val recent_transactions: List<TransactionInfo> = emptyList(),
    val accounts: List<AccountItem> = emptyList(),
    val monthly_flow_chart: List<MonthlyFlowItem> = emptyList(),
    val category_distribution_chart: CategoryDistributionData? = null
)
