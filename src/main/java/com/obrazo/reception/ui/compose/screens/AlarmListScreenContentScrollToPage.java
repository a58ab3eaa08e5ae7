/*
 * Suspending body that moves the captured PagerState to the captured page with zero offset. The
 * label field drives a two-state resume: label 0 starts the scroll and label 1 finishes after
 * resumption. create builds a fresh instance per launch, and invoke creates one and runs it at
 * once.
 */
package com.obrazo.reception.ui.compose.screens;

import androidx.compose.foundation.pager.PagerState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

final class AlarmListScreenContentScrollToPage extends SuspendLambda
        implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    int label;
    final PagerState $pagerState;
    final int $index;

    AlarmListScreenContentScrollToPage(PagerState pagerState, int i, Continuation<? super Unit> continuation) {
        super(2, (Continuation) continuation);
        this.$pagerState = pagerState;
        this.$index = i;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        int currentLabel = this.label;
        // Label 1 means the scroll suspended earlier and has now resumed, and throwOnFailure
        // rethrows any exception it ended with. Any other non-zero label throws
        // IllegalStateException.
        if (currentLabel != 0) {
            if (currentLabel != 1) {
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
            ResultKt.throwOnFailure(result);
        } else {
            ResultKt.throwOnFailure(result);
            // The label is set before the call, so a resume after suspension takes the label 1
            // branch.
            this.label = 1;
            // If scrollToPage suspends, the marker is returned and the coroutine machinery resumes
            // this object later.
            if (this.$pagerState.scrollToPage(this.$index, 0.0F, (Continuation) this) == suspended) {
                return suspended;
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation) new AlarmListScreenContentScrollToPage(this.$pagerState, this.$index, (Continuation) continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // A new instance is created for each invocation, so the captured pager state and index are
        // reused and the label starts at 0.
        return ((AlarmListScreenContentScrollToPage) (Object) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
