package com.zenridor.core.project;

/**
 * Project events announced through LWEProjectEventDispatcher.
 */
public enum LWEProjectEventType {
    CLOSE
}
