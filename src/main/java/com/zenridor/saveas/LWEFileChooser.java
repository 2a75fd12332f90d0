/*
 * Extends JFileChooser with a boolean flag that SaveAsAction reads to pick how a copied project is
 * renamed, and with fireSave2SD, which announces a target file as a property change under
 * SAVE2RUN_PROP_CHANGED.
 */
package com.zenridor.saveas;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

public class LWEFileChooser extends JFileChooser {

    public boolean isIsSaved2Run() {
        return isSaved2Run;
    }

    public void setIsSaved2Run(boolean isSaved2Run) {
        this.isSaved2Run = isSaved2Run;
    }
    private boolean isSaved2Run;
    public static final String SAVE2RUN_PROP_CHANGED = "Sava to SD";

    LWEFileChooser(FileSystemView fsv) {
        super(fsv);
    }

    public LWEFileChooser() {
        super();
    }

    /**
     * With a null old value the event is not suppressed as unchanged, so each call reaches the
     * listeners, even a repeat of the same target.
     */
    public void fireSave2SD(File target) {
        super.firePropertyChange(SAVE2RUN_PROP_CHANGED, null, target);
    }
}
