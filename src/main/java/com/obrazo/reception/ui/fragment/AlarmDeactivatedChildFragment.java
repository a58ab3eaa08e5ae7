/*
 * Shows the details of a deactivated alarm and lets the user register an action on the server. The
 * button is offered only when the alarm is not readonly and either free text is enabled or the
 * action list is non-empty. Clicking opens an options dialog that lists an optional write-comment
 * entry first, followed by the alarm's action values. Picking the comment entry opens an input
 * dialog, and its text is sent. Picking any other entry sends that entry's label. Both paths send
 * a RegisterActionCommand with the alarm's server id, and onServiceResult ends the request and
 * reports failures. Listeners for both dialogs are rebound in onStart and cleared in onStop.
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
import com.obrazo.reception.model.response.LabelStringElement;
import com.obrazo.reception.storage.database.greeendao.Action;
import com.obrazo.reception.ui.activity.LegacyAlarmActivity;
import com.obrazo.reception.ui.dialog.InputDialogFragment;
import com.obrazo.reception.ui.dialog.OptionsDialogFragment;
import com.obrazo.reception.util.LogUtils;

import java.util.ArrayList;

public class AlarmDeactivatedChildFragment extends BaseAlarmChildFragment
        implements OptionsDialogFragment.OnOptionsDialogListener,
        InputDialogFragment.OnInputDialogListener
{
    /**
     * Tags under which the options dialog and the comment input dialog are shown, so both can be
     * found again in the fragment manager.
     */
    private static final String REGISTER_ACTION_TAG = "REGISTER_ACTION_TAG";
    private static final String REGISTER_ACTION_COMMENT_TAG = "REGISTER_ACTION_COMMENT_TAG";

    public static AlarmDeactivatedChildFragment newInstance(long alarmInnerId)
    {
        AlarmDeactivatedChildFragment fragment = new AlarmDeactivatedChildFragment();
        Bundle args = new Bundle();
        args.putLong("key_alarm_inner_id", alarmInnerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Rebinds this instance to dialogs that survived recreation. onStop clears both listeners
        // so a stopped fragment receives no callbacks.
        Fragment optionsDialogFragment = getParentFragmentManager().findFragmentByTag(REGISTER_ACTION_TAG);
        if (optionsDialogFragment instanceof OptionsDialogFragment)
        {
            ((OptionsDialogFragment) optionsDialogFragment).setOptionsDialogListener(this);
        }

        Fragment inputDialogFragment = getParentFragmentManager().findFragmentByTag(REGISTER_ACTION_COMMENT_TAG);
        if (inputDialogFragment instanceof InputDialogFragment) {
            ((InputDialogFragment) inputDialogFragment).setInputDialogListener(this);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        Fragment optionsDialogFragment = getParentFragmentManager().findFragmentByTag(REGISTER_ACTION_TAG);
        if (optionsDialogFragment instanceof OptionsDialogFragment)
        {
            ((OptionsDialogFragment) optionsDialogFragment).setOptionsDialogListener(null);
        }

        Fragment inputDialogFragment = getParentFragmentManager().findFragmentByTag(REGISTER_ACTION_COMMENT_TAG);
        if (inputDialogFragment instanceof InputDialogFragment) {
            ((InputDialogFragment) inputDialogFragment).setInputDialogListener(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_deactivated_alarm, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        TableLayout layout = (TableLayout) inflater.inflate(R.layout.alarm_details_deactivated, container, false);

        if (alarm != null)
        {
            Button buttonRegisterAction = layout.findViewById(R.id.buttonRegisterAction);
            // The button is hidden if the alarm is readonly, or if free text is not enabled (null
            // counts as off) and no actions exist. For example, actionFreeText null with an empty
            // list hides it, while actionFreeText true with an empty list shows it.
            if (BusinessLogicRules.isAlarmReadonly(alarm.getReadonly()) ||
                    (((alarm.getActionFreeText() == null) ||
                    !alarm.getActionFreeText()) && alarm.getActionList().isEmpty()))
            {
                buttonRegisterAction.setVisibility(View.GONE);
            } else
            {
                buttonRegisterAction.setOnClickListener(v -> {

                    LOG.logInfo("buttonRegisterAction click", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE );

                    ArrayList<String> labels = new ArrayList<>();
                    // The comment entry is added first, so it is always index 0, which
                    // onSelectionOption relies on.
                    if (alarm.getActionFreeText() != null && alarm.getActionFreeText())
                    {
                        labels.add(getString(R.string.write_comment));
                    }
                    for (Action action : repository.getAlarmActions(alarm))
                    {
                        labels.add(action.getValue());
                    }
                    OptionsDialogFragment optionsDialog = OptionsDialogFragment.newInstance(
                            getString(R.string.register_action),
                            labels,
                            LegacyAlarmActivity.getAlertDialogTheme(alarm),
                            REGISTER_ACTION_TAG
                    );

                    optionsDialog.setOptionsDialogListener(this);
                    optionsDialog.show(getParentFragmentManager(), REGISTER_ACTION_TAG);
                });

                buttonRegisterAction.setVisibility(View.VISIBLE);
            }
            initCommandButtons(layout);
        }
        return layout;
    }

    @Override
    public void onInput(String text, String tag)
    {
        LOG.logDebug( "onInput,value:"+ text + " tag:" + tag, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE );

        // The base handling runs first; only comment-tag input is then sent to the server.
        super.onInput(text, tag);

        if (tag.equals(REGISTER_ACTION_COMMENT_TAG))
        {
            // The typed text is sent as the action value, in the same way a chosen label is sent
            // for a listed action.
            getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(RegisterActionCommand.class.getName(),
                    RegisterActionCommand.prepareParameters(
                            alarm.getServerId(),
                            text)));
        }
    }

    @Override
    public void onCancelInput(String tag)
    {
        super.onCancelInput(tag);
    }

    /**
     * No tag is checked; every selection is treated as coming from the register-action dialog, the
     * only options dialog this fragment opens.
     */
    @Override
    public void onSelectionOption(int which, String label, Object data, String tag)
    {
        LOG.logDebug( "onSelectionOption,option:"+ which + " tag:" + tag, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE );
        // Index 0 means the comment entry only when free text is enabled. With free text on and
        // actions [A, B], the labels are [comment, A, B], so which 1 sends "A". With free text
        // off, which 0 sends "A".
        if (alarm.getActionFreeText() != null && alarm.getActionFreeText() && which == 0)
        {
            InputDialogFragment inputDialog = InputDialogFragment.newInstance(
                    getString(R.string.write_comment),
                    null,
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel),
                    null,
                    REGISTER_ACTION_COMMENT_TAG,
                    LegacyAlarmActivity.getAlertDialogTheme(alarm),
                    0,
                    false
            );

            inputDialog.setInputDialogListener(this);
            // Shown under the comment tag so onInput recognises the result and onStart can rebind
            // the dialog after recreation.
            inputDialog.show(getParentFragmentManager(), REGISTER_ACTION_COMMENT_TAG);
        } else
        {
            // The visible label itself is the value sent, so it must match the stored action
            // value.
            getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(RegisterActionCommand.class.getName(),
                    RegisterActionCommand.prepareParameters(
                            alarm.getServerId(),
                            label)));
        }
    }

    /**
     * The label-element selection variant is not used by this fragment's dialog.
     */
    @Override
    public void onSelectionOption(int which, LabelStringElement option, String tag) {
        // Do nothing
    }

    @Override
    public void onServiceResult(long requestId,
                                Intent intent,
                                int serviceResult,
                                Bundle intentData,
                                long resultCallID)
    {
        super.onServiceResult(requestId, intent, serviceResult, intentData, resultCallID);


        // Only the command name is checked, not the request id, so any RegisterActionCommand
        // result ends the current request.
        if (TextUtils.equals(RegisterActionCommand.class.getName(), intent.getAction()))
        {
            getServerController(0).endRequest();

            // Only -1 is handled here, by showing the server error with the register-action
            // failure messages. Success leaves the screen as it is.
            if (serviceResult == -1)
            {
                getServerController(0).handleServerError(intentData,
                        getString(R.string.failure_register_action_error_code),
                        getString(R.string.failure_register_action),
                        getString(R.string.failure_parse_register_action),
                        getString(R.string.failure_storage_register_action));
            }
        }
    }
}
