/*
 * Parses the file as an X.509 certificate and opens the certificate view dialog with a panel
 * listing its fields, with the main window as owner.
 */
package com.meltatia.keytool.model.handlers;

import com.meltatia.keytool.ui.KeyToolAdvancedUI;
import com.meltatia.keytool.ui.dialog.CertificateViewDialog;
import com.meltatia.keytool.ui.dialog.component.CertificateAliasPanel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Reads an X.509 certificate file, DER or PEM, and shows it in CertificateViewDialog.
 */
public class X509CertificateHandler extends CertificateHandler {

    @Override
    protected void process(KeyToolAdvancedUI keyToolUI, File file) throws Exception {
        X509Certificate certificate;
        try (InputStream in = new FileInputStream(file)) {
            // Throws when the file holds no certificate, making this handler fail so the CRL
            // handler is tried next; the stream is closed either way.
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        // The alias is null because a certificate read from a file belongs to no keystore entry.
        new CertificateViewDialog(keyToolUI, new CertificateAliasPanel(null, certificate));
    }
}
