package com.obrazo.reception.notification.flashlight;

/**
 * Blinks the camera flash to draw attention to an alarm.
 */
public interface FlashlightController {

    /**
     * Blinks count times: the light is on for tickMillis, then off for sleepMillis. A new call
     * replaces a blinking that is still running.
     */
    void setBlinking(int tickMillis, int sleepMillis, int count);

    /**
     * Stops the blinking and turns the light off.
     */
    void stopBlinking();
}
