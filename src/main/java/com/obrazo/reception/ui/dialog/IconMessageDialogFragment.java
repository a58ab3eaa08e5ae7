/*
 * Alert dialog showing an icon, an optional title, a message, a positive button and an optional
 * negative button, all read from arguments that the newInstance overloads fill. The icon is the
 * plain drawable resource, or a tinted copy from ThemeUtils when a tint color other than -1 is
 * given. Only the positive button reaches the listener, which receives the dialog's tag; the
 * negative button just logs. Outside touches do not cancel the dialog.
 */
package com.obrazo.reception.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.ThemeUtils;

public class IconMessageDialogFragment extends BaseDialogFragment {

    /**
     * Each key is prefixed with the canonical class name, so it cannot collide with other entries
     * in the same arguments bundle.
     */
    private static final String KEY_TAG = IconMessageDialogFragment.class.getCanonicalName() + ".extra.KEY_TAG";
    private static final String KEY_TITLE = IconMessageDialogFragment.class.getCanonicalName() + ".extra.KEY_TITLE";
    private static final String KEY_MESSAGE = IconMessageDialogFragment.class.getCanonicalName() + ".extra.KEY_MESSAGE";
    private static final String KEY_ICON_RES = IconMessageDialogFragment.class.getCanonicalName() + ".extra" +
            ".KEY_ICON_RES";
    private static final String KEY_TINT_ICON_COLOR = IconMessageDialogFragment.class.getCanonicalName() + ".extra.KEY_TINT_ICON_COLOR";
    private static final String KEY_POSITIVE_BUTTON = IconMessageDialogFragment.class.getCanonicalName() + ".extra" +
            ".KEY_POSITIVE_BUTTON";
    private static final String KEY_NEGATIVE_BUTTON = IconMessageDialogFragment.class.getCanonicalName() + ".extra" +
            ".KEY_NEGATIVE_BUTTON";

    private SkyresponseLogger LOG;
    private String tag;
    private String title;
    private String message;
    private int iconRes;
    /**
     * A value of -1 means no tint. The four-argument newInstance stores -1, and onCreateDialog
     * then uses the untinted resource.
     */
    private int tintIconColor;
    private String positiveButton;
    private String negativeButton;
    private OnIconMessageDialogListener listener;

    public static IconMessageDialogFragment newInstance(String tag, String title, String message, int iconRes) {
        return newInstance(tag, title, message, iconRes, -1);
    }

    public static IconMessageDialogFragment newInstance(String tag, String title, String message, int iconRes, int tintIconColor) {
        IconMessageDialogFragment iconMessageDialogFragment = new IconMessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putInt(KEY_ICON_RES, iconRes);
        args.putInt(KEY_TINT_ICON_COLOR, tintIconColor);
        iconMessageDialogFragment.setArguments(args);

        return iconMessageDialogFragment;
    }

    public static IconMessageDialogFragment newInstance(String tag, String title, String message, int iconRes,
                                                        String negativeButton, String positiveButton) {
        // This builds on the four-argument overload, so the tint stays -1, and then adds both
        // button labels to the arguments set there.
        IconMessageDialogFragment iconMessageDialogFragment = newInstance(tag, title, message, iconRes);
        iconMessageDialogFragment.getArguments().putString(KEY_NEGATIVE_BUTTON, negativeButton);
        iconMessageDialogFragment.getArguments().putString(KEY_POSITIVE_BUTTON, positiveButton);

        return iconMessageDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.LOG = SkyresponseLogger.INSTANCE;
        LOG.logDebug("onCreate", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        tag = getArguments().getString(KEY_TAG);
        title = getArguments().getString(KEY_TITLE);
        message = getArguments().getString(KEY_MESSAGE);
        iconRes = getArguments().getInt(KEY_ICON_RES);
        tintIconColor = getArguments().getInt(KEY_TINT_ICON_COLOR);
        // Bundle.getString with a default returns the default when the key is missing or maps to
        // null. Overloads without labels therefore get the system OK text and no negative label,
        // and passing a null positiveButton also yields OK.
        positiveButton = getArguments().getString(KEY_POSITIVE_BUTTON, getString(android.R.string.ok));
        negativeButton = getArguments().getString(KEY_NEGATIVE_BUTTON, null);
        LOG.logInfo("tag:" + tag + ",title:" + title + ",message:" + message +
                ",iconRes:" + iconRes + ",tintIconColor:" + tintIconColor + ",positiveButton:" + positiveButton
                + ",negativeButton:" + negativeButton, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    public void onDestroyView() {
        LOG.logDebug("onDestroyView", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // The dismiss message is cleared before super.onDestroyView, so dismissing a retained
        // fragment's dialog during teardown sends no dismiss message.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.logDebug("onCreateDialog", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.AppTheme_AlertDialogTheme);

        if (!TextUtils.isEmpty(title)) {
            dialogBuilder.setTitle(title);
        }

        // For example, newInstance(tag, title, message, icon) stores -1 and takes the else branch.
        // Any other value, 0 included, is passed as the color to getTintedDrawable.
        if (tintIconColor != -1) {
            dialogBuilder.setIcon(ThemeUtils.getTintedDrawable(getContext(), ContextCompat.getDrawable(getContext(), iconRes), tintIconColor));
        } else {
            dialogBuilder.setIcon(iconRes);
        }

        dialogBuilder.setMessage(message);
        // The positive label is never null here because of the default applied in onCreate.
        dialogBuilder.setPositiveButton(positiveButton, (dialog, which) -> {
            LOG.logInfo("positive click", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            if (listener != null) {
                listener.onIconMessageDialogPositive(tag);
            }
        });
        // An empty or null label leaves the negative button out entirely. When it is present, a
        // click only logs, and the AlertDialog closes without notifying the listener.
        if (!TextUtils.isEmpty(negativeButton)) {
            dialogBuilder.setNegativeButton(negativeButton, (dialog, which) -> {
                LOG.logInfo("negative click", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            });
        }

        AlertDialog iconMessageDialog = dialogBuilder.create();
        iconMessageDialog.setCanceledOnTouchOutside(false);
        iconMessageDialog.setCancelable(false);

        return iconMessageDialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // This only logs; the listener interface has no cancel callback, so a cancellation never
        // reaches it.
        super.onCancel(dialog);
        LOG.logDebug("onCancel", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    public void setListener(OnIconMessageDialogListener listener) {
        // The listener is read at click time, so it can be set any time after newInstance. With no
        // listener, a positive click only logs.
        this.listener = listener;
    }

    public interface OnIconMessageDialogListener {
        void onIconMessageDialogPositive(String tag);
    }
}
