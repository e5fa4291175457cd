/*
 * Holds one keystore as the current one and shows its aliases in a list backed by aliasListModel;
 * setKeyStore is the one place where both change together, so each change to the keystore is
 * followed by it. Menu items delegate to private handlers: Open tries the certificate, CRL and
 * keystore handlers in turn, Save As writes the current keystore, Generate Key Pair chains four
 * dialogs into a new key entry, and View Certificate opens the selected alias's certificate.
 * Failures inside these handlers end in a message or report dialog rather than leaving the window.
 */
package com.meltatia.keytool.ui;

import com.meltatia.keytool.model.CertificateGeneratorData;
import com.meltatia.keytool.model.handlers.CertificateHandler;
import com.meltatia.keytool.model.handlers.KeyStoreHandler;
import com.meltatia.keytool.model.handlers.X509CRLHandler;
import com.meltatia.keytool.model.handlers.X509CertificateHandler;
import com.meltatia.keytool.ui.dialog.AboutDialog;
import com.meltatia.keytool.ui.dialog.CertificateViewDialog;
import com.meltatia.keytool.ui.dialog.ErrorReportDialog;
import com.meltatia.keytool.ui.dialog.GenerateCertificateDialog;
import com.meltatia.keytool.ui.dialog.GenerateKeyPairDialog;
import com.meltatia.keytool.ui.dialog.PasswordInputWithConfirmationDialog;
import com.meltatia.keytool.ui.dialog.ProvidersInfoDialog;
import com.meltatia.keytool.ui.dialog.SettingsDialog;
import com.meltatia.keytool.ui.dialog.TextInputDialog;
import com.meltatia.keytool.ui.dialog.component.CertificateAliasPanel;
import com.meltatia.keytool.util.SwingCommonUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import javax.security.auth.x500.X500Principal;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Main window of <code>keytool Advanced UI</code>: the current keystore, its aliases in a list,
 * and the menus that open every dialog.
 */
public class KeyToolAdvancedUI extends JFrame {

    /**
     * Shared message bundle, loaded when the class is first used; initComponents reads the
     * GENERATE_KEYPAIR, SETTINGS and ABOUT keys from it, and a missing key makes the window's
     * construction fail.
     */
    public static ResourceBundle bundle = ResourceBundle.getBundle("com/elysian/keytool/resources/i18n/KeytoolUI");
    /**
     * Shared with the dialog panels so lists and tables use one font.
     */
    public static Font generalFont = new Font("Dialog", Font.PLAIN, 11);
    /**
     * The keystore that Save As writes and the key pair action adds to; replaced only through
     * setKeyStore.
     */
    private KeyStore keyStore;
    private JList<String> aliasList;
    private DefaultListModel<String> aliasListModel;
    private JScrollPane jScrollPane1;
    private JMenuBar menuBar;
    private JMenu fileMenu;
    private JMenuItem openMenuItem;
    private JMenuItem saveAsMenuItem;
    private JMenu keystoreMenu;
    private JMenuItem generateKeyPairMenuItem;
    private JMenuItem viewCertificateMenuItem;
    private JMenu toolsMenu;
    private JMenuItem providersMenuItem;
    private JMenuItem settingsMenuItem;
    private JMenu helpMenu;
    private JMenuItem aboutMenuItem;

    /**
     * Starts with an empty keystore of the JDK's default type.
     */
    public KeyToolAdvancedUI() {
        // Must come first, since setKeyStore fills aliasListModel, which initComponents creates.
        initComponents();
        try {
            KeyStore emptyKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A KeyStore must be loaded before use; loading from null makes it an empty store
            // instead of throwing on aliases().
            emptyKeyStore.load(null, null);
            setKeyStore(emptyKeyStore);
        } catch (Exception e) {
            // A failure here means the default keystore type is unusable, so the window is not
            // built at all.
            throw new IllegalStateException(e);
        }
        // Set after pack, so this size replaces the packed one.
        setSize(600, 400);
        SwingCommonUtilities.centerToParent(this);
    }

    private void initComponents() {
        // The model is created before the list so the list is bound to it from the start.
        aliasListModel = new DefaultListModel<String>();
        aliasList = new JList<String>(aliasListModel);
        jScrollPane1 = new JScrollPane();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        openMenuItem = new JMenuItem();
        saveAsMenuItem = new JMenuItem();
        keystoreMenu = new JMenu();
        generateKeyPairMenuItem = new JMenuItem();
        viewCertificateMenuItem = new JMenuItem();
        toolsMenu = new JMenu();
        providersMenuItem = new JMenuItem();
        settingsMenuItem = new JMenuItem();
        helpMenu = new JMenu();
        aboutMenuItem = new JMenuItem();

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("KeyTool Advanced UI");

        aliasList.setFont(generalFont);
        jScrollPane1.setViewportView(aliasList);
        getContentPane().add(jScrollPane1, BorderLayout.CENTER);

        fileMenu.setText("File");
        openMenuItem.setText("Open...");
        // Each menu item forwards its event to a private handler method below.
        openMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                openMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(openMenuItem);

        saveAsMenuItem.setText("Save As...");
        saveAsMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveAsMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(saveAsMenuItem);
        menuBar.add(fileMenu);

        keystoreMenu.setText("Keystore");
        generateKeyPairMenuItem.setText(bundle.getString("GENERATE_KEYPAIR") + "...");
        generateKeyPairMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                generateKeyPairMenuItemActionPerformed(evt);
            }
        });
        keystoreMenu.add(generateKeyPairMenuItem);

        viewCertificateMenuItem.setText("View Certificate...");
        viewCertificateMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                viewCertificateMenuItemActionPerformed(evt);
            }
        });
        keystoreMenu.add(viewCertificateMenuItem);
        menuBar.add(keystoreMenu);

        toolsMenu.setText("Tools");
        providersMenuItem.setText("Providers...");
        providersMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                providersMenuItemActionPerformed(evt);
            }
        });
        toolsMenu.add(providersMenuItem);

        settingsMenuItem.setText(bundle.getString("SETTINGS") + "...");
        settingsMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                settingsMenuItemActionPerformed(evt);
            }
        });
        toolsMenu.add(settingsMenuItem);
        menuBar.add(toolsMenu);

        helpMenu.setText("Help");
        aboutMenuItem.setText(bundle.getString("ABOUT"));
        aboutMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutMenuItem);
        menuBar.add(helpMenu);

        setJMenuBar(menuBar);
        // Sizes the frame to its contents; the constructor then replaces that size.
        pack();
    }

    /**
     * Tries each handler on the chosen file; the first that reads it wins, and when none can, their
     * errors are shown.
     */
    private void openMenuItemActionPerformed(ActionEvent evt) {
        // Null means the chooser was cancelled.
        File file = getFile(this, "Open");
        if (file == null) {
            return;
        }
        // Order sets priority: a file that parses as a certificate never reaches the CRL or
        // keystore handler, and only files neither parses bring up the keystore password prompt.
        // New instances each time keep exceptions from an earlier file out of the report.
        List<CertificateHandler> handlers = Arrays.asList(new X509CertificateHandler(), new X509CRLHandler(), new KeyStoreHandler());
        for (CertificateHandler handler : handlers) {
            // True also when the keystore password prompt was cancelled, which ends the attempt
            // silently.
            if (handler.handle(this, file)) {
                return;
            }
        }
        // Reached only when all three failed; each handler holds the exception that stopped it.
        new ErrorReportDialog(this, handlers);
    }

    private void saveAsMenuItemActionPerformed(ActionEvent evt) {
        File file = getFile(this, "Save As");
        if (file == null) {
            return;
        }
        // Null on cancel; then nothing is written and an existing file is left alone.
        char[] password = PasswordInputWithConfirmationDialog.getPassword(this, "Keystore password");
        if (password == null) {
            return;
        }
        // The file is opened only after both dialogs were answered; FileOutputStream empties an
        // existing file before the keystore is written in its own type.
        try (OutputStream out = new FileOutputStream(file)) {
            keyStore.store(out, password);
        } catch (Exception e) {
            showExceptionMessage(e);
        }
    }

    /**
     * Key pair, then its self-signed certificate, alias and key password; Cancel at any step adds
     * nothing.
     */
    private void generateKeyPairMenuItemActionPerformed(ActionEvent evt) {
        try {
            // Each step returns null on cancel, and the method returns before the keystore is
            // touched.
            KeyPair keyPair = GenerateKeyPairDialog.generateKeyPair(this);
            if (keyPair == null) {
                return;
            }
            CertificateGeneratorData certificateData = GenerateCertificateDialog.getCertificateData(this);
            if (certificateData == null) {
                return;
            }
            // The certificate is made before alias and password are asked, so a signature
            // algorithm that does not fit the key, such as SHA1withDSA with an RSA key, fails
            // before those prompts.
            X509Certificate certificate = generateCertificate(keyPair, certificateData);
            String alias = TextInputDialog.getInput(this, "Alias", "Alias:");
            if (alias == null) {
                return;
            }
            char[] password = PasswordInputWithConfirmationDialog.getPassword(this, "Key password");
            if (password == null) {
                return;
            }
            // An existing entry with the same alias is replaced; the chain holds only the
            // self-signed certificate.
            keyStore.setKeyEntry(alias, keyPair.getPrivate(), password, new Certificate[]{certificate});
            // Passing the same keystore again just rebuilds the alias list with the new alias.
            setKeyStore(keyStore);
        } catch (Exception e) {
            showExceptionMessage(e);
        }
    }

    private void viewCertificateMenuItemActionPerformed(ActionEvent evt) {
        // Null when nothing is selected.
        String alias = aliasList.getSelectedValue();
        if (alias == null) {
            JOptionPane.showMessageDialog(this, "Please select an entry.");
            return;
        }
        try {
            // A certificate that is no X509Certificate fails the cast and ends in the catch below.
            new CertificateViewDialog(this, new CertificateAliasPanel(alias, (X509Certificate) keyStore.getCertificate(alias)));
        } catch (Exception e) {
            showExceptionMessage(e);
        }
    }

    private void providersMenuItemActionPerformed(ActionEvent evt) {
        new ProvidersInfoDialog(this);
    }

    private void settingsMenuItemActionPerformed(ActionEvent evt) {
        new SettingsDialog(this);
    }

    private void aboutMenuItemActionPerformed(ActionEvent evt) {
        new AboutDialog(this);
    }

    /**
     * Self-signed: subject and issuer from the data's DN, valid from now for its days, signed by the
     * new private key with its signature algorithm.
     */
    private static X509Certificate generateCertificate(KeyPair keyPair, CertificateGeneratorData certificateData) throws Exception {
        // "E", the email address, is no keyword of X500Principal's own.
        X500Principal subject = new X500Principal(certificateData.getSubjectDN(), Map.of("E", "1.2.840.113549.1.9.1"));
        Date notBefore = new Date();
        // Days become milliseconds as a long: 365 days add 31,536,000,000 ms to the creation time.
        Date notAfter = new Date(notBefore.getTime() + TimeUnit.DAYS.toMillis(certificateData.getValidity()));
        // The creation time in milliseconds is used as the serial number, the same instant as
        // notBefore.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(notBefore.getTime()), notBefore, notAfter, subject, keyPair.getPublic());
        // The content signer signs with the new private key using the chosen algorithm's JCA name,
        // and the converter turns the signed result into a JCA X509Certificate.
        return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder(certificateData.getSignatureAlgorithm().getName()).build(keyPair.getPrivate())));
    }

    /**
     * Makes the keystore the current one and lists its aliases.
     */
    public void setKeyStore(KeyStore keyStore) throws KeyStoreException {
        // The field is set before the list is refilled, so the list always shows the aliases of
        // the stored keystore.
        this.keyStore = keyStore;
        aliasListModel.clear();
        // Aliases are listed in the order the keystore enumerates them, with no sorting.
        for (String alias : Collections.list(keyStore.aliases())) {
            aliasListModel.addElement(alias);
        }
    }

    /**
     * Refreshes the window's component tree after a look-and-feel change.
     */
    public void updateUI() {
        // Needed after a look-and-feel change, or components keep their old UI delegates.
        SwingUtilities.updateComponentTreeUI(this);
    }

    private void showExceptionMessage(Throwable e) {
        // The title names the exception's class and, when there is one, its cause's class; the
        // trace also goes to standard error.
        JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), e.getClass().getName() + (e.getCause() != null ? ("[Cause: " + e.getCause().getClass().getName() + "]") : ""), JOptionPane.ERROR_MESSAGE);
        e.printStackTrace();
    }

    /**
     * A file chooser with the given title; null when cancelled.
     */
    public static File getFile(Component parent, String title) {
        // A new chooser each call, so no directory is remembered between calls.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(title);
        // The title doubles as the approve button's text; any other result, such as cancel or an
        // error, gives null.
        if (fileChooser.showDialog(parent, title) == JFileChooser.APPROVE_OPTION) {
            return fileChooser.getSelectedFile();
        }
        return null;
    }

    public static void main(String args[]) {
        // The window is built and shown on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                new KeyToolAdvancedUI().setVisible(true);
            }
        });
    }
}
