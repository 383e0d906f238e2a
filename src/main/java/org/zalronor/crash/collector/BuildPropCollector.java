/*
 * A crash-report section that dumps, by reflection, every public static field of Build and of
 * Build.VERSION as name=value lines. Version fields get the VERSION. prefix, and array values
 * print as a list.
 */
package org.zalronor.crash.collector;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.zalronor.crash.BaseCollector;

/**
 * The device's build properties (every public static field of Build and Build.VERSION).
 */
public class BuildPropCollector extends BaseCollector {

    @Override
    public String getName() {
        return "build_prop";
    }

    @Override
    public String collect(Throwable throwable) throws Exception {
        StringBuilder sb = new StringBuilder();
        append(sb, Build.class, "");
        append(sb, Build.VERSION.class, "VERSION.");
        return sb.toString();
    }

    private static void append(StringBuilder sb, Class<?> clz, String prefix) throws IllegalAccessException {
        // getFields returns public fields only, including inherited ones. The static check below
        // skips instance fields.
        for (Field f : clz.getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                // Static fields are read with a null target. An access failure propagates and
                // loses the section.
                Object v = f.get(null);
                sb.append(prefix).append(f.getName()).append('=')
                        .append(v instanceof Object[] ? Arrays.toString((Object[]) v) : v).append('\n');
            }
        }
    }
}
