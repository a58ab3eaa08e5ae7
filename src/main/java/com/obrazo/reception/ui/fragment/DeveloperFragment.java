/*
 * Provides a developer settings screen where the user toggles extended logging and switches the
 * backend server URL, picking either a preset from the build-time URL lists or a typed custom URL.
 * A preset pick or a custom entry that passes validation is held in newServerUrl. Depending on the
 * launch argument, that URL is either applied at once or applied only after a logout request
 * through server controller 0 comes back in onServiceResult. Applying it opens the login screen,
 * reloads the dependency container with the new URL, saves it and finishes the host activity. The
 * custom-URL input dialog is found by tag so that its listener can be attached and detached around
 * onStart and onStop.
 */
package com.obrazo.reception.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quanevio.skyresponsesharedsdk.di.KoinKt;
import com.quanevio.skyresponsesharedsdk.logger.LogLevel;
import com.obrazo.reception.BuildConfig;
import com.obrazo.reception.R;
import com.obrazo.reception.api.central.CentralApiClient;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.command.LogoutCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.di.KoinAppModuleKt;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.ui.activity.LoginActivity;
import com.obrazo.reception.ui.dialog.InputDialogFragment;

import commandexecutorservice.CommandExecutorService;

public class DeveloperFragment extends BaseServerControllerFragment implements
        InputDialogFragment.OnInputDialogListener {

    /**
     * Bundle key for the launch argument; onCreate reads it with a default of true, so a fragment
     * built without arguments still logs out before switching.
     */
    private static final String NEED_LOGOUT_AFTER_CHANGING_SERVER_URL = "NEED_LOGOUT_AFTER_CHANGING_SERVER_URL";
    private static final String HTTP_STRING = "http://";
    private static final String HTTPS_STRING = "https://";
    private static final String INPUT_DIALOG_CUSTOM_SERVER_URL = "INPUT_DIALOG_CUSTOM_SERVER_URL";
    /**
     * A URL must split on '.' into at least two pieces, so at least one dot is needed between
     * non-empty labels.
     */
    private static final int MINIMUM_NUMBER_OF_PARTS_OF_URL = 2;

    private UserSettings userSettings;
    /**
     * Holds the chosen URL between the selection and applyChangingServerUrl, which may run later,
     * after the logout round-trip.
     */
    private String newServerUrl;
    /**
     * Index of the current URL within BuildConfig.URL_ARRAY, or URL_ARRAY.length when the stored
     * URL matches no preset, which is the position of the appended "Custom" row.
     */
    private int selectedIndex;
    private boolean needLogoutAfterChangingServerUrl;

    private Button buttonSelectServerUrl;
    private Switch switchExtendedLogs;

    public DeveloperFragment() {
        // Required empty public constructor
    }

    /**
     * The flag picks the path in both selection handlers: true sends a logout request first, false
     * applies the new URL directly.
     */
    public static DeveloperFragment newInstance(boolean isNeedLogoutAfterChangingServerUrl) {
        DeveloperFragment fragment = new DeveloperFragment();
        Bundle args = new Bundle();
        args.putBoolean(NEED_LOGOUT_AFTER_CHANGING_SERVER_URL, isNeedLogoutAfterChangingServerUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSettings = ObrazoCore.getInstance().getUserSettings();
        needLogoutAfterChangingServerUrl = getArguments().getBoolean(NEED_LOGOUT_AFTER_CHANGING_SERVER_URL, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The cast requires the host to be an AppCompatActivity with a support action bar;
        // otherwise this throws.
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setTitle(getString(R.string.title_developer));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_developer, container, false);
        buttonSelectServerUrl = view.findViewById(R.id.buttonSelectServerUrl);
        switchExtendedLogs = view.findViewById(R.id.switchExtendedLogs);

        // The switch is set from the saved state before its listener is attached, so the initial
        // setChecked does not trigger a save.
        switchExtendedLogs.setChecked(userSettings.isExtendedLogsEnabled());
        switchExtendedLogs.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            userSettings.saveExtendedLogsState(isChecked);
            // Besides persisting the choice, the listener updates the static command-executor
            // logging flag and marks the API client for rebuilding, so the change applies without
            // a restart.
            CommandExecutorService.LOG_ENABLED = isChecked;
            CentralApiClient.needRebuildApiClient();
        });


        // Must run before the dialog can open, because it sets selectedIndex, which the dialog
        // uses as its initial checked row.
        updateButtonSelectServerUrl();
        buttonSelectServerUrl.setOnClickListener(view2 -> {

            //add "Custom" field in selection window
            String[] tmpNameUrlArray = new String[BuildConfig.NAME_URL_ARRAY.length + 1];
            // The names array is copied with one extra slot at the end for "Custom". This assumes
            // NAME_URL_ARRAY and URL_ARRAY have the same length, so a row index maps straight into
            // URL_ARRAY and the Custom index equals URL_ARRAY.length.
            System.arraycopy(BuildConfig.NAME_URL_ARRAY, 0, tmpNameUrlArray, 0, BuildConfig.NAME_URL_ARRAY.length);
            tmpNameUrlArray[BuildConfig.NAME_URL_ARRAY.length] = getString(R.string.custom_server_url);

            new AlertDialog.Builder(getContext(), R.style.AppTheme_AlertDialogTheme)
                    .setTitle(R.string.select_server_url)
                    .setSingleChoiceItems(tmpNameUrlArray, selectedIndex, (dialog, which) -> {
                    })
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                        // The item click handler does nothing, so the choice is read from the
                        // list's checked position only when OK is pressed.
                        int checkedItemPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                        //show window for custom input
                        if (checkedItemPosition == BuildConfig.NAME_URL_ARRAY.length) {
                            String serverUrl;
                            if (selectedIndex == BuildConfig.NAME_URL_ARRAY.length) {
                                serverUrl = userSettings.getServerUrl();
                            } else {
                                serverUrl = HTTPS_STRING;
                            }
                            InputDialogFragment inputDialogFragment = InputDialogFragment.newInstance(getString(R.string.input_custom_server_url_title),
                                    null,
                                    getString(android.R.string.ok),
                                    getString(android.R.string.cancel),
                                    serverUrl,
                                    INPUT_DIALOG_CUSTOM_SERVER_URL,
                                    R.style.AppTheme_AlertDialogTheme,
                                    0,
                                    false);

                            // The listener is set here and again in onStart, because a dialog
                            // restored by the fragment manager does not keep the reference.
                            inputDialogFragment.setInputDialogListener(DeveloperFragment.this);
                            inputDialogFragment.show(getParentFragmentManager(), INPUT_DIALOG_CUSTOM_SERVER_URL);
                            return;
                        }

                        // Choosing the row that is already current does nothing, so re-picking the
                        // same preset causes no logout or reload.
                        if (checkedItemPosition != selectedIndex) {
                            newServerUrl = BuildConfig.URL_ARRAY[checkedItemPosition];
                            if (needLogoutAfterChangingServerUrl) {
                                getServerController(0).startRequest(() -> getServerController(0).getServiceHelper()
                                        .getRequest(LogoutCommand.class.getName()));
                            } else {
                                applyChangingServerUrl();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .setCancelable(false)
                    .show();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reattaches this fragment to a custom-URL dialog that outlived a previous instance, for
        // example across a configuration change.
        Fragment dialogFragment = getParentFragmentManager().findFragmentByTag(INPUT_DIALOG_CUSTOM_SERVER_URL);
        if (dialogFragment instanceof InputDialogFragment) {
            ((InputDialogFragment) dialogFragment).setInputDialogListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaches the listener while stopped, so input from the dialog does not reach a fragment
        // that is no longer started.
        Fragment dialogFragment = getParentFragmentManager().findFragmentByTag(INPUT_DIALOG_CUSTOM_SERVER_URL);
        if (dialogFragment instanceof InputDialogFragment) {
            ((InputDialogFragment) dialogFragment).setInputDialogListener(null);
        }
    }


    private void updateButtonSelectServerUrl() {
        StringBuilder builder = new StringBuilder(getString(R.string.select_server_url));
        builder.append('\n');
        String currentServerUrl = userSettings.getServerUrl();
        String serverUrlName = getString(R.string.custom_server_url);
        // Starts as "custom" and is overwritten by a match. The loop does not break, so if a URL
        // appears twice the last index wins.
        selectedIndex = BuildConfig.URL_ARRAY.length;

        //search index of selected url name
        for (int i = 0; i < BuildConfig.URL_ARRAY.length; i++) {
            if (TextUtils.equals(currentServerUrl, BuildConfig.URL_ARRAY[i])) {
                serverUrlName = BuildConfig.NAME_URL_ARRAY[i];
                selectedIndex = i;
            }
        }
        builder.append(serverUrlName);
        buttonSelectServerUrl.setText(builder.toString());
    }

    /**
     * Completes the logout path. Only a LogoutCommand result whose id matches controller 0's
     * pending request is handled; then the user is logged out locally and the held URL is applied.
     */
    @Override
    public void onServiceResult(long requestId, Intent intent, int resultCode, Bundle data, long errorCode) {
        super.onServiceResult(requestId, intent, resultCode, data, errorCode);

        if (TextUtils.equals(LogoutCommand.class.getName(), intent.getAction())) {
            if (getServerController(0).getRequestId() == requestId) {
                getServerController(0).endRequest();
                // Skipped when the fragment is detached; in that case the held URL is not applied.
                if (getActivity() != null) {
                    BusinessLogicRules.logout(getContext());
                    applyChangingServerUrl();
                }
            }
        }
    }

    @Override
    public void onCancelInput(String tag) {
        //empty method
    }

    @Override
    public void onInput(String inputText, String tag) {
        // Empty input is reported with a toast and the dialog result is dropped; the saved URL
        // stays unchanged.
        if (TextUtils.isEmpty(inputText)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.url_is_empty), Toast.LENGTH_LONG).show();
            return;
        }
        if (inputText.charAt(inputText.length() - 1) == '/') {
            inputText = inputText.substring(0, inputText.length() - 1);
        }
        if (isSelectedUrlValid(inputText)) {
            newServerUrl = inputText;
            if (needLogoutAfterChangingServerUrl) {
                getServerController(0).startRequest(() -> getServerController(0).getServiceHelper()
                        .getRequest(LogoutCommand.class.getName()));
            } else {
                applyChangingServerUrl();
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.url_is_not_valid), Toast.LENGTH_LONG).show();
        }
    }

    private boolean isSelectedUrlValid(String inputText) {
        String[] parts = inputText.split("\\s+");
        // whitespace-only input yields no parts; any whitespace in the text is rejected
        if (parts.length != 1 || !parts[0].equals(inputText)) {
            return false;
        }
        // The single token checked here is the whole input text that onInput stores.
        String lastPart = parts[parts.length - 1];
        String[] partsUrl = lastPart.split("\\.");
        if (lastPart.length() > (HTTP_STRING.length() - 1) && lastPart.substring(0, HTTP_STRING.length()).
                equalsIgnoreCase(HTTP_STRING)) {
            if (partsUrl.length < MINIMUM_NUMBER_OF_PARTS_OF_URL || areThereEmptyStringsInUrl(partsUrl)) {
                return false;
            }
        } else {
            if (lastPart.length() > (HTTPS_STRING.length() - 1) && lastPart.substring(0, HTTPS_STRING.length()).
                    equalsIgnoreCase(HTTPS_STRING)) {
                if (partsUrl.length < MINIMUM_NUMBER_OF_PARTS_OF_URL || areThereEmptyStringsInUrl(partsUrl)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;

    }

    private boolean areThereEmptyStringsInUrl(String[] partsUrl) {
        for (String part : partsUrl) {
            if (TextUtils.isEmpty(part)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Opens the login screen, rebuilds the dependency container against newServerUrl, saves the
     * URL, marks the API client for rebuilding and then finishes the current activity. It needs
     * the fragment to be attached, because it calls getActivity().
     */
    private void applyChangingServerUrl() {
        LoginActivity.start(getContext());
        KoinKt.reloadKoin(
                LogLevel.DEBUG,
                LogLevel.DEBUG,
                newServerUrl,
                getString(R.string.admin_server_uri),
                KoinAppModuleKt.appModule(getActivity().getApplication())
        );
        userSettings.setServerUrl(newServerUrl);
        CentralApiClient.needRebuildApiClient();
        getActivity().finish();
    }
}
