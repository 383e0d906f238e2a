/*
 * A typed value holder whose subclasses define how the value is read and stored.
 */
package org.uma.model;

public abstract class Variable<T> {
    protected Variable(T defaultValue) {
    }

    public abstract T get();

    public abstract void set(T value);
}
