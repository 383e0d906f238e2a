/*
 * Has no fields; the no-argument constructor is its only member.
 */
package org.lorvaria.mediation.openapi;

/**
 * The reward a finished reward video grants, handed to RewardVideoEventListener.onRewarded.
 */
public class RewardTerm {
    public RewardTerm() {
    }
}
