package com.zenridor.libs;

import com.zenridor.core.project.UDWProjectUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * File helpers of the project actions: copy, delete and rename a UDW project folder.
 */
public final class UdwUtils {

    private UdwUtils() {
    }

    /**
     * Copies src's whole tree into dest, creating folders and overwriting files; a failure ends the
     * copy with an UncheckedIOException.
     */
    public static void copyDirectiory(File src, File dest) {
        try {
            copy(src, dest);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private static void copy(File src, File dest) throws IOException {
        if (src.isDirectory()) {
            // Listed before dest is made, so a target inside src is not copied into itself.
            File[] children = src.listFiles();
            Files.createDirectories(dest.toPath());
            for (File child : children) {
                copy(child, new File(dest, child.getName()));
            }
        } else {
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Deletes the file or folder with its whole tree.
     */
    public static void del(File file) throws IOException {
        File[] children = file.listFiles();
        if (null != children) {
            for (File child : children) {
                del(child);
            }
        }
        Files.delete(file.toPath());
    }

    /**
     * Renames the folder's project file to {@code <folder name>.udw}.
     */
    public static void renamePrj(FileObject folder) {
        UDWProjectUtil.renameUdwProject(folder.getNameExt(), FileUtil.toFile(folder).getPath());
    }
}
