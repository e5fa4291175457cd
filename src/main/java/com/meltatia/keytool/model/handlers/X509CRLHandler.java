/*
 * Parses the file as an X.509 CRL and opens a dialog showing it with the main window as owner.
 */
package com.meltatia.keytool.model.handlers;

import com.meltatia.keytool.ui.KeyToolAdvancedUI;
import com.meltatia.keytool.ui.dialog.CRLViewDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;

/**
 * Reads an X.509 CRL file, DER or PEM, and shows it in CRLViewDialog.
 */
public class X509CRLHandler extends CertificateHandler {

    @Override
    protected void process(KeyToolAdvancedUI keyToolUI, File file) throws Exception {
        X509CRL crl;
        try (InputStream in = new FileInputStream(file)) {
            // Throws when the file is no CRL, making this handler fail so the next one is tried;
            // the stream is closed either way.
            crl = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(in);
        }
        // The dialog is built after the stream is closed.
        new CRLViewDialog(keyToolUI, crl);
    }
}
