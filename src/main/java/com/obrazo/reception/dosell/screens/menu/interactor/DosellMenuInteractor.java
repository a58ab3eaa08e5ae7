package com.obrazo.reception.dosell.screens.menu.interactor;

/**
 * Screen interactor of the Dosell menu host. The host only watches the connection, system errors
 * and patient data, all through the common interactor, so it has no work of its own.
 */
public class DosellMenuInteractor {
}
