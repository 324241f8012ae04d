/*
 * Stand-in for the AVL anti-virus engine SDK, which no registry serves (see README and AVLEngine).
 */
package com.avl.engine;

public interface AVLUpdateCompleteCallback {

	void UpdateComplete(int code);
}
