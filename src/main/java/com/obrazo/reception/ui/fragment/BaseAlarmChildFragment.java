/*
 * Shows the actions available for one alarm and sends them to the server. It loads the alarm from
 * the repository by the inner id in the fragment arguments. It then builds a "Mark as done"
 * button, a grid of command buttons two per row and an optional note button, and turns each press
 * into a request started on server controller 0. Commands that need input first open a date and
 * time picker, a text input dialog or a confirmation dialog, and the dialog callbacks send the
 * request; onServiceResult ends each request and reacts to its result. Bus events, received only
 * between onResume and onPause, feed commands and camera requests into the same paths.
 */
package com.obrazo.reception.ui.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.command.ClearAlarmCommand;
import com.obrazo.reception.command.GetAlarmFormattedCommand;
import com.obrazo.reception.command.GetCameraCareCommand;
import com.obrazo.reception.command.SendCommandCommand;
import com.obrazo.reception.command.SendNoteCommand;
import com.obrazo.reception.core.Bus;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.model.central.CentralCameraViewResponse;
import com.obrazo.reception.model.response.CameraCare;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.storage.database.greeendao.Command;
import com.obrazo.reception.ui.activity.BrowserActivity;
import com.obrazo.reception.ui.activity.CameraCareActivity;
import com.obrazo.reception.ui.activity.LegacyAlarmActivity;
import com.obrazo.reception.ui.dialog.InputDialogFragment;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Subclasses call initCommandButtons with their own button table. The alarm field is set in
 * onCreate and may be null when no alarm has the given id; onActivityCreated then closes the
 * activity.
 */
public class BaseAlarmChildFragment extends BaseServerControllerFragment implements Bus.OnBusEventListener,
        InputDialogFragment.OnInputDialogListener, MessageDialogFragment.OnMessageDialogListener {
    private static final String TAG_CAMERA_CARE = "AlarmChildFragment.TAG_CAMERA_CARE";
    /**
     * Serves as the fragment tag and also as the prefix of the dialog tag that carries the encoded
     * command. onInput and onCancelInput match the tag returned by the dialog on this prefix, and
     * onInput decodes the command from it.
     */
    private static final String TAG_ACTION_BUTTON_COMMAND_MESSAGE = "AlarmChildFragment.ACTION_BUTTON_COMMAND_MESSAGE";
    private static final String TAG_ACTION_BUTTON_WRITE_NOTE = "AlarmChildFragment.ACTION_BUTTON_WRITE_NOTE";
    /**
     * Prefix for confirmation dialog tags that carry an encoded command. onMessageDialogPositive
     * decodes that command, and both message callbacks match on this prefix.
     */
    private static final String TAG_MESSAGE_DIALOG_FRAGMENT = "AlarmChildFragment.TAG_MESSAGE_DIALOG_FRAGMENT";
    /**
     * Set once handlePressCommand opens any command dialog, and cleared by every callback or
     * dismiss listener. While it is true, further presses of commands that need input are ignored,
     * so two dialogs never stack.
     */
    private boolean isDialogShown = false;

    /**
     * Read from the arguments in onCreate. A missing key gives 0, which is then passed to the
     * repository lookup unchanged.
     */
    protected long alarmInnerId;

    protected Repository repository;
    protected Alarm alarm;

    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;

    /**
     * Formats the picked moment sent with date commands as zero-padded year-month-day and 24-hour
     * time. The seconds always come out as 00 because the picker callback zeroes them.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        alarmInnerId = args.getLong("key_alarm_inner_id", 0L);

        repository = ObrazoCore.getInstance().getRepository();
        // Null when no stored alarm has this id; onActivityCreated checks for that.
        alarm = repository.getAlarmById(alarmInnerId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without an alarm there is nothing to act on, so the user gets a long toast and the
        // hosting activity is finished unless it is already finishing.
        if (alarm == null) {
            Toast.makeText(getActivity(), R.string.alarm_does_not_exist, Toast.LENGTH_LONG).show();
            if (!getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

    /**
     * Fills the given table with the alarm's actions and needs alarm to be non-null. For a
     * read-only alarm it only hides Mark as done and adds nothing else. Otherwise Mark as done is
     * hidden only when allowClear is explicitly false, with null counting as allowed. BUTTON
     * commands are then laid out in rows, and Write note is shown for planned time alarms.
     */
    protected void initCommandButtons(TableLayout layoutAlarmButtons) {
        // Configure button "Mark as done"
        Button button = layoutAlarmButtons.findViewById(R.id.buttonMarkAsDone);
        if (BusinessLogicRules.isAlarmReadonly(alarm.getReadonly())) {
            button.setVisibility(View.GONE);
        } else {
            if (alarm.getAllowClear() != null && !alarm.getAllowClear()) {
                button.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(v -> {
                    LOG.logInfo("buttonMarkAsDone click", new LogSource(LogUtils.getClassName(),
                            LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(),
                            LogSensitivity.NONSENSITIVE);
                    // A tap while controller 0 is already running a request is ignored, so a
                    // double tap sends a single clear.
                    if (!getServerController(0).isRequestExecuting()) {
                        getServerController(0).startRequest(() -> getServerController(0)
                                .getServiceHelper()
                                .getRequest(ClearAlarmCommand.class.getName(),
                                        ClearAlarmCommand.prepareParameters(alarm.getServerId())));
                    }
                });
            }

            // Configure command buttons
            List<Command> commands = repository.getCommandsForAlarm(alarm, "BUTTON");
            // Steps two commands at a time. With 5 commands, rows start at i = 0, 2 and 4: two
            // rows of two half-width buttons, then a last row whose single button spans both
            // columns.
            int i = 0;
            for (i = 0; i < commands.size(); i = i + 2) {
                TableRow tableRow = new TableRow(layoutAlarmButtons.getContext());
                TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams();
                tableLayoutParams.width = TableLayout.LayoutParams.MATCH_PARENT;
                tableLayoutParams.height = TableLayout.LayoutParams.MATCH_PARENT;
                if (commands.size() - i < 2) {
                    // If only one command remains add button with full width to layout
                    addButton(tableRow, commands.get(i), true);
                } else {
                    addButton(tableRow, commands.get(i), false);
                    addButton(tableRow, commands.get(i + 1), false);
                }
                tableRow.setLayoutParams(tableLayoutParams);
                layoutAlarmButtons.addView(tableRow);
            }

            // If this is planned time alarm, show "Write note" button
            if (BusinessLogicRules.isPlannedTimeAlarm(alarm)) {
                button = layoutAlarmButtons.findViewById(R.id.buttonWriteNote);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(v -> {
                    LOG.logInfo("writeNoteButton click", new LogSource(LogUtils.getClassName(),
                            LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(),
                            LogSensitivity.NONSENSITIVE);
                    // The write-note tag lets onInput send the entered text as a note through
                    // SendNoteCommand, and lets onCancelInput reset the dialog flag.
                    InputDialogFragment dialog = InputDialogFragment.newInstance(getString(R.string.write_note),
                            getString(R.string.write_note_popup_subtitle), getString(android.R.string.ok),
                            getString(android.R.string.cancel), null, TAG_ACTION_BUTTON_WRITE_NOTE,
                            R.style.AppTheme_AlertDialogTheme, 1000, false, true);
                    // Set directly on the new dialog; onStart sets it again on any dialog still in
                    // the manager after this fragment restarts.
                    dialog.setInputDialogListener(BaseAlarmChildFragment.this);
                    dialog.show(getParentFragmentManager(), TAG_ACTION_BUTTON_WRITE_NOTE);
                });
            }
        }
    }

    /**
     * A full-width button spans both columns at MATCH_PARENT. Otherwise width 0 with weight 1
     * makes the two buttons of a row share its width equally. The Command is stored as the view
     * tag so the single shared click listener can recover it.
     */
    private void addButton(TableRow tableRow, Command command, boolean fullWidth) {
        Button btn = new Button(tableRow.getContext());
        btn.setText(command.getTriggerIdentifier());
        btn.setTextColor(ContextCompat.getColor(getActivity(), R.color.button_text_color));
        btn.setTag(command);
        btn.setOnClickListener(commandButtonClickListener);

        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
        layoutParams.height = TableRow.LayoutParams.MATCH_PARENT;
        if (fullWidth) {
            layoutParams.span = 2;
            layoutParams.width = TableRow.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = 0;
            layoutParams.weight = 1;
        }
        btn.setLayoutParams(layoutParams);

        tableRow.addView(btn);
    }

    private View.OnClickListener commandButtonClickListener = v -> {
        Command command = (Command) v.getTag();
        handlePressCommand(command);
    };

    /**
     * Does nothing while controller 0 is busy. A null or non-positive inputType sends the command
     * at once. Types 6 to 9 open a date picker followed by a time picker. Other types above 1 open
     * a text input dialog, whose last flag is true for types 3 and 5. Type 1 opens a confirmation
     * message dialog.
     */
    private void handlePressCommand(Command command) {
        // If command doesn't require input - send it. Otherwise show dialog to user
        if (!getServerController(0).isRequestExecuting()) {
            if (command.getInputType() != null && command.getInputType() > 0) {
                // Opens nothing when the fragment is detached or another command dialog is already
                // up.
                if (getActivity() == null || isDialogShown) {
                    return;
                }

                // Input types 6..9 ask for a date (and time)
                if (command.getInputType() >= 6 && command.getInputType() <= 9) {
                    // Both pickers start at the current moment: the date picker at today, and the
                    // time picker, created after a date is chosen, at the current hour and minute.
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                    datePickerDialog = new DatePickerDialog(getActivity(), R.style.DatePicker, (view1, year1, month1, dayOfMonth1) -> {
                        Calendar now = Calendar.getInstance();
                        int hour = now.get(Calendar.HOUR_OF_DAY);
                        int minute = now.get(Calendar.MINUTE);
                        // Created only inside the date callback, so the request waits for both
                        // choices. The final true selects the 24-hour picker.
                        timePickerDialog = new TimePickerDialog(getActivity(), R.style.TimePicker, (view2, hourOfDay, minuteOfHour) -> {
                            isDialogShown = false;
                            Calendar c = Calendar.getInstance(TimeZone.getDefault());
                            c.set(Calendar.YEAR, year1);
                            c.set(Calendar.MONTH, month1);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth1);

                            c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            c.set(Calendar.MINUTE, minuteOfHour);
                            // Zeroing seconds and milliseconds makes the sent value exactly the
                            // chosen minute; picking 14:05 yields a time part of 14:05:00.
                            c.set(Calendar.SECOND, 0);
                            c.set(Calendar.MILLISECOND, 0);
                            Date date = new Date(c.getTimeInMillis());

                            String timeStr = dateFormat.format(date);
                            getServerController(0).startRequest(() -> getServerController(0)
                                    .getServiceHelper()
                                    .getRequest(SendCommandCommand.class.getName(), SendCommandCommand.prepareParameters(alarm.getServerId(),
                                            command.getCommandId(), command.getTriggerArgs(), timeStr)));
                        }, hour, minute, true);
                        // Clears the flag on dismissal as well, so closing the picker without
                        // choosing lets the next press open a dialog again.
                        timePickerDialog.setOnDismissListener(dialog -> isDialogShown = false);
                        timePickerDialog.show();

                    }, year, month, dayOfMonth);
                    // Input types 6 and 7 may be sent without a date
                    if (command.getInputType() == 6 || command.getInputType() == 7) {
                        // For these two types a Continue button on the date picker sends the
                        // command with a null time instead of a formatted date.
                        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, getString(R.string.button_continue), (dialog, which) -> {
                            isDialogShown = false;
                            getServerController(0).startRequest(() -> getServerController(0)
                                    .getServiceHelper()
                                    .getRequest(SendCommandCommand.class.getName(), SendCommandCommand.prepareParameters(alarm.getServerId(),
                                            command.getCommandId(), command.getTriggerArgs(), null)));
                        });
                    }
                    datePickerDialog.setOnDismissListener(dialog -> isDialogShown = false);
                    datePickerDialog.show();
                } else if (command.getInputType() > 1) {
                    // The command is encoded into the dialog tag so onInput can rebuild it from
                    // the tag alone, without a field on this fragment.
                    String commandString = Utils.encodeCommandToString(TAG_ACTION_BUTTON_COMMAND_MESSAGE, command.
                            toResponse());
                    InputDialogFragment dialog = InputDialogFragment.newInstance(command.getTriggerIdentifier(),
                            null, getString(android.R.string.ok), getString(android.R.string.cancel),
                            null, commandString, R.style.AppTheme_AlertDialogTheme, 1000,
                            true, command.getInputType() == 3 || command.getInputType() == 5);
                    dialog.setInputDialogListener(BaseAlarmChildFragment.this);
                    dialog.show(getParentFragmentManager(), TAG_ACTION_BUTTON_COMMAND_MESSAGE);
                } else {
                    // Same encoding, here for the confirmation dialog; onMessageDialogPositive
                    // decodes the command from the returned tag.
                    String commandString = Utils.encodeCommandToString(TAG_MESSAGE_DIALOG_FRAGMENT, command.toResponse());
                    MessageDialogFragment dialog = MessageDialogFragment.newInstance(commandString,
                            command.getTriggerIdentifier(), null, true);
                    dialog.setMessageDialogListener(this);
                    dialog.show(getParentFragmentManager(), TAG_MESSAGE_DIALOG_FRAGMENT);
                }
                // Set after whichever of the three dialog kinds was shown; the callbacks and
                // dismiss listeners reset it.
                isDialogShown = true;
            } else {
                // Commands without input go out at once through the three-argument
                // prepareParameters, with no input value.
                getServerController(0).startRequest(() -> getServerController(0)
                        .getServiceHelper()
                        .getRequest(SendCommandCommand.class.getName(),
                                SendCommandCommand.prepareParameters(alarm.getServerId(),
                                        command.getCommandId(), command.getTriggerArgs())));
            }
        }
    }

    /**
     * Each branch matches the finished request by the command class name in the intent action, and
     * first ends the request on controller 0 so new presses are accepted again. A resultCode of -1
     * goes to handleServerError with that command's messages, and 0 is handled as success. Other
     * codes only end the request.
     */
    @Override
    public void onServiceResult(long requestId, Intent intent, int resultCode, Bundle resultData, long time) {
        super.onServiceResult(requestId, intent, resultCode, resultData, time);
        if (TextUtils.equals(SendCommandCommand.class.getName(), intent.getAction())) {
            getServerController(0).endRequest();
            if (resultCode == -1) {
                getServerController(0).handleServerError(resultData, getString(R.string.failure_send_command_error_code),
                        getString(R.string.failure_send_command), getString(R.string.failure_parse_send_command), "");
            } else if (resultCode == 0) {
                // On success the server's message from the result bundle is shown as a long toast.
                Toast.makeText(getContext(), resultData.getString(SendCommandCommand.EXTRA_VALUE_MESSAGE), Toast.LENGTH_LONG).show();
            }
        } else if (TextUtils.equals(ClearAlarmCommand.class.getName(), intent.getAction())) {
            getServerController(0).endRequest();
            if (resultCode == -1) {
                getServerController(0).handleServerError(resultData,
                        getString(R.string.failure_mark_as_done_error_code),
                        getString(R.string.failure_mark_as_done),
                        getString(R.string.failure_parse_mark_as_done),
                        getString(R.string.failure_storage_mark_as_done));
            } else if (resultCode == 0) {
                // A cleared alarm needs no further action here, so the activity is closed.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        } else if (TextUtils.equals(GetCameraCareCommand.class.getName(), intent.getAction())) {
            getServerController(0).endRequest();
            if (resultCode == -1) {
                getServerController(0).handleServerError(resultData, getString(R.string.failure_get_camera_error_code),
                        getString(R.string.failure_get_camera), getString(R.string.failure_parse_get_camera), null);
            } else if (resultCode == 0) {
                // The bundle needs this class loader before getParcelable can rebuild the custom
                // Parcelable.
                resultData.setClassLoader(CentralCameraViewResponse.class.getClassLoader());
                CentralCameraViewResponse cameraView = resultData.getParcelable(GetCameraCareCommand.EXTRA_CAMERA_CARE);
                if (cameraView.getViewingPermitted()) {
                    // The theme comes from the alarm's type, category and presence, with a null
                    // presence treated as false.
                    int theme = LegacyAlarmActivity.getAlarmTheme(alarm.getType(),
                            AlarmCategory.fromInteger(alarm.getCategory()), alarm.getPresence() != null ? alarm.getPresence() : false);
                    if (cameraView.getCameraType() != null && cameraView.getCameraType() == 7) {
                        //show WebView with MJPEG stream
                        String url = cameraView.getCameraAddress() + cameraView.getMjpegPath();
                        BrowserActivity.start(getActivity(), cameraView.getTitle(), url, true, theme);
                    } else if (cameraView.getCameraType() != null && (cameraView.getCameraType() == 3 ||
                            cameraView.getCameraType() == 5)) {
                        CameraCareActivity.startSelf(getActivity(), cameraView, alarm.getServerId(), theme);
                    } else {
                        CameraCareActivity.startSelf(getActivity(), cameraView, alarm.getServerId(), theme, true);
                    }
                } else {
                    // The not-permitted dialog is shown only when canDoFragmentTransaction allows
                    // it; otherwise the refusal is silent.
                    if (canDoFragmentTransaction) {
                        showDialogAboutNotPermittedCameraView();
                    }
                }
            }
        } else if (TextUtils.equals(SendNoteCommand.class.getName(), intent.getAction())) {
            getServerController(0).endRequest();
            if (resultCode == -1) {
                getServerController(0).handleServerError(resultData, getString(R.string.failure_send_note_command_error_code),
                        getString(R.string.failure_send_note_command), getString(R.string.failure_parse_send_note_command), "");
            } else if (resultCode == 0) {
                // A sent note changes the alarm, so the formatted alarm is fetched again after the
                // bus is notified. If alarm is null the lambda returns -1L instead of starting a
                // request.
                getServerController(0).startRequest(() -> {
                    if (alarm != null) {
                        ObrazoCore.getInstance().getBus().post(GetAlarmFormattedCommand.class.getName());
                        return getServerController(0)
                                .getServiceHelper()
                                .getRequest(GetAlarmFormattedCommand.class.getName(),
                                        GetAlarmFormattedCommand.prepareParameters(alarm.getServerId()));
                    }
                    return -1L;
                });
            }
        }
    }

    /**
     * Points every InputDialogFragment and MessageDialogFragment in the parent manager at this
     * fragment, so results from dialogs opened earlier reach the current instance. This covers
     * dialogs this fragment did not open as well, so the callbacks filter by tag prefix.
     */
    @Override
    public void onStart() {
        super.onStart();
        FragmentManager fragmentManager = getParentFragmentManager();
        if (fragmentManager != null) {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof InputDialogFragment) {
                    ((InputDialogFragment) fragment).setInputDialogListener(this);
                } else if (fragment instanceof MessageDialogFragment) {
                    ((MessageDialogFragment) fragment).setMessageDialogListener(this);
                }
            }
        }
    }

    /**
     * Mirrors onStart, dropping the listener from every such dialog so none calls into a stopped
     * fragment.
     */
    @Override
    public void onStop() {
        super.onStop();
        FragmentManager fragmentManager = getParentFragmentManager();
        if (fragmentManager != null) {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof InputDialogFragment) {
                    ((InputDialogFragment) fragment).setInputDialogListener(null);
                } else if (fragment instanceof MessageDialogFragment) {
                    ((MessageDialogFragment) fragment).setMessageDialogListener(null);
                }
            }
        }
    }

    /**
     * Paired with onResume, so bus events are handled only while the fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();

        Bus bus = ObrazoCore.getInstance().getBus();
        bus.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Bus bus = ObrazoCore.getInstance().getBus();
        bus.addListener(this);
    }

    /**
     * A response Command from the bus is copied into a database Command bound to this alarm and
     * passed to handlePressCommand, so it gets the same busy check and dialogs as a button press.
     * A CameraCare with viewing permitted starts GetCameraCareCommand, and onServiceResult then
     * opens the viewer.
     */
    @Override
    public void onBusEvent(Object message) {
        if (message instanceof com.obrazo.reception.model.response.Command) {
            com.obrazo.reception.model.response.Command commandToSend = (com.obrazo.reception.model.response.Command)message;
            Command command = new Command();
            command.setCommandId(commandToSend.getCommandId());
            command.setTriggerArgs(commandToSend.getTriggerArgs());
            command.setTriggerIdentifier(commandToSend.getTriggerIdentifier());
            command.setInputType(commandToSend.getInputType());
            command.setAlarm(alarm);
            command.setAlarmId(alarm.getId());
            command.setTriggerType(commandToSend.getTriggerType());
            handlePressCommand(command);
        } else if (message instanceof CameraCare) {
            CameraCare cameraCare = (CameraCare)message;
            if (cameraCare.isViewingPermitted()) {
                getServerController(0).startRequest(() -> getServerController(0)
                        .getServiceHelper()
                        .getRequest(GetCameraCareCommand.class.getName(), GetCameraCareCommand.prepareParameters(alarm.getServerId(), cameraCare)));
            } else {
                if (canDoFragmentTransaction) {
                    showDialogAboutNotPermittedCameraView();
                }
            }
        }
    }

    /**
     * Has no listener, and its tag matches none of the prefixes the callbacks check, so closing it
     * changes no state here.
     */
    private void showDialogAboutNotPermittedCameraView() {
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(TAG_CAMERA_CARE,
                getString(R.string.camera_care_view_not_permitted), false);
        dialog.show(getParentFragmentManager(), TAG_CAMERA_CARE);
    }

    /**
     * Routes by tag prefix. For a command the tag is decoded back into the command, and the typed
     * text is sent as its input. For a note the text is sent with SendNoteCommand. Tags with
     * neither prefix are ignored.
     */
    @Override
    public void onInput(String input, String tag) {
        if (tag.startsWith(TAG_ACTION_BUTTON_COMMAND_MESSAGE)) {
            com.obrazo.reception.model.response.Command command = Utils.decodeCommandFromString(tag, TAG_ACTION_BUTTON_COMMAND_MESSAGE);
            getServerController(0).startRequest(() -> getServerController(0)
                    .getServiceHelper()
                    .getRequest(SendCommandCommand.class.getName(),
                            SendCommandCommand.prepareParameters(alarm.getServerId(), command.getCommandId(), command.getTriggerArgs(), input)));
            isDialogShown = false;
        } else if (tag.startsWith(TAG_ACTION_BUTTON_WRITE_NOTE)) {
            getServerController(0).startRequest(() -> getServerController(0)
                    .getServiceHelper()
                    .getRequest(SendNoteCommand.class.getName(),
                            SendNoteCommand.prepareParameters(alarm.getServerId(), input)));

            isDialogShown = false;
        }
    }

    /**
     * Cancelling either kind of input dialog only re-enables command dialogs; nothing is sent.
     */
    @Override
    public void onCancelInput(String tag) {
        if (tag.startsWith(TAG_ACTION_BUTTON_COMMAND_MESSAGE)) {
            isDialogShown = false;
        } else if (tag.startsWith(TAG_ACTION_BUTTON_WRITE_NOTE)) {
            isDialogShown = false;
        }
    }

    @Override
    public void onMessageDialogNegative(String tag) {
        if (tag.startsWith(TAG_MESSAGE_DIALOG_FRAGMENT)) {
            isDialogShown = false;
        }
    }

    /**
     * Decodes the command from the tag and sends it with a null input. Unlike the negative path,
     * the flag is cleared whatever the tag is.
     */
    @Override
    public void onMessageDialogPositive(String tag) {
        if (tag.startsWith(TAG_MESSAGE_DIALOG_FRAGMENT)) {
            com.obrazo.reception.model.response.Command command = Utils.decodeCommandFromString(tag, TAG_MESSAGE_DIALOG_FRAGMENT);
            getServerController(0).startRequest(() -> getServerController(0)
                    .getServiceHelper()
                    .getRequest(SendCommandCommand.class.getName(),
                            SendCommandCommand.prepareParameters(alarm.getServerId(), command.getCommandId(), command.getTriggerArgs(), null)));
        }
        isDialogShown = false;
    }

    /**
     * The pickers are plain dialogs held in fields, so they are dismissed and dropped here rather
     * than left open with a reference to a detached fragment. Dismissing them also fires their
     * dismiss listeners, which clear isDialogShown.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
        datePickerDialog = null;
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }
        timePickerDialog = null;
    }
}
