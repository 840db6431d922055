/*
 * Function object that wraps any key in an empty NavEntry and returns that entry's contentKey.
 */
package com.example.financeapp

import androidx.navigation3.runtime.NavEntry

object MainNavigationLambda5Entry7 : (Any) -> Any {
  override operator fun invoke(key: Any) = NavEntry(key) {}.contentKey
}
