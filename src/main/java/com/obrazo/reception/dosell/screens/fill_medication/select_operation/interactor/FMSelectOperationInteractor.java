package com.obrazo.reception.dosell.screens.fill_medication.select_operation.interactor;

/**
 * Screen interactor of the operation choice. The choice depends only on the load status, which
 * the common interactor provides, so it has no work of its own.
 */
public class FMSelectOperationInteractor {
}
