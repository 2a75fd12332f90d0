package com.zenridor.core.project;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

/**
 * Name checks, renaming and opening of UDW projects.
 */
public final class UDWProjectUtil {

    private UDWProjectUtil() {
    }

    /**
     * Whether the name can be a folder name: not blank, none of \ / : * ? " < > |, and not ending
     * in a dot or a space.
     */
    public static boolean isValidProjectName(String name) {
        return !name.isBlank() && !name.matches(".*[\\\\/:*?\"<>|].*") && !name.endsWith(".") && !name.endsWith(" ");
    }

    /**
     * Renames the project in the folder at path so that its project file is {@code <name>.udw}.
     */
    public static void renameUdwProject(String name, String path) {
        FileObject folder = FileUtil.toFileObject(FileUtil.normalizeFile(new File(path)));
        // The folder may have been written with java.io, so its children are read anew.
        folder.refresh();
        FileObject projectFile = UDWProjectFactory.getProjectFile(folder);
        if (null == projectFile || name.equals(projectFile.getName())) {
            return;
        }
        try {
            FileLock lock = projectFile.lock();
            try {
                projectFile.rename(lock, name, UDWProjectFactory.EXT);
            } finally {
                lock.releaseLock();
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Opens the projects in the given folders, so that Projects shows them.
     */
    public static void openProject(File[] folders) {
        List<Project> projects = new ArrayList<>();
        for (File folder : folders) {
            try {
                Project project = ProjectManager.getDefault().findProject(FileUtil.toFileObject(FileUtil.normalizeFile(folder)));
                if (null != project) {
                    projects.add(project);
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        OpenProjects.getDefault().open(projects.toArray(new Project[0]), false);
    }
}
