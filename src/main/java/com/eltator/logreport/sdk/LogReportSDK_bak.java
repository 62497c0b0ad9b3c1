/*
 * Declares an empty public class with no fields or methods.
 */
package com.eltator.logreport.sdk;

public class LogReportSDK_bak {
}
