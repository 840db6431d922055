/*
 * Moves offsetX straight to target with no animation, as a suspending callback.
 */
package com.example.financeapp.ui.manage

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope

internal class SwipeableActionRowSnap(
   val offsetX: Animatable<Float, AnimationVector1D>,
   val target: Float,
) : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(scope: CoroutineScope) {
      // snapTo cancels any animation running on offsetX, so the offset jumps even mid-animation.
      offsetX.snapTo(target)
   }
}
