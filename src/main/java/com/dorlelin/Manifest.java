/*
 * Holds the ANTI_VIRUS permission name string as a constant for code.
 */
package com.dorlelin;

public final class Manifest {
    public static final class permission {
        public static final String ANTI_VIRUS="com.dorlelin.permission.ANTI_VIRUS";
    }
}
