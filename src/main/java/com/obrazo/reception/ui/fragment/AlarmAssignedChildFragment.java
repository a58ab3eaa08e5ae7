/*
 * Shows the details of an assigned alarm and lets the user send a reply to the server. When the
 * alarm is not readonly, the button builds parallel lists of reply texts and ReplyData from the
 * repository and opens an options dialog under SEND_REPLY_TAG. A selection starts a
 * CallRespondentAnswerCommand request and records the chosen ReplyData. onServiceResult then reads
 * that data to close or reopen the alarm screen. The dialog listener is rebound in onStart and
 * cleared in onStop, and the pending reply survives recreation through the saved-state Bundle.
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
import com.obrazo.reception.command.CallRespondentAnswerCommand;
import com.obrazo.reception.model.response.LabelStringElement;
import com.obrazo.reception.storage.database.greeendao.Reply;
import com.obrazo.reception.ui.activity.LegacyAlarmActivity;
import com.obrazo.reception.ui.dialog.OptionsDialogFragment;
import com.obrazo.reception.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class AlarmAssignedChildFragment extends BaseAlarmChildFragment
        implements OptionsDialogFragment.OnOptionsDialogListener<AlarmAssignedChildFragment.ReplyData>
{
    private static final String KEY_CURRENT_REPLY = "KEY_CURRENT_REPLY";

    private static final String SEND_REPLY_TAG = "SEND_REPLY_TAG";

    /**
     * Reply sent by the request in flight; null when no request is pending. onServiceResult reads
     * its positive flag on success.
     */
    private ReplyData currentReplyData;

    public static AlarmAssignedChildFragment newInstance(long alarmInnerId)
    {
        AlarmAssignedChildFragment fragment = new AlarmAssignedChildFragment();
        Bundle args = new Bundle();
        args.putLong("key_alarm_inner_id", alarmInnerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CURRENT_REPLY))
        {
            // Restores a reply chosen before recreation, so a result arriving afterwards can still
            // read its positive flag.
            this.currentReplyData = (ReplyData) savedInstanceState.getSerializable(KEY_CURRENT_REPLY);
        }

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

        // A dialog the fragment manager restored under SEND_REPLY_TAG gets this instance as its
        // listener again; onStop clears it, so a stopped fragment receives no selections.
        Fragment optionsDialogFragment = getParentFragmentManager().findFragmentByTag(SEND_REPLY_TAG);
        if (optionsDialogFragment instanceof OptionsDialogFragment)
        {
            ((OptionsDialogFragment) optionsDialogFragment).setOptionsDialogListener(this);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        Fragment optionsDialogFragment = getParentFragmentManager().findFragmentByTag(SEND_REPLY_TAG);
        if (optionsDialogFragment instanceof OptionsDialogFragment)
        {
            ((OptionsDialogFragment) optionsDialogFragment).setOptionsDialogListener(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_assigned_alarm, menu);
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
        TableLayout layout = (TableLayout) inflater.inflate(R.layout.alarm_details_assigned, container, false);

        // Without a loaded alarm the bare layout is returned, with no reply button or command
        // buttons set up.
        if (alarm != null)
        {
            Button buttonSendReply = layout.findViewById(R.id.buttonSendReply);
            // Readonly alarms hide the reply button entirely, so no reply can be sent.
            if (BusinessLogicRules.isAlarmReadonly(alarm.getReadonly()))
            {
                buttonSendReply.setVisibility(View.GONE);
            } else
            {
                buttonSendReply.setText(R.string.assigned_alarm_send_reply_button_title);
                buttonSendReply.setOnClickListener(v -> {

                    LOG.logInfo("send reply", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE );

                    ArrayList<String> replyNames = new ArrayList<>();
                    ArrayList<ReplyData> replyData = new ArrayList<>();
                    // Both lists are filled in the same order, so the dialog's option i pairs
                    // label i with data i.
                    for (Reply reply : repository.getAlarmReplyOptions(alarm))
                    {
                        replyNames.add(reply.getText());

                        // A null positive flag counts as false; for example, a reply with value
                        // "X" and positive null becomes ReplyData("X", false).
                        replyData.add(new ReplyData(reply.getValue(), reply.getPositive() != null ? reply.getPositive() : false));
                    }

                    OptionsDialogFragment optionsDialog = OptionsDialogFragment.newInstance(
                            getString(R.string.assigned_alarm_send_reply_dialog_title),
                            replyNames,
                            replyData,
                            LegacyAlarmActivity.getAlertDialogTheme(alarm),
                            SEND_REPLY_TAG
                    );

                    // Set directly as well, because the dialog is created here and onStart only
                    // rebinds a dialog that already exists.
                    optionsDialog.setOptionsDialogListener(this);
                    optionsDialog.show(getParentFragmentManager(), SEND_REPLY_TAG);
                });

                buttonSendReply.setVisibility(View.VISIBLE);
            }
            initCommandButtons(layout);
        }
        return layout;
    }

    @Override
    public void onSelectionOption(int which, String label, ReplyData data, String tag)
    {
        // Selections from any other dialog tag are ignored.
        if (TextUtils.equals(SEND_REPLY_TAG, tag))
        {
            // The chosen data is stored inside the request lambda, so it is recorded when the
            // controller runs the request.
            getServerController(0).startRequest(() -> {
                currentReplyData = data;

                LOG.logInfo("onSelectOption,optionValue:"+label, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE );

                // Sends the alarm's server id, the reply's positive flag and its value as the
                // command parameters.
                return getServerController(0).getServiceHelper().getRequest(CallRespondentAnswerCommand.class.getName(),
                        CallRespondentAnswerCommand.prepareParameters(
                                alarm.getServerId(),
                                data.isPositive(),
                                data.getValue()));
            });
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
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Saved only while a reply is pending; after a result it has been cleared, so nothing is
        // written.
        if (currentReplyData != null)
        {
            outState.putSerializable(KEY_CURRENT_REPLY, currentReplyData);
        }
    }

    @Override
    public void onServiceResult(long requestId,
                                Intent intent,
                                int serviceResult,
                                Bundle intentData,
                                long resultCallID)
    {
        super.onServiceResult(requestId, intent, serviceResult, intentData, resultCallID);


        // Both the command name and the latest request id must match, so results of earlier or
        // unrelated requests are skipped.
        if (TextUtils.equals(CallRespondentAnswerCommand.class.getName(), intent.getAction()) &&
                    getLastServerController().getRequestId() == requestId)
        {

            getServerController(0).endRequest();

            // -1 marks failure. 0 is the only success that acts, and any other value changes
            // nothing apart from clearing the pending reply.
            if (serviceResult != -1)
            {
                // The activity must still exist and not already be finishing before it is closed.
                if (serviceResult == 0 && getActivity() != null && !getActivity().isFinishing())
                {
                    // A positive reply finishes this activity and starts LegacyAlarmActivity again
                    // for the same alarmInnerId, so the alarm reopens. A negative reply only
                    // closes it.
                    if (currentReplyData.positive)
                    {
                        getActivity().finish();

                        LegacyAlarmActivity.start(getActivity(), alarmInnerId);
                    } else
                    {
                        getActivity().finish();
                    }
                }
            } else
            {
                // show error message
                getServerController(0).handleServerError(intentData,
                        getString(R.string.failure_send_reply_error_code),
                        getString(R.string.failure_send_reply),
                        getString(R.string.failure_parse_send_reply),
                        getString(R.string.failure_storage_send_reply));
            }
            // Cleared after every matching result, success or failure, so a later save stores no
            // stale reply.
            currentReplyData = null;
        }
    }

    /**
     * Value and polarity of one reply option. Serializable so it can be kept in the saved-state
     * Bundle under KEY_CURRENT_REPLY.
     */
    public static class ReplyData implements Serializable
    {
        private String value;
        private boolean positive;

        ReplyData(String value, boolean positive)
        {
            this.value = value;
            this.positive = positive;
        }

        public String getValue()
        {
            return value;
        }

        public void setValue(String value)
        {
            this.value = value;
        }

        public boolean isPositive()
        {
            return positive;
        }

        public void setPositive(boolean positive)
        {
            this.positive = positive;
        }
    }
}
