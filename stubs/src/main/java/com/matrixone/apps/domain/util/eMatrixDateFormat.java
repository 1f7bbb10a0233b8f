/* Stand-in for the host framework's date format: the form in which DomainObject.getInfo gives dates. */
package com.matrixone.apps.domain.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class eMatrixDateFormat {
    /** The form of the dates the store gives, to the millisecond. */
    public static final String FORMAT = "MM/dd/yyyy HH:mm:ss.SSS";

    /** The date of that text, or null for no text. */
    public static Date getJavaDate(String matrixDate) throws ParseException {
        return matrixDate == null || matrixDate.isEmpty() ? null : new SimpleDateFormat(FORMAT).parse(matrixDate);
    }
}
