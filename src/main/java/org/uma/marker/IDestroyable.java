/*
 * Something that can be destroyed, for example by an ILifecycleHook.
 */
package org.uma.marker;

public interface IDestroyable {
    void destroy();
}
