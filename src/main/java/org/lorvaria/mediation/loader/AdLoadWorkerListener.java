/*
 * Listener type given to load workers; it adds nothing to CustomEventWrapperAdListener.
 */
package org.lorvaria.mediation.loader;

import org.lorvaria.mediation.core.wrapperads.CustomEventWrapperAdListener;

public abstract class AdLoadWorkerListener implements CustomEventWrapperAdListener {

}
