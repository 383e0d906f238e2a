package org.uma.cache;

/**
 * A handle on an image loader, handed to the resource loaders of drawables.
 */
public interface IImageLoader {
}
