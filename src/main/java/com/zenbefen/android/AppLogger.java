/*
 * Hands out slf4j loggers by name or by class through one shared instance, and logs an error with
 * its throwable under a tag in a single static call.
 */
package com.zenbefen.android;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app's one logger; the names are slf4j logger names.
 */
public final class AppLogger {

    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    /**
     * Shortcut for logging a failure with its stack trace under the given tag, without first
     * fetching a logger.
     */
    public static void error(String tag, String message, Throwable error) {
        INSTANCE.getLogger(tag).error(message, error);
    }

    public Logger getLogger(String name) {
        return LoggerFactory.getLogger(name);
    }

    public Logger getLogger(Class<?> type) {
        return LoggerFactory.getLogger(type);
    }
}
