package com.obrazo.reception.model;

/**
 * Sort order of the legacy alarm list; the int value is what the user settings keep.
 */
public enum SortType {
    SortTypePriority(0),
    SortTypeAlarmTime(1),
    SortTypeAlphabetically(2);

    private final int value;

    SortType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values give null.
     */
    public static SortType fromInteger(int value) {
        for (SortType sortType : values()) {
            if (sortType.value == value) {
                return sortType;
            }
        }
        return null;
    }
}
