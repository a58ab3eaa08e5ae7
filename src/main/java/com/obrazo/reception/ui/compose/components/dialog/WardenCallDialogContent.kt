/*
 * Shows one unit's details from an SdkUnitMetadata in a Scaffold whose top bar has the unit's name
 * and a close button. The body lists the unit's fields from top to bottom: an optional phone list,
 * a home marker, quality, signal strength and info. Each optional part is shown only when its
 * field or flag allows it. The composable keeps no state of its own. The caller handles closing
 * through onDismiss and dialling through onPhoneCall, and the preview feeds it sample metadata
 * inside the app theme.
 */
package com.obrazo.reception.ui.compose.components.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkUnitMetadata
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkUnitPhoneData
import com.obrazo.reception.R
import com.obrazo.reception.ui.compose.components.base.BaseLabel
import com.obrazo.reception.ui.compose.icons.HouseFill
import com.obrazo.reception.ui.compose.theme.SkyresponseTheme

import kotlin.random.Random

/**
 * The sample has home set to true, so the home row appears. Its signalStrength is 0, so the signal
 * label is hidden. Quality is random from 0 to 99 (nextInt excludes 100), so each preview render
 * can show a different number.
 */
@MultiPreview
@Composable
fun WardenCallDialogContentPreview() {
    SkyresponseTheme {
        WardenCallDialogContent(
            unitMetadata = SdkUnitMetadata(
                id = "Unit 1",
                primary = true,
                home = true,
                quality = Random.nextInt(0,100),
                signalStrength = 0,
                location = "Room 1",
                qualityBoost = 0,
                private = false,
                shared = false,
                info = "Here some extra info",
                phoneNumbers = arrayListOf(
                    SdkUnitPhoneData(
                        label = "Phone number 1",
                        telephoneNumber = "+99123456789"
                    )
                )
            ),
            onDismiss = {}
        )
    }
}

/**
 * Stateless, so callers must supply a new unitMetadata to change what is shown. Both callbacks
 * default to no-ops. The title uses location when it is non-null and falls back to id, so a unit
 * with location null and id "Unit 1" is titled "Unit 1".
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun WardenCallDialogContent(
    unitMetadata: SdkUnitMetadata,
    onDismiss: () -> Unit = {},
    onPhoneCall: (String) -> Unit = { _ ->  }
) {
    // The phone number list is switched off
    val notMVP: Boolean = false
    // The top bar's container uses surfaceContainer, and the title and icon use the matching
    // content colour. Custom window insets add 16dp on the left and right only. They reach the
    // body through contentPadding, so the body must apply that padding to keep its side margins.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = unitMetadata.location ?: unitMetadata.id,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.W400,
                    )
                },
                navigationIcon = {
                    IconButton(
                        onClick = onDismiss,
                        content = {
                            Icon(
                                imageVector = Icons.Rounded.Close,
                                contentDescription = null
                            )
                        }
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surfaceContainer,
                    navigationIconContentColor = contentColorFor(
                        MaterialTheme.colorScheme.surfaceContainer
                    ),
                    titleContentColor = contentColorFor(
                        MaterialTheme.colorScheme.surfaceContainer
                    )
                )
            )
        },
        contentWindowInsets = WindowInsets(
            left = 16.dp,
            right = 16.dp
        ),
    ) { contentPadding ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(contentPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Leaves a fixed gap below the top bar before the first item.
            Spacer(Modifier.height(16.dp))

            // The phone list needs two things: phoneNumbers must be non-null and the notMVP flag
            // above must be true. Since that flag is declared false, the list and its divider are
            // skipped.
            if(unitMetadata.phoneNumbers != null && notMVP) {
                LazyColumn {
                    // The null check above does not smart-cast this property here, so !! repeats
                    // that guarantee. Each entry whose telephoneNumber is null is skipped and
                    // shows no row.
                    items(unitMetadata.phoneNumbers!!) { pn ->
                        if (pn.telephoneNumber != null) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Safe to force here because the enclosing check on
                                // telephoneNumber already passed for this entry.
                                Text(
                                    text = pn.telephoneNumber!!,
                                    fontSize = 17.sp,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                                // Hands the raw number string to the caller. This composable does
                                // not place the call itself.
                                IconButton(
                                    onClick = { onPhoneCall(pn.telephoneNumber!!) },
                                    content = {
                                        Icon(
                                            imageVector = Icons.Rounded.Call,
                                            contentDescription = null
                                        )
                                    }
                                )
                            }
                        }
                    }
                }
                // Separates the phone list from the fields below it. It is drawn only when the
                // list is.
                HorizontalDivider(
                    modifier = Modifier.padding(
                        top = 16.dp,
                        bottom = 16.dp
                    )
                )
            }

            // Both this and homeText come from the same home flag, so they are null together or
            // set together.
            val homeSource = if (unitMetadata.home) {
                HouseFill
            } else {
                null
            }

            // Read only when home is true, so the string resource is looked up only for home
            // units.
            val homeText = if (unitMetadata.home) {
                stringResource(R.string.warden_call_home)
            } else {
                null
            }

            // The row appears only for home units. Because homeText shares the flag, it is
            // non-null here, and a home unit shows the house icon followed by the resource text in
            // parentheses.
            homeSource?.let {
                Row(
                    modifier = Modifier.padding(
                        top = 16.dp,
                        bottom = 32.dp
                    ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = it,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Text(
                        text = "($homeText)",
                        modifier = Modifier.padding(start = 16.dp),
                        fontSize = 20.sp,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }

            // Quality is always shown, even when it is 0, using its plain integer text. The
            // label's height is fixed at 12dp.
            BaseLabel(
                title = stringResource(R.string.warden_call_quality),
                content = unitMetadata.quality.toString(),
                modifier = Modifier.height(12.dp)
            )


            // A strength of 0 hides the label. A unit with strength 55 shows "55", and one with 0
            // shows nothing.
            if(unitMetadata.signalStrength != 0){
                BaseLabel(
                    title = stringResource(R.string.warden_call_signal_strength),
                    content = unitMetadata.signalStrength.toString(),
                    modifier = Modifier.height(12.dp)
                )
            }

            // Info appears only when non-null. Unlike the two labels above, it has no fixed
            // height, so longer text is not held to 12dp.
            unitMetadata.info?.let {
                BaseLabel(
                    title = stringResource(R.string.warden_call_info),
                    content = it
                )
            }
        }

    }
}
