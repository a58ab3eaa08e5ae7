package com.obrazo.reception.model;

/**
 * Bus event that restarts the screen-lock countdown.
 */
public class CancelLockEvent {
}
