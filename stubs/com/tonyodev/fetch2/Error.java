package com.tonyodev.fetch2;

/**
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2, not served on Maven Central):
 * why a request was refused or a download failed.
 */
public enum Error {
    /** A download to the same file is already in the list. */
    REQUEST_ALREADY_EXIST,
    /** The server answered with a status other than 2xx. */
    HTTP_ERROR,
    /** The connection or the file failed while downloading. */
    IO_ERROR
}
