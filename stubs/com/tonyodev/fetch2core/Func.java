package com.tonyodev.fetch2core;

/**
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2core, not served on Maven
 * Central): a callback that receives one value on the main thread.
 */
@FunctionalInterface
public interface Func<T> {
    void call(T result);
}
