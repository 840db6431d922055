/*
 * Closes a swiped row by animating its horizontal offset back to 0, run as a suspending callback.
 */
package com.example.financeapp.ui.manage

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope

/** Returns the offset to 0. */
internal class SwipeableActionRowResetAfterEditRole(
   val offsetX: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(scope: CoroutineScope) {
      // Suspends until the offset reaches 0, or until another animation on offsetX cancels it.
      offsetX.animateTo(0f)
   }
}
