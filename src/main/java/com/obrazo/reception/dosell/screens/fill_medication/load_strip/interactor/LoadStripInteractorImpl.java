/*
 * Empty implementation of the load-strip interactor; it adds no behaviour.
 */
package com.obrazo.reception.dosell.screens.fill_medication.load_strip.interactor;

public class LoadStripInteractorImpl implements LoadStripInteractor {
}
