/*
 * Holds the program's strings as one Properties table, filled once when the class is first used
 * and shared by every caller through getInstance.
 */
package com.zenridor.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.openide.util.Exceptions;

/**
 * The program's string table, loaded once from LWEI18N.properties beside this class.
 */
public final class LWEI18N extends Properties {

    private static final LWEI18N INSTANCE = new LWEI18N();

    private LWEI18N() {
        try (InputStream in = LWEI18N.class.getResourceAsStream("LWEI18N.properties")) {
            load(in);
        } catch (IOException ex) {
            // An IOException is only logged, leaving the table with whatever was read before it,
            // so lookups given a default fall back to it.
            Exceptions.printStackTrace(ex);
        }
    }

    public static LWEI18N getInstance() {
        return INSTANCE;
    }
}
