package com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet;

import com.welrirel.mvp_template.MVPLoadBaseContract;

/**
 * The user picks the day of the strip's last sachet, the day the Dosell runs out.
 */
public interface EnterDateLastSatchetContract {

    interface View extends MVPLoadBaseContract.View {
        void showTextDescription(String textDescription);

        void showTitle(String title);

        /**
         * Month is zero-based, as DatePickerDialog uses it.
         */
        void showDateForLastSatchet(int year, int month, int day);

        void updateDateOfLastSatchet(String dateOfLastSatchet);
    }

    interface Router extends MVPLoadBaseContract.Router {
        void openConfirmRemoveEmptySatchet(int medicalOperationType, long dateOfLastSatchet, Long dateTimeOfFirstSatchet);
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
        void selectDateForLastSatchet();

        void setDateOfLastSatchet(int year, int month, int day);

        void confirmSendingDateOfLastSatchet();
    }

    interface ViewState extends MVPLoadBaseContract.ViewState {
        int getMedicalOperationType();

        /**
         * null when the first-sachet step was skipped.
         */
        Long getDateTimeOfFirstSatchet();

        int getYear();

        int getMonth();

        int getDay();

        void setDate(int year, int month, int day);
    }
}
