package org.lorvaria.mediation.core;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Mapped by <new class, old class>
 */

public class HulkClassNameManager {
    private static final boolean DEBUG = false;

    private static final String NAME_CLASS_NAME_MAP = "hulk_cn_map";
    /**
     * Keyed by new class name, the value is the old class name.
     */
    private static final Map<String, String> classNameMap = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> sourceMap = new ConcurrentHashMap<String, String>();
    /**
     * Reverse direction: old class name mapped to new class name.
     */
    private static final Map<String, String> sourceTypeMap = new ConcurrentHashMap<String, String>();

    public static void initClassNameMap(Context context, String sourceTag,
                                        String newClassName, String oldClassName) {
        // Registering the same name again overwrites earlier entries. Null arguments throw,
        // because these are ConcurrentHashMaps.
        classNameMap.put(newClassName, oldClassName);
        sourceMap.put(newClassName, sourceTag);
        sourceTypeMap.put(oldClassName, newClassName);
    }


    public static String getClassNameBySourceTag(String sourceParseTag) {
        return classNameMap.get(sourceParseTag);
    }

    public static String getSourceTag(String sourceParseTag) {
        return sourceMap.get(sourceParseTag);
    }

    /**
     * Returns the new class name registered for the given old class name.
     */
    public static String getSourceTagByClassName(String mClassName) {
        return sourceTypeMap.get(mClassName);
    }


}
