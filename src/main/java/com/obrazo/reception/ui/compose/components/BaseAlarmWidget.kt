/*
 * Builds alarm cards in two forms. One is an expandable card whose open or closed state starts
 * from an SdkWidgetVisibility value. The other is a fixed card with an icon title over bold text.
 * AlarmWidget keeps the open flag in remembered state and passes its current value and a toggle
 * lambda to AlarmWidgetTitle. AlarmWidgetTitle draws the arrow and divider from that value and
 * calls the lambda on taps. The previews render each composable inside SkyresponseTheme.
 */
package com.obrazo.reception.ui.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.sharp.ArrowDropDown
import androidx.compose.material.icons.sharp.Warning
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkWidgetVisibility
import com.obrazo.reception.ui.compose.theme.SkyresponseTheme

/**
 * The content lambda receives a padding Modifier that it should apply to its own root, so content
 * lines up under the title's 10.dp start inset.
 */
@Composable
fun AlarmWidget(
    modifier: Modifier = Modifier,
    cardColors: CardColors? = null,
    titleText: String,
    widgetVisibility: SdkWidgetVisibility,
    content: (@Composable (Modifier) -> Unit)? = null
) {
    val defaultColors = CardDefaults.cardColors(
        containerColor = MaterialTheme.colorScheme.surfaceContainer,
        contentColor = MaterialTheme.colorScheme.onSurface
    )
    // DefaultOpen and AlwaysOpen start open, and OpenOnContent starts open only when content is
    // given; every other visibility starts closed. Because remember has no keys, a later change of
    // widgetVisibility or content does not reset the flag.
    val cardState = remember {
        mutableStateOf(
            when (widgetVisibility) {
                SdkWidgetVisibility.DefaultOpen,
                SdkWidgetVisibility.AlwaysOpen-> true
                SdkWidgetVisibility.OpenOnContent-> content!=null
                else -> false
            }
        )
    }
    // With AlwaysOpen the title gets neither a click handler nor an arrow, so a card that starts
    // open can never be closed.
    val hideButton = widgetVisibility==SdkWidgetVisibility.AlwaysOpen
    // Keying on the state object keeps the same lambda instance across recompositions, so the
    // title is not handed a new callback each time.
    val openCard = remember(cardState) { { cardState.value = !cardState.value } }
    // HiddenIfNoContent with null content emits nothing at all, not even the card outline or
    // title.
    val hide = widgetVisibility==SdkWidgetVisibility.HiddenIfNoContent && content==null
    if(!hide)
        OutlinedCard(
            modifier = modifier.padding(5.dp),
            shape = MaterialTheme.shapes.medium,
            colors = cardColors ?: defaultColors,
        ) {
            AlarmWidgetTitle(
                modifier = Modifier.padding(start=10.dp),
                titleText = titleText,
                titleColors = MaterialTheme.colorScheme.onPrimaryContainer,
                cardState = cardState.value,
                onCardStateChange = openCard,
                hideButton
            )
            // Content is drawn only while the card is open and content exists. For example,
            // DefaultOpen with null content shows just the title row and its divider.
            if (cardState.value && content!=null)
                content(
                    Modifier.padding(
                        start = 10.dp,
                        top = 5.dp,
                        end = 10.dp,
                        bottom = 5.dp
                    )
                )
        }
}

/**
 * Has no state and no toggle. Width IntrinsicSize.Max sizes the card to its widest child, so the
 * full-width header Surface spans exactly the width of the content text.
 */
@Composable
fun NonExpandableAlarmWidget(
    modifier: Modifier = Modifier,
    cardColors: CardColors,
    titleIcon: ImageVector,
    titleText: String,
    contentText: String,
    titleIconColor: Color = MaterialTheme.colorScheme.onTertiaryContainer
) {
    OutlinedCard(
        modifier = modifier
            .padding(5.dp)
            .width(IntrinsicSize.Max),
        shape = MaterialTheme.shapes.medium,
        colors = cardColors
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.surfaceVariant,
            contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
        ) {
            Row(
                modifier = Modifier.padding(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = titleIcon,
                    contentDescription = null,
                    tint = titleIconColor
                )
                Text(
                    text = titleText,
                    modifier = Modifier.padding(start = 5.dp),
                    style = MaterialTheme.typography.titleMedium
                )
            }
        }
        Column(
            modifier = Modifier.padding(10.dp)
        ) {
            Text(
                text = contentText,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge
            )
        }
    }
}

/**
 * Stateless: cardState only selects the arrow direction and whether the divider is drawn, and
 * every click is forwarded to onCardStateChange for the caller to flip its own state.
 */
@Composable
fun AlarmWidgetTitle(
    modifier: Modifier = Modifier,
    titleText: String,
    titleColors: Color,
    cardState: Boolean,
    onCardStateChange: () -> Unit,
    hideButton: Boolean = false
) {
    val baseModifier = modifier.fillMaxWidth()
        .heightIn(min = 50.dp)
    // When the button is shown, both the whole row and the IconButton call onCardStateChange. A
    // tap on the button is consumed by the button, so the state toggles once.
    val mod = if(hideButton) baseModifier
    else {
        baseModifier
            .clickable {
                onCardStateChange()
            }
    }
    Row(
        modifier = mod,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = titleText,
            color = titleColors,
            style = MaterialTheme.typography.titleMedium
        )
        if(!hideButton) {
            IconButton(
                onClick = {
                    onCardStateChange()
                }
            ) {
                Icon(
                    imageVector = Icons.Sharp.ArrowDropDown,
                    contentDescription = null,
                    modifier = Modifier.rotate(if (cardState) 180f else 0f),
                    tint = titleColors
                )
            }
        }
    }
    if (cardState) { // open
        // Reuses the caller's modifier, so AlarmWidget's 10.dp start padding plus this 10.dp end
        // padding inset the divider on both sides.
        HorizontalDivider(
            modifier = modifier.padding(end=10.dp),
            thickness = 1.dp,
            color = titleColors
        )
    }
}

@Preview(showBackground = true)
@Composable
fun BaseAlarmWidgetPreview() {
    SkyresponseTheme {
        // DefaultOpen with a content lambda renders the card already open, showing title, divider
        // and content together.
        AlarmWidget(
            titleText = "Alarm",
            widgetVisibility = SdkWidgetVisibility.DefaultOpen
        ) { contentModifier ->
            Text(
                text = "Content",
                modifier = contentModifier
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun BaseAlarmWidgetTitlePreview() {
    SkyresponseTheme {
        // cardState true shows the upward arrow and the divider. The no-op callback means taps in
        // the preview change nothing.
        AlarmWidgetTitle(
            titleText = "Alarm",
            titleColors = MaterialTheme.colorScheme.onPrimaryContainer,
            cardState = true,
            onCardStateChange = {}
        )
    }
}

@Preview(showBackground = true)
@Composable
fun NonExpandableBaseAlarmWidgetPreview() {
    SkyresponseTheme {
        // titleIconColor is left at its onTertiaryContainer default.
        NonExpandableAlarmWidget(
            cardColors = CardDefaults.outlinedCardColors(),
            titleIcon = Icons.Sharp.Warning,
            titleText = "Alarm",
            contentText = "Content"
        )
    }
}
