/*
 * Exposes three string settings, source, cta.type and c.pid, read from hulk_native_cta_c.prop
 * through a lazily created singleton. Each setting uses an empty-string default.
 */
package org.lorvaria.mediation.config;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

public class NativeCTACloud extends BasicProp {

    public static final String REMOTE_CONFIG_NAME = "hulk_native_cta_c.prop";

    private static NativeCTACloud INSTANCE;

    private NativeCTACloud(Context context) {
        super(context, REMOTE_CONFIG_NAME);
    }

    public static NativeCTACloud getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (NativeCTACloud.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NativeCTACloud(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Rebuilds the singleton on the application context, so later getInstance calls read through a
     * new BasicProp.
     */
    public static void reload(Context context) {
        synchronized (NativeCTACloud.class) {
            INSTANCE = new NativeCTACloud(context.getApplicationContext());
        }
    }

    public String getSource() {
        return get("source", "");
    }

    public String getCTAType() {
        return get("cta.type", "");
    }

    /**
     * 对照组PID
     * @return  String
     */
    public String getControlPid() {
        return get("c.pid", "");
    }
}
