/*
 * An immutable width and height pair with shared presets. Two sizes are equal when both dimensions
 * match, so new AdSize(320, 50) equals BANNER_TYPE_320_50.
 */
package org.lorvaria.mediation.bean;

/**
 * The size an ad is requested in, in dp. TYPE_FULL_SCREEN is -1 x -1 (MATCH_PARENT): the whole
 * screen.
 */
public class AdSize {
    public static final AdSize BANNER_TYPE_320_50 = new AdSize(320, 50);
    public static final AdSize BANNER_TYPE_600_90 = new AdSize(600, 90);
    public static final AdSize NATIVE_TYPE_156_100 = new AdSize(156, 100);
    public static final AdSize NATIVE_TYPE_178_100 = new AdSize(178, 100);
    /**
     * Callers can build their own equal instances, so compare sizes with equals rather than by
     * identity.
     */
    public static final AdSize TYPE_FULL_SCREEN = new AdSize(-1, -1);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdSize)) {
            return false;
        }
        AdSize other = (AdSize) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Consistent with equals; for example, 320x50 gives 31*320+50 = 9970.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        // Prints, for example, "320x50", or "-1x-1" for full screen.
        return width + "x" + height;
    }
}
