package com.obrazo.reception.ui.compose.components.dialog

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview

/**
 * Renders the annotated preview in light and in dark mode.
 */
@Preview(name = "Light", showBackground = true)
@Preview(name = "Dark", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class MultiPreview
