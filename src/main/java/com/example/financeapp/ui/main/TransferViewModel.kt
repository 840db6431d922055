/*
 * Drives a money transfer form between two of the user's accounts and publishes each step as a
 * TransferUiState on a StateFlow. `loadFormData` fetches the account list into `accounts` and
 * moves the state from Loading to Ready or Error. `submitTransfer` validates the chosen accounts
 * and the typed amount synchronously, then switches to Submitting and sends the request in
 * `viewModelScope`. It ends in Success, which carries a receipt, or in Error. `resetState` returns
 * the screen to Ready after either outcome.
 */
package com.example.financeapp.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.EntityOption
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.TransactionApi
import com.example.financeapp.network.TransferRequest
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TransferViewModel : ViewModel() {

    private val api = NetworkModule.retrofit.create(TransactionApi::class.java)

    /**
     * Starts as Loading, so the screen shows progress until the first `loadFormData` call
     * finishes.
     */
    private val _uiState = MutableStateFlow<TransferUiState>(TransferUiState.Loading)
    val uiState: StateFlow<TransferUiState> = _uiState

    /**
     * Replaced only by a successful load, so a failed reload keeps the previous list.
     */
    var accounts: List<EntityOption> = emptyList()
        private set

    fun loadFormData() {
        // If the session lookup throws, the user id becomes null and the request is still sent
        // with it.
        val userId = try {
            SessionManager.getInstance().getUserId()
        } catch (e: Exception) {
            null
        }

        _uiState.value = TransferUiState.Loading

        viewModelScope.launch {
            try {
                val response = api.getFormData(userId)

                // The body's success flag decides the outcome, and a missing server message falls
                // back to a fixed text.
                if (response.success) {
                    accounts = response.accounts
                    _uiState.value = TransferUiState.Ready
                } else {
                    _uiState.value = TransferUiState.Error(
                        response.message ?: "Erro ao carregar contas"
                    )
                }
            } catch (e: Exception) {
                // Network and parsing exceptions also end in Error, using a fixed text when the
                // exception has no message.
                _uiState.value = TransferUiState.Error(
                    e.message ?: "Falha na conexão ao carregar contas"
                )
            }
        }
    }

    /**
     * Each failed check sets Error and returns, so only the first problem is shown and no request
     * is sent.
     */
    fun submitTransfer(
        sourceAccount: EntityOption?,
        destinationAccount: EntityOption?,
        amountText: String,
        date: String,
        description: String?
    ) {
        // Validação rigorosa de entidades
        if (sourceAccount == null || sourceAccount.id.isBlank()) {
            _uiState.value = TransferUiState.Error("Selecione a conta de origem.")
            return
        }
        if (destinationAccount == null || destinationAccount.id.isBlank()) {
            _uiState.value = TransferUiState.Error("Selecione a conta de destino.")
            return
        }
        // Accounts are compared by id only, so two options with the same id count as the same
        // account even if their names differ.
        if (sourceAccount.id == destinationAccount.id) {
            _uiState.value = TransferUiState.Error("A conta de origem e destino não podem ser a mesma.")
            return
        }

        // Conversão rigorosa de String de moeda mascarada para Double
        val cleanAmount = amountText.filter { it.isDigit() }
        // Only the digits are kept and read as cents, so "1.234,56" becomes "123456" and then
        // 1234.56. A minus sign is dropped. A digit string too long for a Long gives 0.0 and is
        // rejected below.
        val amountVal = (cleanAmount.toLongOrNull()?.toDouble() ?: 0.0) / 100.0

        if (amountVal <= 0.0) {
            _uiState.value = TransferUiState.Error("Informe um valor válido maior que zero.")
            return
        }

        // Locale.US forces a dot as the decimal separator, so 1234.56 is sent as "1234.56"
        // whatever the device locale.
        val formattedAmountToSend = String.format(Locale.US, "%.2f", amountVal)
        val descFinal = if (description.isNullOrBlank()) "Transferência entre contas" else description.trim()

        _uiState.value = TransferUiState.Submitting

        viewModelScope.launch {
            try {
                // The user id is read again at submit time rather than reused from the form load.
                val userId = try {
                    SessionManager.getInstance().getUserId()
                } catch (e: Exception) {
                    null
                }

                val request = TransferRequest(
                    user_id = userId,
                    source_account_id = sourceAccount.id,
                    destination_account_id = destinationAccount.id,
                    amount = formattedAmountToSend,
                    date = date,
                    description = descFinal
                )

                val response = api.transfer(request)

                if (response.success) {
                    // The receipt keeps the amount text exactly as typed, not the normalized value
                    // that was sent.
                    val receipt = TransferReceipt(
                        amountFormatted = amountText,
                        sourceAccountName = sourceAccount.name,
                        destinationAccountName = destinationAccount.name,
                        date = date,
                        description = descFinal
                    )
                    _uiState.value = TransferUiState.Success(
                        response.message ?: "Transferência realizada com sucesso!",
                        receipt
                    )
                } else {
                    _uiState.value = TransferUiState.Error(
                        response.message ?: "Não foi possível concluir a transferência."
                    )
                }

            } catch (e: Exception) {
                _uiState.value = TransferUiState.Error(
                    e.message ?: "Erro de conexão ao processar transferência."
                )
            }
        }
    }

    fun resetState() {
        // Sets Ready even if the accounts never loaded, which leaves `accounts` empty.
        _uiState.value = TransferUiState.Ready
    }
}
