/*
 * The single instance looks up ProxyAlexLogger's reporter on every call, so a reporter set later
 * receives the events logged after that.
 */
package org.stats.core;

import android.os.Bundle;

import org.zenbeno.alexcommonproxy.ProxyAlexLogger;

/**
 * Hands statistics events to the app's event reporter (ProxyAlexLogger); events logged before the
 * reporter is set are dropped, as ProxyAlexLogger does.
 */
public final class EventLogger {

    private static final EventLogger INSTANCE = new EventLogger();

    public static EventLogger getInstance() {
        return INSTANCE;
    }

    public void logEvent(int eventId, Bundle bundle) {
        ProxyAlexLogger.ProxyAlexReporter reporter = ProxyAlexLogger.getIProxyAlexReporter();
        if (reporter != null) {
            reporter.logEvent(eventId, bundle);
        }
    }
}
