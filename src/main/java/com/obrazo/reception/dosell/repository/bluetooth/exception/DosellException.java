package com.obrazo.reception.dosell.repository.bluetooth.exception;

import com.obrazo.reception.dosell.repository.bluetooth.DosellState;

/**
 * An error on the connection stream that already knows which DosellState it stands for.
 */
public class DosellException extends Exception {

    private final DosellState state;

    public DosellException(DosellState state, String message) {
        super(message);
        this.state = state;
    }

    public DosellState getState() {
        return state;
    }
}
