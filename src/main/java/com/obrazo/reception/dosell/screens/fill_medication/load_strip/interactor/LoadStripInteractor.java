package com.obrazo.reception.dosell.screens.fill_medication.load_strip.interactor;

/**
 * Screen interactor of the load-strip step. Every device command of this step is shared with
 * other screens and goes through the common interactor.
 */
public interface LoadStripInteractor {
}
