package com.obrazo.reception.dosell.screens.open_hatch.interactor;

/**
 * Screen interactor of the open-hatch step. Cover and load commands are shared with other screens
 * and go through the common interactor, so it has no work of its own.
 */
public class OpenHatchInteractor {
}
