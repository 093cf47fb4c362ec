package com.galmetra.ctlib.common.executor;

/**
 * Where a job runs: MAIN on the main thread, IO on a pooled background handler thread.
 */
public enum Dispatcher {
    MAIN,
    IO
}
