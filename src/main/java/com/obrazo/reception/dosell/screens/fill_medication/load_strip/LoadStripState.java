package com.obrazo.reception.dosell.screens.fill_medication.load_strip;

/**
 * What the load-strip screen has to show; kept by the presenter while no view is attached.
 */
enum LoadStripState {
    Progress,
    DialogToCloseHatch,
    HatchIsClosed,
    SuccessLoadStrip,
    ErrorAboutNextDispenseTime,
    ErrorAboutLoadingFailed,
    UnexpectedDosellError
}
