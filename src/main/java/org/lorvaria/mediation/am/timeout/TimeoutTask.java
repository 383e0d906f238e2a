/*
 * A Runnable whose run only records that its time ran out, so code holding the task can later ask
 * isTimeout; setTimeout lets callers reset or force the flag.
 */
package org.lorvaria.mediation.am.timeout;

public abstract class TimeoutTask implements Runnable {
    private boolean timeout;
    private String tag;
    public TimeoutTask(String tag) {
        this.tag = tag;
    }


    public boolean isTimeout() {
        return timeout;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }


    public String getTag() {
        return tag;
    }

    @Override
    public void run() {
        timeout = true;
    }
}
