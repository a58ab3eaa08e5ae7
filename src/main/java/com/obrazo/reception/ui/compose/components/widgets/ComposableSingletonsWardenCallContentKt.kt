/*
 * Holds one reusable composable lambda that draws a small play icon for the warden call content.
 */
package com.obrazo.reception.ui.compose.components.widgets

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

public object `ComposableSingletons$WardenCallContentKt` {
  /**
   * Draws an 18dp play icon tinted with the theme's onSurfaceVariant, so it follows the active
   * color scheme, and its null contentDescription keeps it silent for accessibility services.
   */
  internal var lambda_1: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.PlayArrow,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
      )
  }

}
