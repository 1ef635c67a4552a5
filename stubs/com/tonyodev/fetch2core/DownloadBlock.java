package com.tonyodev.fetch2core;

/**
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2core, not served on Maven
 * Central): one part of a download fetched over its own connection. The stand-in fetches every
 * file over a single connection, so it reports no blocks.
 */
public interface DownloadBlock {
}
