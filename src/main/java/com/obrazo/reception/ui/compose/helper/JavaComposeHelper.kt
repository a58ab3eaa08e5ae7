/*
 * Lets Java code host Compose UI by filling an existing ComposeView with the warden call content
 * for a list of units, wrapped in the app theme.
 */
package com.obrazo.reception.ui.compose.helper

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkUnitMetadata
import com.obrazo.reception.ui.compose.components.widgets.WardenCallContent
import com.obrazo.reception.ui.compose.theme.SkyresponseTheme
import java.util.ArrayList

/**
 * Compose helper class to communicate and work with compose from Java.
 */
object JavaComposeHelper {
    fun setWardenCallContent(composeView: ComposeView?, units: ArrayList<SdkUnitMetadata>) {
        composeView?.apply {
            // The composition is disposed when the view tree's lifecycle owner is destroyed, not
            // when the view detaches, so it survives detach and reattach.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // Calling this again on the same view replaces the previous content.
            setContent {
                SkyresponseTheme {
                    WardenCallContent(unitMetadataList = units)
                }
            }
        }

    }
}
