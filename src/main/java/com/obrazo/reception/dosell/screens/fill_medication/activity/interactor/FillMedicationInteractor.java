package com.obrazo.reception.dosell.screens.fill_medication.activity.interactor;

/**
 * Screen interactor of the fill-medication host. The host only relays connection state and
 * system errors, which the common interactor provides, so it has no work of its own.
 */
public class FillMedicationInteractor {
}
