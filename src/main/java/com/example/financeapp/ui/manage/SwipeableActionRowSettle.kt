package com.example.financeapp.ui.manage

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope

/**
 * Brings the row to the open position if it has been moved past the threshold, otherwise returns it to 0.
 */
internal class SwipeableActionRowSettle(
   val offsetX: Animatable<Float, AnimationVector1D>,
   val maxRevealPx: Float,
) : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(scope: CoroutineScope) {
      // With maxRevealPx 200, an offset below -70 opens fully to -200. Otherwise the row closes.
      if (offsetX.value < -maxRevealPx * 0.35f) {
         offsetX.animateTo(-maxRevealPx, spring(stiffness = Spring.StiffnessMediumLow))
      } else {
         offsetX.animateTo(0f, spring(stiffness = Spring.StiffnessMediumLow))
      }
   }
}
