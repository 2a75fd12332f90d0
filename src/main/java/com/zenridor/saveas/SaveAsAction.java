/*
 * Copies the open project's directory to a location the user picks, then closes the open projects
 * and opens the copy. actionPerformed first offers to save unsaved documents and stops if the user
 * declines or any save fails. getNewFileName then runs a save dialog loop that refuses the same
 * folder, asks before overwriting and checks the folder name, and the chosen file's parent is
 * created before the copy. The chooser field links the two methods: getNewFileName creates it, and
 * actionPerformed reads its save-to-run flag afterwards to choose how the copy is renamed.
 */
package com.zenridor.saveas;

import com.zenridor.common.DirectoryRestrictedFileSystemView;
import com.zenridor.common.LWEI18N;
import com.zenridor.common.LWEImageUtils;
import com.zenridor.common.action.LWEEventDispatcher;
import com.zenridor.common.action.LWESaveStatusEventType;
import com.zenridor.core.filetype.vm.model.VmReference;
import com.zenridor.core.project.AbstractContextProjectAction;
import com.zenridor.core.project.LWEProjectEventDispatcher;
import com.zenridor.core.project.LWEProjectEventType;
import com.zenridor.core.project.UDWProjectUtil;
import com.zenridor.libs.UdwUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFileChooser;

import org.netbeans.api.actions.Savable;
import org.netbeans.api.project.Project;
import org.netbeans.modules.project.ui.OpenProjectList;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.actions.SaveAction;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.windows.WindowManager;

@ActionID(category = "File", id = "com.zenridor.saveas.SaveAsAction")
@ActionRegistration(displayName = "#CTL_SaveAsAction", lazy = false)
@ActionReference(path = "Menu/File", position = 1350)
public final class SaveAsAction extends AbstractContextProjectAction {

    /**
     * Rebuilt by each getNewFileName call and read afterwards in actionPerformed, so it holds the
     * chooser of the latest dialog.
     */
    private LWEFileChooser chooser;

    public SaveAsAction() {
        this(null);
    }

    public SaveAsAction(Lookup context) {
        super(context);
    }

    @Override
    public void actionPerformed(Lookup context) {
        // Every Savable in the global registry, which NetBeans fills with modified, unsaved items;
        // an empty collection skips the confirmation and the saving entirely.
        final Collection<? extends Savable> saveObjs = Savable.REGISTRY.lookupAll(Savable.class);
        if (saveObjs.size() > 0) {
            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(
                    LWEI18N.getInstance().getProperty("i18n.action.saveas.confirm.message"),
                    LWEI18N.getInstance().getProperty("i18n.action.saveas.confirm"), NotifyDescriptor.OK_CANCEL_OPTION);
            Object confirm = DialogDisplayer.getDefault().notify(nd);
            // Any answer other than OK, including closing the dialog, ends the action before
            // anything is saved or copied.
            if (confirm != NotifyDescriptor.OK_OPTION) {
                return;
            }
            // A failing save is reported, the rest are still saved, and then nothing is copied.
            boolean saved = true;
            for (Savable saveObj : saveObjs) {
                try {
                    saveObj.save();
                } catch (IOException ex) {
                    saved = false;
                    Exceptions.printStackTrace(ex);
                }
            }
            // Fired after the loop whether or not every save succeeded, so save-status listeners
            // refresh even when a failure then aborts.
            LWEEventDispatcher.getInstance().fireSaveStatusEvent(LWESaveStatusEventType.UPDATE);
            if (!saved) {
                return;
            }
        }
        // Null means the user cancelled or abandoned an invalid name, and then nothing is copied.
        final File newFile = getNewFileName();
        if (null != newFile) {
            final FileObject newFolder;
            try {
                // A path with no parent, such as a filesystem root, is turned into an IOException
                // so it takes the same error dialog as a folder that cannot be created.
                final File targetFolder = newFile.getParentFile();
                if (null == targetFolder) {
                    throw new IOException(newFile.getAbsolutePath());
                }
                // Creates the parent and any missing ancestors; for a chosen /work/copies/Demo
                // this makes /work/copies so the copy has a place to go.
                newFolder = FileUtil.createFolder(targetFolder);
            } catch (IOException ioE) {
                NotifyDescriptor error = new NotifyDescriptor(
                        LWEI18N.getInstance().getProperty("i18n.action.saveAs.msg.cannotCreateTargetFolder", "Save As"),
                        LWEI18N.getInstance().getProperty("i18n.action.saveAs.title", "Save As"),
                        NotifyDescriptor.DEFAULT_OPTION,
                        NotifyDescriptor.ERROR_MESSAGE,
                        new Object[]{NotifyDescriptor.OK_OPTION},
                        NotifyDescriptor.OK_OPTION);
                DialogDisplayer.getDefault().notify(error);
                return;
            }
            // Both branches copy the whole project directory to newFile and differ only in the
            // rename: the chooser's flag picks the FileObject-based renamePrj, otherwise
            // renameUdwProject gets the new folder's name and absolute path, e.g. Demo and
            // /work/copies/Demo.
            if (chooser.isIsSaved2Run()) {
                UdwUtils.copyDirectiory(FileUtil.toFile(getUDWProject().getProjectDirectory()), newFile);
                UdwUtils.renamePrj(FileUtil.toFileObject(newFile));
            } else {
                UdwUtils.copyDirectiory(FileUtil.toFile(getUDWProject().getProjectDirectory()), newFile);
                UDWProjectUtil.renameUdwProject(newFile.getName(), newFile.getAbsolutePath());
            }

            // Closing comes after the copy and rename, so the source project is still open while
            // it is read; the copy is opened only once the others are closed.
            closeCurrentLWEProject();
            UDWProjectUtil.openProject(new File[]{newFile});
        }
    }

    /**
     * Shows the save dialog until the user picks an acceptable target and returns it, or null on
     * cancel or when a name check is abandoned. The project directory seeds the selection and the
     * starting folder, and when that directory lies under the NetBeans user directory the
     * chooser's final folder is stored as lastUsedDir.
     */
    private File getNewFileName() {
        File newFile = null, currentFile = null;
        FileObject currentFileObject = getCurrentFileObject();
        if (null != currentFileObject) {
            newFile = FileUtil.toFile(currentFileObject);
            currentFile = newFile;
            // FileUtil.toFile gives null for a project directory not backed by java.io.File; the
            // name alone then seeds the selection as a relative File, and currentFile stays null
            // so lastUsedDir is not stored.
            if (null == newFile) {
                newFile = new File(currentFileObject.getNameExt());
            }
        }

        chooser = new LWEFileChooser(new DirectoryRestrictedFileSystemView());
        // Reacts only to the chooser's SAVE2RUN event: if the announced target already exists it
        // shows an information message, without rejecting the choice.
        chooser.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals(LWEFileChooser.SAVE2RUN_PROP_CHANGED)) {
                    File target = (File) evt.getNewValue();
                    if (target.exists()) {
                        NotifyDescriptor d = new NotifyDescriptor.Message("webroot" + LWEI18N.getInstance().getProperty("i18n.folder.exsit", "folder exsits already"),
                                NotifyDescriptor.INFORMATION_MESSAGE);
                        DialogDisplayer.getDefault().notify(d);
                    }
                }
                System.out.println(evt.getPropertyName());
            }
        });
        chooser.setDialogTitle(LWEI18N.getInstance().getProperty("i18n.action.saveAs.title", "Save As"));
        chooser.setMultiSelectionEnabled(false);
        if (null != newFile) {
            chooser.setSelectedFile(newFile);
            // Applies FileUtil's guard so the chooser does not resolve symbolic links under the
            // project's parent folder.
            FileUtil.preventFileChooserSymlinkTraversal(chooser, newFile.getParentFile());
        }
        // Never null when newFile is null, since user.home is used; it is null when newFile has no
        // parent, and then the chooser keeps its default folder.
        File initialFolder = getInitialFolderFrom(newFile);
        if (null != initialFolder) {
            chooser.setCurrentDirectory(initialFolder);
        }
        File origFile = newFile;
        // Each continue reopens the dialog with the chooser's state kept; only cancelling the
        // dialog itself returns at once, skipping the lastUsedDir update below.
        while (true) {
            if (JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(WindowManager.getDefault().getMainWindow())) {
                return null;
            }
            newFile = chooser.getSelectedFile();
            // An approved dialog with no selection ends the loop and returns null.
            if (null == newFile) {
                break;
            }
            // Picking the project's own directory is refused with a notice, and the dialog
            // reopens.
            if (newFile.equals(origFile)) {
                NotifyDescriptor nd = new NotifyDescriptor(
                        NbBundle.getMessage(DataObject.class, "MSG_SaveAs_SameFileSelected"),
                        NbBundle.getMessage(DataObject.class, "MSG_SaveAs_SameFileSelected_Title"),
                        NotifyDescriptor.DEFAULT_OPTION,
                        NotifyDescriptor.INFORMATION_MESSAGE,
                        new Object[]{NotifyDescriptor.OK_OPTION},
                        NotifyDescriptor.OK_OPTION);
                DialogDisplayer.getDefault().notify(nd);
                continue;
            }
            // An existing target is confirmed as an overwrite: No reopens the dialog, Yes returns
            // it without the length and name checks of the branches below, which apply only to new
            // paths.
            if (newFile.exists()) {
                NotifyDescriptor nd = new NotifyDescriptor(
                        NbBundle.getMessage(DataObject.class, "MSG_SaveAs_OverwriteQuestion", newFile.getName()),
                        NbBundle.getMessage(DataObject.class, "MSG_SaveAs_OverwriteQuestion_Title"),
                        NotifyDescriptor.YES_NO_OPTION,
                        NotifyDescriptor.QUESTION_MESSAGE,
                        new Object[]{NotifyDescriptor.NO_OPTION, NotifyDescriptor.YES_OPTION},
                        NotifyDescriptor.NO_OPTION);
                if (NotifyDescriptor.YES_OPTION != DialogDisplayer.getDefault().notify(nd)) {
                    continue;
                }
            } else if (newFile.getName().length() > 128) {
                NotifyDescriptor nd = new NotifyDescriptor(
                        LWEI18N.getInstance().getProperty("i18n.NewProjectPanelVisual.ProjectName_Length_Not_Valid", "Project Name length should be limited to 128"),
                        LWEI18N.getInstance().getProperty("i18n.action.saveAs.title", "Save As"),
                        NotifyDescriptor.OK_CANCEL_OPTION,
                        NotifyDescriptor.QUESTION_MESSAGE,
                        new Object[]{NotifyDescriptor.OK_OPTION, NotifyDescriptor.CANCEL_OPTION},
                        NotifyDescriptor.CANCEL_OPTION);
                if (NotifyDescriptor.CANCEL_OPTION != DialogDisplayer.getDefault().notify(nd)) {
                    continue;
                }
                newFile = null;
            } else if (!UDWProjectUtil.isValidProjectName(newFile.getName())) {
                NotifyDescriptor nd = new NotifyDescriptor(
                        LWEI18N.getInstance().getProperty("i18n.NewProjectPanelVisual.ProjectName_Not_Valid_Folder_Name", "Project Name is not a valid folder name."),
                        LWEI18N.getInstance().getProperty("i18n.action.saveAs.title", "Save As"),
                        NotifyDescriptor.OK_CANCEL_OPTION,
                        NotifyDescriptor.QUESTION_MESSAGE,
                        new Object[]{NotifyDescriptor.OK_OPTION, NotifyDescriptor.CANCEL_OPTION},
                        NotifyDescriptor.CANCEL_OPTION);
                if (NotifyDescriptor.CANCEL_OPTION != DialogDisplayer.getDefault().notify(nd)) {
                    continue;
                }
                newFile = null;
            }
            break;
        }
        // Keyed to where the project lives, not to the chosen target: the folder is remembered
        // only for projects inside the NetBeans user directory, and getInitialFolderFrom reads it
        // back next time.
        if (isFromUserDir(currentFile)) {
            File lastUsedDir = chooser.getCurrentDirectory();
            NbPreferences.forModule(SaveAction.class).put("lastUsedDir", lastUsedDir.getAbsolutePath());
        }
        return newFile;
    }

    /**
     * Serves both as the file to preselect and as the source of the initial folder.
     */
    private FileObject getCurrentFileObject() {
        return getUDWProject().getProjectDirectory();
    }

    /**
     * Starting folder for the dialog: user.home by default; for a file whose parent is under the
     * NetBeans user directory, the saved lastUsedDir while it is still an existing directory, else
     * user.home; otherwise the file's parent, which is null for a bare name.
     */
    private File getInitialFolderFrom(File newFile) {
        File res = new File(System.getProperty("user.home"));
        if (null != newFile) {
            File parent = newFile.getParentFile();
            if (isFromUserDir(parent)) {
                res = new File(NbPreferences.forModule(SaveAction.class).get("lastUsedDir", res.getAbsolutePath()));
                if (!res.exists() || !res.isDirectory()) {
                    res = new File(System.getProperty("user.home"));
                }
            } else {
                res = parent;
            }
        }
        return res;
    }

    /**
     * A plain string prefix test on absolute paths against the netbeans.user system property; with
     * netbeans.user at /home/u/.nb, /home/u/.nb/projects/Demo counts as inside, and a null file
     * counts as outside.
     */
    private boolean isFromUserDir(File file) {
        if (null == file) {
            return false;
        }
        final File nbUserDir = new File(System.getProperty("netbeans.user"));
        return file.getAbsolutePath().startsWith(nbUserDir.getAbsolutePath());
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new SaveAsAction(actionContext);
    }

    @Override
    protected String getDisplayName() {
        return LWEI18N.getInstance().getProperty("i18n.action.saveAs.displayname", "Save As");
    }

    @Override
    protected Icon getIcon() {
        return LWEImageUtils.getCompanyScaleIcon("saveas", "png", "Unknown.png");
    }

    /**
     * Closes every project OpenProjectList reports as open, not only the copied one, then clears
     * VmReference's tag reference maps and fires a CLOSE project event.
     */
    private void closeCurrentLWEProject() {
        Project[] projects = OpenProjectList.getDefault().getOpenProjects();
        OpenProjectList.getDefault().close(projects, true);
        VmReference.getInstance().cleanTagRefMaps();
        LWEProjectEventDispatcher.getInstance().firProjectEvent(LWEProjectEventType.CLOSE);
    }
}
