/*
 * Composable title content that shows the captured string in upper case through Material3 Text,
 * leaving every other Text parameter at its default. The title is fixed at construction and is
 * converted again on every composition that is not skipped.
 */
package com.obrazo.reception.ui.compose.screens;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import java.util.Locale;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class AlarmListScreenContentTitle extends Lambda implements Function2 {

    final String $title;

    AlarmListScreenContentTitle(String str) {
        super(2);
        this.$title = str;
    }

    public final void invoke(Composer composer, int $changed) {
        // The body is skipped when the flags masked by 11 equal 2 and the composer allows
        // skipping.
        if (($changed & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(552600824, $changed, -1, "com.obrazo.reception.ui.compose.screens.AlarmListScreenContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AlarmListScreen.kt:152)");
            }
            // Locale.ROOT keeps the uppercasing independent of the device locale, so for example a
            // Turkish locale does not change how i maps.
            String upperTitle = this.$title.toUpperCase(Locale.ROOT);
            TextKt.Text__4IGK_g(upperTitle, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        invoke((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }
}
