/*
 * Keeps a local SQLite store with two tables: a cache of server responses stored as Gson JSON
 * under a text key, and a queue of actions recorded for later sending. One process-wide helper is
 * created by init and read by getInstance, so init must run before any other access. Queued rows
 * start as "pending", are listed with "failed" rows oldest first, and are then deleted, given a
 * new status or retried by id. enqueuePendingAndSync writes a row and then calls
 * SyncManager.syncNow with the stored application context.
 */
package com.example.financeapp.data.local

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.example.financeapp.network.DashboardResponse
import com.example.financeapp.network.FormDataResponse
import com.example.financeapp.sync.SyncManager
import com.google.gson.Gson

class OfflineDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * One Gson instance serves every cache write and read and the params serialization of the
     * queue.
     */
    private val gson = Gson()
    /**
     * Application context kept for the syncNow call in enqueuePendingAndSync.
     */
    val appContext: Context = context.applicationContext

    companion object {
        private const val DATABASE_NAME = "finance_offline.db"
        private const val DATABASE_VERSION = 1

        // Tabela 1: Cache de FormData
        private const val TABLE_CACHE = "form_data_cache"
        /**
         * Primary key holds both plain user ids and dashboard keys such as "dash_default_03", so
         * both caches share one table and a save replaces the earlier row for its key.
         */
        private const val COL_CACHE_USER_ID = "user_id"
        private const val COL_CACHE_DATA = "json_data"
        private const val COL_CACHE_UPDATED = "updated_at"

        // Tabela 2: Fila Offline
        private const val TABLE_PENDING = "pending_transactions"
        private const val COL_ID = "id"
        private const val COL_USER_ID = "user_id"
        private const val COL_ACTION = "action"
        private const val COL_PARAMS_JSON = "params_json"
        private const val COL_ATTACHMENT_PATH = "attachment_path"
        private const val COL_CREATED_AT = "created_at"
        private const val COL_STATUS = "status" // pending, failed
        private const val COL_RETRY_COUNT = "retry_count"
        private const val COL_LAST_ERROR = "last_error"

        /**
         * Volatile with the double check in init: the outer check skips the lock once set, and the
         * inner check under synchronized stops two threads from each building a helper.
         */
        @Volatile
        private var instance: OfflineDatabaseHelper? = null

        fun init(context: Context): OfflineDatabaseHelper {
            return instance ?: synchronized(this) {
                instance ?: OfflineDatabaseHelper(context.applicationContext).also { instance = it }
            }
        }

        /**
         * Throws IllegalStateException until init has run at least once.
         */
        fun getInstance(): OfflineDatabaseHelper {
            return instance ?: throw IllegalStateException("OfflineDatabaseHelper not initialized. Call init(context) first.")
        }
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created.
     */
    override fun onCreate(db: SQLiteDatabase) {
        val createCacheTable = """
            CREATE TABLE $TABLE_CACHE (
                $COL_CACHE_USER_ID TEXT PRIMARY KEY,
                $COL_CACHE_DATA TEXT NOT NULL,
                $COL_CACHE_UPDATED INTEGER NOT NULL
            )
        """.trimIndent()

        // AUTOINCREMENT ids are not reused after deletes, and created_at gives the send order.
        val createPendingTable = """
            CREATE TABLE $TABLE_PENDING (
                $COL_ID INTEGER PRIMARY KEY AUTOINCREMENT,
                $COL_USER_ID TEXT,
                $COL_ACTION TEXT NOT NULL,
                $COL_PARAMS_JSON TEXT NOT NULL,
                $COL_ATTACHMENT_PATH TEXT,
                $COL_CREATED_AT INTEGER NOT NULL,
                $COL_STATUS TEXT NOT NULL,
                $COL_RETRY_COUNT INTEGER DEFAULT 0,
                $COL_LAST_ERROR TEXT
            )
        """.trimIndent()

        db.execSQL(createCacheTable)
        db.execSQL(createPendingTable)
    }

    /**
     * Empty body, so raising DATABASE_VERSION alters no tables.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    // === Cache de Dados ===

    fun saveFormDataCache(userId: String?, data: FormDataResponse) {
        // A null user shares the single "default_user" row.
        val uid = userId ?: "default_user"
        val json = gson.toJson(data)
        val values = ContentValues().apply {
            put(COL_CACHE_USER_ID, uid)
            put(COL_CACHE_DATA, json)
            put(COL_CACHE_UPDATED, System.currentTimeMillis())
        }
        // CONFLICT_REPLACE on the primary key overwrites the old row, leaving one entry per key
        // with a fresh updated_at.
        writableDatabase.insertWithOnConflict(TABLE_CACHE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Returns null both when no row exists for the key and when the stored JSON fails to parse.
     */
    fun getFormDataCache(userId: String?): FormDataResponse? {
        val uid = userId ?: "default_user"
        val cursor = readableDatabase.query(
            TABLE_CACHE,
            arrayOf(COL_CACHE_DATA),
            "$COL_CACHE_USER_ID = ?",
            arrayOf(uid),
            null, null, null
        )
        cursor.use {
            if (it.moveToFirst()) {
                val json = it.getString(0)
                return try {
                    gson.fromJson(json, FormDataResponse::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
        return null
    }

    fun saveDashboardCache(userId: String?, month: String, data: DashboardResponse) {
        // Null user falls back to "default", not "default_user": userId null and month "03" give
        // "dash_default_03".
        val uid = "dash_${userId ?: "default"}_$month"
        val json = gson.toJson(data)
        val values = ContentValues().apply {
            put(COL_CACHE_USER_ID, uid)
            put(COL_CACHE_DATA, json)
            put(COL_CACHE_UPDATED, System.currentTimeMillis())
        }
        writableDatabase.insertWithOnConflict(TABLE_CACHE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Builds the same key as saveDashboardCache; null on a missing row or unparsable JSON.
     */
    fun getDashboardCache(userId: String?, month: String): DashboardResponse? {
        val uid = "dash_${userId ?: "default"}_$month"
        val cursor = readableDatabase.query(
            TABLE_CACHE,
            arrayOf(COL_CACHE_DATA),
            "$COL_CACHE_USER_ID = ?",
            arrayOf(uid),
            null, null, null
        )
        cursor.use {
            if (it.moveToFirst()) {
                val json = it.getString(0)
                return try {
                    gson.fromJson(json, DashboardResponse::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
        return null
    }

    // === Fila Offline ===

    fun insertPendingTransaction(userId: String?, action: String, params: Map<String, String>, attachmentPath: String?): Long {
        // Params map is stored as one JSON object; every new row starts as "pending" with zero
        // retries.
        val values = ContentValues().apply {
            put(COL_USER_ID, userId)
            put(COL_ACTION, action)
            put(COL_PARAMS_JSON, gson.toJson(params))
            put(COL_ATTACHMENT_PATH, attachmentPath)
            put(COL_CREATED_AT, System.currentTimeMillis())
            put(COL_STATUS, "pending")
            put(COL_RETRY_COUNT, 0)
        }
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return writableDatabase.insert(TABLE_PENDING, null, values)
    }

    /**
     * A null projection selects all columns, so each field is located by name; the list is empty
     * when nothing is queued.
     */
    fun getPendingTransactions(): List<PendingTransaction> {
        val list = mutableListOf<PendingTransaction>()
        // Oldest rows first, because of the ascending created_at order, and "failed" rows are
        // included with "pending" ones.
        val cursor = readableDatabase.query(
            TABLE_PENDING,
            null,
            "$COL_STATUS IN ('pending', 'failed')",
            null,
            null,
            null,
            "$COL_CREATED_AT ASC"
        )
        cursor.use {
            while (it.moveToNext()) {
                list.add(
                    PendingTransaction(
                        id = it.getLong(it.getColumnIndexOrThrow(COL_ID)),
                        userId = it.getString(it.getColumnIndexOrThrow(COL_USER_ID)),
                        action = it.getString(it.getColumnIndexOrThrow(COL_ACTION)),
                        paramsJson = it.getString(it.getColumnIndexOrThrow(COL_PARAMS_JSON)),
                        attachmentPath = it.getString(it.getColumnIndexOrThrow(COL_ATTACHMENT_PATH)),
                        createdAt = it.getLong(it.getColumnIndexOrThrow(COL_CREATED_AT)),
                        status = it.getString(it.getColumnIndexOrThrow(COL_STATUS)),
                        retryCount = it.getInt(it.getColumnIndexOrThrow(COL_RETRY_COUNT)),
                        lastError = it.getString(it.getColumnIndexOrThrow(COL_LAST_ERROR))
                    )
                )
            }
        }
        return list
    }

    /**
     * Deleting an id that no longer exists changes nothing.
     */
    fun deletePendingTransaction(id: Long) {
        writableDatabase.delete(TABLE_PENDING, "$COL_ID = ?", arrayOf(id.toString()))
    }

    /**
     * A null error leaves the earlier last_error in place rather than clearing it.
     */
    fun updatePendingTransactionStatus(id: Long, status: String, error: String? = null) {
        val values = ContentValues().apply {
            put(COL_STATUS, status)
            if (error != null) {
                put(COL_LAST_ERROR, error)
            }
        }
        writableDatabase.update(TABLE_PENDING, values, "$COL_ID = ?", arrayOf(id.toString()))
    }

    /**
     * One statement raises retry_count, sets the status back to "pending" and stores the error,
     * for example retry 2 becomes 3; a null error is saved as "Erro de rede".
     */
    fun incrementRetryCount(id: Long, error: String?) {
        writableDatabase.execSQL(
            "UPDATE $TABLE_PENDING SET $COL_RETRY_COUNT = $COL_RETRY_COUNT + 1, $COL_STATUS = 'pending', $COL_LAST_ERROR = ? WHERE $COL_ID = ?",
            arrayOf(error ?: "Erro de rede", id.toString())
        )
    }

    /**
     * Counts the same two statuses that getPendingTransactions lists, and returns 0 if the cursor
     * has no row.
     */
    fun getPendingCount(): Int {
        val cursor = readableDatabase.rawQuery("SELECT COUNT(*) FROM $TABLE_PENDING WHERE $COL_STATUS IN ('pending', 'failed')", null)
        cursor.use {
            if (it.moveToFirst()) {
                return it.getInt(0)
            }
        }
        return 0
    }

    /**
     * The insert finishes before syncNow is called, so the new row is already in the table; the id
     * is returned as is, including -1.
     */
    fun enqueuePendingAndSync(userId: String?, action: String, params: Map<String, String>, attachmentPath: String?): Long {
        val id = insertPendingTransaction(userId, action, params, attachmentPath)
        SyncManager.syncNow(appContext)
        return id
    }
}
