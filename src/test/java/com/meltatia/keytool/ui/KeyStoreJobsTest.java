/*
 * Exercises the key store work of the main window end to end. It opens a store built by the JDK's
 * keytool, generates a key pair through four dialogs, shows a certificate and saves under a new
 * password, checking results through the frame's private keyStore and aliasList fields and, for
 * saving, through keytool itself. The static helpers open, type, select and cell wrap Gui calls
 * and are also used by OpenFileJobsTest. Since clicks run later on the event thread, each step
 * waits for the next dialog, or for the last one to close, before going on.
 */
package com.meltatia.keytool.ui;

import static com.meltatia.keytool.ui.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.meltatia.keytool.model.AvailableSignatureAlgorithms;
import com.meltatia.keytool.ui.dialog.CertificateViewDialog;
import com.meltatia.keytool.ui.dialog.ErrorReportDialog;
import com.meltatia.keytool.ui.dialog.GenerateCertificateDialog;
import com.meltatia.keytool.ui.dialog.GenerateKeyPairDialog;
import com.meltatia.keytool.ui.dialog.PasswordInputDialog;
import com.meltatia.keytool.ui.dialog.PasswordInputWithConfirmationDialog;
import com.meltatia.keytool.ui.dialog.TextInputDialog;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyStoreJobsTest {

    @TempDir
    static Path folder;
    /** Made with the JDK's keytool: entries "first" and "second", store password "storepass". */
    static File keytoolStore;

    @BeforeAll
    static void makeKeyStore() throws Exception {
        keytoolStore = folder.resolve("two.jks").toFile();
        // Both runs write to the same file; the second finds the store made by the first and adds
        // its own entry to it.
        for (String alias : List.of("first", "second")) {
            // The key password equals the store password for each entry.
            keytool("-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "1024", "-dname", "CN=" + alias,
                    "-storetype", "JKS", "-keystore", keytoolStore.getPath(), "-storepass", "storepass", "-keypass", "storepass");
        }
    }

    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    /**
     * Opens a file that asks no password, such as a certificate or a CRL; the chooser is answered
     * as soon as it shows.
     */
    static void open(KeyToolAdvancedUI frame, File file) {
        click(frame, "openMenuItem");
        chooseFile(file);
    }

    /** Opens the file and answers the keystore password prompt. */
    static void open(KeyToolAdvancedUI frame, File file, String password) {
        open(frame, file);
        PasswordInputDialog prompt = waitFor(PasswordInputDialog.class);
        // A null password cancels the prompt rather than answering it.
        if (password == null) {
            click(prompt, "cancelButton");
        } else {
            type(prompt, "passwordField", password);
            click(prompt, "okButton");
        }
        // Waiting for the prompt to close keeps the next step from finding this dialog still
        // showing.
        waitClosed(prompt);
    }

    static List<String> aliases(KeyToolAdvancedUI frame) {
        // The model is read on the event thread, and the copy is returned to the caller.
        JList<String> aliasList = field(frame, "aliasList");
        return onEdt(() -> {
            List<String> aliases = new ArrayList<String>();
            for (int index = 0; index < aliasList.getModel().getSize(); index++) {
                aliases.add(aliasList.getModel().getElementAt(index));
            }
            return aliases;
        });
    }

    static void type(Object dialog, String textField, String text) {
        JTextComponent component = field(dialog, textField);
        onEdt(() -> {
            component.setText(text);
            return null;
        });
    }

    static void select(Object dialog, String comboBox, Object item) {
        JComboBox<?> component = field(dialog, comboBox);
        onEdt(() -> {
            // A null item clears the selection; the step that follows a null in generate cancels,
            // so the cleared value is never used.
            component.setSelectedItem(item);
            return null;
        });
    }

    /**
     * Looks for the first row whose column 0 holds the field name and returns its column 1 text; a
     * missing row fails the test.
     */
    static String cell(JTable table, String field) {
        return onEdt(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                if (table.getValueAt(row, 0).toString().equals(field)) {
                    return table.getValueAt(row, 1).toString();
                }
            }
            return fail("no row " + field);
        });
    }

    @Test
    void openListsBothAliasesOfAKeytoolKeyStore() {
        KeyToolAdvancedUI frame = start();
        open(frame, keytoolStore, "storepass");
        // Entries are listed after the prompt closes, so the test waits for both before comparing.
        // A set is compared because their order is not fixed.
        waitUntil(() -> aliases(frame).size() == 2);
        assertEquals(Set.of("first", "second"), Set.copyOf(aliases(frame)));
    }

    @Test
    void wrongPasswordShowsTheErrorAndCancelOpensNothing() {
        KeyToolAdvancedUI frame = start();
        open(frame, keytoolStore, "storepass");
        // The store loaded first is kept to show that failed or cancelled opens leave it in place.
        KeyStore opened = field(frame, "keyStore");

        open(frame, keytoolStore, "wrong");
        ErrorReportDialog report = waitFor(ErrorReportDialog.class);
        JTabbedPane tabs = field(report, "errorsTabbedPane");
        // Tab 2 holds the key store handler's error, after the certificate and CRL handlers, as
        // the order checked in OpenFileJobsTest shows.
        assertEquals("KeyStoreHandler", tabs.getTitleAt(2));
        JTextArea error = field(tabs.getComponentAt(2), "errorTextArea");
        // The text must contain the reason the key store load gave for the wrong password.
        assertTrue(error.getText().contains("password was incorrect"), error.getText());
        click(report, "closeButton");
        waitClosed(report);
        // assertSame checks that the frame still holds the very same KeyStore object, not an equal
        // one.
        assertSame(opened, field(frame, "keyStore"));
        assertEquals(2, aliases(frame).size());

        // Cancelling the password prompt must change nothing and show no error report.
        open(frame, keytoolStore, null);
        assertSame(opened, field(frame, "keyStore"));
        assertFalse(onEdt(() -> Arrays.stream(Window.getWindows()).anyMatch(window -> window instanceof ErrorReportDialog && window.isShowing())));
    }

    /** Runs the four dialogs of Keystore > Generate Key Pair; null for a step cancels there. */
    static void generate(KeyToolAdvancedUI frame, String keySize, String signatureAlgorithm, String alias, String password) {
        click(frame, "generateKeyPairMenuItem");
        GenerateKeyPairDialog keyPairDialog = waitFor(GenerateKeyPairDialog.class);
        select(keyPairDialog, "keySizeComboBox", keySize);
        click(keyPairDialog, keySize == null ? "cancelButton" : "okButton");
        waitClosed(keyPairDialog);
        if (keySize == null) {
            return;
        }
        GenerateCertificateDialog certificateDialog = waitFor(GenerateCertificateDialog.class);
        // The algorithm is chosen by enum constant name, so the string must match an
        // AvailableSignatureAlgorithms constant exactly.
        select(certificateDialog, "signatureAlgorithmComboBox", signatureAlgorithm == null ? null : AvailableSignatureAlgorithms.valueOf(signatureAlgorithm));
        select(certificateDialog, "validityComboBox", "30");
        type(certificateDialog, "commonNameTextField", "Test");
        // The comma in the organisation name must come back quoted in the subject, as checked
        // below.
        type(certificateDialog, "organisationNameTextField", "Example, Inc.");
        type(certificateDialog, "emailTextField", "test@example.com");
        click(certificateDialog, signatureAlgorithm == null ? "cancelButton" : "okButton");
        waitClosed(certificateDialog);
        if (signatureAlgorithm == null) {
            return;
        }
        TextInputDialog aliasDialog = waitFor(TextInputDialog.class);
        type(aliasDialog, "textField", alias);
        click(aliasDialog, alias == null ? "cancelButton" : "okButton");
        waitClosed(aliasDialog);
        if (alias == null) {
            return;
        }
        PasswordInputWithConfirmationDialog passwordDialog = waitFor(PasswordInputWithConfirmationDialog.class);
        type(passwordDialog, "passwordField", password);
        type(passwordDialog, "confirmPasswordField", password);
        click(passwordDialog, password == null ? "cancelButton" : "okButton");
        waitClosed(passwordDialog);
    }

    @Test
    void generateKeyPairAddsASelfSignedEntry() throws Exception {
        KeyToolAdvancedUI frame = start();
        generate(frame, "1024", "SHA256withRSA", "mykey", "keypass");
        waitUntil(() -> aliases(frame).contains("mykey"));
        KeyStore keyStore = field(frame, "keyStore");
        X509Certificate certificate = (X509Certificate) keyStore.getCertificate("mykey");
        // The expected subject shows the order CN, O, EMAILADDRESS and the quoting of the
        // comma-containing organisation name.
        assertEquals("CN=Test, O=\"Example, Inc.\", EMAILADDRESS=test@example.com", certificate.getSubjectX500Principal().toString());
        // Equal subject and issuer, with a signature that verifies under the certificate's own
        // public key, make the certificate self-signed.
        assertEquals(certificate.getSubjectX500Principal(), certificate.getIssuerX500Principal());
        // Thirty days is 30 × 86,400,000 = 2,592,000,000 ms, and the validity span must match it
        // to within one second.
        assertEquals(TimeUnit.DAYS.toMillis(30), certificate.getNotAfter().getTime() - certificate.getNotBefore().getTime(), 1000);
        assertTrue(Math.abs(certificate.getNotBefore().getTime() - System.currentTimeMillis()) < 60000);
        assertEquals("SHA256withRSA", certificate.getSigAlgName());
        certificate.verify(certificate.getPublicKey());
        // Reading the key back with "keypass" shows it was stored under the password typed in the
        // last dialog.
        assertNotNull(keyStore.getKey("mykey", "keypass".toCharArray()));
    }

    @Test
    void cancelAtAnyStepAddsNothing() {
        KeyToolAdvancedUI frame = start();
        // Each call gets one step further before cancelling: at key size, signature algorithm,
        // alias and finally password.
        generate(frame, null, null, null, null);
        generate(frame, "1024", null, null, null);
        generate(frame, "1024", "SHA256withRSA", null, null);
        generate(frame, "1024", "SHA256withRSA", "mykey", null);
        assertEquals(List.of(), aliases(frame));
    }

    @Test
    void theAliasPromptTakesAFrameGivenAsAnyComponent() throws Exception {
        KeyToolAdvancedUI frame = start();
        // getInput runs on a pool thread because it blocks until the modal dialog closes. Casting
        // the frame to Component selects the overload that takes any component.
        CompletableFuture<String> input = CompletableFuture.supplyAsync(() -> TextInputDialog.getInput((Component) frame, "Alias", "Alias:"));
        TextInputDialog aliasDialog = waitFor(TextInputDialog.class);
        type(aliasDialog, "textField", "mykey");
        click(aliasDialog, "okButton");
        // The future completes only after OK closes the dialog; ten seconds bounds the wait.
        assertEquals("mykey", input.get(10, TimeUnit.SECONDS));
    }

    @Test
    void theDialogsRefuseWrongInputAndStayOpen() {
        KeyToolAdvancedUI frame = start();
        click(frame, "generateKeyPairMenuItem");
        GenerateKeyPairDialog keyPairDialog = waitFor(GenerateKeyPairDialog.class);
        // A key size that is not a number and one of 128 must each raise a message and leave the
        // dialog open.
        for (String keySize : List.of("abc", "128")) {
            select(keyPairDialog, "keySizeComboBox", keySize);
            click(keyPairDialog, "okButton");
            assertFalse(dismissMessage().isEmpty());
            assertTrue(onEdt(keyPairDialog::isShowing));
        }
        // 512 is accepted, so the certificate dialog shows next.
        select(keyPairDialog, "keySizeComboBox", "512");
        click(keyPairDialog, "okButton");

        GenerateCertificateDialog certificateDialog = waitFor(GenerateCertificateDialog.class);
        // With every name field empty, OK must be refused with this exact text.
        click(certificateDialog, "okButton");
        assertEquals("Please specify atleast one property.", dismissMessage());
        assertTrue(onEdt(certificateDialog::isShowing));
        type(certificateDialog, "commonNameTextField", "Test");
        click(certificateDialog, "okButton");

        TextInputDialog aliasDialog = waitFor(TextInputDialog.class);
        type(aliasDialog, "textField", "mykey");
        click(aliasDialog, "okButton");

        PasswordInputWithConfirmationDialog passwordDialog = waitFor(PasswordInputWithConfirmationDialog.class);
        type(passwordDialog, "passwordField", "one");
        type(passwordDialog, "confirmPasswordField", "two");
        // Different password and confirmation must be refused, and the dialog must stay open for
        // another try.
        click(passwordDialog, "okButton");
        assertEquals("Passwords do not match!", dismissMessage());
        assertTrue(onEdt(passwordDialog::isShowing));
        // Cancelling the last dialog must leave the store without the entry.
        click(passwordDialog, "cancelButton");
        waitClosed(passwordDialog);
        assertEquals(List.of(), aliases(frame));
    }

    @Test
    void aSignatureAlgorithmThatDoesNotFitTheKeyShowsAnErrorAndAddsNothing() {
        KeyToolAdvancedUI frame = start();
        click(frame, "generateKeyPairMenuItem");
        GenerateKeyPairDialog keyPairDialog = waitFor(GenerateKeyPairDialog.class);
        select(keyPairDialog, "keySizeComboBox", "1024");
        click(keyPairDialog, "okButton");
        GenerateCertificateDialog certificateDialog = waitFor(GenerateCertificateDialog.class);
        // Signing with SHA1withDSA must fail against this key pair, show a message and add no
        // entry.
        select(certificateDialog, "signatureAlgorithmComboBox", AvailableSignatureAlgorithms.SHA1withDSA);
        type(certificateDialog, "commonNameTextField", "Test");
        click(certificateDialog, "okButton");
        assertFalse(dismissMessage().isEmpty());
        assertEquals(List.of(), aliases(frame));
    }

    @Test
    void viewCertificateShowsTheSelectedEntryOrAsksForOne() throws Exception {
        KeyToolAdvancedUI frame = start();
        open(frame, keytoolStore, "storepass");
        waitUntil(() -> aliases(frame).size() == 2);
        click(frame, "viewCertificateMenuItem");
        // With no entry selected, the menu item asks for one instead of opening a viewer.
        assertEquals("Please select an entry.", dismissMessage());

        JList<String> aliasList = field(frame, "aliasList");
        onEdt(() -> {
            // The second argument false selects without scrolling the list.
            aliasList.setSelectedValue("first", false);
            return null;
        });
        click(frame, "viewCertificateMenuItem");
        CertificateViewDialog dialog = waitFor(CertificateViewDialog.class);
        assertTrue(dialog.getTitle().endsWith(" for entry 'first'"), dialog.getTitle());
        JTable table = find(dialog, JTable.class);
        assertEquals("CN=first", cell(table, "Subject"));
        X509Certificate certificate = (X509Certificate) ((KeyStore) field(frame, "keyStore")).getCertificate("first");
        // The expected value is SHA-256 over the certificate's DER encoding, written as uppercase
        // hex byte pairs joined by colons, such as AB:01:FF.
        String sha256 = HexFormat.ofDelimiter(":").withUpperCase().formatHex(MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded()));
        assertEquals(sha256, cell(table, "SHA-256 Fingerprint"));
    }

    @Test
    void saveAsWritesAKeyStoreThatKeytoolLists() throws Exception {
        KeyToolAdvancedUI frame = start();
        open(frame, keytoolStore, "storepass");
        waitUntil(() -> aliases(frame).size() == 2);
        // The .p12 name is chosen here, and the new password prompt shows after the chooser is
        // approved.
        File saved = folder.resolve("saved.p12").toFile();
        click(frame, "saveAsMenuItem");
        chooseFile(saved);
        PasswordInputWithConfirmationDialog passwordDialog = waitFor(PasswordInputWithConfirmationDialog.class);
        type(passwordDialog, "passwordField", "newpass");
        type(passwordDialog, "confirmPasswordField", "newpass");
        click(passwordDialog, "okButton");
        waitClosed(passwordDialog);
        // No -storetype is given, so keytool must recognise the saved format by itself.
        String listing = keytool("-list", "-keystore", saved.getPath(), "-storepass", "newpass");
        // keytool's list output starts each entry's line with its alias followed by a comma.
        assertTrue(listing.contains("first,") && listing.contains("second,"), listing);
    }
}
