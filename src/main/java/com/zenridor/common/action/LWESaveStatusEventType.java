package com.zenridor.common.action;

/**
 * Save-status events announced through LWEEventDispatcher.
 */
public enum LWESaveStatusEventType {
    UPDATE
}
