/*
 * A no-argument callback that scrolls a pager to a fixed page without blocking the caller. Each
 * call launches a new coroutine in the captured scope, which runs
 * AlarmListScreenContentScrollToPage with the captured pager state and index. The callback returns
 * before the scroll finishes.
 */
package com.obrazo.reception.ui.compose.screens;

import androidx.compose.foundation.pager.PagerState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

final class AlarmListScreenContentScrollAction extends Lambda implements Function0 {

    final int $index;
    final PagerState $pagerState;
    final CoroutineScope $coroutineScope;

    AlarmListScreenContentScrollAction(CoroutineScope coroutineScope, PagerState pagerState, int i) {
        super(0);
        this.$coroutineScope = coroutineScope;
        this.$pagerState = pagerState;
        this.$index = i;
    }

    @Override
    public Object invoke() {
        invoke_2();
        return Unit.INSTANCE;
    }

    public final void invoke_2() {
        // The launch uses an empty extra context and default start, so it inherits the scope's
        // dispatcher and is scheduled immediately.
        BuildersKt.launch(this.$coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2) new AlarmListScreenContentScrollToPage(this.$pagerState, this.$index, null));
    }
}
