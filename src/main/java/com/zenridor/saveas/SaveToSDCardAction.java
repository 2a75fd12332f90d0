/*
 * Deploys the current project to a folder the user picks, such as one on an SD card. After
 * offering to save unsaved documents, it asks for a target, confirms overwriting an existing one
 * and builds the HTTPS project. It then copies and renames the project in a background SwingWorker
 * shown through a ProgressIndicator. The target is kept in the newFile field because the worker
 * reads it after actionPerformed returns.
 */
package com.zenridor.saveas;

import com.zenridor.comm.transfer.ui.ProgressIndicator;
import com.zenridor.common.DirectoryRestrictedFileSystemView;
import com.zenridor.common.LWEI18N;
import com.zenridor.common.LWEImageUtils;
import com.zenridor.common.action.LWEEventDispatcher;
import com.zenridor.common.action.LWESaveStatusEventType;
import com.zenridor.core.project.AbstractContextProjectAction;
import com.zenridor.core.project.security.HttpsProjectService;
import com.zenridor.libs.UdwUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.ExecutionException;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.netbeans.api.actions.Savable;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.windows.WindowManager;

@ActionID(category = "File", id = "com.zenridor.saveas.SaveToSDCardAction")
@ActionRegistration(displayName = "#CTL_SaveToSDCardAction", lazy = false)
@ActionReference(path = "Menu/File", position = 1360)
public class SaveToSDCardAction extends AbstractContextProjectAction {

    private LWEFileChooser chooser;
    /**
     * Set by actionPerformed before doSaveToSD runs and read on the worker thread.
     */
    private File newFile;
    private final String iconName = "SDCard";

    public SaveToSDCardAction() {
        this(null);
    }

    public SaveToSDCardAction(Lookup context) {
        super(context);
    }

    @Override
    public void actionPerformed(Lookup context) {
        // The same save-before-copy step as SaveAsAction: cancelling aborts, and so does a failing
        // save once the rest are saved.
        final Collection<? extends Savable> saveObjs = Savable.REGISTRY.lookupAll(Savable.class);
        if (saveObjs.size() > 0) {
            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(
                    LWEI18N.getInstance().getProperty("i18n.action.saveas.confirm.message"),
                    LWEI18N.getInstance().getProperty("i18n.action.saveas.confirm"), NotifyDescriptor.OK_CANCEL_OPTION);
            Object confirm = DialogDisplayer.getDefault().notify(nd);
            if (confirm != NotifyDescriptor.OK_OPTION) {
                return;
            }
            boolean saved = true;
            for (Savable saveObj : saveObjs) {
                try {
                    saveObj.save();
                } catch (IOException ex) {
                    saved = false;
                    Exceptions.printStackTrace(ex);
                }
            }
            LWEEventDispatcher.getInstance().fireSaveStatusEvent(LWESaveStatusEventType.UPDATE);
            if (!saved) {
                return;
            }
        }
        newFile = getNewFileName();
        if (null != newFile) {
            boolean isExists = false;
            // Overwriting needs an explicit OK, and cancelling returns before the HTTPS build;
            // isExists then tells the worker to delete the old target instead of creating the
            // folder.
            if (newFile.exists()) {
                int result = JOptionPane.showConfirmDialog(
                        WindowManager.getDefault().getMainWindow(),
                        LWEI18N.getInstance().getProperty("i18n.action.save2sd.dialog.overwrite", "It will overwrite the exits fils, still continue?"),
                        LWEI18N.getInstance().getProperty("i18n.action.save2sd.displayname", "Save To SD"),
                        JOptionPane.OK_CANCEL_OPTION);
                if (result != JOptionPane.OK_OPTION) {
                    return;
                }
                isExists = true;
            }
            // Runs on the calling thread before the worker is set up, with false where
            // ExportHttpsProjectAction passes true.
            HttpsProjectService.buildHttpsProject(getUDWProject(), false);
            doSaveToSD(isExists);

        }
    }

    /**
     * Runs the deploy in stages on a SwingWorker: prepare the target, copy the project directory,
     * then rename the copy. Each stage calls increment(1), three calls in all, and a final
     * setValue(100) fills the bar.
     */
    private void doSaveToSD(final boolean isExists) {
        final ProgressIndicator progressIndicator = new ProgressIndicator(
                WindowManager.getDefault().getMainWindow(),
                LWEI18N.getInstance().getProperty("i18n.action.savingtoSD.title", "Deploy To SD Card"));
        SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                try {
                    progressIndicator.setMinimum(0);
                    progressIndicator.setMaximum(100);
                    progressIndicator.setSubset(100, 3);
                    progressIndicator.setNote(progressIndicator.getNote());

                    progressIndicator.setNote(LWEI18N.getInstance().getProperty("i18n.action.savingtoSD.prepare", "Preparing..."));
                    // An existing target is deleted first, and a new one is created with its
                    // parents; either way copyDirectiory then fills newFile.
                    if (isExists) {
                        UdwUtils.del(newFile);
                    } else {
                        FileUtil.createFolder(newFile.getAbsoluteFile());
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    return null;
                }
                // Cancellation is polled only here and after the copy; once past the second check,
                // the rename and finish steps always run.
                if (progressIndicator.isCancel()) {
                    return null;
                }
                progressIndicator.setNote(LWEI18N.getInstance().getProperty("i18n.action.savingtoSD.Save", "Saving..."));
                progressIndicator.increment(1);
                UdwUtils.copyDirectiory(FileUtil.toFile(getUDWProject().getProjectDirectory()), newFile);
                if (progressIndicator.isCancel()) {
                    return null;
                }
                progressIndicator.increment(1);
                UdwUtils.renamePrj(FileUtil.toFileObject(newFile));
                progressIndicator.setNote(LWEI18N.getInstance().getProperty("i18n.action.savingtoSD.finish", "Finish..."));
                progressIndicator.increment(1);
                progressIndicator.setValue(100);
                return null;
            }

            @Override
            protected void done() {
                progressIndicator.dispose();
                try {
                    get();
                } catch (InterruptedException | ExecutionException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        };
        progressIndicator.setSwingWorker(sw);
        progressIndicator.start();
    }

    /**
     * Unlike SaveAsAction, a single dialog with a localized approve button and no name checks,
     * built fresh on each call; it returns the selection on approve, else null, and overwriting is
     * confirmed by the caller.
     */
    protected File getNewFileName() {
        chooser = new LWEFileChooser(new DirectoryRestrictedFileSystemView());
        int result = chooser.showDialog(WindowManager.getDefault().getMainWindow(), LWEI18N.getInstance().getProperty("i18n.action.save2sd.button.save", "Save"));
        if (result == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new SaveToSDCardAction(actionContext);
    }

    @Override
    protected String getDisplayName() {
        return LWEI18N.getInstance().getProperty("i18n.action.save2sd.displayname", "Deploy To SD");
    }

    @Override
    protected Icon getIcon() {
        return LWEImageUtils.getCompanyScaleIcon(iconName, "png");
    }
}
