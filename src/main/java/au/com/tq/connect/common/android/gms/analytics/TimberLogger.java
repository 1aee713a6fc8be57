/*
 * Adapts the Google Analytics Logger interface to Timber, sending every message under the tag
 * given at construction.
 */
package au.com.tq.connect.common.android.gms.analytics;

import com.google.android.gms.analytics.Logger;

import timber.log.Timber;

public final class TimberLogger
        implements Logger {

    private final String tag;
    /**
     * The level is only stored and returned; no method here reads it, so every message is
     * forwarded whatever the level. It starts at 1.
     */
    private int logLevel = 1;

    public TimberLogger(final String tag) {
        this.tag = tag;
    }

    @Override
    public void verbose(final String message) {
        Timber.tag(tag).v(message);
    }

    @Override
    public void info(final String message) {
        Timber.tag(tag).i(message);
    }

    @Override
    public void warn(final String message) {
        Timber.tag(tag).w(message);
    }

    @Override
    public void error(final String message) {
        Timber.tag(tag).e(message);
    }

    /**
     * An extra overload outside the Logger interface that logs an exception under a fixed message.
     */
    public void error(final Exception e) {
        Timber.tag(tag).e(e, "Analytics exception!");
    }

    @Override
    public void setLogLevel(final int level) {
        this.logLevel = level;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }
}
