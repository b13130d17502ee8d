/*
 * A static table from code to message, filled once when the class loads;
 * WaveORMContext.getSQLiteDBContext uses code 1's text as its exception message.
 */
package com.belrolio.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Descriptions of the WaveORMException codes.
 */
public class ExceptionCode {

    public static final Map<Integer, String> exceptionCodeAndDescription = new HashMap<Integer, String>();

    static {
        exceptionCodeAndDescription.put(1, "WaveORM is not initialised");
        // The text ends in a colon and a space, so it reads as a prefix for detail appended after
        // it.
        exceptionCodeAndDescription.put(2, "Constraint violated on insert: ");
        exceptionCodeAndDescription.put(8, "More than one PrimaryKey in a class");
        exceptionCodeAndDescription.put(9, "No condition values to delete by");
    }
}
