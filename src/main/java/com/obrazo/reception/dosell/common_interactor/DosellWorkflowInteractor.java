package com.obrazo.reception.dosell.common_interactor;

import com.obrazo.reception.dosell.repository.workflowstate.DosellWorkflowState;

/**
 * Lets screens ask for, and react to, the end of the whole Dosell flow.
 */
public class DosellWorkflowInteractor {

    private final DosellWorkflowState workflowState;

    public DosellWorkflowInteractor(DosellWorkflowState workflowState) {
        this.workflowState = workflowState;
    }

    /**
     * true makes every Dosell screen that comes to the front close itself; a new connection sets
     * it back to false.
     */
    public void needFinishDosellWorkflowNow(boolean needFinish) {
        workflowState.setNeedFinishDosellWorkflowNow(needFinish);
    }

    public boolean isNeededFinishDosellNow() {
        return workflowState.isNeedFinishDosellWorkflowNow();
    }

    public String getCaregiverToken() {
        return workflowState.getCaregiverToken();
    }
}
