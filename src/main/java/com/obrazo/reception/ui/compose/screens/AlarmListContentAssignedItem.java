/*
 * Composes one row of the assigned-alarm list inside a lazy list. The row's colors come from
 * AlarmListScreenKt.getColorsForAlarmItem, which takes the alarm's type code, category and
 * presence. The alarm, those colors and both navigation callbacks then go to
 * AlarmItemKt.AlarmItem_vPNuUco. Two more lists are captured only to decide whether the last
 * assigned row still gets a divider; their contents are never read, only their sizes.
 */
package com.obrazo.reception.ui.compose.screens;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.material3.DividerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.res.ColorResources_androidKt;
import androidx.compose.ui.unit.Dp;
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm;
import com.obrazo.reception.R;
import com.obrazo.reception.ui.compose.components.AlarmItemKt;
import java.util.ArrayList;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AlarmListContentAssignedItem extends Lambda implements Function4 {

    final ArrayList<SdkAlarm> $assignedAlarmList;
    final ArrayList<SdkAlarm> $myAlarmsList;
    final ArrayList<SdkAlarm> $notRespondedAlarmList;
    final Function1<String, Unit> $openRespondentScreen;
    final Function1<Long, Unit> $openAlarmDetails;

    /**
     * The argument order differs from the field order: assigned list, details callback, respondent
     * callback, not-responded list, then my-alarms list.
     */
    AlarmListContentAssignedItem(ArrayList<SdkAlarm> arrayList, Function1<? super Long, Unit> function1, Function1<? super String, Unit> function12, ArrayList<SdkAlarm> arrayList2, ArrayList<SdkAlarm> arrayList3) {
        super(4);
        this.$assignedAlarmList = arrayList;
        this.$openAlarmDetails = (Function1<Long, Unit>) function1;
        this.$openRespondentScreen = (Function1<String, Unit>) function12;
        this.$notRespondedAlarmList = arrayList2;
        this.$myAlarmsList = arrayList3;
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3, Object p4) {
        // Unboxes the index and change flags from Number, calls the typed invoke and returns Unit.
        invoke((LazyItemScope) p1, ((Number) p2).intValue(), (Composer) p3, ((Number) p4).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(LazyItemScope $this$items, int index, Composer composer, int $changed) {
        int $dirty = $changed;
        Intrinsics.checkNotNullParameter($this$items, "$this$items");
        // If the bits under mask 112 are clear, the composer is asked whether index changed, and
        // 32 or 16 is ORed in accordingly.
        if (($changed & 112) == 0) {
            $dirty = $changed | (composer.changed(index) ? 32 : 16);
        }
        // Recomposition is skipped only when the masked flags equal 144 and the composer allows
        // skipping.
        if (($dirty & 721) == 144 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(903002927, $dirty, -1, "com.obrazo.reception.ui.compose.screens.AlarmListContent.<anonymous>.<anonymous> (AlarmListScreen.kt:387)");
            }
            // A null type code falls back to 5; index must be within assignedAlarmList or get
            // throws.
            Triple<Color, Color, Color> colors = AlarmListScreenKt.getColorsForAlarmItem(this.$assignedAlarmList.get(index).getAlarmTypeCode() != null ? this.$assignedAlarmList.get(index).getAlarmTypeCode().intValue() : 5,
                    this.$assignedAlarmList.get(index).getCategory(),
                    this.$assignedAlarmList.get(index).getPresence(),
                    composer, 0);
            // The first two colors are passed as packed longs, while the third stays a Color.
            long l1 = colors.component1().unbox_impl();
            long l2 = colors.component2().unbox_impl();
            AlarmItemKt.AlarmItem_vPNuUco(
                    this.$assignedAlarmList.get(index),
                    l1,
                    l2,
                    (Modifier) Modifier.Companion_2,
                    colors.component3(),
                    this.$openAlarmDetails,
                    this.$openRespondentScreen,
                    composer,
                    3080,
                    0);
            // With 3 assigned, 0 not responded and 2 of mine, index 2 fails 2 < 2, but
            // myAlarmsList is non-empty, so the divider is still drawn. If both other lists were
            // empty, the last row would get none.
            if (index < this.$assignedAlarmList.size() - 1 || this.$notRespondedAlarmList.size() != 0 || this.$myAlarmsList.size() != 0) {
                DividerKt.HorizontalDivider_9IZ8Weo(null, Dp.Companion.getHairline_D9Ej5fM(), ColorResources_androidKt.colorResource(R.color.divider_color_alarms_list, composer, 6), composer, 48, 1);
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}
