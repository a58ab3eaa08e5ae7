/*
 * Shows the response controls for an alarm the user handles and sends the chosen reason, action or
 * transfer to the server. onCreateView picks one of three layouts from the alarm's reason and
 * read-only flags, then wires the reason and action buttons to option dialogs; the menu adds a
 * transfer entry that opens a third option dialog. A choice arrives in onSelectionOption and
 * either opens a free-text input dialog, when the leading "write comment" entry was picked, or
 * starts a server request at once; onInput sends the typed text. Dialog tags route every callback,
 * and command class names route the results in onServiceResult. Dialog listeners are reattached in
 * onStart and cleared in onStop, and the picked transfer target survives in saved state until its
 * comment arrives.
 */
package com.obrazo.reception.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;

import androidx.fragment.app.Fragment;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.command.RegisterActionCommand;
import com.obrazo.reception.command.RegisterReasonCommand;
import com.obrazo.reception.command.TransferAlarmCommand;
import com.obrazo.reception.model.response.LabelStringElement;
import com.obrazo.reception.storage.database.greeendao.Action;
import com.obrazo.reception.storage.database.greeendao.Reason;
import com.obrazo.reception.storage.database.greeendao.Transfer;
import com.obrazo.reception.ui.activity.LegacyAlarmActivity;
import com.obrazo.reception.ui.dialog.InputDialogFragment;
import com.obrazo.reception.ui.dialog.OptionsDialogFragment;
import com.obrazo.reception.util.LogUtils;

import java.util.ArrayList;

/**
 * A fragment to handle user interaction with alarm and respond the alarm.<br>
 */
public class AlarmMyChildFragment extends BaseAlarmChildFragment implements OptionsDialogFragment.OnOptionsDialogListener {

    /**
     * Each tag is used twice: as the fragment-manager tag that onStart and onStop look up, and as
     * the tag echoed back in listener callbacks for routing. The values must therefore stay
     * distinct. The *_COMMENT_TAG ones name the free-text input dialogs opened after the comment
     * entry is picked.
     */
    private static final String REGISTER_REASON_TAG = "REGISTER_REASON_TAG";
    private static final String REGISTER_REASON_COMMENT_TAG = "REGISTER_REASON_COMMENT_TAG";

    private static final String REGISTER_ACTION_TAG = "REGISTER_ACTION_TAG";
    private static final String REGISTER_ACTION_COMMENT_TAG = "REGISTER_ACTION_COMMENT_TAG";

    private static final String TRANSFER_OPTIONS_TAG = "TRANSFER_OPTIONS_TAG";
    private static final String TRANSFER_COMMENT_TAG = "TRANSFER_COMMENT_TAG";

    /**
     * Bundle key under which onSaveInstanceState stores transferOptionValue and onCreate reads it
     * back.
     */
    private static final String KEY_TRANSFER_OPTION = "KEY_TRANSFER_OPTION";

    /**
     * Transfer target picked in the transfer dialog. When a transfer comment is required, it must
     * outlive that dialog until onInput combines it with the text. It stays null until a transfer
     * option is picked.
     */
    private String transferOptionValue;

    /**
     * The inner id goes into the arguments Bundle rather than a constructor, because the framework
     * recreates fragments through the no-arg constructor and hands the same arguments back.
     */
    public static AlarmMyChildFragment newInstance(long innerId) {
        AlarmMyChildFragment fragment = new AlarmMyChildFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("key_alarm_inner_id", innerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu is not invoked, and the transfer menu entry never
        // appears.
        setHasOptionsMenu(true);

        // On first creation there is no saved state, so transferOptionValue stays null.
        if (savedInstanceState != null) {
            transferOptionValue = savedInstanceState.getString(KEY_TRANSFER_OPTION);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When alarm is null this returns null, so the fragment shows no UI and neither the
        // buttons nor the command buttons are set up.
        View view = null;
        if (alarm != null) {

            // choose the layout for reason and action registration
            if (alarm.getReasonAllowed() == null || BusinessLogicRules.isAlarmReadonly(alarm.getReadonly()) == true) {
                // This branch covers a null reasonAllowed or a read-only alarm. Only requireReason
                // decides between the reason-only layout and the action-only layout here, so the
                // combined layout is never chosen for a read-only alarm.
                if (alarm.getRequireReason() != null && alarm.getRequireReason() == true) {
                    view = inflater.inflate(R.layout.alarm_details_my_register_reason, container, false);
                    // The cast requires each of these layouts to have a TableLayout root; a
                    // different root type throws ClassCastException.
                    initRegisterReasonLayout((TableLayout) view);
                } else {
                    view = inflater.inflate(R.layout.alarm_details_my_register_action, container, false);
                    initRegisterActionLayout((TableLayout) view);
                }
            } else {
                // Unboxing is safe here because the outer branch already ruled out null. For
                // example, reasonAllowed=true with readonly=false gives the combined layout with
                // both buttons. reasonAllowed=false with requireReason=null falls to the
                // action-only layout.
                if (alarm.getReasonAllowed()) {
                    view = inflater.inflate(R.layout.alarm_details_my_all_actions, container, false);
                    initRegisterReasonLayout((TableLayout) view);
                    initRegisterActionLayout((TableLayout) view);
                } else if (alarm.getRequireReason() != null && alarm.getRequireReason() == true) {
                    view = inflater.inflate(R.layout.alarm_details_my_register_reason, container, false);
                    initRegisterReasonLayout((TableLayout) view);
                } else {
                    view = inflater.inflate(R.layout.alarm_details_my_register_action, container, false);
                    initRegisterActionLayout((TableLayout) view);
                }
            }

            // Runs for every layout variant, after the reason and action setup.
            initCommandButtons((TableLayout) view);
        }
        return view;
    }


    /**
     * Initialize reason layout
     *
     * @param view layout Alarm view where reason layout is located
     */
    private void initRegisterReasonLayout(View view) {
        LOG.logDebug("initRegisterReasonLayout", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // Every layout that reaches this method must contain buttonRegisterReason, since the
        // result is used without a null check.
        Button buttonRegisterReason = view.findViewById(R.id.buttonRegisterReason);

        // Read-only alarms get no reason button at all, even in the combined layout.
        if (BusinessLogicRules.isAlarmReadonly(alarm.getReadonly())) {
            buttonRegisterReason.setVisibility(View.GONE);

        } else {

            // The list is built at click time, so it reflects the reasons the repository returns
            // at that moment rather than when the view was created.
            buttonRegisterReason.setOnClickListener(v -> {
                LOG.logInfo("buttonRegisterReason click", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                ArrayList<String> reasonsList = new ArrayList<>();
                String commentOption = null;

                // in case free text is allowed, first option should be to write a comment
                if (alarm.getReasonFreeText() != null && alarm.getReasonFreeText() == true) {
                    commentOption = getString(R.string.write_comment);
                    reasonsList.add(commentOption);
                }

                //Open dialog to select reasons
                Iterable<Reason> reasonOptionsList = repository.getAlarmReasons(alarm);
                // Reasons follow in repository order. With free text on, their indexes shift by
                // one: for reasons [A, B] the list is [write comment, A, B], and picking A reports
                // index 1.
                for (Reason option : reasonOptionsList) {
                    reasonsList.add(option.getValue());
                }

                // The same tag goes to newInstance and to show(). The callback then carries it
                // back for routing in onSelectionOption, and onStart can find the dialog again by
                // it.
                OptionsDialogFragment dialog = OptionsDialogFragment.newInstance(getString(R.string.register_reason), reasonsList, LegacyAlarmActivity.getAlertDialogTheme(alarm), REGISTER_REASON_TAG);
                dialog.setOptionsDialogListener(this);
                dialog.show(getParentFragmentManager(), REGISTER_REASON_TAG);

            });

            buttonRegisterReason.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Initialize action layout, we calculate it is action allowed
     *
     * @param view layout Alarm view action layout is located
     */
    private void initRegisterActionLayout(View view) {
        LOG.logDebug("initRegisterActionLayout", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        Button buttonRegisterAction = view.findViewById(R.id.buttonRegisterAction);
        // The button is hidden when the alarm is read-only, or when there is neither free text nor
        // any listed action to choose. For example, actionFreeText null with an empty action list
        // hides it, while free text alone keeps it visible.
        if (BusinessLogicRules.isAlarmReadonly(alarm.getReadonly()) ||
                (!((alarm.getActionFreeText() != null && alarm.getActionFreeText() == true) || !alarm.getActionList().isEmpty()))) {
            buttonRegisterAction.setVisibility(View.GONE);

        } else {
            buttonRegisterAction.setVisibility(View.VISIBLE);
            // As with reasons, the option list is rebuilt on every click from the alarm's current
            // action list.
            buttonRegisterAction.setOnClickListener(v -> {
                LOG.logInfo("buttonRegisterAction click", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

                ArrayList<String> actionsList = new ArrayList<>();

                String commentOption = null;
                // in case free text is allowed, first option should be to write a comment
                if (alarm.getActionFreeText() != null && alarm.getActionFreeText() == true) {
                    commentOption = getString(R.string.write_comment);
                    // Index 0 becomes the comment entry, which handleActionSelection checks for.
                    actionsList.add(commentOption);
                }

                //Open dialog to select actions
                for (Action option : alarm.getActionList()) {
                    // Actions come from the alarm itself, unlike reasons, which come from the
                    // repository. They keep the list's order and sit one index later when the
                    // comment entry is present.
                    actionsList.add(option.getValue());
                }

                OptionsDialogFragment dialog = OptionsDialogFragment.newInstance(getString(R.string.register_action), actionsList, LegacyAlarmActivity.getAlertDialogTheme(alarm), REGISTER_ACTION_TAG);
                dialog.setOptionsDialogListener(this);
                dialog.show(getParentFragmentManager(), REGISTER_ACTION_TAG);
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Dialogs shown earlier may still be held by the parent fragment manager, for example
        // after recreation. Pointing them at this instance again lets their results reach it. A
        // missing tag returns null, which fails instanceof and is skipped.
        Fragment fragment = getParentFragmentManager().findFragmentByTag(REGISTER_REASON_TAG);
        if (fragment instanceof OptionsDialogFragment) {
            ((OptionsDialogFragment) fragment).setOptionsDialogListener(this);
        }
        fragment = getParentFragmentManager().findFragmentByTag(REGISTER_REASON_COMMENT_TAG);
        if (fragment instanceof InputDialogFragment) {
            ((InputDialogFragment) fragment).setInputDialogListener(this);
        }

        fragment = getParentFragmentManager().findFragmentByTag(REGISTER_ACTION_TAG);
        if (fragment instanceof OptionsDialogFragment) {
            ((OptionsDialogFragment) fragment).setOptionsDialogListener(this);
        }

        fragment = getParentFragmentManager().findFragmentByTag(TRANSFER_OPTIONS_TAG);
        if (fragment instanceof OptionsDialogFragment) {
            ((OptionsDialogFragment) fragment).setOptionsDialogListener(this);
        }

        fragment = getParentFragmentManager().findFragmentByTag(REGISTER_ACTION_COMMENT_TAG);
        if (fragment instanceof InputDialogFragment) {
            ((InputDialogFragment) fragment).setInputDialogListener(this);
        }
        fragment = getParentFragmentManager().findFragmentByTag(TRANSFER_COMMENT_TAG);
        if (fragment instanceof InputDialogFragment) {
            ((InputDialogFragment) fragment).setInputDialogListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clearing the listeners keeps open dialogs from calling into, or holding on to, this
        // fragment while it is stopped; onStart sets them again.
        Fragment fragment = getParentFragmentManager().findFragmentByTag(REGISTER_REASON_TAG);
        if (fragment instanceof OptionsDialogFragment) {
            ((OptionsDialogFragment) fragment).setOptionsDialogListener(null);
        }
        fragment = getParentFragmentManager().findFragmentByTag(REGISTER_REASON_COMMENT_TAG);
        if (fragment instanceof InputDialogFragment) {
            ((InputDialogFragment) fragment).setInputDialogListener(null);
        }

        fragment = getParentFragmentManager().findFragmentByTag(REGISTER_ACTION_TAG);
        if (fragment instanceof OptionsDialogFragment) {
            ((OptionsDialogFragment) fragment).setOptionsDialogListener(null);
        }

        fragment = getParentFragmentManager().findFragmentByTag(TRANSFER_OPTIONS_TAG);
        if (fragment instanceof OptionsDialogFragment) {
            ((OptionsDialogFragment) fragment).setOptionsDialogListener(null);
        }

        fragment = getParentFragmentManager().findFragmentByTag(REGISTER_ACTION_COMMENT_TAG);
        if (fragment instanceof InputDialogFragment) {
            ((InputDialogFragment) fragment).setInputDialogListener(null);
        }
        fragment = getParentFragmentManager().findFragmentByTag(TRANSFER_COMMENT_TAG);
        if (fragment instanceof InputDialogFragment) {
            ((InputDialogFragment) fragment).setInputDialogListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSelectionOption(int index, LabelStringElement optionSelected, String tag) {
        // Do nothing
    }

    /**
     * Routes by the dialog tag; option is the index in the shown list and value its text.
     * Selections with any other tag are ignored.
     */
    @Override
    public void onSelectionOption(int option, String value, Object optionSelected, String tag) {
        LOG.logDebug("onSelectionOption,option:" + option + " tag:" + tag, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        if (TextUtils.equals(REGISTER_REASON_TAG, tag)) {
            handleReasonSelection(option, value);
        } else if (TextUtils.equals(REGISTER_ACTION_TAG, tag)) {
            handleActionSelection(option, value);
        } else if (TextUtils.equals(TRANSFER_OPTIONS_TAG, tag)) {
            handleTransferSelection(option, value);
        }
    }

    /**
     * The value is stored before branching, because when a comment is required the transfer is
     * only sent later from onInput, which reads it from the field.
     */
    private void handleTransferSelection(int option, String value) {
        LOG.logDebug("handleTransferSelection,option:" + option, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        transferOptionValue = value;
        InputDialogFragment dialog;
        if (alarm.getRequireTransferComment() != null && alarm.getRequireTransferComment() == true) {
            dialog = InputDialogFragment.newInstance(getString(R.string.write_comment), null, getString(android.R.string.ok), getString(android.R.string.cancel), null, TRANSFER_COMMENT_TAG, LegacyAlarmActivity.getAlertDialogTheme(alarm), 0, false);
            dialog.setInputDialogListener(this);
            dialog.show(getParentFragmentManager(), TRANSFER_COMMENT_TAG);
        } else {
            // Without a required comment the transfer goes out at once with a null comment. The
            // request is named by the command's class name, which onServiceResult matches against
            // the result intent's action.
            getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(TransferAlarmCommand.class.getName(), TransferAlarmCommand.prepareParameters(alarm.getServerId(), transferOptionValue, null)));
        }
    }

    private void handleActionSelection(int option, String value) {
        LOG.logDebug("handleActionSelection,option:" + option, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        InputDialogFragment dialog;
        // Index 0 means the comment entry only when action free text is on. Otherwise index 0 is
        // the first real action and is sent directly like any other.
        if (alarm.getActionFreeText() != null && alarm.getActionFreeText() == true && option == 0) {
            dialog = InputDialogFragment.newInstance(getString(R.string.write_comment), null, getString(android.R.string.ok), getString(android.R.string.cancel), null, REGISTER_ACTION_COMMENT_TAG, LegacyAlarmActivity.getAlertDialogTheme(alarm), 0, false);
            dialog.setInputDialogListener(this);
            dialog.show(getParentFragmentManager(), REGISTER_ACTION_COMMENT_TAG);
        } else {
            // The chosen action's display text is what gets sent as the action value.
            getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(RegisterActionCommand.class.getName(), RegisterActionCommand.prepareParameters(alarm.getServerId(), value)));
        }
    }

    private void handleReasonSelection(int option, String value) {
        LOG.logDebug("handleReasonSelection,option:" + option, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        InputDialogFragment dialog;
        // Same rule as for actions: index 0 opens the comment input only when reason free text is
        // on, which is the case in which the list was built with the comment entry first.
        if (alarm.getReasonFreeText() != null && alarm.getReasonFreeText() == true && option == 0) {
            dialog = InputDialogFragment.newInstance(getString(R.string.write_comment), null, getString(android.R.string.ok), getString(android.R.string.cancel), null, REGISTER_REASON_COMMENT_TAG, LegacyAlarmActivity.getAlertDialogTheme(alarm), 0, false);
            dialog.setInputDialogListener(this);
            dialog.show(getParentFragmentManager(), REGISTER_REASON_COMMENT_TAG);
        } else {
            // The selected reason text is sent as the value.
            getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(RegisterReasonCommand.class.getName(), RegisterReasonCommand.prepareParameters(alarm.getServerId(), value)));
        }
    }

    @Override
    public void onInput(String text, String tag) {
        LOG.logDebug("onInput,value:" + text + " tag:" + tag, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // The base class sees every input first; tags not matched below produce no request here.
        super.onInput(text, tag);
        if (TextUtils.equals(REGISTER_REASON_COMMENT_TAG, tag)) {
            // Typed comment text is sent in the same parameter slot that a picked reason value
            // would use.
            getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(RegisterReasonCommand.class.getName(), RegisterReasonCommand.prepareParameters(alarm.getServerId(), text)));
        } else if (TextUtils.equals(REGISTER_ACTION_COMMENT_TAG, tag)) {
            getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(RegisterActionCommand.class.getName(), RegisterActionCommand.prepareParameters(alarm.getServerId(), text)));
        } else if (TextUtils.equals(TRANSFER_COMMENT_TAG, tag)) {
            // Combines the transfer target saved earlier, possibly restored from saved state, with
            // the typed comment.
            getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(TransferAlarmCommand.class.getName(), TransferAlarmCommand.prepareParameters(alarm.getServerId(), transferOptionValue, text)));
        }
    }

    @Override
    public void onCancelInput(String tag) {
        // A cancelled comment sends nothing; transferOptionValue keeps its last pick until a new
        // transfer option is chosen.
        super.onCancelInput(tag);
    }

    @Override
    public void onServiceResult(long requestId, Intent intent, int resultCode, Bundle data, long serviceWorkedTimeStamp) {
        super.onServiceResult(requestId, intent, resultCode, data, serviceWorkedTimeStamp);
        // result code -1 signals an error, 0 a success
        if (TextUtils.equals(RegisterReasonCommand.class.getName(), intent.getAction())) {
            // The request is ended before the result code is checked, so it is closed on success
            // and on error alike.
            getServerController(0).endRequest();
            if (resultCode == -1) {
                getServerController(0).handleServerError(data, getString(R.string.failure_register_reason_error_code), getString(R.string.failure_register_reason), getString(R.string.failure_parse_register_reason), getString(R.string.failure_storage_register_reason));
            }
        } else if (TextUtils.equals(RegisterActionCommand.class.getName(), intent.getAction())) {
            getServerController(0).endRequest();
            if (resultCode == -1) {
                getServerController(0).handleServerError(data, getString(R.string.failure_register_action_error_code), getString(R.string.failure_register_action), getString(R.string.failure_parse_register_action), getString(R.string.failure_storage_register_action));
            }

        } else if (TextUtils.equals(TransferAlarmCommand.class.getName(), intent.getAction())) {
            getServerController(0).endRequest();
            // Only a transfer closes the screen on success; successful reason or action
            // registrations leave it open.
            if (resultCode == -1) {
                getServerController(0).handleServerError(data, getString(R.string.failure_transfer_alarm_error_code), getString(R.string.failure_transfer_alarm), getString(R.string.failure_parse_transfer_alarm), getString(R.string.failure_storage_transfer_alarm));
            } else if (resultCode == 0) {
                // The guard skips finishing when the fragment is detached (no activity) or the
                // activity is already finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is inflated first so the transfer item exists before the conditional removal
        // below.
        inflater.inflate(R.menu.menu_my_alarm, menu);

        // The transfer item is removed for read-only alarms or when there are no transfer targets.
        // With no alarm loaded it is removed as well.
        if (alarm == null || BusinessLogicRules.isAlarmReadonly(alarm.getReadonly()) || alarm.getTransferList().size() == 0) {
            LOG.logDebug("onCreateOptionsMenu remove transfer menu option", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            menu.removeItem(R.id.menu_transfer_alarm);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This item exists only when alarm is non-null, since onCreateOptionsMenu removes it
        // otherwise, so alarm can be read here without a check.
        if (item.getItemId() == R.id.menu_transfer_alarm) {
            LOG.logInfo("press menu transfer alarm", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            ArrayList<String> transferList = new ArrayList<>();

            for (Transfer option : alarm.getTransferList()) {
                // Transfer targets keep their list order; the tapped index maps straight onto this
                // list because no comment entry is added.
                transferList.add(option.getValue());
            }


            OptionsDialogFragment dialog = OptionsDialogFragment.newInstance(getString(R.string.transfer_alarm), transferList, LegacyAlarmActivity.getAlertDialogTheme(alarm), TRANSFER_OPTIONS_TAG);
            dialog.setOptionsDialogListener(this);
            dialog.show(getParentFragmentManager(), TRANSFER_OPTIONS_TAG);
            // Returning true marks the item as handled; other items fall through to super.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the picked transfer target across recreation, so an open transfer comment dialog
        // can still send it; onCreate reads it back.
        outState.putString(KEY_TRANSFER_OPTION, transferOptionValue);
    }
}
