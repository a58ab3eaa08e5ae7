package com.obrazo.reception.dosell.repository.workflowstate;

import com.obrazo.reception.storage.UserSettings;

/**
 * State shared by all Dosell screens of one session: whether the whole Dosell flow has to close
 * (after a disconnect or a fatal error), and who the caregiver is.
 */
public class DosellWorkflowState {

    private final UserSettings userSettings;

    private volatile boolean needFinishDosellWorkflowNow;

    public DosellWorkflowState(UserSettings userSettings) {
        this.userSettings = userSettings;
    }

    public boolean isNeedFinishDosellWorkflowNow() {
        return needFinishDosellWorkflowNow;
    }

    public void setNeedFinishDosellWorkflowNow(boolean needFinishDosellWorkflowNow) {
        this.needFinishDosellWorkflowNow = needFinishDosellWorkflowNow;
    }

    /**
     * The logged-in user is the caregiver; the username is the token the Dosell keeps to know
     * which caregiver it belongs to.
     */
    public String getCaregiverToken() {
        String username = userSettings.getUsername();
        return username == null ? "" : username;
    }
}
