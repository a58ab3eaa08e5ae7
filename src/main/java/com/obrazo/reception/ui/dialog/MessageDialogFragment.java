/*
 * Shows a message in an alert dialog with up to three buttons, optionally over a blurred screen,
 * and reports the user's choice through a listener together with the tag given to the factory.
 * Overloaded factories write the settings into the argument Bundle; onCreate reads them into
 * fields and builds the blur engine, and onCreateDialog then decides from those fields which
 * buttons exist and what they read. A back-press cancel is reported as negative, like the cancel
 * button. When present, the blur engine is driven from the fragment's onResume, onDismiss and
 * onDestroy callbacks, and each of those calls checks it for null.
 */
package com.obrazo.reception.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.util.LogUtils;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogEngine;

public class MessageDialogFragment extends BaseDialogFragment {
    private static final String KEY_TAG = "KEY_TAG";
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_MESSAGE = "KEY_MESSAGE";
    private static final String KEY_IS_OK_AND_CANCEL = "KEY_IS_OK_AND_CANCEL";
    private static final String KEY_OK_BUTTON = "KEY_OK_BUTTON";
    private static final String KEY_NEUTRAL_BUTTON = "KEY_NEUTRAL_BUTTON";
    private static final String KEY_CANCEL_BUTTON = "KEY_CANCEL_BUTTON";
    private static final String KEY_IS_SHOW_BUTTONS = "KEY_IS_SHOW_BUTTONS";
    private static final String KEY_WITH_BLUR = "KEY_WITH_BLUR";
    private SkyresponseLogger LOG;
    private String title;
    private String message;
    private String tag;
    private boolean isOkAndCancelButtons;
    private boolean isShowButtons;
    private OnMessageDialogListener listener;
    private String okButton;
    private String neutralButton;
    private String cancelButton;
    private BlurDialogEngine mBlurEngine;
    /**
     * Boxed, but assigned in onCreate from getBoolean with a false default before the blur check
     * unboxes it.
     */
    private Boolean withBlur;

    /**
     * Each callback receives the factory's tag so one listener can tell several dialogs apart; the
     * neutral callback is optional and does nothing by default.
     */
    public interface OnMessageDialogListener {
        void onMessageDialogPositive(String tag);

        void onMessageDialogNegative(String tag);

        default void onMessageDialogNeutral(String tag) {
        }
    }

    /**
     * Only this factory sets the show-buttons flag to false; the others leave the key unset, which
     * onCreate reads as true.
     */
    public static MessageDialogFragment newInstanceWithoutButtons(String tag, String title, String message) {
        MessageDialogFragment frag = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putBoolean(KEY_IS_SHOW_BUTTONS, false);
        frag.setArguments(args);
        return frag;
    }

    /**
     * One-button dialog with a custom OK label and no title.
     */
    public static MessageDialogFragment newInstance(String tag, String message, String okButton) {
        MessageDialogFragment frag = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_OK_BUTTON, okButton);
        args.putBoolean(KEY_IS_OK_AND_CANCEL, false);
        frag.setArguments(args);
        return frag;
    }

    /**
     * No label keys are written, so buttons use the platform OK and Cancel strings; with
     * okAndCancelButtons false only OK appears.
     */
    public static MessageDialogFragment newInstance(String tag, String message, boolean okAndCancelButtons) {
        MessageDialogFragment frag = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        args.putString(KEY_MESSAGE, message);
        args.putBoolean(KEY_IS_OK_AND_CANCEL, okAndCancelButtons);
        frag.setArguments(args);
        return frag;
    }

    public static MessageDialogFragment newInstance(String tag, String message, String okButton, String cancelButton, boolean okAndCancelButtons) {
        MessageDialogFragment frag = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_OK_BUTTON, okButton);
        args.putString(KEY_CANCEL_BUTTON, cancelButton);
        args.putBoolean(KEY_IS_OK_AND_CANCEL, okAndCancelButtons);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Builds through the three-argument factory, then adds the title to the Bundle that factory
     * created.
     */
    public static MessageDialogFragment newInstance(String tag, String title, String message, boolean okAndCancelButtons) {
        MessageDialogFragment frag = newInstance(tag, message, okAndCancelButtons);
        frag.getArguments().putString(KEY_TITLE, title);
        return frag;
    }

    /**
     * Only this factory writes the blur flag; all others leave it unset, read as false.
     */
    public static MessageDialogFragment newInstance(String tag, String title, String message, boolean okAndCancelButtons,boolean withBlur) {
        MessageDialogFragment frag = newInstance(tag, message, okAndCancelButtons);
        frag.getArguments().putString(KEY_TITLE, title);
        frag.getArguments().putBoolean(KEY_WITH_BLUR, withBlur);
        return frag;
    }

    /**
     * Goes through the five-string factory, so the cancel button is forced on, then adds a neutral
     * label; a null or empty label gives no neutral button.
     */
    public static MessageDialogFragment newInstance(String tag, String title, String message, String okButton, String cancelButton, String neutralButton) {
        MessageDialogFragment frag = newInstance(tag, title, message, okButton, cancelButton);
        frag.getArguments().putString(KEY_NEUTRAL_BUTTON, neutralButton);
        return frag;
    }

    /**
     * Always turns the cancel button on; a null cancelButton falls back to the platform Cancel
     * text rather than hiding it.
     */
    public static MessageDialogFragment newInstance(String tag, String title, String message, String okButton, String cancelButton) {
        MessageDialogFragment frag = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_OK_BUTTON, okButton);
        args.putString(KEY_CANCEL_BUTTON, cancelButton);
        args.putBoolean(KEY_IS_OK_AND_CANCEL, true);
        args.putString(KEY_TITLE, title);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Titled one-button variant; KEY_IS_OK_AND_CANCEL false means no negative button.
     */
    public static MessageDialogFragment newInstance(String tag, String title, String message, String okButton) {
        MessageDialogFragment frag = new MessageDialogFragment();

        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_OK_BUTTON, okButton);
        args.putBoolean(KEY_IS_OK_AND_CANCEL, false);
        args.putString(KEY_TITLE, title);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG = SkyresponseLogger.INSTANCE;
        LOG.logDebug("onCreate", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        tag = getArguments().getString(KEY_TAG);
        title = getArguments().getString(KEY_TITLE);
        message = getArguments().getString(KEY_MESSAGE);
        isOkAndCancelButtons = getArguments().getBoolean(KEY_IS_OK_AND_CANCEL);
        okButton = getArguments().getString(KEY_OK_BUTTON);
        cancelButton = getArguments().getString(KEY_CANCEL_BUTTON);
        // Defaults to true, so every factory except newInstanceWithoutButtons shows at least the
        // positive button.
        isShowButtons = getArguments().getBoolean(KEY_IS_SHOW_BUTTONS, true);
        neutralButton = getArguments().getString(KEY_NEUTRAL_BUTTON);
        withBlur = getArguments().getBoolean(KEY_WITH_BLUR, false);
        LOG.logInfo("tag:" + tag + ",title:" + title + ",message:" + message + ",isOkAndCancelButtons:" + isOkAndCancelButtons + ",okButton:" + okButton + ",cancelButton:" + cancelButton+", isShowButtons:"+isShowButtons,
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // The engine is built here, before onResume, so the later onResume call has an instance to
        // work on.
        if (withBlur) addBlur();
    }

    private void addBlur(){
        mBlurEngine = new BlurDialogEngine(getActivity());
        // Blur radius 8 on a copy down-scaled by a factor of 8.0, covering the action bar too,
        // with a transparent tint so only the blur shows.
        mBlurEngine.setBlurRadius(8);
        mBlurEngine.setDownScaleFactor(8.0f);
        mBlurEngine.setBlurActionBar(true);
        mBlurEngine.setUseRenderScript(true);
        mBlurEngine.setColor(Color.TRANSPARENT);
    }

    @Override
    public void onDestroyView() {
        LOG.logDebug("onDestroyView", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.logDebug("onCreateDialog", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.AppTheme_AlertDialogTheme);
        // A null or empty title leaves the dialog without a title area instead of a blank one.
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        builder.setMessage(message);
        if (isShowButtons) {
            // A null label falls back to the platform OK string; an empty string would be shown as
            // given.
            builder.setPositiveButton(okButton != null ? okButton : getString(android.R.string.ok), (dialog, which) -> {
                LOG.logInfo("positive click", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                if (listener != null)
                    listener.onMessageDialogPositive(tag);
            });
            if (isOkAndCancelButtons) {
                // The negative button exists only in ok-and-cancel mode, with the same null-label
                // fallback as OK.
                builder.setNegativeButton(cancelButton != null ? cancelButton : getString(android.R.string.cancel), (dialog, which) -> {
                    LOG.logInfo("negative click", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    if (listener != null)
                        listener.onMessageDialogNegative(tag);
                });
            }
            // Checked with isEmpty rather than null, so both null and "" leave out the neutral
            // button.
            if (!TextUtils.isEmpty(neutralButton)) {
                builder.setNeutralButton(neutralButton, (dialog, which) -> {
                    LOG.logInfo("neutral button click", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    if (listener != null)
                        listener.onMessageDialogNeutral(tag);
                });
            }
        }
        final AlertDialog dialog = builder.create();
        // Outside touches do not close the dialog; an AlertDialog button click dismisses it
        // without a cancel, so onCancel does not repeat the negative callback after the cancel
        // button.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        LOG.logDebug("onCancel", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // A back press or other cancel is reported as negative even when the dialog shows no
        // cancel button, so a listener cannot tell it from a cancel click.
        if (listener != null)
            listener.onMessageDialogNegative(tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The engine exists only when blur was requested, hence the null check here and in
        // onDismiss and onDestroy.
        if (mBlurEngine != null) mBlurEngine.onResume(getRetainInstance());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mBlurEngine != null) mBlurEngine.onDismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The engine is told to detach when the fragment is destroyed, ending its part after the
        // onDismiss call.
        if (mBlurEngine != null) mBlurEngine.onDetach();
    }

    /**
     * Returns the current listener, which is null until set and again after recreation, because it
     * is not kept in the Bundle.
     */
    public OnMessageDialogListener getMessageDialogListener() {
        return listener;
    }

    public void setMessageDialogListener(OnMessageDialogListener listener) {
        this.listener = listener;
    }
}
