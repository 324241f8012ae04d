/*
 * Stand-in for the AVL anti-virus engine SDK, which no registry serves (see README and AVLEngine).
 */
package com.avl.engine;

/**
 * The answer of an update check. An update value of 1 means the local copy is current.
 */
public class AVLCheckUpdate {
	public long engine_size;
	public int engine_update;
	public String engine_version;
	public long virusLib_size;
	public int virusLib_update;
	public String virusLib_version;
}
