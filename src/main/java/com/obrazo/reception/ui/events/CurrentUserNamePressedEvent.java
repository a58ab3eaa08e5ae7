package com.obrazo.reception.ui.events;

/**
 * Event posted when the current user's name (or marker) is pressed.
 */
public class CurrentUserNamePressedEvent
{
}
