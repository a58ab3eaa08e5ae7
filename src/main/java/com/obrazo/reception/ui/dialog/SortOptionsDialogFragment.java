package com.obrazo.reception.ui.dialog;

import static com.quanevio.skyresponsesharedsdk.logger.LogSensitivity.NONSENSITIVE;
import static com.quanevio.skyresponsesharedsdk.logger.LogType.GENERAL;
import static com.quanevio.skyresponsesharedsdk.logger.LogType.USERINTERACTION;
import static com.obrazo.reception.util.LogUtils.getClassName;
import static com.obrazo.reception.util.LogUtils.getLineNumber;
import static com.obrazo.reception.util.LogUtils.getThreadName;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;

import java.util.ArrayList;

/**
 * Sort dialog: the user picks one option from a list and sets a checkbox. Both values are reported
 * only when OK is pressed.
 */
public class SortOptionsDialogFragment extends BaseDialogFragment {
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_OPTIONS = "KEY_OPTIONS";
    private static final String KEY_THEME = "KEY_THEME";
    private static final String KEY_TAG = "KEY_TAG";
    private static final String KEY_SELECTED_OPTION = "KEY_SELECTED_OPTION";
    private static final String KEY_CHECKBOX_STATE = "KEY_CHECKBOX_STATE";

    private SkyresponseLogger LOG;

    private int theme;
    private String title;
    private String tag;
    private ArrayList<String> options;
    private int preselectedOption;
    private boolean checkboxState;

    private OnSortOptionsDialogListener listener;

    /**
     * Create OptionsDialog with options
     *
     * @param title title of the dialog
     * @param options list of options to be selected
     * @param theme theme of the dialog
     * @param tag tag for identify the dialog
     * @return dialog fragment
     */
    public static SortOptionsDialogFragment newInstance(String title,
                                                        ArrayList<String> options, int theme, String tag) {
        SortOptionsDialogFragment fragment = new SortOptionsDialogFragment();

        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putStringArrayList(KEY_OPTIONS, options);
        args.putInt(KEY_THEME, theme);
        args.putString(KEY_TAG, tag);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Create OptionsDialog with options and preselected option
     *
     * @param title title of the dialog
     * @param options list of options to be selected
     * @param theme theme of the diaog
     * @param selectedOption index of initially selected option
     * @param checkboxState initial state of the checkbox
     * @param tag tag for identify the dialog
     * @return dialog fragment
     */
    public static SortOptionsDialogFragment newInstance(String title,
                                                        ArrayList<String> options, int theme, int selectedOption, boolean checkboxState, String tag) {
        SortOptionsDialogFragment fragment = newInstance(title, options, theme, tag);
        // Added after setArguments, which works because the fragment is not yet attached and
        // onCreate reads them later. A negative selectedOption shows the list without check marks.
        fragment.getArguments().putInt(KEY_SELECTED_OPTION, selectedOption);
        fragment.getArguments().putBoolean(KEY_CHECKBOX_STATE, checkboxState);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOG = SkyresponseLogger.INSTANCE;
        LOG.logDebug("onCreate", new LogSource(getClassName(), getLineNumber()), GENERAL, getThreadName(), NONSENSITIVE);

        title = getArguments().getString(KEY_TITLE);
        options = getArguments().getStringArrayList(KEY_OPTIONS);
        theme = getArguments().getInt(KEY_THEME);
        tag = getArguments().getString(KEY_TAG);
        // -1 and false when the four-argument newInstance was used.
        preselectedOption = getArguments().getInt(KEY_SELECTED_OPTION, -1);
        checkboxState = getArguments().getBoolean(KEY_CHECKBOX_STATE, false);
    }

    @Override
    public void onDestroyView() {
        LOG.logDebug("onDestroyView", new LogSource(getClassName(), getLineNumber()), GENERAL, getThreadName(), NONSENSITIVE);

        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LOG.logDebug("onCreateDialog", new LogSource(getClassName(), getLineNumber()), GENERAL, getThreadName(), NONSENSITIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), theme);

        // Set the dialog title
        builder.setTitle(title);

        // Create the custom layout for the dialog
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_fragment_options_checkbox, (ViewGroup) getView(), false);

        // Get reference on the list view of the layout
        ListView listView = (ListView) dialogView.findViewById(R.id.listView);
        // The checkbox state is applied only when options exist; with no options it keeps its
        // layout default.
        final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.checkbox);

        // Set the list view adapter: if no initial selected option than present list without selection, else present list with one selected element
        if (options != null) {
            if (preselectedOption < 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_single_choice, options);
                listView.setAdapter(adapter);
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_single_choice, options);
                listView.setAdapter(adapter);
                // set selected element
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // setItemChecked has no effect unless the choice mode was set first, as on the
                // line above. The index must be within options.
                listView.setItemChecked(preselectedOption, true);
            }

            // checkbox
            checkBox.setChecked(checkboxState);
        }

        builder.setView(dialogView);

        // Add positive button
        builder.setPositiveButton(android.R.string.ok, (dialog, id) ->  {
            // OK is the only path that reports to the listener; Cancel and back close the dialog
            // without calling it.
            LOG.logInfo("select option with position:"+listView.getCheckedItemPosition() + ", checkbox:" + checkBox.isChecked(), new LogSource(getClassName(), getLineNumber()), USERINTERACTION, getThreadName(), NONSENSITIVE);

            // Without a preselection and with no option tapped, the index passed is
            // ListView.INVALID_POSITION (-1). The checkbox state is passed as the ascending flag.
            if (listener != null)
                listener.onSelectionOption(listView.getCheckedItemPosition(), checkBox.isChecked(), tag);
            // Dismissing through the fragment also removes it from its FragmentManager.
            SortOptionsDialogFragment.this.dismiss();

        });

        // Add cancel button
        builder.setNegativeButton(android.R.string.cancel, (dialog, id) -> {
            LOG.logInfo("cancel by negative button", new LogSource(getClassName(), getLineNumber()), USERINTERACTION, getThreadName(), NONSENSITIVE);

            dialog.cancel();
        });

        // Create the dialog
        final AlertDialog dialog = builder.create();
        // Outside taps do not close the dialog; only OK, Cancel or back do.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Set the listener of the diaog for managing the user's selection
     *
     */
    public void setSortOptionsDialogListener(OnSortOptionsDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the checked index, the checkbox state and the tag identifying which dialog
     * reported.
     */
    public interface OnSortOptionsDialogListener {
        void onSelectionOption(int index, boolean ascending, String tag);
    }
}
