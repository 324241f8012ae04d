/*
 * Stand-in for the AVL anti-virus engine SDK, which no registry serves (see README and AVLEngine).
 */
package com.avl.engine;

public interface AVLScanListener {

	void ScanStart();

	void ScanCount(int count);

	void ScanSingleIng(String packageName, String filePath, String type);

	/** virusCount is 1 when the package is in the virus library, else 0. */
	void ScanSingleEnd(int virusCount, String packageName, String filePath, String type);

	void ScanStop();

	void ScanFinished();

	void onCrash();
}
