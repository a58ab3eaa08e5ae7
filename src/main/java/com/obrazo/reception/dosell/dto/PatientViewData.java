package com.obrazo.reception.dosell.dto;

/**
 * Patient as shown on screen: the full name and the formatted birthday ("" when unknown).
 */
public class PatientViewData {

    private final String fullName;
    private final String birthday;
    private final boolean empty;

    public PatientViewData(String fullName, String birthday, boolean empty) {
        this.fullName = fullName;
        this.birthday = birthday;
        this.empty = empty;
    }

    public String getFullName() {
        return fullName;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * True when the device has no patient yet, so it still needs the initial configuration.
     */
    public boolean isEmpty() {
        return empty;
    }
}
