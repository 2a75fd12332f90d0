package com.zenridor.common.action;

import java.beans.PropertyChangeSupport;

/**
 * The bus of save-status events: listeners added to it get each type fired as the new value.
 */
public final class LWEEventDispatcher extends PropertyChangeSupport {

    private static final LWEEventDispatcher INSTANCE = new LWEEventDispatcher();

    private LWEEventDispatcher() {
        super(LWEEventDispatcher.class);
    }

    public static LWEEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void fireSaveStatusEvent(LWESaveStatusEventType type) {
        firePropertyChange(type.name(), null, type);
    }
}
