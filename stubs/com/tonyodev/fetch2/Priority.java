package com.tonyodev.fetch2;

/**
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2, not served on Maven Central):
 * the priority of a request.
 */
public enum Priority {
    HIGH
}
