/*
 * Marks which side of a transfer, source or destination, a picked account fills.
 */
package com.example.financeapp.ui.main

enum class TransferAccountPickerTarget {
    SOURCE,
    DESTINATION,
}
