package org.zalronor.crash;

/**
 * A section the app adds itself, through {@link HeraCrashConfig#addCustomCollector} or
 * {@link HeraCrash#customUpload}.
 */
public abstract class CustomCollector extends BaseCollector {
}
