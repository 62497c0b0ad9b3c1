/*
 * Stand-in for ByteDance's AppLog SDK, which no registry here serves: the logger it is given.
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
