/*
 * A generic storage contract in which remove, update and query are each steered by a Specification
 * that names the table, the rows and the new values.
 */
package org.lorvaria.mediation.am.db;

/**
 * A store of T rows: added whole, removed by key K or by a Specification, and queried by a
 * Specification.
 */
public interface Repository<T, K> {

    long add(T data);

    long remove(K key);

    long remove(Specification specification);

    long update(Specification specification);

    T query(Specification specification);
}
