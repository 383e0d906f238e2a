package org.uma.utils;

import androidx.annotation.CheckResult;

/**
 * A utility class provides common operations for any flag.
 */
public final class UMaFlagUtils {

    private UMaFlagUtils() {
        throw new UnsupportedOperationException(getClass().getName() + " can not be a instance");
    }

    /**
     * add particular flags to the mask.
     *
     * @param flags source flags
     * @param mask  flags in need of adding.
     * @return new flags
     */
    @CheckResult
    public static int addFlags(final int flags, final int mask) {
        // The result must be used; the inputs are not changed.
        return flags | mask;
    }

    /**
     * remove particular flags from the mask.
     *
     * @param flags source flags
     * @param mask  flags in need of clearing.
     * @return new flags
     */
    @CheckResult
    public static int clearFlags(final int flags, final int mask) {
        return flags & ~mask;
    }

    /**
     * check contains one or more flags
     *
     * @param flags source flags
     * @param mask  flags in need of judging
     * @return true if contains the flags
     */
    @CheckResult
    public static boolean containsOneOrMoreFlags(final int flags, int mask) {
        // True if any one mask bit is set.
        return (flags & mask) != 0;
    }

    /**
     * find the flag is enabled
     *
     * @param flags source flag
     * @param mask  mask
     * @return <code>true</code> if flag bits carry mask, otherwise <code>false</code>
     */
    @CheckResult
    public static boolean isFlagEnabled(final int flags, final int mask) {
        // True only if every mask bit is set; a zero mask always gives true.
        return (flags & mask) == mask;
    }


}
