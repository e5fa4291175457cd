/*
 * Shows a CRL as a grid of label and value pairs above a read-only table of its revoked
 * certificates. The constructor lays out the empty components first, then adds the detail rows
 * through addDetail and replaces the table's model with one filled from the CRL's entries.
 */
package com.meltatia.keytool.ui.dialog.component;

import com.meltatia.keytool.ui.KeyToolAdvancedUI;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The details of a CRL and its revoked certificates, for CRLViewDialog.
 */
public class CRLPanel extends JPanel {

    private JPanel detailsPanel;
    private JScrollPane jScrollPane1;
    private JTable revokedCertificatesTable;

    public CRLPanel(KeyToolAdvancedUI keyToolUI, X509CRL crl) {
        initComponents();
        addDetail("Issuer:", crl.getIssuerX500Principal().getName());
        // A date goes through String.valueOf, so a CRL without a next update shows "null".
        addDetail("This Update:", crl.getThisUpdate());
        addDetail("Next Update:", crl.getNextUpdate());
        addDetail("Signature Algorithm:", crl.getSigAlgName());
        DefaultTableModel model = new DefaultTableModel(new Object[]{"Serial Number", "Revocation Date"}, 0);
        // getRevokedCertificates gives null, not an empty set, when the CRL revokes nothing; the
        // table then stays empty.
        if (crl.getRevokedCertificates() != null) {
            for (X509CRLEntry entry : crl.getRevokedCertificates()) {
                // Serial in lower-case hex, as in the certificate details, so the two can be
                // compared.
                model.addRow(new Object[]{entry.getSerialNumber().toString(16), entry.getRevocationDate()});
            }
        }
        revokedCertificatesTable.setModel(model);
    }

    private void initComponents() {
        detailsPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        revokedCertificatesTable = new JTable();

        setLayout(new BorderLayout(0, 10));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Zero rows means as many as needed; two columns put each label beside its value in the
        // order added.
        detailsPanel.setLayout(new GridLayout(0, 2, 5, 5));
        add(detailsPanel, BorderLayout.NORTH);

        revokedCertificatesTable.setFont(KeyToolAdvancedUI.generalFont);
        // With no editor for Object, which is every column's class in a DefaultTableModel, cells
        // cannot be edited.
        revokedCertificatesTable.setDefaultEditor(Object.class, null);
        jScrollPane1.setBorder(BorderFactory.createTitledBorder("Revoked Certificates"));
        jScrollPane1.setViewportView(revokedCertificatesTable);
        // In CENTER the table takes the space the details leave.
        add(jScrollPane1, BorderLayout.CENTER);
    }

    private void addDetail(String name, Object value) {
        JLabel nameLabel = new JLabel(name);
        nameLabel.setFont(KeyToolAdvancedUI.generalFont);
        detailsPanel.add(nameLabel);
        // String.valueOf accepts any value, including a Date or null.
        JLabel valueLabel = new JLabel(String.valueOf(value));
        valueLabel.setFont(KeyToolAdvancedUI.generalFont);
        detailsPanel.add(valueLabel);
    }
}
