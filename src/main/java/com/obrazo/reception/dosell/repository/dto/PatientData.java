package com.obrazo.reception.dosell.repository.dto;

import android.text.TextUtils;

/**
 * Patient stored on the Dosell: names and birthday (UTC midnight, in milliseconds; 0 when not
 * set). INITIAL is a placeholder used before anything was read from the device.
 */
public class PatientData {

    public static final PatientData INITIAL = new PatientData("", "", 0L);

    private final String firstName;
    private final String lastName;
    private final long dateOfBirth;

    private PatientData(String firstName, String lastName, long dateOfBirth) {
        this.firstName = firstName == null ? "" : firstName;
        this.lastName = lastName == null ? "" : lastName;
        this.dateOfBirth = dateOfBirth;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public long getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * True only for the INITIAL placeholder itself, never for data read from a device.
     */
    public boolean isInitial() {
        return this == INITIAL;
    }

    /**
     * A device that was never configured (or was reset) has no patient names.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(firstName.trim()) && TextUtils.isEmpty(lastName.trim());
    }

    public static class PatientBuilder {
        private String firstName;
        private String lastName;
        private long dateOfBirth;

        public PatientBuilder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public PatientBuilder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public PatientBuilder setDateOfBirth(long dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
            return this;
        }

        public PatientData build() {
            return new PatientData(firstName, lastName, dateOfBirth);
        }
    }
}
