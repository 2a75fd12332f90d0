/*
 * Drives SaveAsAction from the event thread and checks copies, events and names. saveAs starts the
 * action without waiting, finds its LWEFileChooser, approves a target on the event thread and then
 * waits up to a minute for the action to end. Dialog answers come from UdwTestSupport.Dialogs,
 * which returns OK unless ANSWERS holds another answer.
 */
package com.zenridor.saveas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenridor.common.action.LWEEventDispatcher;
import com.zenridor.core.project.LWEProjectEventDispatcher;
import com.zenridor.core.project.UDWProjectUtil;
import com.zenridor.saveas.UdwTestSupport.Dialogs;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.Action;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.netbeans.spi.actions.AbstractSavable;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileUtil;

public class SaveAsActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A Savable registered on creation, so it counts as unsaved until saved; fails makes
     * handleSave throw, and identity equality keeps two instances apart although hashCode is
     * always 1.
     */
    private static final class Unsaved extends AbstractSavable {

        private boolean saved;
        private boolean fails;

        Unsaved() {
            register();
        }

        @Override
        protected String findDisplayName() {
            return "unsaved";
        }

        @Override
        protected void handleSave() throws IOException {
            if (fails) {
                throw new IOException("disk full");
            }
            saved = true;
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj;
        }

        @Override
        public int hashCode() {
            return 1;
        }
    }

    /**
     * Runs Save As from the File menu and approves the chooser with the target; prepare runs in the
     * open chooser first.
     */
    private void saveAs(File target, Consumer<LWEFileChooser> prepare) throws Exception {
        // onEventThread only posts the action and returns at once, so this thread stays free to
        // look for the chooser the action shows.
        CompletableFuture<Void> done = UdwTestSupport.onEventThread(
                () -> new SaveAsAction().actionPerformed(new ActionEvent(this, 0, null)));
        LWEFileChooser chooser = UdwTestSupport.showing(LWEFileChooser.class);
        EventQueue.invokeAndWait(() -> {
            prepare.accept(chooser);
            chooser.setSelectedFile(target);
            chooser.approveSelection();
        });
        done.get(60, TimeUnit.SECONDS);
    }

    @Test
    public void saveAsCopiesTheProjectAndOpensTheCopy() throws Exception {
        File root = FileUtil.normalizeFile(tmp.getRoot());
        System.setProperty("netbeans.user", tmp.newFolder("userdir").getPath());
        List<Object> events = new CopyOnWriteArrayList<>();
        // Both buses feed one list, so the check on events also proves that the save-status UPDATE
        // is fired before the project CLOSE.
        LWEEventDispatcher.getInstance().addPropertyChangeListener(e -> events.add(e.getNewValue()));
        LWEProjectEventDispatcher.getInstance().addPropertyChangeListener(e -> events.add(e.getNewValue()));
        Project old = UdwTestSupport.project(root, "old");
        OpenProjects.getDefault().open(new Project[]{old}, false);
        Unsaved unsaved = new Unsaved();
        SaveAsAction action = new SaveAsAction();
        assertEquals("Save As", action.getValue(Action.NAME));
        assertNotNull(action.getValue(Action.SMALL_ICON));

        // The unsaved item is saved after the confirmation, the copy is the one open project.
        saveAs(new File(root, "new"), chooser -> { });
        assertTrue(unsaved.saved);
        assertTrue(new File(root, "new/new.udw").isFile());
        assertTrue(new File(root, "new/pages/index.html").isFile());
        assertTrue(new File(root, "old/old.udw").isFile());
        assertFalse(new File(root, "old/new.udw").exists());
        Project copy = OpenProjects.getDefault().getOpenProjects()[0];
        assertEquals(1, OpenProjects.getDefault().getOpenProjects().length);
        assertEquals("new", copy.getProjectDirectory().getNameExt());
        assertEquals("[UPDATE, CLOSE]", events.toString());

        // A name over 128 characters answered with Cancel copies and closes nothing.
        Dialogs.ANSWERS.add(NotifyDescriptor.CANCEL_OPTION);
        // The Cancel queued just before is polled by the first dialog this Save As shows; with it
        // the folder is never made and the project opened earlier stays the open one.
        File tooLong = new File(root, "n".repeat(129));
        saveAs(tooLong, chooser -> { });
        assertFalse(tooLong.exists());
        assertEquals(copy, OpenProjects.getDefault().getOpenProjects()[0]);

        // The save-to-run flag with an existing folder: the message, then the rename by renamePrj.
        Dialogs.SHOWN.clear();
        saveAs(new File(root, "run"), chooser -> {
            chooser.setIsSaved2Run(true);
            chooser.fireSave2SD(root);
        });
        // SHOWN was emptied before this run, so its first entry must be the message about the
        // existing folder; the project file is then renamed after the run folder.
        assertTrue(((NotifyDescriptor.Message) Dialogs.SHOWN.get(0)).getMessage().toString().contains("exsits already"));
        assertTrue(new File(root, "run/run.udw").isFile());
    }

    @Test
    public void aFailingSaveStopsSaveAs() throws Exception {
        Unsaved failing = new Unsaved();
        failing.fails = true;
        Unsaved unsaved = new Unsaved();
        // The other item is still saved, and no chooser shows: nothing is copied.
        UdwTestSupport.onEventThread(() -> new SaveAsAction().actionPerformed(new ActionEvent(this, 0, null)))
                .get(60, TimeUnit.SECONDS);
        // The get above returns within its minute only if no chooser held the action open, and the
        // other item is saved even though one save failed.
        assertTrue(unsaved.saved);
        // The failing item is then saved successfully, so it is no longer registered as unsaved
        // when later tests run.
        failing.fails = false;
        failing.save();
    }

    @Test
    public void projectNamesMustBeFolderNames() {
        assertTrue(UDWProjectUtil.isValidProjectName("my project.v2"));
        // Each rejected name breaks one rule: blank, a forbidden character, or a trailing dot or
        // space; the name is the assertion message, so a failure shows which one passed.
        for (String name : new String[]{"", " ", "a?b", "a*b", "a:b", "a/b", "a\\b", "a|b", "a\"b", "a<b", "end.", "end "}) {
            assertFalse(name, UDWProjectUtil.isValidProjectName(name));
        }
    }
}
