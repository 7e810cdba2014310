/*
 * Enumerates nine named scheduling targets; the constants carry no fields or behavior.
 */
package com.qihoo.qmev3.deferred;

public enum Schedule
{
    CURRENT,
    UI,
    BACKGROUND,
    NEW_THREAD,
    COMPUTE,
    IO,
    NETWORK,
    QME_TASK,
    SYNC_TASK
}
