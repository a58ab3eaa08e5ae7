/*
 * Immutable pair of an unlock mode and its pin. Because the constructor is private, instances come
 * only from the nested Builder.
 */
package com.obrazo.reception.model;

/**
 * How a locked screen may be unlocked (EDITUNLOCK app setting) and the pin that does it.
 */
public class UnlockSetting {

    public enum UnlockMode {
        None,
        NotAllowed,
        SharedKey
    }

    private final UnlockMode mode;
    private final String pin;

    private UnlockSetting(UnlockMode mode, String pin) {
        this.mode = mode;
        this.pin = pin;
    }

    public UnlockMode getMode() {
        return mode;
    }

    public String getPin() {
        return pin;
    }

    public static class Builder {
        /**
         * The mode defaults to None and the pin to null, so a Builder used without setters yields
         * mode None with no pin.
         */
        private UnlockMode mode = UnlockMode.None;
        private String pin;

        public Builder setMode(UnlockMode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setPin(String pin) {
            this.pin = pin;
            return this;
        }

        /**
         * Each build makes a new object from the builder's current values, so one builder can
         * produce several settings.
         */
        public UnlockSetting build() {
            return new UnlockSetting(mode, pin);
        }
    }
}
