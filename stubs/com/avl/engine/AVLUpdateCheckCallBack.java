/*
 * Stand-in for the AVL anti-virus engine SDK, which no registry serves (see README and AVLEngine).
 */
package com.avl.engine;

public interface AVLUpdateCheckCallBack {

	void UpdateCheckStart();

	/** null when the update server could not be asked. */
	void UpdateCheckEnd(AVLCheckUpdate checkUpdate);
}
