package com.zenridor.core.project;

import java.beans.PropertyChangeSupport;

/**
 * The bus of project events: listeners added to it get each type fired as the new value.
 */
public final class LWEProjectEventDispatcher extends PropertyChangeSupport {

    private static final LWEProjectEventDispatcher INSTANCE = new LWEProjectEventDispatcher();

    private LWEProjectEventDispatcher() {
        super(LWEProjectEventDispatcher.class);
    }

    public static LWEProjectEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void firProjectEvent(LWEProjectEventType type) {
        firePropertyChange(type.name(), null, type);
    }
}
