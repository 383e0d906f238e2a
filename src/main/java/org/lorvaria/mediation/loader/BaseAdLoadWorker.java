/*
 * Contract each load worker meets: accept a listener, report whether it is loading, and destroy.
 */
package org.lorvaria.mediation.loader;

public abstract class BaseAdLoadWorker {

    abstract public void setAdLoadWorkerListener(AdLoadWorkerListener loaderBaseListener);

    abstract public boolean isLoading();

    abstract public void destroy();
}
