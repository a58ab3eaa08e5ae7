package com.obrazo.reception.storage.database;

import java.util.Date;

/**
 * A row of an alarm's details list: alarm details, user details and user notes are all shown
 * through this view.
 */
public interface IDetails {
    String getLabel();

    String getValue();

    String getStyle();

    String getType();

    String getData();

    String getThumb();

    int getNoteType();

    Date getUtc();

    Integer getInputType();

    String getTriggerIdentifier();

    int getRenderType();
}
