// Stand-in for Google Analytics (play-services-analytics): Logger.
package com.google.android.gms.analytics;

public interface Logger {
    void verbose(String message);

    void info(String message);

    void warn(String message);

    void error(String message);

    void setLogLevel(int level);

    int getLogLevel();
}
