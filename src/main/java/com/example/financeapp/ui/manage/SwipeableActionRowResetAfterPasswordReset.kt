/*
 * A suspending callback that springs the row's offsetX back to 0 with animateTo's default
 * animation spec.
 */
package com.example.financeapp.ui.manage

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope

internal class SwipeableActionRowResetAfterPasswordReset(
   val offsetX: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(scope: CoroutineScope) {
      // Starting another animation on the same Animatable cancels this one before it finishes.
      offsetX.animateTo(0f)
   }
}
