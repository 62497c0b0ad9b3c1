/*
 * Names the three account and role events JrttLogReportSDK posts.
 */
package com.eltator.jrtt;

public enum RegisterEvent {
    REGISTER,
    ROLE_LEVEL_UP,
    ROLE_CREATE,
}
