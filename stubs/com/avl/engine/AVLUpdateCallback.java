/*
 * Stand-in for the AVL anti-virus engine SDK, which no registry serves (see README and AVLEngine).
 */
package com.avl.engine;

public interface AVLUpdateCallback {

	void UpdateStart();

	void UpdateProgress(int percent);

	/** 1 on success, 0 on failure. */
	void UpdateEnd(int result);
}
