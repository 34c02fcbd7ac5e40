/*
 * Counts outstanding work under the object lock and runs the stored Runnable, on the calling
 * thread and inside the lock, whenever leave or notify finds the count at or below zero.
 */
package com.eltavan;

public class DispatchGroup {
    private int count = 0;
    private Runnable runnable;

    public DispatchGroup() {}

    public synchronized void enter() {
        count++;
    }

    public synchronized void leave() {
        count--;
        notifyGroup();
    }

    public synchronized void notify(Runnable runnable) {
        this.runnable = runnable;
        notifyGroup();
    }

    private void notifyGroup() {
        if (count <= 0 && runnable != null) {
            runnable.run();
        }
    }
}
