package com.obrazo.reception.ui.events;

/**
 * Event posted when the shown alarm should be accepted.
 */
public class AcceptAlarmEvent
{
}
