/*
 * One callback with a boolean flag; implementers get no values, only the flag.
 */
package org.cylato.recommend.inter;

/**
 * Told when the promotion cloud's values change.
 */
public interface SqcardCloudInter {
    void getSqinfoState(boolean changed);
}
