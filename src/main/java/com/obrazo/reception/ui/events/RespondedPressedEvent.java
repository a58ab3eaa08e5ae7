package com.obrazo.reception.ui.events;

/**
 * Event posted when the respondent who responded to an alarm is pressed.
 */
public class RespondedPressedEvent
{
    private final String respondedId;

    public RespondedPressedEvent(String respondedId)
    {
        this.respondedId = respondedId;
    }

    public String getRespondedId()
    {
        return respondedId;
    }
}
