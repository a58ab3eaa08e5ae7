/*
 * Defines the roles of the screen where the date and time of the first sachet are entered. The
 * View shows a description, a title, and the date and time pickers, and it displays the chosen
 * values as text. The Presenter reacts to picker requests, picker results and confirmation. The
 * ViewState stores the operation type plus separate year, month, day, hour and minute fields.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet;

import com.welrirel.mvp_template.MVPLoadBaseContract;

public interface EnterDateFirstSatchetContract {

    interface View extends MVPLoadBaseContract.View {
        void showTextDescription(String textDescription);

        /**
         * The month follows the platform date picker, which counts from 0, because the fragment
         * passes it to DatePickerDialog unchanged.
         */
        void showDateForFirstSatchet(int year, int month, int day);

        void showTimeForFirstSatchet(int hour, int minute);

        void updateDateOfFirstSatchet(String dateOfFirstSatchet);

        void updateTimeOfFirstSatchet(String timeOfFirstSatchet);

        void showTitle(String title);
    }

    interface Router extends MVPLoadBaseContract.Router {
        /**
         * Receives the first-sachet moment as a single long, so the five separate ViewState fields
         * must be combined into it before navigation.
         */
        void openEnterDateLastSatchet(int medicalOperationType, long dateTimeOfFirstSatchet);
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
        void selectDateForFirstSatchet();

        /**
         * Called back from the date picker with the picker's values, so the month is 0-based.
         */
        void setDateOfFirstSatchet(int year, int month, int day);

        void selectTimeForFirstSatchet();

        /**
         * Called from the time picker with a 24-hour hour (0 to 23).
         */
        void setTimeOfFirstSatchet(int hour, int minute);

        void confirmSendingDateOfFirstSatchet();
    }

    interface ViewState extends MVPLoadBaseContract.ViewState {
        int getMedicalOperationType();

        void setMedicalOperationType(int medicalOperationType);

        int getYear();

        void setYear(int year);

        int getMonth();

        void setMonth(int month);

        int getDay();

        void setDay(int day);

        int getHour();

        void setHour(int hour);

        int getMinute();

        void setMinute(int minute);
    }
}
