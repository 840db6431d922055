/*
 * Toggles a swipe-reveal offset: a row already moved more than 10 px left springs back to 0,
 * otherwise it springs open to -maxRevealPx, both with medium-low stiffness.
 */
package com.example.financeapp.ui.manage

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

suspend fun animateSwipeOffset(
    offsetX: Animatable<Float, AnimationVector1D>,
    maxRevealPx: Float
) {
    if (offsetX.value < -10f) {
        offsetX.animateTo(0f, spring(stiffness = Spring.StiffnessMediumLow))
    } else {
        offsetX.animateTo(-maxRevealPx, spring(stiffness = Spring.StiffnessMediumLow))
    }
}
