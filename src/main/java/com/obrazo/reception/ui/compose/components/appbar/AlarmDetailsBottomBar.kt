/*
 * Renders the bottom action bar of an alarm's detail screen, deciding from the alarm's category
 * which buttons appear and with what labels, colors and relative widths. The one composable
 * computes row weights, a label and button colors first. It then lays out, inside a Material 3
 * BottomAppBar row, a menu button, an optional info button, an optional main action button and an
 * optional call button, with the weights splitting the width between them. Four previews render
 * the bar for four of the categories.
 */
package com.obrazo.reception.ui.compose.components.appbar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCategory
import com.obrazo.reception.R
import com.obrazo.reception.ui.compose.components.base.BaseIconButton
import com.obrazo.reception.ui.compose.icons.CheckCircleFill
import com.obrazo.reception.ui.compose.icons.TelephoneFill
import com.obrazo.reception.ui.compose.theme.SkyresponseTheme
import com.obrazo.reception.ui.compose.theme.checkedCircle

/**
 * The category picks the layout, while the nullable phone number only decides by its presence
 * whether a call button is shown; phoneAvailable then enables or disables that button.
 */
@Composable
fun AlarmDetailsBottomBar(
    alarmCategory: SdkAlarmCategory,
    phoneNumber: String?,
    modifier: Modifier = Modifier,
    phoneAvailable: Boolean =true,
    containerColor: Color = MaterialTheme.colorScheme.surfaceContainer

    ) {

    // Weights are relative shares of the row. For myResponsibility the row holds menu 0.8, info
    // 2.5, action 1.5 and call 0.8, 5.6 in total, so the action button gets about 27% of the
    // width; for assigned, notResponded or responded it is 1 + 4 + 1 = 6, giving it two thirds.
    val callButtonWeight = if(alarmCategory == SdkAlarmCategory.myResponsibility) 0.8f else 1f
    val menuButtonWeight = if(alarmCategory == SdkAlarmCategory.myResponsibility) 0.8f else 1f
    // Used only by the info button in the deactivated case, where it takes the slot of the absent
    // action button, so the row again totals 1 + 4 + 1 = 6.
    val mainButtonWeight = 4f
    val actionButtonWeight = if(alarmCategory == SdkAlarmCategory.myResponsibility) 1.5f else 4f


    // BottomAppBar's content runs in a row scope, which is what makes Modifier.weight available to
    // the children below.
    BottomAppBar(
        modifier = modifier,
        containerColor = containerColor,
        contentColor = contentColorFor(containerColor),
        contentPadding = PaddingValues(8.dp)

    ) {

        // The when is an expression without an else branch, so Kotlin requires every category to
        // be listed and a new one will not compile until it gets a branch here; a null label means
        // no main action button is drawn.
        val buttonStateText: String? = when(alarmCategory){
            SdkAlarmCategory.assigned->stringResource(id = R.string.assigned_alarm_send_reply_button_title)
            SdkAlarmCategory.notResponded->stringResource(id = R.string.alarm_details_take_it)
            SdkAlarmCategory.myResponsibility->stringResource(id = R.string.alarm_details_clear)
            SdkAlarmCategory.responded->stringResource(id = R.string.alarm_details_take_over)
            SdkAlarmCategory.deactivated->null

        }

        // Only the responded category gets the theme's error colors, every other one uses primary;
        // contentColorFor picks the matching on-color for text and icons.
        val actionButtonColors =
            if(alarmCategory == SdkAlarmCategory.responded){
                ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.error,
                    contentColor = contentColorFor(
                        MaterialTheme.colorScheme.error
                    )
                )
            }
            else {
                ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = contentColorFor(
                        MaterialTheme.colorScheme.primary
                    )
                )
            }


        BaseIconButton(
            icon = Icons.Default.MoreVert,
            iconDescription = "Menu",
            modifier = Modifier.weight(menuButtonWeight),
            iconSize = 24.dp,
            tint = MaterialTheme.colorScheme.surfaceContainer,
            onClick = {}
        )


        //Deactivation info button

        if(alarmCategory == SdkAlarmCategory.myResponsibility || alarmCategory ==SdkAlarmCategory.deactivated){
            // Shown for myResponsibility and deactivated: in the first it narrows to 2.5 to share
            // the row with the action button, in the second it fills the action button's usual
            // share of 4.
            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(if(alarmCategory==SdkAlarmCategory.myResponsibility) 2.5f else mainButtonWeight)
                    .padding(end = 4.dp),
                onClick = {},
                colors =
                ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.secondaryContainer,
                    contentColor = contentColorFor(
                        MaterialTheme.colorScheme.secondaryContainer
                    )
                )
            ) {
                Icon(
                    Icons.Default.Info,
                    null,
                    modifier = Modifier.size(16.dp)
                )
                Spacer(modifier=Modifier.width(4.dp))
                Text(text = "Alarma ha sido deactivada")
            }
        }


        // Main action button

        if(buttonStateText != null)
            // Zero content padding leaves the whole weighted slot to the icon and label; a label
            // too long for one line is cut with an ellipsis instead of wrapping and growing the
            // bar.
            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(actionButtonWeight),
                onClick = {},
                colors = actionButtonColors,
                contentPadding = PaddingValues(0.dp)
            ) {

                // The 24dp check icon plus the 4dp spacer take 28dp of the narrow 1.5 slot,
                // leaving that much less for the label.
                if(alarmCategory==SdkAlarmCategory.myResponsibility){
                    Icon(
                        CheckCircleFill,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = checkedCircle)
                    Spacer(modifier = Modifier.width(4.dp))
                }

                Text(
                    text = buttonStateText,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelLarge,

                )
            }
        //Call Button
        phoneNumber?.let {
            // The wrapping Box carries the weight and an 8dp start gap so the icon button keeps
            // its own size, pinned to the top start of its slot. With no phone number the slot is
            // left out and the others share its width, e.g. 1 + 4 gives the action button 80%.
            Box(modifier = Modifier
                .weight(callButtonWeight)
                .padding(start = 8.dp),

                contentAlignment = Alignment.TopStart) {
                // enabled follows phoneAvailable, so a known number can still show as a disabled
                // button.
                BaseIconButton(
                    icon = TelephoneFill,
                    iconDescription = "Call",
                    enabled =phoneAvailable
                )

            }
        }

    }


}

/**
 * The previews cover notResponded, responded, myResponsibility and deactivated, with none for
 * assigned; this one passes phoneAvailable false to show the disabled call button.
 */
@Preview
@Composable
fun AlarmDetailsBottomBarNotRespondedPreview(){
    SkyresponseTheme {
        AlarmDetailsBottomBar(
            alarmCategory = SdkAlarmCategory.notResponded,
            phoneNumber = "+99123456789",
            phoneAvailable = false,
            containerColor = MaterialTheme.colorScheme.surfaceContainer
        )
    }
}

@Preview
@Composable
fun AlarmDetailsBottomBarRespondedByOtherRespondentPreview(){
    SkyresponseTheme {
        AlarmDetailsBottomBar(
            alarmCategory = SdkAlarmCategory.responded,
            phoneNumber = "+99123456789",
            phoneAvailable = true,
            containerColor = MaterialTheme.colorScheme.surfaceContainer

        )
    }
}

@Preview
@Composable
fun AlarmDetailsBottomBarMyResponsibilityPreview(){
    SkyresponseTheme {
        AlarmDetailsBottomBar(
            alarmCategory = SdkAlarmCategory.myResponsibility,
            phoneNumber = "+99123456789",
            phoneAvailable = true,
            containerColor = MaterialTheme.colorScheme.surfaceContainer
        )
    }
}

/**
 * deactivated yields a null label, so this preview shows the info button in place of the action
 * button.
 */
@Preview
@Composable
fun AlarmDetailsBottomBarDeactivatedPreview(){
    SkyresponseTheme {
        AlarmDetailsBottomBar(
            alarmCategory = SdkAlarmCategory.deactivated,
            phoneNumber = "+99123456789",
            phoneAvailable = true,
            containerColor = MaterialTheme.colorScheme.surfaceContainer
        )
    }
}
