/*
 * Holds the data of a received push notification in public mutable fields: alarm id, silent flag,
 * action and message; each constructor fills only the fields it takes and leaves the rest at their
 * defaults.
 */
package com.obrazo.reception.ui.events;

/**
 * Event posted when push notification is received.
 */
public class PushEvent
{
    public enum Action
    {
        NONE, REMOVE, LOGGED_IN_ON_OTHER_DEVICE, ACCOUNT_REVOKED, MESSAGE
    }

    public String alarmId;
    public boolean silent;
    /**
     * Starts as NONE, so the no-argument and alarm-id-only constructors leave a non-null action;
     * silent likewise starts false.
     */
    public Action action = Action.NONE;
    public String message;

    public PushEvent()
    {
    }

    public PushEvent(Action action)
    {
        this.action = action;
    }

    public PushEvent(String alarmId)
    {
        this.alarmId = alarmId;
    }

    public PushEvent( String alarmId, Action action )
    {
        this.alarmId = alarmId;
        this.action = action;
    }

    public PushEvent(String alarmId, Action action, boolean silent)
    {
        this.alarmId = alarmId;
        this.action = action;
        this.silent = silent;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
}
