/*
 * Checks that exporting a project's HTTPS files through ExportHttpsProjectAction writes a PKCS12
 * keystore whose certificate names the project, and that a second export keeps that keystore.
 * export runs the action, checks that the last dialog Dialogs recorded ends with the keystore
 * path, then opens the keystore with the service's store password and returns the certificate
 * under its first alias.
 */
package com.zenridor.core.project.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenridor.saveas.ExportHttpsProjectAction;
import com.zenridor.saveas.UdwTestSupport;
import com.zenridor.saveas.UdwTestSupport.Dialogs;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.Project;
import org.openide.NotifyDescriptor;
import org.openide.util.lookup.Lookups;

public class HttpsProjectServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private X509Certificate export(Project project, File keystore) throws Exception {
        new ExportHttpsProjectAction(Lookups.singleton(project)).actionPerformed(new ActionEvent(this, 0, null));
        NotifyDescriptor shown = Dialogs.SHOWN.get(Dialogs.SHOWN.size() - 1);
        assertTrue(shown.getMessage().toString().endsWith(keystore.getPath()));
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, HttpsProjectService.STORE_PASSWORD.toCharArray());
        }
        return (X509Certificate) store.getCertificate(store.aliases().nextElement());
    }

    @Test
    public void exportMakesTheKeystoreOnceWithTheProjectName() throws Exception {
        Project project = UdwTestSupport.project(tmp.getRoot(), "shop,main");
        File keystore = new File(tmp.getRoot(), "shop,main/https/keystore.p12");
        X509Certificate certificate = export(project, keystore);
        // The folder name shop,main holds a comma, which the service escapes before passing it to
        // keytool, so the subject reads back as shop\,main; the second export must return an equal
        // certificate because an existing keystore is kept.
        assertEquals("CN=shop\\,main", certificate.getSubjectX500Principal().getName());
        assertEquals(certificate, export(project, keystore));
    }
}
