/*
 * Stand-in for the AVL anti-virus engine SDK, which no registry serves (see README and AVLEngine).
 */
package com.avl.engine;

import android.os.Bundle;

public interface AVLInstallScanListener {

	void installScanSart(String packageName, String filePath);

	void installScanEnd(int isVirus, Bundle data);
}
