/*
 * A predicate: accept returns true for an item that passes.
 */
package org.uma.marker;

public interface IFilter<T> {
    boolean accept(T t);
}
