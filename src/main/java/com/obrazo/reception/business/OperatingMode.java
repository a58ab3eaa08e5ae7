package com.obrazo.reception.business;

/**
 * How the device is used: a responder's phone, a room tablet or a corridor display.
 */
public enum OperatingMode {
    Normal,
    Room,
    Corridor
}
