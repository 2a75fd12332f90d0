package com.zenridor.common;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * The default view restricted to folders: plain files count as hidden, so a chooser lists folders
 * only while a new name can still be typed.
 */
public class DirectoryRestrictedFileSystemView extends FileSystemView {

    private final FileSystemView defaultView = FileSystemView.getFileSystemView();

    @Override
    public File createNewFolder(File containingDir) throws IOException {
        return defaultView.createNewFolder(containingDir);
    }

    @Override
    public boolean isHiddenFile(File f) {
        return f.isFile() || defaultView.isHiddenFile(f);
    }
}
