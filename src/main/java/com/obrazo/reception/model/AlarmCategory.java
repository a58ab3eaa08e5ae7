package com.obrazo.reception.model;

/**
 * Category of a legacy alarm, stored as its int value in the Alarm table. Alarm lists are ordered
 * by this value, so the order of the values is the order of the list sections.
 */
public enum AlarmCategory {
    AlarmAssigned(0),
    AlarmNotResponded(1),
    AlarmMyResponsibility(2),
    AlarmResponded(3),
    AlarmDeactivated(4);

    private final int value;

    AlarmCategory(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown or null values give null.
     */
    public static AlarmCategory fromInteger(Integer value) {
        if (value == null) {
            return null;
        }
        for (AlarmCategory category : values()) {
            if (category.value == value) {
                return category;
            }
        }
        return null;
    }
}
