package com.zenridor.saveas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileUtil;

/**
 * Test support: UDW project folders, Swing lookups and a DialogDisplayer that answers.
 */
public class UdwTestSupport {

    /**
     * Keeps each NotifyDescriptor shown and answers it from ANSWERS, OK when that is empty.
     */
    public static class Dialogs extends DialogDisplayer {

        public static final Queue<Object> ANSWERS = new ConcurrentLinkedQueue<>();
        public static final List<NotifyDescriptor> SHOWN = new CopyOnWriteArrayList<>();

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            SHOWN.add(descriptor);
            Object answer = ANSWERS.poll();
            return null == answer ? NotifyDescriptor.OK_OPTION : answer;
        }

        @Override
        public Dialog createDialog(DialogDescriptor descriptor) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Makes the UDW project folder parent/name, with name.udw and pages/index.html, and loads it.
     */
    public static Project project(File parent, String name) throws IOException {
        File dir = FileUtil.normalizeFile(new File(parent, name));
        new File(dir, "pages").mkdirs();
        Files.writeString(new File(dir, "pages/index.html").toPath(), "<html/>");
        Files.writeString(new File(dir, name + ".udw").toPath(), name);
        return ProjectManager.getDefault().findProject(FileUtil.toFileObject(dir));
    }

    /**
     * Runs the job on the event thread, as the host does; the future ends with it.
     */
    public static CompletableFuture<Void> onEventThread(Runnable job) {
        return CompletableFuture.runAsync(job, EventQueue::invokeLater);
    }

    /**
     * Waits for a component of the type in a showing window.
     */
    public static <T> T showing(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (Window window : Window.getWindows()) {
                T found = window.isShowing() ? find(window, type) : null;
                if (null != found) {
                    return found;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shows");
    }

    private static <T> T find(Component component, Class<T> type) {
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }
}
