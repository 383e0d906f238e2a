/*
 * Declares one boolean query, isRecord, for implementers to answer.
 */
package org.lorvaria.mediation.am;

public interface IAmLogRecord {
    boolean isRecord();
}
