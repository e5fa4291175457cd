/*
 * Shows one certificate as a two-column table of field and value, with its keystore alias kept
 * alongside. The constructor fills the rows first from every CertificateRenderableProperties
 * constant in order, then one fingerprint row per digest algorithm over the certificate's encoded
 * form, and only then sets the model and column widths.
 */
package com.meltatia.keytool.ui.dialog.component;

import com.meltatia.keytool.model.AvailableDigestAlgorithms;
import com.meltatia.keytool.model.CertificateRenderableProperties;
import com.meltatia.keytool.ui.KeyToolAdvancedUI;

import java.awt.BorderLayout;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The fields and fingerprints of one certificate, for CertificateViewDialog.
 */
public class CertificateAliasPanel extends JPanel {

    /**
     * Null when the certificate was read from a file rather than a keystore entry.
     */
    private String alias;
    private JScrollPane jScrollPane1;
    private JTable propertiesTable;

    /**
     * The alias is null for a certificate that is no keystore entry.
     */
    public CertificateAliasPanel(String alias, X509Certificate certificate) throws CertificateEncodingException, NoSuchAlgorithmException {
        this.alias = alias;
        initComponents();
        DefaultTableModel model = new DefaultTableModel(new Object[]{"Field", "Value"}, 0);
        for (CertificateRenderableProperties property : CertificateRenderableProperties.values()) {
            // The first cell holds the constant itself; the table shows its toString, the label.
            model.addRow(new Object[]{property, property.render(certificate)});
        }
        for (AvailableDigestAlgorithms digestAlgorithm : AvailableDigestAlgorithms.values()) {
            // Eight field rows come first, then three fingerprint rows labelled such as "SHA-256
            // Fingerprint"; each digest runs over the encoded certificate, whose encoding failure
            // propagates from the constructor.
            model.addRow(new Object[]{digestAlgorithm + " Fingerprint", digestAlgorithm.fingerprint(certificate.getEncoded())});
        }
        propertiesTable.setModel(model);
        // Widths must be set after setModel, which rebuilds the columns; with auto-resize off they
        // are kept as given.
        propertiesTable.getColumnModel().getColumn(0).setPreferredWidth(120);
        propertiesTable.getColumnModel().getColumn(1).setPreferredWidth(700);
    }

    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        propertiesTable = new JTable();

        setLayout(new BorderLayout());
        propertiesTable.setFont(KeyToolAdvancedUI.generalFont);
        // Without a default editor for Object, cells cannot be edited.
        propertiesTable.setDefaultEditor(Object.class, null);
        // Long values such as the fingerprints are read by scrolling sideways.
        propertiesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane1.setViewportView(propertiesTable);
        add(jScrollPane1, BorderLayout.CENTER);
    }

    public String getAlias() {
        return alias;
    }
}
