/*
 * Shows a centered, wrap-sized indeterminate progress spinner with an optional label and an
 * optional progress color, either as a DialogFragment configured through argument bundles or as a
 * plain Dialog built by the static createDialog. The fragment reads its settings from the
 * arguments in onCreate, builds the window in onCreateDialog, and forwards a cancel to the
 * registered listener only when it was created as cancelable. createDialog additionally supports
 * an action button and makes the dialog cancelable only when a cancel listener is supplied.
 */
package com.obrazo.reception.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.util.LogUtils;

import org.jetbrains.annotations.NotNull;

public class ProgressDialogFragment extends DialogFragment {

    private static final String TAG = "tag";
    private static final String IS_CANCELABLE = "is_cancelable";
    private static final String PROGRESS_COLOR = "progress_color";
    private static final String IS_PROGRESS_COLOR_RES = "is_progress_color_res";
    private static final String TEXT_PROGRESS = "text_progress";

    /**
     * Assigned in onCreate and used by the later lifecycle callbacks, so those must not run before
     * onCreate.
     */
    private SkyresponseLogger LOG;
    /**
     * Not kept in the arguments, so a fragment re-created by the system has no listener until
     * setOnCancelListener is called again.
     */
    private OnCancelDialogListener listener;
    private int colorResource;
    private boolean isProgressColorRes;
    private String textProgress;

    public ProgressDialogFragment() {
    }

    /**
     * An empty bundle gives the defaults: not cancelable, no tint, color treated as a resource and
     * the default loading text.
     */
    public static ProgressDialogFragment newInstance(){
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When isColorRes is true, progressColorId is a color resource id resolved against the
     * activity; otherwise it is used as a raw color value.
     */
    public static ProgressDialogFragment newInstance(String tag, boolean isCancelable, int progressColorId, boolean isColorRes) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_CANCELABLE, isCancelable);
        args.putString(TAG, tag);
        args.putInt(PROGRESS_COLOR, progressColorId);
        args.putBoolean(IS_PROGRESS_COLOR_RES, isColorRes);
        fragment.setArguments(args);
        return fragment;
    }

    public static ProgressDialogFragment newInstance(String tag, boolean isCancelable, int progressColorId, boolean isColorRes, String textProgress) {
        // Reuses the four-argument factory and adds the label to its bundle, so all keys live in
        // one Bundle.
        ProgressDialogFragment fragment = newInstance(tag, isCancelable, progressColorId, isColorRes);
        fragment.getArguments().putString(TEXT_PROGRESS, textProgress);
        return fragment;
    }

    public void setOnCancelListener(OnCancelDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOG = SkyresponseLogger.INSTANCE;
        LOG.logDebug("onCreate, savedInstanceState:" + savedInstanceState, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // Cancelability is applied through DialogFragment.setCancelable, so back presses honour
        // it, and onCancel checks the same argument again.
        setCancelable(getArguments().getBoolean(IS_CANCELABLE, false));
        // A value of 0 means "no tint"; because of this, a raw color value of 0 cannot be applied
        // either.
        colorResource = getArguments().getInt(PROGRESS_COLOR, 0);
        isProgressColorRes = getArguments().getBoolean(IS_PROGRESS_COLOR_RES, true);
        textProgress = getArguments().getString(TEXT_PROGRESS, null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LOG.logDebug("onDestroy, tag:" + getTag(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    public void onPause() {
        super.onPause();

        LOG.logDebug("onPause, tag:" + getTag(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    public void onResume() {
        super.onResume();

        LOG.logDebug("onResume, tag:" + getTag(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.logDebug("onCreateDialog, tag:" + getTag(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // The content view replaces the whole window layout, and the inflate root is a throwaway
        // LinearLayout that gives the layout params a parent type without attaching the view.
        Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_ProgressBarTheme);

        View root = getActivity().getLayoutInflater().inflate(R.layout.progress_bar_indeterminate,
                new LinearLayout(dialog.getContext()),
                false);

        TextView textViewProgress = root.findViewById(R.id.textViewProgress);
        // A null label falls back to the loading_progress string resource.
        textViewProgress.setText(textProgress == null ? getActivity().getText(R.string.loading_progress) : textProgress);

        dialog.getWindow().setContentView(root);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);

        if (colorResource != 0) {
            ProgressBar progressWheel = root.findViewById(R.id.progress_wheel);
            if (isProgressColorRes) {
                progressWheel.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), colorResource)));
            } else {
                progressWheel.setIndeterminateTintList(ColorStateList.valueOf(colorResource));
            }
        }

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LOG.logDebug("onCancel", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        super.onCancel(dialog);
        // The listener gets the tag from the arguments, not the fragment manager tag, so callers
        // can tell several progress dialogs apart.
        if (listener != null && getArguments().getBoolean(IS_CANCELABLE, false)) {
            listener.onCancel(dialog, getArguments().getString(TAG));
        }
    }

    public interface OnCancelDialogListener {
        void onCancel(DialogInterface dialog, String tag);
    }

    /**
     * Создает и возвращает диалоговое окно
     *
     * @param context               контекст
     * @param layoutInflater        текущий layoutInflater из фрагмента для которого вызывается диалоговое окно
     * @param message               сообщение передаваемое в диалоговое окно
     * @param colorResource         цвет крутилки на диалоговом окне
     * @param cancelListener        слушатель отмены диалога (можно отменить при помощи кнопки 'назад').
     * @param styleDialog           стиль для диалогового окна
     * @param buttonActionText      надпись на кнопке диалогового окна
     * @param onButtonDialogListener слушатель нажатия на кнопку диалогового окна
     */
    public static Dialog createDialog(Context context,
                                      LayoutInflater layoutInflater,
                                      String message,
                                      @ColorRes int colorResource,
                                      @Nullable DialogInterface.OnCancelListener cancelListener,
                                      @StyleRes Integer styleDialog,
                                      @Nullable String buttonActionText,
                                      @NotNull OnButtonDialogListener onButtonDialogListener) {

        // The style must be non-null here, because the Integer is unboxed for the Dialog
        // constructor.
        Dialog dialog = new Dialog(context, styleDialog);

        // The layout depends on the button text: empty or null text uses the plain spinner layout,
        // anything else uses the layout with an action button.
        View root = layoutInflater.inflate(
                TextUtils.isEmpty(buttonActionText)
                        ? R.layout.dosell_progress_bar_indeterminate
                        : R.layout.dosell_progress_bar_indeterminate_with_button,
                new LinearLayout(dialog.getContext()),
                false);

        TextView textViewProgress = root.findViewById(R.id.textViewProgress);
        // A null message shows the default loading text. The label is made visible only when a
        // message is given, so with a null message its visibility is left to the layout.
        textViewProgress.setText(message != null ? message : context.getText(R.string.loading_progress));
        if (message != null) {
            textViewProgress.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(buttonActionText)) {
            Button buttonAction = root.findViewById(R.id.buttonAction);
            buttonAction.setVisibility(View.VISIBLE);
            buttonAction.setText(buttonActionText);
            buttonAction.setOnClickListener(view -> onButtonDialogListener.onProgressButtonClicked());
        }

        dialog.getWindow().setContentView(root);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // With a button, only the width is set to wrap; the height stays at the window default.
        if (TextUtils.isEmpty(buttonActionText)) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        params.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);

        // Unlike the fragment path, colorResource is always resolved as a resource id here; 0
        // skips the tint.
        if (colorResource != 0) {
            ProgressBar progressWheel = root.findViewById(R.id.progress_wheel);
            progressWheel.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(context, colorResource)));
        }

        // Supplying a cancel listener is what makes the dialog cancelable with back; without one
        // it cannot be cancelled that way, and touches outside never cancel it.
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
            dialog.setCancelable(true);
        } else {
            dialog.setCancelable(false);
        }

        return dialog;
    }


    public interface OnButtonDialogListener {
        void onProgressButtonClicked();
    }
}
