package com.obrazo.reception.ui.events;

/**
 * Event posted when the map should be shown: for the current alarm (no respondent) or for a respondent.
 */
public class ShowMapEvent
{
    private long respondentId;

    public ShowMapEvent()
    {
    }

    public ShowMapEvent(long respondentId)
    {
        this.respondentId = respondentId;
    }

    public long getRespondentId()
    {
        return respondentId;
    }
}
