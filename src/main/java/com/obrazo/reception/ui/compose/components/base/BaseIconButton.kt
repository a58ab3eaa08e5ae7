/*
 * Draws a Material 3 icon button with a fixed 40 dp footprint, clipped to a shape that defaults to
 * a circle. The tint fills the container, and the icon colour is derived from that tint. When
 * disabled, both colours switch to faded onSurface values whatever the tint. Two previews render
 * the enabled and disabled states inside SkyresponseTheme.
 */
package com.obrazo.reception.ui.compose.components.base

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.obrazo.reception.ui.compose.theme.SkyresponseTheme

/**
 * Here tint is the container colour, not the icon colour. contentColorFor(tint) returns the
 * matching "on" colour when tint belongs to the theme's colour scheme. So the default
 * secondaryContainer gets onSecondaryContainer for the icon.
 */
@Composable
fun BaseIconButton(
    icon: ImageVector,
    iconDescription: String?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    iconSize: Dp = 20.dp,
    tint: Color = MaterialTheme.colorScheme.secondaryContainer,
    buttonShape: Shape = CircleShape,
    onClick: () -> Unit = {}
) {
    // The clip applies before the fixed 40 dp size, so the ripple and background follow
    // buttonShape. With the default 20 dp icon, this leaves 10 dp of padding on each side.
    IconButton(
        onClick = onClick,
        modifier = modifier
            .clip(
                buttonShape
            )
            .size(
                40.dp
            ),
        enabled = enabled,
        colors = IconButtonDefaults.iconButtonColors(
            containerColor = tint,
            contentColor = contentColorFor(tint),
            disabledContainerColor = MaterialTheme.colorScheme.onSurface
                .copy(
                    alpha = 0.12f
                ),
            disabledContentColor = MaterialTheme.colorScheme.onSurface
                .copy(
                    alpha = 0.66f
                )
        )
    ) {
        // A null iconDescription makes the icon decorative for accessibility services, so pass
        // text when the button has no visible label.
        Icon(
            imageVector = icon,
            contentDescription = iconDescription,
            modifier = Modifier.size(
                iconSize
            )
        )
    }
}

@Preview(showBackground = true)
@Composable
fun BaseIconButtonEnabledPreview() {
    SkyresponseTheme(

    ) {
        BaseIconButton(
            icon = Icons.Default.Settings,
            iconDescription = "Configuración",
            enabled = true,
            onClick = { }
        )
    }
}

/**
 * Shows the disabled colours: onSurface at 12% alpha for the container and 66% for the icon.
 */
@Preview(showBackground = true)
@Composable
fun BaseIconButtonDisabledPreview() {
    SkyresponseTheme(

    ) {
        BaseIconButton(
            icon = Icons.Default.Settings,
            iconDescription = "Configuración",
            enabled = false,
            onClick = { }
        )
    }
}
