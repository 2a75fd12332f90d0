package com.zenridor.core.project.security;

import com.zenridor.common.LWEI18N;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.netbeans.api.project.Project;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

/**
 * Builds the HTTPS files of a project: in its https folder, a PKCS12 keystore holding a
 * self-signed certificate for the project's web server, named after the project.
 */
public final class HttpsProjectService {

    static final String STORE_PASSWORD = "zenridor-udw";

    private HttpsProjectService() {
    }

    /**
     * Makes the keystore where it is missing; an existing one is kept, so a device keeps its
     * certificate. showResult tells the user where the keystore is.
     */
    public static void buildHttpsProject(Project project, boolean showResult) {
        File projectFolder = FileUtil.toFile(project.getProjectDirectory());
        File keystore = new File(new File(projectFolder, "https"), "keystore.p12");
        if (!keystore.exists()) {
            keystore.getParentFile().mkdirs();
            // Characters that are special in a distinguished name are escaped.
            String commonName = projectFolder.getName().replaceAll("([,+=\"\\\\<>;])", "\\\\$1");
            ProcessBuilder keytool = new ProcessBuilder(
                    Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + commonName, "-storetype", "PKCS12",
                    "-keystore", keystore.getPath(), "-storepass", STORE_PASSWORD).redirectErrorStream(true);
            try {
                Process process = keytool.start();
                String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (0 != process.waitFor()) {
                    throw new IOException("keytool: " + output);
                }
            } catch (IOException | InterruptedException ex) {
                Exceptions.printStackTrace(ex);
                return;
            }
        }
        if (showResult) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    LWEI18N.getInstance().getProperty("i18n.action.ex-https-project.done", "HTTPS keystore: ") + keystore.getPath()));
        }
    }
}
