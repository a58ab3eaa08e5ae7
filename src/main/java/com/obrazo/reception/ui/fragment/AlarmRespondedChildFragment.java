package com.obrazo.reception.ui.fragment;

import android.os.Bundle;

import com.obrazo.reception.R;

/**
 * Controls for an alarm that another respondent has responded to: "Take over" makes the user responsible instead
 * (the same take button and command buttons as a not responded alarm, in its own layout).
 */
public class AlarmRespondedChildFragment extends AlarmNotRespondedChildFragment
{
    public static AlarmRespondedChildFragment newInstance(long alarmInnerId)
    {
        AlarmRespondedChildFragment fragment = new AlarmRespondedChildFragment();
        Bundle args = new Bundle();
        args.putLong("key_alarm_inner_id", alarmInnerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.alarm_details_responded;
    }
}
