/*
 * Registers a JrttLogReportSDK report with the AbstractReportSDK base when constructed.
 */
package com.eltator.logreport.sdk;

import com.eltator.jrtt.JrttLogReportSDK;
import com.eltator.report.base.AbstractReportSDK;

/**
 * 上报管理类
 */
public class LogReportSDK extends AbstractReportSDK {
    public LogReportSDK() {
        addReport(new JrttLogReportSDK());
    }
}
