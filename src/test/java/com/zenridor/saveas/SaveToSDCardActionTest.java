/*
 * Deploys a project to a card folder through SaveToSDCardAction, fixing the target by overriding
 * getNewFileName, and checks the result on disk. deploy runs the action on the event thread,
 * answers the overwrite question where an answer is given, then waits up to a minute.
 */
package com.zenridor.saveas;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.Project;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.lookup.Lookups;

public class SaveToSDCardActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Deploys the project to the card folder; answer, where given, answers the overwrite question.
     */
    private void deploy(Project project, File card, Integer answer) throws Exception {
        // The anonymous subclass replaces the folder prompt, so no chooser shows and card is
        // always the target.
        CompletableFuture<Void> done = UdwTestSupport.onEventThread(() -> new SaveToSDCardAction(Lookups.singleton(project)) {
            @Override
            protected File getNewFileName() {
                return card;
            }
        }.actionPerformed(new ActionEvent(this, 0, null)));
        if (null != answer) {
            // showing polls for up to thirty seconds until the question appears; its value is set
            // on the event thread to answer it.
            JOptionPane question = UdwTestSupport.showing(JOptionPane.class);
            EventQueue.invokeLater(() -> question.setValue(answer));
        }
        done.get(60, TimeUnit.SECONDS);
    }

    @Test
    public void deployCopiesTheBuiltProjectToTheCard() throws Exception {
        File root = FileUtil.normalizeFile(tmp.getRoot());
        Project project = UdwTestSupport.project(root, "site");
        File card = new File(root, "card");

        deploy(project, card, null);
        assertTrue(new File(card, "card.udw").isFile());
        assertTrue(new File(card, "pages/index.html").isFile());
        assertTrue(new File(card, "https/keystore.p12").isFile());

        // An existing card: Cancel leaves it as it is, OK replaces it by the copy.
        File stale = new File(card, "stale.txt");
        // The project file is removed and a stray file added, so each outcome shows: Cancel keeps
        // both changes, while OK replaces the folder, removing stale.txt and bringing card.udw
        // back.
        Files.delete(new File(card, "card.udw").toPath());
        Files.writeString(stale.toPath(), "old");
        deploy(project, card, JOptionPane.CANCEL_OPTION);
        assertTrue(stale.isFile());
        assertFalse(new File(card, "card.udw").exists());
        deploy(project, card, JOptionPane.OK_OPTION);
        assertFalse(stale.exists());
        assertTrue(new File(card, "card.udw").isFile());

        // A copy that fails on a link to a removed file is reported, and the card is not renamed.
        List<LogRecord> reported = new CopyOnWriteArrayList<>();
        // Exceptions.printStackTrace logs through the logger named after the Exceptions class, so
        // a handler there records what the action reports.
        Logger.getLogger(Exceptions.class.getName()).addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                reported.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // The link points at a file that does not exist, so the recursive copy fails when it
        // reaches it; the card folder is then not renamed, and the reported exception wraps an
        // UncheckedIOException.
        Files.createSymbolicLink(new File(root, "site/pages/old.html").toPath(), new File(root, "gone.html").toPath());
        File broken = new File(root, "broken");
        deploy(project, broken, null);
        assertFalse(new File(broken, "broken.udw").exists());
        assertTrue(reported.get(0).getThrown().getCause() instanceof UncheckedIOException);
    }
}
