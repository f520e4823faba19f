/*
 * Stand-in for the Helpshift SDK (a support service, not rebuilt here): install was refused.
 */
package com.helpshift.exceptions;

public class InstallException extends Exception {
    public InstallException(String message) {
        super(message);
    }
}
