package org.bun.mittmdid.help;

/**
 * Stand-in for the helper around the MSA/MIIT OAID SDK (the device's open anonymous id, which
 * phone makers' system services supply). No such service exists here, so the id is unknown and
 * reads as empty, as it does on a device without one.
 */
public class MiitHelper {

    public static String getOAID() {
        return "";
    }
}
