/*
 * A checked exception that carries an integer code beside its message, so callers can branch on
 * getCode instead of the text.
 */
package com.belrolio.Custom;

/**
 * A failure of the ORM, with its code from ExceptionCode.
 */
public class WaveORMException extends Exception {

    private final int code;

    public WaveORMException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
