package com.obrazo.reception.ui.compose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Tint of the check icon on the clear action; the same green as deactivated alarms.
 */
val checkedCircle = Color(0xFF29BA7F)

private val primaryLight = Color(0xFF1565C0)
private val primaryDark = Color(0xFFA8C8FF)
private val errorLight = Color(0xFFBA1A1A)
private val errorDark = Color(0xFFFFB4AB)

private val lightScheme = lightColorScheme(
    primary = primaryLight,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD6E3FF),
    onPrimaryContainer = Color(0xFF001B3E),
    error = errorLight,
    onError = Color.White
)

private val darkScheme = darkColorScheme(
    primary = primaryDark,
    onPrimary = Color(0xFF002F65),
    primaryContainer = Color(0xFF0D47A1),
    onPrimaryContainer = Color(0xFFD6E3FF),
    error = errorDark,
    onError = Color(0xFF690005)
)

// Status colors: the top bar paints responded orange, deactivated green and not responded in the
// error color, and the containers follow it so the status bar matches the bar below it.
private val extendedLight = ExtendedColorScheme(
    responded = ColorFamily(Color(0xFFE29F3A), Color.White, Color(0xFFE29F3A), Color.White),
    deactivated = ColorFamily(checkedCircle, Color.White, checkedCircle, Color.White),
    notResponded = ColorFamily(errorLight, Color.White, errorLight, Color.White)
)

private val extendedDark = ExtendedColorScheme(
    responded = ColorFamily(Color(0xFFE29F3A), Color.Black, Color(0xFFE29F3A), Color.Black),
    deactivated = ColorFamily(checkedCircle, Color.Black, checkedCircle, Color.Black),
    notResponded = ColorFamily(errorDark, Color(0xFF690005), errorDark, Color(0xFF690005))
)

/**
 * Status colors of the current theme; read with LocalExtendedColorScheme.current.
 */
val LocalExtendedColorScheme = staticCompositionLocalOf { extendedLight }

/**
 * The app's Material 3 theme with the status color families provided alongside.
 */
@Composable
fun SkyresponseTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val extended = if (darkTheme) extendedDark else extendedLight
    CompositionLocalProvider(LocalExtendedColorScheme provides extended) {
        MaterialTheme(
            colorScheme = if (darkTheme) darkScheme else lightScheme,
            content = content
        )
    }
}
