// Stand-in for the Egret Native runtime's INativePlayer (not served by any registry reached here),
// written from this app's calls: only the callback interface that the app implements.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
