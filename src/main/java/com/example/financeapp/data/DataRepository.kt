/*
 * A contract that exposes data as a Flow of string lists and leaves the source to each
 * implementation.
 */
package com.example.financeapp.data

import kotlinx.coroutines.flow.Flow

interface DataRepository {
    fun getData(): Flow<List<String>>
}
