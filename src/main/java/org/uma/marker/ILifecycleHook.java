/*
 * Objects are handed over through hook, one IDestroyable per call.
 */
package org.uma.marker;

/**
 * Destroys the objects hooked to it when its owner's life ends.
 */
public interface ILifecycleHook {
    void hook(IDestroyable destroyable);
}
