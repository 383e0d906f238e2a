package org.lorvaria.mediation.core;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Mapped by <source parse tag, class name>
 */

public class HulkClassNameManager {
    private static final boolean DEBUG = false;

    private static final String NAME_CLASS_NAME_MAP = "hulk_cn_map";
    /**
     * Keyed by source parse tag, the value is the class name.
     */
    private static final Map<String, String> classNameMap = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> sourceMap = new ConcurrentHashMap<String, String>();
    /**
     * Reverse direction: class name mapped to source parse tag.
     */
    private static final Map<String, String> sourceTypeMap = new ConcurrentHashMap<String, String>();

    public static void initClassNameMap(Context context, String sourceTag,
                                        String sourceParseTag, String className) {
        // Registering the same name again overwrites earlier entries. Null arguments throw,
        // because these are ConcurrentHashMaps.
        classNameMap.put(sourceParseTag, className);
        sourceMap.put(sourceParseTag, sourceTag);
        sourceTypeMap.put(className, sourceParseTag);
    }


    public static String getClassNameBySourceTag(String sourceParseTag) {
        return classNameMap.get(sourceParseTag);
    }

    public static String getSourceTag(String sourceParseTag) {
        return sourceMap.get(sourceParseTag);
    }

    /**
     * Returns the source parse tag registered for the given class name.
     */
    public static String getSourceTagByClassName(String className) {
        return sourceTypeMap.get(className);
    }


}
