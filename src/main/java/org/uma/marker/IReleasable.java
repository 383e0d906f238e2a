/*
 * Something whose held resources are given back through release.
 */
package org.uma.marker;

public interface IReleasable {
    void release();
}
