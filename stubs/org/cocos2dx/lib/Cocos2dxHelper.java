// Stand-in for the Cocos2d-x engine's helper: there is no GL thread here, so a queued event runs at once
// on the calling thread.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
