/*
 * Never returns: throws an IllegalStateException whose message includes whatever key it receives.
 */
package com.example.financeapp

object MainNavigationUnknownScreenProvider : (Any) -> Nothing {
  override operator fun invoke(key: Any): Nothing {
    error("Unknown screen $key")
  }
}
