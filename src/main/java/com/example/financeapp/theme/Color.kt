package com.example.financeapp.theme

import androidx.compose.ui.graphics.Color

// The app's "stitch" palette, in Material 3 colour roles: a green primary with readable text on each container.
val stitchPrimary = Color(0xFF1B6B4E)
val stitchOnPrimary = Color(0xFFFFFFFF)
val stitchPrimaryContainer = Color(0xFFA6F2CC)
val stitchOnPrimaryContainer = Color(0xFF002114)
val stitchSurface = Color(0xFFF7FAF7)
val stitchOnSurface = Color(0xFF181D1A)
val stitchOnSurfaceVariant = Color(0xFF404943)
val stitchSurfaceContainerLowest = Color(0xFFFFFFFF)
val stitchSurfaceContainerLow = Color(0xFFF1F5F1)
val stitchSurfaceContainerHigh = Color(0xFFE5E9E5)
val stitchOutline = Color(0xFF707973)
val stitchOutlineVariant = Color(0xFFC0C9C1)
val stitchTertiary = Color(0xFF3B6470)
val stitchRed = Color(0xFFC62828)
val stitchGreen = Color(0xFF2E7D32)
val stitchError = Color(0xFFBA1A1A)
val stitchOnErrorContainer = Color(0xFF410002)
