// Stand-in for the crash SDK's archive limits (outside SDK, not in the tree): how large an upload
// archive of stored reports may grow, and how old a stored report may be before it is dropped.
package hera.core;

public final class ArchiveConfig {

    private static volatile int zipSizeLimit = 512 * 1024;
    private static volatile long zipTimeLimit = 7L * 24 * 60 * 60 * 1000;

    public static int getZipSizeLimit() {
        return zipSizeLimit;
    }

    public static void setZipSizeLimit(int sizeLimit) {
        zipSizeLimit = sizeLimit;
    }

    public static long getZipTimeLimit() {
        return zipTimeLimit;
    }

    public static void setZipTimeLimit(long timeLimit) {
        zipTimeLimit = timeLimit;
    }
}
