package com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.interactor;

/**
 * Screen interactor of the first-sachet date step. The date is only picked here and written to
 * the device later, in the load-strip step, so it has no work of its own.
 */
public class EnterDateFirstSatchetInteractor {
}
