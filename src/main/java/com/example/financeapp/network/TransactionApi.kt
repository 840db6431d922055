/*
 * Declares the Retrofit client for a finance backend, where each suspend method maps to one PHP
 * endpoint relative to the base URL. Reads go out as GET requests with optional query filters, and
 * writes go out as POST requests carrying a request object that the configured converter
 * serializes. Most resources pair a GET listing method with a POST action method on the same path.
 * The methods share no state, so they can be called in any order, but each must be called from a
 * coroutine.
 */
package com.example.financeapp.network

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * Retrofit generates the implementation at runtime, so every method needs an HTTP annotation and
 * every parameter needs a Retrofit parameter annotation.
 */
interface TransactionApi {

    @POST("transfer.php")
    suspend fun transfer(@Body request: TransferRequest): SimpleResponse

    /**
     * Retrofit leaves out query parameters whose value is null, so calling this with no argument
     * sends no user_id at all.
     */
    @GET("get_form_data.php")
    suspend fun getFormData(@Query("user_id") userId: String?=null): FormDataResponse

    @Multipart
    @POST("add_transaction.php")
    suspend fun addTransaction(
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part attachment: MultipartBody.Part? = null
    ): SimpleResponse

    /**
     * Paging works by offset. With the default limit of 50, the second page is offset=50. Null
     * filters are dropped from the URL.
     */
    @GET("transactions.php")
    suspend fun getTransactions(
        @Query("user_id") userId: String?=null,
        @Query("month") month: String?=null,
        @Query("account_id") accountId: String?=null,
        @Query("type") type: String?=null,
        @Query("status") status: String?=null,
        @Query("limit") limit: Int = 50,
        @Query("offset") offset: Int = 0
    ): TransactionListResponse

    @POST("transaction_actions.php")
    suspend fun executeAction(@Body request: TransactionActionRequest): TransactionActionResponse

    /**
     * The fixed report=category in the path is kept, and the other queries are appended after it,
     * giving for example report=category&type=expense&include_cards=1. Kotlin defaults only apply
     * when an argument is omitted, so passing null explicitly removes type or include_cards from
     * the request.
     */
    @GET("reports_analytics.php?report=category")
    suspend fun getCategoryExtract(
        @Query("user_id") userId: String?=null,
        @Query("month") month: String?=null,
        @Query("type") type: String? = "expense",
        @Query("include_cards") includeCards: String? = "1"
    ): CategoryExtractResponse

    @GET("reports_analytics.php?report=subcategory")
    suspend fun getSubcategoryExtract(
        @Query("user_id") userId: String?=null,
        @Query("month") month: String?=null,
        @Query("type") type: String? = "expense",
        @Query("category_id") categoryId: String?=null,
        @Query("include_cards") includeCards: String? = "1"
    ): SubcategoryExtractResponse

    @GET("reports_analytics.php?report=tag")
    suspend fun getTagExtract(
        @Query("user_id") userId: String?=null,
        @Query("month") month: String?=null,
        @Query("type") type: String? = "expense",
        @Query("include_cards") includeCards: String? = "1"
    ): TagExtractResponse

    /**
     * Unlike the other report methods, the person report defaults type to all instead of expense.
     */
    @GET("reports_analytics.php?report=person")
    suspend fun getPersonExtract(
        @Query("user_id") userId: String?=null,
        @Query("month") month: String?=null,
        @Query("type") type: String? = "all",
        @Query("include_cards") includeCards: String? = "1"
    ): PersonExtractResponse

    @GET("extrato.php")
    suspend fun getBankExtract(
        @Query("user_id") userId: String?=null,
        @Query("month") month: String?=null,
        @Query("account_id") accountId: String?=null
    ): BankExtractResponse

    /**
     * If the caller gives no value, days is sent as 30.
     */
    @GET("cash_flow.php")
    suspend fun getCashFlowForecast(
        @Query("user_id") userId: String?=null,
        @Query("days") days: Int = 30
    ): CashFlowResponse

    @GET("credit_cards.php")
    suspend fun getCreditCards(
        @Query("user_id") userId: String?=null,
        @Query("month") month: String?=null
    ): CreditCardsResponse

    /**
     * Because action has a default, callers pass only the card and competence. Both are non-null,
     * so they are always sent as query values.
     */
    @GET("pay_invoice.php")
    suspend fun getInvoiceTotal(
        @Query("action") action: String = "get_invoice_total",
        @Query("credit_card_id") creditCardId: String,
        @Query("competence") competence: String
    ): InvoiceTotalResponse

    /**
     * This uses the same path as getInvoiceTotal, but it is a POST with a body instead of a GET
     * with an action query.
     */
    @POST("pay_invoice.php")
    suspend fun payCardInvoice(@Body request: PayInvoiceRequest): SimpleResponse

    @GET("budgets.php")
    suspend fun getBudgets(
        @Query("user_id") userId: String?=null,
        @Query("month") month: String?=null
    ): BudgetsResponse

    @POST("budgets.php")
    suspend fun executeBudgetAction(@Body request: BudgetActionRequest): SimpleResponse

    /**
     * Retrofit converts the Boolean to the text true or false, so unread_only is always present.
     */
    @GET("notifications.php")
    suspend fun getNotifications(
        @Query("user_id") userId: String?=null,
        @Query("limit") limit: Int = 30,
        @Query("unread_only") unreadOnly: Boolean = false
    ): NotificationsResponse

    @POST("notifications.php")
    suspend fun executeNotificationAction(@Body request: NotificationActionRequest): SimpleResponse

    @GET("goals.php")
    suspend fun getGoals(
        @Query("user_id") userId: String?=null
    ): GoalsResponse

    @POST("goals.php")
    suspend fun executeGoalAction(@Body request: GoalActionRequest): SimpleResponse

    /**
     * Both filters are non-null, so both are always sent, with all as the default for each.
     */
    @GET("pending_bills.php")
    suspend fun getPendingBills(
        @Query("user_id") userId: String?=null,
        @Query("type") type: String = "all",
        @Query("due") due: String = "all"
    ): PendingBillsResponse

    @POST("pending_bills.php")
    suspend fun executePendingBillAction(@Body request: PendingBillActionRequest): SimpleResponse

    @GET("manage_categories.php")
    suspend fun getManageCategories(
        @Query("user_id") userId: String?=null
    ): CategoriesManageResponse

    @POST("manage_categories.php")
    suspend fun executeCategoryAction(@Body request: CategoryActionRequest): SimpleResponse

    @GET("manage_accounts.php")
    suspend fun getManageAccounts(
        @Query("user_id") userId: String?=null
    ): AccountsResponse

    @POST("manage_accounts.php")
    suspend fun executeAccountAction(@Body request: AccountActionRequest): SimpleResponse

    @GET("manage_credit_cards.php")
    suspend fun getManageCreditCards(
        @Query("user_id") userId: String?=null
    ): CreditCardsManageResponse

    @POST("manage_credit_cards.php")
    suspend fun executeCreditCardAction(@Body request: CreditCardActionRequest): SimpleResponse

    /**
     * The type and q parameters are optional and are omitted when null.
     */
    @GET("manage_people.php")
    suspend fun getManagePeople(
        @Query("user_id") userId: String?=null,
        @Query("type") type: String? = null,
        @Query("q") query: String? = null
    ): PeopleResponse

    @POST("manage_people.php")
    suspend fun executePersonAction(@Body request: PersonActionRequest): SimpleResponse

    @GET("profile.php")
    suspend fun getProfile(
        @Query("user_id") userId: String?=null
    ): ProfileResponse

    /**
     * The profile update, password change and avatar upload all POST to profile.php. Only the body
     * object and the expected response type tell them apart.
     */
    @POST("profile.php")
    suspend fun updateProfile(@Body request: UpdateProfileRequest): ProfileResponse

    @POST("profile.php")
    suspend fun updatePassword(@Body request: UpdatePasswordRequest): SimpleResponse

    @POST("profile.php")
    suspend fun updateAvatar(@Body request: UpdateAvatarRequest): AvatarResponse
}
