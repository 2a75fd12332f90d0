/*
 * Recognizes a UDW project folder by a data file with the udw extension directly inside it, and
 * turns such a folder into a minimal Project for the platform's project manager, registered
 * through ServiceProvider. isProject and loadProject both rest on the child scan of
 * getProjectFile. The project holds only its folder and a lookup containing itself, and saving
 * does nothing.
 */
package com.zenridor.core.project;

import org.netbeans.api.project.Project;
import org.netbeans.spi.project.ProjectFactory;
import org.netbeans.spi.project.ProjectState;
import org.openide.filesystems.FileObject;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ServiceProvider;

/**
 * The UDW project type: a folder holding a project file {@code <project name>.udw}.
 */
@ServiceProvider(service = ProjectFactory.class)
public class UDWProjectFactory implements ProjectFactory {

    static final String EXT = "udw";

    /**
     * The folder's project file, or null where it holds none.
     */
    static FileObject getProjectFile(FileObject folder) {
        // Only direct children are scanned, and the first match in getChildren order wins where
        // several udw files exist; a folder named like x.udw is skipped by isData.
        for (FileObject child : folder.getChildren()) {
            if (child.isData() && EXT.equals(child.getExt())) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean isProject(FileObject projectDirectory) {
        return null != getProjectFile(projectDirectory);
    }

    @Override
    public Project loadProject(FileObject dir, ProjectState state) {
        return isProject(dir) ? new UDWProject(dir) : null;
    }

    @Override
    public void saveProject(Project project) {
        // A UDW project keeps nothing to save.
    }

    private static final class UDWProject implements Project {

        private final FileObject dir;
        private final Lookup lookup = Lookups.singleton(this);

        UDWProject(FileObject dir) {
            this.dir = dir;
        }

        @Override
        public FileObject getProjectDirectory() {
            return dir;
        }

        @Override
        public Lookup getLookup() {
            return lookup;
        }
    }
}
