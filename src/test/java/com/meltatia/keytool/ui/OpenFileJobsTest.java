/*
 * Opens non-key-store files in the main window and checks what it shows for each. A certificate
 * exported by keytool in PEM and in DER must open a certificate view whose table matches the JDK's
 * own parse of the file. A CRL built with Bouncy Castle must open a CRL view with its details and
 * revoked entries. A file no handler reads must open an error report with one tab per handler.
 * Files are made in a fresh temporary folder, and closeAll runs after each test.
 */
package com.meltatia.keytool.ui;

import static com.meltatia.keytool.ui.Gui.*;
import static com.meltatia.keytool.ui.KeyStoreJobsTest.cell;
import static com.meltatia.keytool.ui.KeyStoreJobsTest.open;
import static org.junit.jupiter.api.Assertions.*;

import com.meltatia.keytool.ui.dialog.CRLViewDialog;
import com.meltatia.keytool.ui.dialog.CertificateViewDialog;
import com.meltatia.keytool.ui.dialog.ErrorReportDialog;
import com.meltatia.keytool.ui.dialog.component.CRLPanel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OpenFileJobsTest {

    @TempDir
    Path folder;

    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    @Test
    void aPemOrDerCertificateFileShowsItsDetails() throws Exception {
        // The file name is .p12 and no -storetype is given, so keytool writes the store in its
        // default format.
        String keyStore = folder.resolve("one.p12").toString();
        keytool("-genkeypair", "-alias", "one", "-keyalg", "RSA", "-keysize", "1024", "-dname", "CN=One, O=Example",
                "-keystore", keyStore, "-storepass", "storepass");
        KeyToolAdvancedUI frame = start();
        // With -rfc keytool exports the certificate as PEM text; without it, as here with only -v,
        // it writes binary DER, so both encodings are read.
        for (String format : List.of("-rfc", "-v")) {
            File file = folder.resolve("one" + format + ".cer").toFile();
            keytool("-exportcert", format, "-alias", "one", "-keystore", keyStore, "-storepass", "storepass", "-file", file.getPath());
            X509Certificate certificate;
            // The JDK's own parse of the same file supplies the expected dates, serial number and
            // fingerprint.
            try (InputStream in = new FileInputStream(file)) {
                certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
            }

            // A certificate file asks no password, so the two-argument open is used.
            open(frame, file);
            CertificateViewDialog dialog = waitFor(CertificateViewDialog.class);
            // A certificate opened from a file has no alias, so the title ends with <noname>.
            assertTrue(dialog.getTitle().endsWith(" for entry <noname>"), dialog.getTitle());
            JTable table = find(dialog, JTable.class);
            // The expected name has no space after the comma, unlike the JDK's X500Principal text.
            assertEquals("CN=One,O=Example", cell(table, "Subject"));
            assertEquals("CN=One,O=Example", cell(table, "Issuer"));
            assertEquals(certificate.getNotBefore().toString(), cell(table, "Valid From"));
            assertEquals(certificate.getNotAfter().toString(), cell(table, "Valid Until"));
            // The serial number is shown as lowercase hex with no leading zeros, as
            // BigInteger.toString(16) gives.
            assertEquals(certificate.getSerialNumber().toString(16), cell(table, "Serial Number"));
            assertEquals(HexFormat.ofDelimiter(":").withUpperCase().formatHex(MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded())),
                    cell(table, "SHA-1 Fingerprint"));
            // The dialog is closed before the next format, so waitFor cannot find this one again.
            click(dialog, "closeButton");
            waitClosed(dialog);
        }
    }

    @Test
    void aCrlFileShowsItsIssuerTimesAndBothRevokedCertificates() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair issuerKeys = generator.generateKeyPair();
        // Fixed instants make the expected strings known; both sides use Date.toString in the same
        // default time zone.
        Date thisUpdate = new Date(1700000000000L), nextUpdate = new Date(1800000000000L);
        Date firstRevoked = new Date(1690000000000L), secondRevoked = new Date(1695000000000L);
        X509v2CRLBuilder builder = new X509v2CRLBuilder(new X500Name("CN=Test CA"), thisUpdate);
        builder.setNextUpdate(nextUpdate);
        // The serial 0x1234, which is 4660, must be shown as "1234", so the table uses hex.
        builder.addCRLEntry(BigInteger.valueOf(0x1234), firstRevoked, CRLReason.keyCompromise);
        builder.addCRLEntry(BigInteger.valueOf(0xabcd), secondRevoked, CRLReason.superseded);
        File file = folder.resolve("test.crl").toFile();
        // The CRL is signed with the issuer's private key and written in its DER encoding.
        Files.write(file.toPath(), builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKeys.getPrivate())).getEncoded());

        KeyToolAdvancedUI frame = start();
        open(frame, file);
        CRLViewDialog dialog = waitFor(CRLViewDialog.class);
        // The details panel holds labels in name and value pairs, read here in layout order.
        JPanel detailsPanel = field(find(dialog, CRLPanel.class), "detailsPanel");
        List<String> details = onEdt(() -> Arrays.stream(detailsPanel.getComponents()).map(label -> ((JLabel) label).getText()).toList());
        assertEquals(List.of("Issuer:", "CN=Test CA", "This Update:", thisUpdate.toString(), "Next Update:", nextUpdate.toString(),
                "Signature Algorithm:", "SHA256withRSA"), details);
        JTable revoked = find(dialog, JTable.class);
        // The revoked rows must appear in the order the entries were added, with serial in column
        // 0 and date in column 1.
        assertEquals(List.of("1234", firstRevoked.toString(), "abcd", secondRevoked.toString()), onEdt(() -> List.of(
                revoked.getValueAt(0, 0).toString(), revoked.getValueAt(0, 1).toString(),
                revoked.getValueAt(1, 0).toString(), revoked.getValueAt(1, 1).toString())));
    }

    @Test
    void aFileNoHandlerReadsShowsEachHandlersError() throws Exception {
        // Plain text is read by neither the certificate, CRL nor key store handler.
        File file = folder.resolve("notes.txt").toFile();
        Files.writeString(file.toPath(), "just some text\n");
        KeyToolAdvancedUI frame = start();
        // The password prompt still shows for this file, and the open helper waits for it before
        // answering.
        open(frame, file, "anything");
        ErrorReportDialog report = waitFor(ErrorReportDialog.class);
        JTabbedPane tabs = field(report, "errorsTabbedPane");
        // One tab per handler, in the order they are tried.
        assertEquals(List.of("X509CertificateHandler", "X509CRLHandler", "KeyStoreHandler"),
                onEdt(() -> List.of(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2))));
        // Each error text must begin with its exception's class name; "java.io." takes any
        // exception from that package.
        List<String> errors = List.of("java.security.cert.CertificateException", "java.security.cert.CRLException", "java.io.");
        for (int tab = 0; tab < errors.size(); tab++) {
            JTextArea error = field(tabs.getComponentAt(tab), "errorTextArea");
            assertTrue(error.getText().startsWith(errors.get(tab)), error.getText());
        }
        // Closing the report leaves no window showing for closeAll.
        click(report, "closeButton");
        waitClosed(report);
    }
}
