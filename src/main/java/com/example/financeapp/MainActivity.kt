/*
 * Activity entry point: turns on edge-to-edge drawing, then sets the MainNavigation composable as
 * its entire content.
 */
package com.example.financeapp

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.fragment.app.FragmentActivity

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // MainNavigation runs on every creation, including recreation after a configuration
        // change.
        setContent {
            MainNavigation()
        }
    }
}
