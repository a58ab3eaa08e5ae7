/*
 * Emits a larger title line, a 4 dp gap, the content line and a trailing Spacer, with no wrapping
 * Column. The parent layout therefore decides how these stack.
 */
package com.obrazo.reception.ui.compose.components.base

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obrazo.reception.ui.compose.theme.SkyresponseTheme

@Composable
fun BaseLabel(
    title: String,
    content: String,
    modifier: Modifier = Modifier
){
    // The explicit fontSize overrides the size from bodyLarge, while the style's other attributes
    // still apply.
    Text(
        text = title,
        fontSize = 20.sp,
        fontWeight = FontWeight.W400,
        style = MaterialTheme.typography.bodyLarge
    )
    Spacer(modifier = Modifier.height(4.dp))
    Text(
        text = content,
        fontSize = 17.sp,
        style = MaterialTheme.typography.bodyMedium
    )
    // The caller's modifier is applied only to this trailing Spacer, so it controls the space
    // after the label, not the texts.
    Spacer(modifier = modifier)

}

@Preview(showBackground = true)
@Composable
fun BaseLabelPreview() {
    SkyresponseTheme(

    ) {
        BaseLabel(
            title = "Coordenadas",
            content = "Lat: 123.4567, Lng: -89.0123"
        )
    }
}
