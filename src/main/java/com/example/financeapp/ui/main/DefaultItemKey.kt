package com.example.financeapp.ui.main

/**
 * Returns null for every item.
 */
private val DefaultItemKey: (Any?) -> Any? = { null }
