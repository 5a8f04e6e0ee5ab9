// Stand-in for the Cocos2d-x engine's helper: there is no engine and no GL thread here, so the
// Runnable runs at once on the caller's thread.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    /**
     * Cocos2d-x instead queues the Runnable for its GL thread and returns before it runs.
     */
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
