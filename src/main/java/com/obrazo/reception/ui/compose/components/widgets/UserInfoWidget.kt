/*
 * Shows the alarm user's contact card. Every detail is optional: each text line appears only when
 * its value is non-null, and the picture falls back to a generic account icon. The phone number
 * drives both its own text line and the two action buttons, so without a number the card only
 * displays information. The widget holds no state, and each callback receives the number exactly
 * as it is shown.
 */
package com.obrazo.reception.ui.compose.components.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

/**
 * Card with the alarm user's picture, name and national id number. With a phone number it also
 * shows the number with a call and a message button, which pass that number to their callbacks.
 */
@Composable
fun UserInfoWidget(
    onPhoneCall: (String) -> Unit,
    onMessage: (String) -> Unit,
    modifier: Modifier = Modifier,
    name: String? = null,
    nationalIdNumber: String? = null,
    image: ImageBitmap? = null,
    phoneNumber: String? = null
) {
    // The card takes its colors from the theme's surfaceContainer and onSurface, so it follows the
    // light and dark schemes without extra code.
    OutlinedCard(
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainer,
            contentColor = MaterialTheme.colorScheme.onSurface
        ),
        modifier = modifier.fillMaxWidth()
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Without a picture a generic account icon takes its place.
            if (image != null) {
                // Crop fills the whole 56dp circle and cuts off the edges of a picture that is not
                // square, instead of leaving empty bands around it.
                Image(
                    bitmap = image,
                    contentDescription = null,
                    modifier = Modifier.size(56.dp).clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            } else {
                // The icon has the same 56dp size as the picture, so the text column starts at the
                // same place in both cases.
                Icon(
                    imageVector = Icons.Default.AccountCircle,
                    contentDescription = null,
                    modifier = Modifier.size(56.dp)
                )
            }
            // weight(1f) lets the text take the width left over, which pushes the buttons to the
            // right end of the card.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 16.dp)
            ) {
                // Only null hides a line here; an empty string still adds an empty Text.
                if (name != null) {
                    Text(text = name, style = MaterialTheme.typography.titleMedium)
                }
                if (nationalIdNumber != null) {
                    Text(text = nationalIdNumber, style = MaterialTheme.typography.bodyMedium)
                }
                if (phoneNumber != null) {
                    Text(text = phoneNumber, style = MaterialTheme.typography.bodyMedium)
                }
            }
            // The message button comes first and the call button second. Each lambda captures the
            // non-null phoneNumber checked here.
            if (phoneNumber != null) {
                IconButton(onClick = { onMessage(phoneNumber) }) {
                    Icon(imageVector = Icons.Default.Email, contentDescription = null)
                }
                IconButton(onClick = { onPhoneCall(phoneNumber) }) {
                    Icon(imageVector = Icons.Default.Call, contentDescription = null)
                }
            }
        }
    }
}
