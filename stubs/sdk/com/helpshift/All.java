/*
 * Stand-in for the Helpshift SDK (a support service, not rebuilt here): the module that Core.init takes.
 */
package com.helpshift;

public class All {
    private static final All sInstance = new All();

    public static All getInstance() {
        return sInstance;
    }
}
