/*
 * Asks for the store password, loads the file as a keystore of the JDK's default type and makes it
 * the main window's current keystore.
 */
package com.meltatia.keytool.model.handlers;

import com.meltatia.keytool.ui.KeyToolAdvancedUI;
import com.meltatia.keytool.ui.dialog.PasswordInputDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

/**
 * Asks the store password and loads the file as a keystore (JKS or PKCS12) into the main window.
 * Cancel opens nothing.
 */
public class KeyStoreHandler extends CertificateHandler {

    @Override
    protected void process(KeyToolAdvancedUI keyToolUI, File file) throws Exception {
        char[] password = PasswordInputDialog.getPassword(keyToolUI, "Keystore password");
        // A cancelled prompt returns normally, so handle reports success and no other handler or
        // error report follows.
        if (password == null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(file)) {
            // A wrong password or a file of another format throws here, making this handler fail.
            keyStore.load(in, password);
        }
        // Reached only after a full load, so a failed load leaves the current keystore unchanged.
        keyToolUI.setKeyStore(keyStore);
    }
}
