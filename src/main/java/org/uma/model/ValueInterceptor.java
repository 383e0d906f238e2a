/*
 * Forms a singly linked chain of value transformers. chain() walks to the tail, appends there and
 * returns the appended node, so repeated calls on the head keep insertion order. unchain() unlinks
 * the first matching node after the receiver and never removes the receiver itself.
 */
package org.uma.model;

public abstract class ValueInterceptor<T> {

    private ValueInterceptor<T> next;

    /**
     * Every interceptor in the chain gets the previous interceptor's result, and the last one's
     * result is returned.
     */
    public T interceptValue(T value, Variable<T> variable) {
        T result = onInterceptValue(value, variable);
        return next != null ? next.interceptValue(result, variable) : result;
    }

    protected abstract T onInterceptValue(T value, Variable<T> variable);

    public ValueInterceptor<T> chain(ValueInterceptor<T> interceptor) {
        if (next != null) {
            return next.chain(interceptor);
        }
        next = interceptor;
        return next;
    }

    public void unchain(ValueInterceptor<T> interceptor) {
        if (interceptor != null) {
            if (next == interceptor) {
                // Linking past the removed node keeps every later interceptor in the chain.
                next = next.next;
            } else if (next != null) {
                next.unchain(interceptor);
            }
        }
    }
}
