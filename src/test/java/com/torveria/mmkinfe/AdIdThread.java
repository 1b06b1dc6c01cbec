/*
 * Lets tests wait for App's own background threads: it scans every live thread, picks those whose
 * class is nested in App, and joins each for at most five seconds.
 */
package com.torveria.mmkinfe;

/** App.onCreate stores the advertising id in the shared preference slot from its own thread: tests wait for it. */
public final class AdIdThread {
    private AdIdThread() {
    }

    public static void awaitDone() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == App.class) {
                thread.join(5000);
            }
        }
    }
}
