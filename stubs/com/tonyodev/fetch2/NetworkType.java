package com.tonyodev.fetch2;

/**
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2, not served on Maven Central):
 * the networks a request may use.
 */
public enum NetworkType {
    ALL
}
