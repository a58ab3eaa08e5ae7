package com.obrazo.reception.dosell.repository.bluetooth;

/**
 * Connection state of the Dosell, as published by DosellManager.getDosellStateObservable().
 */
public enum DosellState {
    /** No connection is wanted: idle, or after disconnect(). */
    DOSELL_NOT_USED,
    DOSELL_SEARCHING_AND_CONNECTING,
    DOSELL_CONNECTED,
    /** The link was lost or could not be opened. */
    DOSELL_DISCONNECTED,
    /** The device holds another caregiver's token. */
    DOSELL_NOT_AUTHORIZED,
    DOSELL_BLUETOOTH_NOT_AVAILABLE,
    DOSELL_BLUETOOTH_OFF,
    DOSELL_LOCATION_PERMISSION_NOT_GRANTED,
    DOSELL_LOCATION_SERVICES_NOT_ENABLED,
    /** The scan timed out without seeing a Dosell. */
    DOSELL_SCAN_NOT_FOUND,
    DOSELL_SCAN_UNEXPECTED_ERROR
}
