/*
 * Keeps the signed-in user, auth token and workspace rights in one private SharedPreferences file.
 * saveSession writes the session keys plus a biometric snapshot of identity and token.
 * clearSession wipes the file but, by default, writes back the snapshot, remembered email and
 * workspace keys, so restoreBiometricSession can later copy identity and token into the session
 * keys. Readers such as getUser and getToken fill absent keys with fixed defaults. init must
 * create the process-wide instance before getInstance is called.
 */
package com.example.financeapp.data

import android.content.Context
import android.content.SharedPreferences
import com.example.financeapp.network.User

class SessionManager(context: Context) {

    /**
     * Session keys and snapshot keys share this file, so clear() in clearSession wipes both unless
     * the snapshot is written back.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * All puts go in one editor batch. A null token or avatar passed to putString removes that key
     * rather than storing null.
     */
    fun saveSession(user: User, token: String?, rememberMe: Boolean = true) {
        prefs.edit().apply {
            putString(KEY_USER_ID, user.id)
            putString(KEY_USER_NAME, user.name)
            putString(KEY_USER_EMAIL, user.email)
            putString(KEY_USER_ROLE, user.role)
            putString(KEY_USER_AVATAR, user.avatar)
            putString(KEY_TOKEN, token)
            putString(KEY_OWNER_ID, user.owner_id)
            // For example, a user with id "u1" and no data_user_id stores "u1", so getDataUserId
            // then returns the user's own id.
            putString(KEY_DATA_USER_ID, user.data_user_id ?: user.id)
            putString(KEY_MEMBER_ROLE, user.member_role ?: "owner")
            putString(KEY_WORKSPACE_NAME, user.workspace_name)
            putBoolean(KEY_IS_OWNER, user.is_owner)
            putBoolean(KEY_CAN_WRITE, user.can_write)
            putBoolean(KEY_CAN_MANAGE_MEMBERS, user.can_manage_members)
            // This only adds. Passing false keeps any email that was remembered earlier.
            if (rememberMe) {
                putString(KEY_REMEMBER_EMAIL, user.email)
            }
            // Keep a biometric snapshot of the account.
            putString(KEY_BIOMETRIC_USER_ID, user.id)
            putString(KEY_BIOMETRIC_USER_NAME, user.name)
            putString(KEY_BIOMETRIC_USER_EMAIL, user.email)
            putString(KEY_BIOMETRIC_USER_ROLE, user.role)
            putString(KEY_BIOMETRIC_USER_AVATAR, user.avatar)
            putString(KEY_BIOMETRIC_TOKEN, token)
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so the next read already sees them.
            apply()
        }
    }

    /**
     * A blank stored id counts the same as having no snapshot.
     */
    fun hasBiometricAccount(): Boolean =
        !prefs.getString(KEY_BIOMETRIC_USER_ID, null).isNullOrBlank()

    fun getBiometricUserEmail(): String? = prefs.getString(KEY_BIOMETRIC_USER_EMAIL, null)

    /**
     * Copies only the identity fields and the token back into the session. Workspace keys are
     * untouched: clearSession keeps them with the snapshot, so the restored user keeps its own
     * role, rights and data_user_id.
     */
    fun restoreBiometricSession(): Boolean {
        // With no snapshot id there is nothing to restore, so the session keys are left untouched
        // and the method returns false. The defaults below match getUser.
        val userId = prefs.getString(KEY_BIOMETRIC_USER_ID, null) ?: return false
        val name = prefs.getString(KEY_BIOMETRIC_USER_NAME, "") ?: ""
        val email = prefs.getString(KEY_BIOMETRIC_USER_EMAIL, "") ?: ""
        val role = prefs.getString(KEY_BIOMETRIC_USER_ROLE, "user") ?: "user"
        val avatar = prefs.getString(KEY_BIOMETRIC_USER_AVATAR, null)
        // This may be null, and putString then removes the session token. getToken would then
        // return null even though isLoggedIn is true.
        val token = prefs.getString(KEY_BIOMETRIC_TOKEN, null)

        prefs.edit().apply {
            putString(KEY_USER_ID, userId)
            putString(KEY_USER_NAME, name)
            putString(KEY_USER_EMAIL, email)
            putString(KEY_USER_ROLE, role)
            putString(KEY_USER_AVATAR, avatar)
            putString(KEY_TOKEN, token)
            apply()
        }
        // True only means a snapshot existed. The token is not validated here.
        return true
    }

    fun getRememberedEmail(): String? = prefs.getString(KEY_REMEMBER_EMAIL, null)

    /**
     * A null or blank value removes the key, so getRememberedEmail returns null afterwards.
     */
    fun setRememberedEmail(email: String?) {
        prefs.edit().apply {
            if (email.isNullOrBlank()) remove(KEY_REMEMBER_EMAIL)
            else putString(KEY_REMEMBER_EMAIL, email)
            apply()
        }
    }

    /**
     * A null or blank name or email leaves that field unchanged; the avatar is set as given, null or
     * blank clearing it (photo removed). Values go to both the session and the snapshot, so a later
     * restore shows them.
     */
    fun updateUserProfile(name: String?, email: String?, avatar: String?) {
        prefs.edit().apply {
            name?.takeIf { it.isNotBlank() }?.let {
                putString(KEY_USER_NAME, it)
                putString(KEY_BIOMETRIC_USER_NAME, it)
            }
            email?.takeIf { it.isNotBlank() }?.let {
                putString(KEY_USER_EMAIL, it)
                putString(KEY_BIOMETRIC_USER_EMAIL, it)
            }
            if (avatar.isNullOrBlank()) {
                remove(KEY_USER_AVATAR)
                remove(KEY_BIOMETRIC_USER_AVATAR)
            } else {
                putString(KEY_USER_AVATAR, avatar)
                putString(KEY_BIOMETRIC_USER_AVATAR, avatar)
            }
            apply()
        }
    }

    /**
     * Only the user id is checked, not the token.
     */
    fun isLoggedIn(): Boolean =
        !prefs.getString(KEY_USER_ID, null).isNullOrBlank()

    fun getUserId(): String? = prefs.getString(KEY_USER_ID, null)

    /**
     * Returns null when no user id is stored. If the workspace keys are absent, the user reads as
     * an owner who can write but cannot manage members.
     */
    fun getUser(): User? {
        val id = prefs.getString(KEY_USER_ID, null) ?: return null
        return User(
            id = id,
            name = prefs.getString(KEY_USER_NAME, "") ?: "",
            email = prefs.getString(KEY_USER_EMAIL, "") ?: "",
            role = prefs.getString(KEY_USER_ROLE, "user") ?: "user",
            avatar = prefs.getString(KEY_USER_AVATAR, null),
            owner_id = prefs.getString(KEY_OWNER_ID, null),
            data_user_id = prefs.getString(KEY_DATA_USER_ID, id),
            member_role = prefs.getString(KEY_MEMBER_ROLE, "owner") ?: "owner",
            workspace_name = prefs.getString(KEY_WORKSPACE_NAME, null),
            is_owner = prefs.getBoolean(KEY_IS_OWNER, true),
            can_write = prefs.getBoolean(KEY_CAN_WRITE, true),
            can_manage_members = prefs.getBoolean(KEY_CAN_MANAGE_MEMBERS, false)
        )
    }

    /**
     * Same fallback as getUser: with no data_user_id stored, this returns the session user id.
     */
    fun getDataUserId(): String? = prefs.getString(KEY_DATA_USER_ID, null) ?: getUserId()

    fun getMemberRole(): String = prefs.getString(KEY_MEMBER_ROLE, "owner") ?: "owner"

    fun getWorkspaceName(): String? = prefs.getString(KEY_WORKSPACE_NAME, null)

    /**
     * This and the next two defaults mirror getUser, so both paths agree when a flag was never
     * written.
     */
    fun isWorkspaceOwner(): Boolean = prefs.getBoolean(KEY_IS_OWNER, true)

    fun canWrite(): Boolean = prefs.getBoolean(KEY_CAN_WRITE, true)

    fun canManageMembers(): Boolean = prefs.getBoolean(KEY_CAN_MANAGE_MEMBERS, false)

    fun getToken(): String? {
        // For example, "abc" or "NULL" returns null, while any 16-character string that is not
        // blank passes.
        val token = prefs.getString(KEY_TOKEN, null)
            ?: return null
        // Reject blank, "null" or too short (< 16 chars) tokens
        if (token.isBlank() || token.equals("null", ignoreCase = true) || token.length < 16) return null
        return token
    }

    /** Removes only the stored auth and biometric tokens, keeps user info */
    fun clearInvalidToken() {
        // The snapshot token goes too, so a later restoreBiometricSession gives a session without
        // a token.
        prefs.edit().apply {
            remove(KEY_TOKEN)
            remove(KEY_BIOMETRIC_TOKEN)
            apply()
        }
    }

    /**
     * Clears session data. By default keeps the biometric snapshot, the workspace rights that
     * belong to it and the remembered email.
     */
    fun clearSession(keepBiometric: Boolean = true) {
        // Every kept value is read before clear(), because clear() empties the whole file,
        // workspace keys included.
        val keptBiometricId = prefs.getString(KEY_BIOMETRIC_USER_ID, null)
        val keptBiometricName = prefs.getString(KEY_BIOMETRIC_USER_NAME, null)
        val keptBiometricEmail = prefs.getString(KEY_BIOMETRIC_USER_EMAIL, null)
        val keptBiometricRole = prefs.getString(KEY_BIOMETRIC_USER_ROLE, null)
        val keptBiometricAvatar = prefs.getString(KEY_BIOMETRIC_USER_AVATAR, null)
        val keptBiometricToken = prefs.getString(KEY_BIOMETRIC_TOKEN, null)
        val keptRememberedEmail = prefs.getString(KEY_REMEMBER_EMAIL, null)
        val keptOwnerId = prefs.getString(KEY_OWNER_ID, null)
        val keptDataUserId = prefs.getString(KEY_DATA_USER_ID, null)
        val keptMemberRole = prefs.getString(KEY_MEMBER_ROLE, null)
        val keptWorkspaceName = prefs.getString(KEY_WORKSPACE_NAME, null)
        // Uses the same defaults as getUser, so an absent flag written back explicitly reads the
        // same afterwards.
        val keptIsOwner = prefs.getBoolean(KEY_IS_OWNER, true)
        val keptCanWrite = prefs.getBoolean(KEY_CAN_WRITE, true)
        val keptCanManageMembers = prefs.getBoolean(KEY_CAN_MANAGE_MEMBERS, false)

        // The clear is applied in its own editor first, and the write-back below comes after it.
        // Session keys such as user_id are never written back, so isLoggedIn is false afterwards.
        prefs.edit().clear().apply()

        // With keepBiometric false or no snapshot, the file stays empty, and the remembered email
        // and workspace rights are gone as well.
        if (!keepBiometric || keptBiometricId == null) return

        prefs.edit().apply {
            putString(KEY_BIOMETRIC_USER_ID, keptBiometricId)
            putString(KEY_BIOMETRIC_USER_NAME, keptBiometricName)
            putString(KEY_BIOMETRIC_USER_EMAIL, keptBiometricEmail)
            putString(KEY_BIOMETRIC_USER_ROLE, keptBiometricRole)
            putString(KEY_BIOMETRIC_USER_AVATAR, keptBiometricAvatar)
            putString(KEY_BIOMETRIC_TOKEN, keptBiometricToken)
            // A null read here is passed to putString, which removes the key, so it stays absent
            // rather than holding null.
            putString(KEY_REMEMBER_EMAIL, keptRememberedEmail)
            putString(KEY_OWNER_ID, keptOwnerId)
            putString(KEY_DATA_USER_ID, keptDataUserId)
            putString(KEY_MEMBER_ROLE, keptMemberRole)
            putString(KEY_WORKSPACE_NAME, keptWorkspaceName)
            putBoolean(KEY_IS_OWNER, keptIsOwner)
            putBoolean(KEY_CAN_WRITE, keptCanWrite)
            putBoolean(KEY_CAN_MANAGE_MEMBERS, keptCanManageMembers)
            apply()
        }
    }

    companion object {
        private const val PREF_NAME = "finance_session_prefs"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USER_NAME = "user_name"
        private const val KEY_USER_EMAIL = "user_email"
        private const val KEY_USER_ROLE = "user_role"
        private const val KEY_USER_AVATAR = "user_avatar"
        private const val KEY_TOKEN = "auth_token"
        private const val KEY_OWNER_ID = "owner_id"
        private const val KEY_DATA_USER_ID = "data_user_id"
        private const val KEY_MEMBER_ROLE = "member_role"
        private const val KEY_WORKSPACE_NAME = "workspace_name"
        private const val KEY_IS_OWNER = "is_owner"
        private const val KEY_CAN_WRITE = "can_write"
        private const val KEY_CAN_MANAGE_MEMBERS = "can_manage_members"
        private const val KEY_REMEMBER_EMAIL = "remember_email"
        private const val KEY_BIOMETRIC_USER_ID = "biometric_user_id"
        private const val KEY_BIOMETRIC_USER_NAME = "biometric_user_name"
        private const val KEY_BIOMETRIC_USER_EMAIL = "biometric_user_email"
        private const val KEY_BIOMETRIC_USER_ROLE = "biometric_user_role"
        private const val KEY_BIOMETRIC_USER_AVATAR = "biometric_user_avatar"
        private const val KEY_BIOMETRIC_TOKEN = "biometric_token"

        /**
         * Volatile so a thread reading without the lock sees an instance published by init.
         */
        @Volatile private var instance: SessionManager? = null

        /**
         * Double-checked: the unlocked read covers the common case, and the locked re-check stops
         * two threads from both creating an instance. The application context is stored, and later
         * calls return the first instance whatever context they pass.
         */
        fun init(context: Context): SessionManager {
            return instance ?: synchronized(this) {
                instance ?: SessionManager(context.applicationContext).also { instance = it }
            }
        }

        /**
         * Throws until init has run at least once in this process.
         */
        fun getInstance(): SessionManager =
            instance ?: throw IllegalStateException("SessionManager not initialized. Call init(context) first.")
    }
}
