/*
 * Both methods receive a Context; isDataEnable is asked once per data type, using Odin's int type
 * constants.
 */
package org.elrotec;

import android.content.Context;

/**
 * What the app tells the device-risk SDK: whether it runs at all and which data it may collect.
 * The SDK builds the class given to {@link Odin#init(android.app.Application, Class)} itself.
 */
public interface IOdinConfig {

    boolean isSdkEnable(Context context);

    boolean isDataEnable(Context context, int type);
}
