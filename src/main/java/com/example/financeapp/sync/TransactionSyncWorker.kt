package com.example.financeapp.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.financeapp.data.local.OfflineDatabaseHelper
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.TransactionApi
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CancellationException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class TransactionSyncWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    private val api: TransactionApi = NetworkModule.retrofit.create(TransactionApi::class.java)
    private val gson = Gson()

    override suspend fun doWork(): Result {
        // Assegura que o banco local esteja inicializado
        val db = try {
            // Any exception here falls back to init with the application context, so the worker
            // does not rely on the database having been initialised beforehand.
            OfflineDatabaseHelper.getInstance()
        } catch (e: Exception) {
            OfflineDatabaseHelper.init(applicationContext)
        }

        val pendingTransactions = db.getPendingTransactions()

        if (pendingTransactions.isEmpty()) {
            return Result.success() // Nada para fazer
        }

        // Only network failures trigger a retry; rejected or malformed items are marked failed and
        // do not hold the batch back.
        var hasNetworkError = false

        for (item in pendingTransactions) {
            // Each item has its own try, so one failure never stops the remaining items.
            try {
                // 1. Marca como syncing
                db.updatePendingTransactionStatus(item.id, "syncing")

                // 2. Reconstitui o Map<String, String> do JSON
                val type = object : TypeToken<Map<String, String>>() {}.type
                // Gson returns null for null or empty JSON; the item is then sent with no text
                // parts.
                val paramsMap: Map<String, String> = gson.fromJson(item.paramsJson, type) ?: emptyMap()

                // 3. Converte Map<String, String> em Map<String, RequestBody> que o Retrofit exige
                val bodyMap = LinkedHashMap<String, RequestBody>()
                for ((key, value) in paramsMap) {
                    bodyMap[key] = value.toRequestBody("text/plain".toMediaTypeOrNull())
                }

                // 4. Se houver anexo local, monta o Part da imagem
                var imagePart: MultipartBody.Part? = null
                val localPath = item.attachmentPath
                if (!localPath.isNullOrBlank()) {
                    val file = File(localPath)
                    // A missing attachment file does not block the upload; the transaction is sent
                    // without the image.
                    if (file.exists() && file.isFile) {
                        val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
                        imagePart = MultipartBody.Part.createFormData("attachment", file.name, requestFile)
                    }
                }

                // 5. Dispara para a API (operação suspensa)
                val response = api.addTransaction(bodyMap, imagePart)

                // A false success is a rejection by the API, so the item is marked failed rather
                // than retried.
                if (response.success) {
                    // Sucesso! Deleta a transação da fila local
                    // 6. Remove o arquivo de imagem cached (não é mais necessário)
                    if (!localPath.isNullOrBlank()) {
                        try {
                            val file = File(localPath)
                            // The file is deleted only after the server accepted it, and a failed
                            // delete still lets the row be removed.
                            if (file.exists()) file.delete()
                        } catch (_: Exception) { /* ignora se não conseguir apagar */ }
                    }

                    db.deletePendingTransaction(item.id)
                        } else {
                            // Erro de validação da API
                            db.updatePendingTransactionStatus(item.id, "failed", response.message ?: "Falha na validação")
                        }
            } catch (e: CancellationException) {
                // The worker was stopped: the item goes back to the queue and the stop goes on.
                db.updatePendingTransactionStatus(item.id, "pending")
                throw e
            } catch (e: IOException) {
                // Falha de rede: conta mais uma tentativa e tentamos de novo mais tarde
                db.incrementRetryCount(item.id, e.message ?: "Falha de rede")
                hasNetworkError = true
            } catch (e: Exception) {
                // Outras falhas (ex.: JSON inválido)
                db.updatePendingTransactionStatus(item.id, "failed", e.message ?: "Erro desconhecido")
            }
        }

        // Se houve erro de rede, pedimos um Retry
        return if (hasNetworkError) {
            Result.retry()
        } else {
            Result.success()
        }
    }
}
