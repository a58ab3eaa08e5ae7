/*
 * Builds the action panel for an alarm that nobody has responded to yet. newInstance stores the
 * alarm's inner id in the fragment arguments. onCreateView uses the inherited alarm: it hides
 * "Take it" for read-only alarms, or else makes it log the tap and post AcceptAlarmEvent on the
 * core bus, and then sets up the command buttons.
 */
package com.obrazo.reception.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.ui.events.AcceptAlarmEvent;
import com.obrazo.reception.util.LogUtils;

/**
 * Controls for a not responded alarm: "Take it" makes the user responsible for the alarm
 * (the alarm activity accepts the alarm on AcceptAlarmEvent), plus the alarm's command buttons.
 */
public class AlarmNotRespondedChildFragment extends BaseAlarmChildFragment
{
    public static AlarmNotRespondedChildFragment newInstance(long alarmInnerId)
    {
        AlarmNotRespondedChildFragment fragment = new AlarmNotRespondedChildFragment();
        Bundle args = new Bundle();
        // The id goes into the arguments instead of a constructor parameter, so it is kept when
        // the system recreates the fragment.
        args.putLong("key_alarm_inner_id", alarmInnerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        TableLayout layout = (TableLayout) inflater.inflate(getLayoutId(), container, false);

        // Without an alarm the layout is returned as inflated: the take button has no listener and
        // the command buttons are not set up.
        if (alarm != null)
        {
            Button buttonTakeAlarm = layout.findViewById(R.id.buttonTakeAlarm);
            // For a read-only alarm GONE removes the button from the table layout completely,
            // instead of leaving an empty gap.
            if (BusinessLogicRules.isAlarmReadonly(alarm.getReadonly()))
            {
                buttonTakeAlarm.setVisibility(View.GONE);
            } else
            {
                buttonTakeAlarm.setOnClickListener(v -> {
                    LOG.logInfo("buttonTakeAlarm click", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    // The event carries no data, so the code that receives it must act on the
                    // alarm currently shown.
                    ObrazoCore.getInstance().getBus().post(new AcceptAlarmEvent());
                });
                buttonTakeAlarm.setVisibility(View.VISIBLE);
            }
            // The command buttons are set up for read-only alarms as well.
            initCommandButtons(layout);
        }
        return layout;
    }

    /**
     * Subclasses can override this to inflate a different table through the same onCreateView.
     */
    protected int getLayoutId()
    {
        return R.layout.alarm_details_not_responded;
    }
}
