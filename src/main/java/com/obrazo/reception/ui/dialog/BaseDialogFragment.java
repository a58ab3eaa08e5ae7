/*
 * Dialog fragment base that keeps retrying show() when the fragment manager rejects it with an
 * IllegalStateException. Each retry is posted on a delayed Handler, up to a fixed limit, after
 * which the failure is logged. It also drops queued input events on its view when paused.
 */
package com.obrazo.reception.ui.dialog;

import android.os.Handler;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.util.LogUtils;

public class BaseDialogFragment extends DialogFragment {
    private static final int DELAY_BETWEEN_SHOW_ATTEMPTS_MILLIS = 100;
    private static final int SHOW_ATTEMPT_COUNTER_LIMIT = 8;

    protected SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;
    private int showAttemptCounter = 0;

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
            this.showAttemptCounter = 0;
        } catch (IllegalStateException e) {
            // The counter runs from 0 to 8, which allows the first attempt plus up to eight
            // retries 100 ms apart. The last try therefore runs about 800 ms after the first
            // failure, before the error is logged. A successful show resets the counter to 0.
            if (this.showAttemptCounter < SHOW_ATTEMPT_COUNTER_LIMIT) {
                new Handler().postDelayed(() -> show(manager, tag), DELAY_BETWEEN_SHOW_ATTEMPTS_MILLIS);
                this.showAttemptCounter++;
            } else {
                LOG.logError("After all failed to show the dialog", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getView() != null) {
            getView().cancelPendingInputEvents();
        }
    }
}
