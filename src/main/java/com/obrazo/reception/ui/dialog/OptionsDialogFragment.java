package com.obrazo.reception.ui.dialog;

import static com.quanevio.skyresponsesharedsdk.logger.LogSensitivity.NONSENSITIVE;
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.model.response.LabelStringElement;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Single-choice list dialog over either plain string options (each optionally paired with a data
 * item by index) or label/value pairs. The choice is reported to the listener with its position
 * and the tag, and every item tap closes the dialog.
 */
public class OptionsDialogFragment<T extends Serializable> extends BaseDialogFragment{
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_OPTIONS = "KEY_OPTIONS";
    private static final String KEY_OPTIONS_DATA = "KEY_OPTIONS_DATA";
    private static final String KEY_LABEL_VALUE_OPTIONS = "KEY_LABEL_VALUE_OPTIONS";
    private static final String KEY_THEME = "KEY_THEME";
    private static final String KEY_TAG = "KEY_TAG";
    private static final String KEY_SELECTED_OPTION = "KEY_SELECTED_OPTION";

    private SkyresponseLogger LOG;

    private int theme;
    private String title;
    private String tag;
    private ArrayList<String> options;
    private ArrayList<T> optionsData;
    private ArrayList<LabelStringElement> labelValueOptions;
    private int preselectedOption;

    private OnOptionsDialogListener<T> listener;

    /**
     * Create OptionsDialog with options
     *
     * @param title the title of the dialog
     * @param options list of options to be selected
     * @param theme theme of the dialog style
     * @param tag tag for identify the dialog
     * @return dialog fragment
     */
    public static OptionsDialogFragment newInstance(String title,
                                                            ArrayList<String> options, int theme, String tag) {
    	// No per-option data is stored, so itemData passed to the listener is always null for
    	// dialogs built through this overload.
    	return newInstance(title, options, null, theme, tag);
    }

    /**
     * Create OptionsDialog with options and preselected option
     *
     * @param title title shown into dialog
     * @param options list of options present into dialog
     * @param theme theme of the diaog
     * @param selectedOption index of initially selected option
     * @param tag tag for identify the dialog
     * @return dialog fragment
     */
    public static OptionsDialogFragment newInstance(String title,
                                                            ArrayList<String> options, int theme, int selectedOption, String tag) {
    	OptionsDialogFragment fragment = newInstance(title, options, theme, tag);
        // Arguments are added after setArguments, which works because the fragment is not yet
        // attached and onCreate reads them later. Any value >= 0 switches the list to the
        // single-choice layout.
        fragment.getArguments().putInt(KEY_SELECTED_OPTION, selectedOption);
        return fragment;
    }

    /**
     * Create OptionsDialog with options and data associated to each option
     *
     * @param title title shown into dialog
     * @param options list of options present into dialog
     * @param theme theme of the diaog
     * @param data data list
     * @param tag tag for identify the dialog
     * @return dialog fragment
     */
    public static <T extends Serializable> OptionsDialogFragment<T> newInstance(String title,
                                                                                ArrayList<String> options, ArrayList<T> data, int theme, String tag) {
        OptionsDialogFragment<T> fragment = new OptionsDialogFragment<>();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putStringArrayList(KEY_OPTIONS, options);
        args.putInt(KEY_THEME, theme);
        args.putString(KEY_TAG, tag);
        args.putSerializable(KEY_OPTIONS_DATA, data);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Create OptionsDialog with label and values options
     *
     * @param title title shown into dialog
     * @param labelValueOptions list of options with label and value details
     * @param theme theme of the dialog
     * @param tag tag for identify the dialog
     * @return dialog fragment
     */
    public static OptionsDialogFragment newInstanceLabelValues(String title, ArrayList<LabelStringElement> labelValueOptions,
                                                                       int theme, String tag) {
        OptionsDialogFragment fragment = new OptionsDialogFragment();

        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putParcelableArrayList(KEY_LABEL_VALUE_OPTIONS, labelValueOptions);
        args.putInt(KEY_THEME, theme);
        args.putString(KEY_TAG, tag);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG = SkyresponseLogger.INSTANCE;
        LOG.logDebug("onCreate", new LogSource(getClassName(), getLineNumber()), LogType.GENERAL, getThreadName(), NONSENSITIVE);

        title = getArguments().getString(KEY_TITLE);
        options = getArguments().getStringArrayList(KEY_OPTIONS);
        theme = getArguments().getInt(KEY_THEME);
        tag = getArguments().getString(KEY_TAG);
        labelValueOptions = getArguments().getParcelableArrayList(KEY_LABEL_VALUE_OPTIONS);
        // -1 when no preselection was given; any negative value shows a plain list without check
        // marks.
        preselectedOption = getArguments().getInt(KEY_SELECTED_OPTION, -1);
        // Unchecked cast: the bundle holds only what newInstance stored under this key, an
        // ArrayList<T> or null.
        optionsData = (ArrayList<T>) getArguments().getSerializable(KEY_OPTIONS_DATA);

        LOG.logInfo("title:" + title + " options:"+options + " theme:" + theme + " tag:" + tag +
                " labelValueOptions:"+labelValueOptions + ","+"optionsData:"+optionsData, new LogSource(getClassName(), getLineNumber()), LogType.GENERAL, getThreadName(), NONSENSITIVE);
    }

    @Override
    public void onDestroyView() {
        LOG.logDebug("onDestroyView", new LogSource(getClassName(), getLineNumber()), LogType.GENERAL, getThreadName(), NONSENSITIVE);

        // For a retained instance, clearing the dismiss message keeps the dialog from being
        // dismissed when its view is torn down during a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LOG.logDebug("onCreateDialog", new LogSource(getClassName(), getLineNumber()), LogType.GENERAL, getThreadName(), NONSENSITIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), theme);

        // Set the dialog title
        builder.setTitle(title);

        // Create the custom layout for the dialog
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_fragment_options, (ViewGroup) getView(), false);

        // Get reference on the list view of the layout
        ListView listView = (ListView) dialogView.findViewById(R.id.listView);

        // Set the list view adapter and listener
        if (options != null) {
            // Set the list view adapter: if no initial selected option than present list without selection, else present list with one selected element
            if (preselectedOption < 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, options);
                listView.setAdapter(adapter);
            }
            else {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_single_choice, options);
                listView.setAdapter(adapter);
                // set selected element
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // setItemChecked has no effect unless a choice mode was set first, as on the line
                // above. The index must lie within options, e.g. 0..2 for three options.
                listView.setItemChecked(preselectedOption, true);
            }
        }
        else {
            // String options take precedence, so labelValueOptions is used only when no string
            // list was given. The base adapter fills text1 from toString(); getView then
            // overwrites text1 with the label and fills text2 with the value in grey.
            ArrayAdapter<LabelStringElement> adapter1 = new ArrayAdapter<LabelStringElement>(
                    getActivity(), R.layout.simple_list_item_2, R.id.text1, labelValueOptions) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);

                    TextView text1 = (TextView) view.findViewById(R.id.text1);
                    TextView text2 = (TextView) view.findViewById(R.id.text2);

                    text1.setText(labelValueOptions.get(position).getLabel());
                    text2.setText(labelValueOptions.get(position).getValue());

                    text2.setTextColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));

                    return view;
                }
            };
            listView.setAdapter(adapter1);
        }

        listView.setOnItemClickListener((parent, view, position, id) -> {
            LOG.logInfo("select option with position:" + position, new LogSource(getClassName(), getLineNumber()), USERINTERACTION, getThreadName(), NONSENSITIVE);

            if (listener != null) {
                // Set selected index to the listener
                if (options != null) {
                    T data = null;
                    // The data list may be shorter than options. With 3 options and 2 data items,
                    // tapping position 2 delivers null data.
                    if (optionsData != null && position < optionsData.size()) {
                        data = optionsData.get(position);
                    }
                    // Which listener overload fires depends on the list the dialog was built with:
                    // strings give the four-argument call, label/value pairs the three-argument
                    // one.
                    listener.onSelectionOption(position, options.get(position), data, tag);
                } else {
                    listener.onSelectionOption(position, labelValueOptions.get(position), tag);
                }
            }
            // Dismiss on every tap, even with no listener set, so a selection always closes the
            // dialog.
            OptionsDialogFragment.this.dismiss();
        });
        builder.setView(dialogView);

        // Add cancel button
        builder.setNegativeButton(android.R.string.cancel, (dialog, id) -> {
            // Cancelling does not call the listener; only a tap on an item is reported.
            LOG.logInfo("cancel by negative button", new LogSource(getClassName(), getLineNumber()), USERINTERACTION, getThreadName(), NONSENSITIVE);
            dialog.cancel();
        });

        // Create the dialog
        return builder.create();
    }

    /**
     * Set the listener of the diaog for managing the user's selection
     *
     */
    public void setOptionsDialogListener(OnOptionsDialogListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Only one method is called per tap, chosen by the kind of options; the tag tells the receiver
     * which dialog the selection came from.
     */
    public interface OnOptionsDialogListener<T> {
        void onSelectionOption(int index, String item, T itemData, String tag);
        void onSelectionOption(int index, LabelStringElement item, String tag);
    }
}
