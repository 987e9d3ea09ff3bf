/*
 * Schedules a check two seconds later on libGDX's Timer: it requests a garbage collection, then
 * logs an error if the weak reference still resolves, or a debug message if it has been cleared.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;

import java.lang.ref.WeakReference;

public class MemoryLeakWatcher {
    public static void watch(final String screenName, final WeakReference<Object> ref) {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // Request a GC so that only truly orphaned objects get collected
                System.gc();

                if (ref.get() != null) {
                    Gdx.app.error("MEMORY_LEAK", "⚠️ LEAK DETECTED: Screen [" + screenName
                            + "] was disposed but is still retained in memory!");
                } else {
                    // Logged at debug level, so it appears only when the application's log level
                    // allows debug output.
                    Gdx.app.debug("MEMORY_LEAK",
                            "✅ Clean disposal: Screen [" + screenName + "] successfully collected by GC.");
                }
            }
        }, 2f);
    }
}
