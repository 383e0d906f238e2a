/*
 * The single event category. XalContext.logEvent sends its name, "DEFAULT", to the reporter.
 */
package org.obvabex.common;

/**
 * Category of an event handed to XalContext.logEvent.
 */
public enum EventCategory {
    DEFAULT
}
