/*
 * Stand-in for the Egret engine's native player interface (org.egret.runtime.launcherInterface):
 * only the handler type that the app registers for the game's JS calls.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
