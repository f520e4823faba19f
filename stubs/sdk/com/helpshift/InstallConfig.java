/*
 * Stand-in for the Helpshift SDK (a support service, not rebuilt here): the install options (none are set).
 */
package com.helpshift;

public class InstallConfig {
    public static class Builder {
        public InstallConfig build() {
            return new InstallConfig();
        }
    }
}
