/*
 * Shows the user's settings screen from an XML preference resource stored in a per-user
 * shared-preferences file, and layers server-provided app settings and custom ringtone choices on
 * top of it. onCreatePreferences records which keys already exist in the file before inflating.
 * init, run from onActivityCreated, uses that record so server defaults overwrite only checkboxes
 * the user never stored. Picking the last entry of either sound list opens the system ringtone
 * picker, and onActivityResult rebuilds that list with the picked tone. Turning on a disable-DND
 * checkbox can open a dialog asking for notification-policy access, and onStart/onStop attach and
 * detach this fragment as that dialog's listener.
 */
package com.obrazo.reception.ui.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.response.AppSetting;
import com.obrazo.reception.notification.alarmlevel.AlarmLevelFactory;
import com.obrazo.reception.ui.activity.MainActivity;
import com.obrazo.reception.ui.custom.CustomDialogPreference;
import com.obrazo.reception.ui.custom.CustomDialogPreferenceCompat;
import com.obrazo.reception.ui.custom.ListPreferenceWithSummary;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;
import com.obrazo.reception.util.PermissionUtils;

import java.util.HashSet;
import java.util.Set;

public class SettingsFragment extends PreferenceFragmentCompat implements MessageDialogFragment.OnMessageDialogListener {

    /**
     * Request codes given to startActivityForResult; onActivityResult routes on them, so the two
     * ringtone codes must stay distinct.
     */
    private static final int REQUEST_SELECT_RINGTONE_ALARM_LEVEL1 = 1;
    private static final int REQUEST_SELECT_RINGTONE_ALARM_LEVEL2 = 2;
    /**
     * Passed to PermissionUtils.accessNotificationPolicy when the user accepts the DND dialog;
     * onActivityResult here does not match on it.
     */
    private static final int REQUEST_ON_DO_NOT_DISTURB_CALLBACK = 3;
    /**
     * Serves as the dialog's id, its show tag and the tag onStart/onStop search for, so all three
     * uses must stay the same string.
     */
    private static final String MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY = MainActivity.class.getCanonicalName() + ".extras.MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY";
    /**
     * Tag under which the reset-phone-number confirmation dialog is shown.
     */
    private static final String MESSAGE_DIALOG_RESET_SHOW_PHONE_NUMBER = MainActivity.class.getCanonicalName() + ".extras.MESSAGE_DIALOG_RESET_SHOW_PHONE_NUMBER";

    public static final String CUSTOM_VALUE_FOR_SOUND = "custom";
    /**
     * setRingtonePreference treats "default" and "none" as built-in choices; any other non-empty
     * stored sound value is parsed as a ringtone URI string.
     */
    public static final String DEFAULT_VALUE_FOR_SOUND_PATH = "default";
    public static final String NONE_VALUE_FOR_SOUND = "none";

    /**
     * Keys present in the preference file before the XML was inflated. Filled in
     * onCreatePreferences and read by applyServerSettingForCheckBoxPreference to tell whether a
     * value was saved earlier.
     */
    private Set<String> storedKeysBeforeInflate = new HashSet<>();



    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The file name must be set before getSharedPreferences and addPreferencesFromResource
        // run, so that both use the current user's file instead of the default one.
        getPreferenceManager()
                .setSharedPreferencesName(ObrazoCore.getInstance().getUserSettings().getPreferenceUserFileName());
        // The snapshot is taken before inflation because inflating can persist XML default values,
        // which would make those keys look as if the user had stored them.
        storedKeysBeforeInflate = new HashSet<>(getPreferenceManager().getSharedPreferences().getAll().keySet());
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.drawer_settings));

        // init looks up preferences inflated in onCreatePreferences, so it has to run after that
        // step.
        init();
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // CustomDialogPreference gets its own confirmation dialog, while every other preference
        // type falls through to the base class.
        if (preference instanceof CustomDialogPreference) {
            String message = getString(R.string.key_reset_phone);
            DialogFragment dialogFragment = CustomDialogPreferenceCompat.newInstance(message, positive -> {
                if (positive) {
                    // Only a positive answer writes the show-phone-number flag; a negative answer
                    // changes nothing.
                    ObrazoCore.getInstance().getUserSettings().saveShowPhoneNumber(true);
                }
                return null;
            });
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(), MESSAGE_DIALOG_RESET_SHOW_PHONE_NUMBER);

        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //region Utils

    public void init() {
        // For sound 1, setRingtonePreference restores a saved custom tone into the list before the
        // change listener is attached.
        final ListPreferenceWithSummary preference = (ListPreferenceWithSummary) findPreference(getString(R.string.key_sound_path_1));
        setRingtonePreference(R.string.key_sound_path_1);        // Load the ringtone valuesList and labelsList
        preference.setOnPreferenceChangeListener((preference1, newValue) -> {
            boolean hasChanged = true; // Handle the custom ringtone options

            // The picker is tied to the last entry. After a custom tone is added the list has four
            // entries, and index 3 (the third resource entry) still opens the picker.
            int indexClickedItem = preference.findIndexOfValue(newValue.toString());
            if (indexClickedItem == preference.getEntries().length - 1) { // Let the user pick a ringtone
                Intent ringtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
                ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_tone));
                // Silent and default items are hidden, so the picker offers only actual tones.
                ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);

                startActivityForResult(ringtoneIntent, REQUEST_SELECT_RINGTONE_ALARM_LEVEL1); // Do not let the intent handler change the preference

                // Returning false keeps the stored value as it was; saveRingtonePreference writes
                // the value once the picker returns OK.
                hasChanged = false;
            }

            return hasChanged;
        });
        // Sound 2 mirrors sound 1 with its own request code. Its saved tone is restored after the
        // listener is attached, which works because setValueIndex sets the value directly and does
        // not go through the change listener.
        final ListPreferenceWithSummary preference2 = (ListPreferenceWithSummary) findPreference(getString(R.string.key_sound_path_2));

        preference2.setOnPreferenceChangeListener((preference12, newValue) -> {
            boolean hasChanged = true; // Handle the custom ringtone options

            int indexClickedItem = preference2.findIndexOfValue(newValue.toString());
            if (indexClickedItem == preference2.getEntries().length - 1) { // Let the user pick a ringtone
                Intent ringtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
                ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_tone));
                ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);

                // Do not let the intent handler change the preference
                startActivityForResult(ringtoneIntent, REQUEST_SELECT_RINGTONE_ALARM_LEVEL2);

                hasChanged = false;
            }

            return hasChanged;
        });        // Load the ringtone valuesList and labelsList

        setRingtonePreference(R.string.key_sound_path_2);        // load AlarmLists settings

        // The look-and-feel section appears only when this resource flag is true. Otherwise the
        // alarm-list entry and its category are removed from the screen.
        if (getResources().getBoolean(R.bool.visiblelookandfeelsetting)) {
            ListPreferenceWithSummary listPreferenceWithSummary = (ListPreferenceWithSummary) findPreference(getString(R.string.key_alarm_list));
            // Every change is accepted and is also flagged through setAlarmListTypeByChanged.
            listPreferenceWithSummary.setOnPreferenceChangeListener((preference13, newValue) -> {
                ObrazoCore.getInstance().getUserSettings().setAlarmListTypeByChanged(true);
                return true;
            });
            // load default setting values basing on what is setted on the server side
            if (TextUtils.isEmpty(listPreferenceWithSummary.getValue()) || !getPreferenceManager().getSharedPreferences()
                    .getBoolean(getString(R.string.key_alarm_list_changed), false)) {
                // The server default is applied when no value is stored or key_alarm_list_changed
                // is false. A missing setting or an empty default counts as false.
                AppSetting appSetting = ObrazoCore.getInstance().getUserSettings().getAppSetting("SINGLELIST");
                int defaultValue = 0;
                if (appSetting != null && !TextUtils.isEmpty(appSetting.getDefaultValue())) {
                    // The comparison is made on lower-cased text, so "TRUE" gives 1; any other
                    // text, such as "yes", gives 0.
                    defaultValue = TextUtils.equals(appSetting.getDefaultValue().toLowerCase(), "true") ? 1 : 0;
                }

                // Example: server default "true" gives 1, XOR 1 makes 0, and index 0 of
                // alarm_list_options_values is used; "false" or no setting selects index 1.
                defaultValue = defaultValue ^ 1; // reverse value so 0 - double list, 1 - single list
                String newDefaultValue = getResources().getStringArray(R.array.alarm_list_options_values)[defaultValue];
                // set both default and current value
                listPreferenceWithSummary.setDefaultValue(newDefaultValue);
                // The current value is set as well as the default, so the stored value follows the
                // server immediately.
                listPreferenceWithSummary.setValue(newDefaultValue);
            }
        } else {
            Preference preference14 = findPreference(getString(R.string.key_alarm_list));
            PreferenceCategory lookAndFeelCategory = findPreference(getString(R.string.key_look_and_feel));
            // Nothing is removed when the category is not found.
            if (lookAndFeelCategory != null) {
                lookAndFeelCategory.removePreference(preference14);
                getPreferenceScreen().removePreference(lookAndFeelCategory);
            }
        }
        // Each server setting name is paired with the checkbox key it governs: the call-time
        // vibration option first, then four low-priority (suffix 1) and four high-priority (suffix
        // 2) options.
        applyServerSettingForCheckBoxPreference("ONLYVIBRATE_DURINGCALL", getString(R.string.key_only_vibration_during_call));
        applyServerSettingForCheckBoxPreference("LOWPRIOALARM_VIBRATION", getString(R.string.key_vibration_1));
        applyServerSettingForCheckBoxPreference("LOWPRIOALARM_CAMERAFLASH", getString(R.string.key_camera_flash_1));
        applyServerSettingForCheckBoxPreference("LOWPRIOALARM_TRYTOPLAYINSILENTMODE", getString(R.string.key_play_sound_in_silent_mode_1));
        applyServerSettingForCheckBoxPreference("LOWPRIOALARM_TURNOFFDNDINCASEOFALARM", getString(R.string.key_disable_dnd_mode_1));
        applyServerSettingForCheckBoxPreference("HIGHPRIOALARM_VIBRATION", getString(R.string.key_vibration_2));
        applyServerSettingForCheckBoxPreference("HIGHPRIOALARM_CAMERAFLASH", getString(R.string.key_camera_flash_2));
        applyServerSettingForCheckBoxPreference("HIGHPRIOALARM_TRYTOPLAYINSILENTMODE", getString(R.string.key_play_sound_in_silent_mode_2));
        applyServerSettingForCheckBoxPreference("HIGHPRIOALARM_TURNOFFDNDINCASEOFALARM", getString(R.string.key_disable_dnd_mode_2));

        // Both disable-DND checkboxes get separate instances of the same listener logic.
        CheckBoxPreference disableDndModeCheckBoxPreference1 = (CheckBoxPreference) findPreference(getString(R.string.key_disable_dnd_mode_1));
        if (disableDndModeCheckBoxPreference1 != null) {
            disableDndModeCheckBoxPreference1.setOnPreferenceChangeListener(getOnDisableDNDModePreferenceChangeListener());
        }

        CheckBoxPreference disableDndModeCheckBoxPreference2 = (CheckBoxPreference) findPreference(getString(R.string.key_disable_dnd_mode_2));
        if (disableDndModeCheckBoxPreference2 != null) {
            disableDndModeCheckBoxPreference2.setOnPreferenceChangeListener(getOnDisableDNDModePreferenceChangeListener());
        }

        Preference phonePreference = findPreference(getString(R.string.key_phone_number));
        if (phonePreference != null) {
            // The stored phone number becomes the summary; when it is null, the inflated summary
            // stays.
            String phone = ObrazoCore.getInstance().getSharedSettings().getPhoneNumber();
            if ((phone != null)) {
                phonePreference.setSummary(phone);
            }
        }
    }

    /**
     * Applies one server setting to one checkbox. The box is hidden when the setting is not
     * visible, or disabled when it is visible but not modifiable, and its default is replaced by
     * the server value. A missing setting leaves the checkbox untouched.
     */
    private void applyServerSettingForCheckBoxPreference(String appSettingName, String key) {
        AppSetting appSetting = ObrazoCore.getInstance().getUserSettings()
                .getAppSetting(appSettingName);
        if (appSetting != null) {
            CheckBoxPreference checkBoxPreference = findPreference(key);
            if (!appSetting.isVisible()) {
                checkBoxPreference.setVisible(false);
            } else if (!appSetting.isModify()) {
                checkBoxPreference.setEnabled(false);
            }
            // Boolean.parseBoolean returns true only for "true" in any letter case, so null or
            // other text gives false.
            checkBoxPreference.setDefaultValue(Boolean.parseBoolean(appSetting.getDefaultValue()));
            // The server default sets the checked state only when the key was absent before
            // inflation. Example: a new user with server default "true" sees the box checked,
            // while a user who stored false keeps false.
            if (!storedKeysBeforeInflate.contains(key)) {
                checkBoxPreference.setChecked(Boolean.parseBoolean(appSetting.getDefaultValue()));
            }
        }
    }

    private Preference.OnPreferenceChangeListener getOnDisableDNDModePreferenceChangeListener() {
        // The listener never vetoes the change. Checking a box may add the access dialog, and
        // unchecking does nothing extra.
        return (preference1, newValue) -> {
            boolean hasChanged = true;
            if (newValue instanceof Boolean) {
                boolean isChecked = (boolean) newValue;
                // getContext() being non-null shows the fragment is still attached before a dialog
                // is attempted.
                if (isChecked && getContext() != null) {
                    showAccessNotificationPolicyMessageDialogIfNeeded();
                }
            }
            return hasChanged;
        };
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only OK results for the two ringtone codes are handled; a cancelled picker leaves the
        // list and the stored value as they were.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_RINGTONE_ALARM_LEVEL1) {
            if (resultCode == Activity.RESULT_OK) { // To get the user's chosen ringtone, once a ringtone is selected:
                // The picked URI comes from the picker's standard extra and is saved under the
                // sound key matching the request code.
                Uri result = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                saveRingtonePreference((ListPreferenceWithSummary) findPreference(getString(R.string.key_sound_path_1)), result);
            }
        } else if (requestCode == REQUEST_SELECT_RINGTONE_ALARM_LEVEL2) {
            if (resultCode == Activity.RESULT_OK) { // To get the user's chosen ringtone, once a ringtone is selected:
                Uri result = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                saveRingtonePreference((ListPreferenceWithSummary) findPreference(getString(R.string.key_sound_path_2)), result);
            }
        }
    }

    /**
     * Rebuilds the list as four entries. The two fixed resource entries come first, then the
     * picked tone at index 2 (its title as label, its URI string as value), then the third
     * resource entry, which stays last so the picker check in init still matches. setValueIndex(2)
     * selects and persists the URI.
     */
    private void saveRingtonePreference(ListPreferenceWithSummary preference, Uri uri) {
        Ringtone ringtone = RingtoneManager.getRingtone(getContext(), uri);
        String ringtoneTitle = ringtone.getTitle(getContext());
        CharSequence[] labels = {(getResources().getStringArray(R.array.ringtone_entries)[0]), (getResources().getStringArray(R.array.ringtone_entries)[1]),
                ringtoneTitle, getResources().getStringArray(R.array.ringtone_entries)[2]};
        CharSequence[] values = {(getResources().getStringArray(R.array.ringtone_values)[0]), (getResources().getStringArray(R.array.ringtone_values)[1]),
                uri.toString(), getResources().getStringArray(R.array.ringtone_values)[2]};
        preference.setEntries(labels);
        preference.setEntryValues(values);
        preference.setValueIndex(2);
    }

    /**
     * Restores a custom tone on startup from the string stored under the key. Unless that string
     * is empty, "default" or "none", it is parsed as a URI, its title is looked up and the same
     * four-entry list as saveRingtonePreference is built, with the stored value at index 2.
     * Otherwise the list keeps its inflated entries.
     */
    private void setRingtonePreference(int key) {
        ListPreferenceWithSummary preference = (ListPreferenceWithSummary) findPreference(getString(key));        // Load the ringtone valuesList and labelsList
        String defaultValueFromPreference = getPreferenceManager().getSharedPreferences().getString(getString(key), null);
        if (!TextUtils.isEmpty(defaultValueFromPreference) &&
                !TextUtils.equals(defaultValueFromPreference, DEFAULT_VALUE_FOR_SOUND_PATH) && !TextUtils.equals(defaultValueFromPreference, NONE_VALUE_FOR_SOUND)) {
            Uri customUri = Uri.parse(defaultValueFromPreference);
            Ringtone ringtone = RingtoneManager.getRingtone(getContext(), customUri);
            String ringtoneTitle = ringtone.getTitle(getContext());
            CharSequence[] labels = {(getResources().getStringArray(R.array.ringtone_entries)[0]), (getResources().getStringArray(R.array.ringtone_entries)[1]),
                    ringtoneTitle, getResources().getStringArray(R.array.ringtone_entries)[2]};
            CharSequence[] values = {(getResources().getStringArray(R.array.ringtone_values)[0]), (getResources().getStringArray(R.array.ringtone_values)[1]),
                    defaultValueFromPreference, getResources().getStringArray(R.array.ringtone_values)[2]};
            preference.setEntries(labels);
            preference.setEntryValues(values);
            preference.setValueIndex(2);
        }
    }




    /**
     * The dialog is shown only when the activity exists, isRunningEspressoTest() is false and
     * notification-policy access is not yet granted. This fragment is set as the listener for the
     * answer.
     */
    private void showAccessNotificationPolicyMessageDialogIfNeeded() {
        if (getActivity() != null && !ObrazoCore.getInstance().isRunningEspressoTest()) {
            NotificationManager notificationManager = (NotificationManager) getActivity().getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && !notificationManager.isNotificationPolicyAccessGranted()) {
                String message = getString(R.string.dialog_message_allow_change_dnd_mode, getString(R.string.app_name));
                MessageDialogFragment fragment = MessageDialogFragment
                        .newInstance(MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY, message, true);
                fragment.setMessageDialogListener(this);
                fragment.show(getParentFragmentManager(), MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY);
            }
        }
    }

    @Override
    public void onMessageDialogPositive(String tag) {
        // Only the notification-policy dialog is handled. The access request opens only if
        // AlarmLevelFactory reports an alarm level with disable-DND mode on at the time of the
        // answer.
        if (TextUtils.equals(tag, MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY)) {
            if (new AlarmLevelFactory(getActivity()).isThereAlarmLevelWithDisableDNDModeOn()) {
                PermissionUtils.accessNotificationPolicy(getActivity(), REQUEST_ON_DO_NOT_DISTURB_CALLBACK);
            }
        }
    }

    /**
     * Declining leaves the checkbox checked and requests no access.
     */
    @Override
    public void onMessageDialogNegative(String tag) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // A dialog still held by the parent fragment manager, for example after recreation, is
        // found by its tag and given this fragment as its listener again.
        if (getParentFragmentManager() != null) {
            //noinspection ConstantConditions
            Fragment fragment = getParentFragmentManager().findFragmentByTag(MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY + "");
            if (fragment != null) {
                ((MessageDialogFragment) fragment).setMessageDialogListener(SettingsFragment.this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The listener is cleared on stop, so a dialog answered while this fragment is stopped
        // does not call back into it; onStart sets it again.
        if (getParentFragmentManager() != null) {
            //noinspection ConstantConditions
            Fragment fragment = getParentFragmentManager().findFragmentByTag(MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY + "");
            if (fragment != null) {
                ((MessageDialogFragment) fragment).setMessageDialogListener(null);
            }
        }
    }

    //endregion
}
