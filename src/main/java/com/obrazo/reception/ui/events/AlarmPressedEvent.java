package com.obrazo.reception.ui.events;

/**
 * Event posted when the alarm (or its marker) is pressed.
 */
public class AlarmPressedEvent
{
}
