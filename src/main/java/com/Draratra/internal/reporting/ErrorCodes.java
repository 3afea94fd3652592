/*
 * Integer error codes: ERROR_NONE is zero, and the rest fall into blocks by hundreds from 1001 to
 * 1701, each block counting up from its x01 value.
 */
package com.Draratra.internal.reporting;

public final class ErrorCodes {

    /**
     * These fields are not final, so they are not compile-time constants; they cannot serve as
     * switch case labels and are read at run time rather than inlined.
     */
    public static int ERROR_NONE = 0;
    public static int ERROR_CODE_1001 = 1001;
    public static int ERROR_CODE_1002 = 1002;
    public static int ERROR_CODE_1003 = 1003;
    public static int ERROR_CODE_1004 = 1004;
    public static int ERROR_CODE_1005 = 1005;
    public static int ERROR_CODE_1006 = 1006;
    public static int ERROR_CODE_1007 = 1007;
    public static int ERROR_CODE_1008 = 1008;
    public static int ERROR_CODE_1101 = 1101;
    public static int ERROR_CODE_1201 = 1201;
    public static int ERROR_CODE_1202 = 1202;
    public static int ERROR_CODE_1203 = 1203;
    public static int ERROR_CODE_1204 = 1204;
    public static int ERROR_CODE_1301 = 1301;
    public static int ERROR_CODE_1302 = 1302;
    public static int ERROR_CODE_1303 = 1303;
    public static int ERROR_CODE_1401 = 1401;
    public static int ERROR_CODE_1501 = 1501;
    public static int ERROR_CODE_1502 = 1502;
    public static int ERROR_CODE_1601 = 1601;
    public static int ERROR_CODE_1602 = 1602;
    public static int ERROR_CODE_1701 = 1701;

}
