/*
 * Gives each init a fresh SaviorState by discarding the previous one.
 */
package org.zalnonor.library;

/**
 * Readies the savior for an init: each init starts from a fresh state.
 */
class SaviorEnvironment {

	static void prepare() {
		SaviorState.reset();
	}
}
