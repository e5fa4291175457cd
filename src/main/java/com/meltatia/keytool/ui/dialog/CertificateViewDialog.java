/*
 * Shows, in a modal dialog, a CertificateAliasPanel that the caller has already built.
 * initComponents creates a right-aligned button bar and a body panel with no layout manager. The
 * constructor then makes Close the default button and builds the title from the bundle text and
 * the panel's alias. It places the panel at fixed bounds inside the body, sizes the dialog,
 * centres it and shows it. The constructor blocks until the dialog is closed by Close or by the
 * window control.
 */
package com.meltatia.keytool.ui.dialog;

import com.meltatia.keytool.model.components.EscapeToCloseJDialog;
import com.meltatia.keytool.ui.KeyToolAdvancedUI;
import com.meltatia.keytool.ui.dialog.component.CertificateAliasPanel;
import com.meltatia.keytool.util.SwingCommonUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateEncodingException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class CertificateViewDialog extends EscapeToCloseJDialog {

    private JPanel bodyPanel;
    private JPanel buttonsPanel;
    private JButton closeButton;

    public CertificateViewDialog(KeyToolAdvancedUI parent, CertificateAliasPanel certificateAliasPanel) throws CertificateEncodingException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
        super(parent, true);
        initComponents();
        getRootPane().setDefaultButton(closeButton);
        // For example, an alias of "mykey" gives the bundle's CERT_DTLS text followed by " for
        // entry 'mykey'", and a null alias gives " for entry <noname>".
        setTitle(KeyToolAdvancedUI.bundle.getString("CERT_DTLS") + " for entry" + ((certificateAliasPanel.getAlias() != null) ? " '" + certificateAliasPanel.getAlias() + "'" : " <noname>"));
        // The body panel has no layout manager, so the panel must have explicit bounds. A 440x450
        // area at (10,10) fits within the 468x543 window above the button bar.
        certificateAliasPanel.setBounds(10, 10, 440, 450);
        bodyPanel.add(certificateAliasPanel);
        // This comes after pack in initComponents, so the fixed size wins over the packed one.
        setSize(468, 543);
        SwingCommonUtilities.centerToParent(this);
        setVisible(true);
    }

    private void initComponents() {
        buttonsPanel = new JPanel();
        closeButton = new JButton();
        bodyPanel = new JPanel();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setResizable(false);
        buttonsPanel.setBorder(BorderFactory.createEtchedBorder());
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 15, 7));

        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        buttonsPanel.add(closeButton);
        getContentPane().add(buttonsPanel, BorderLayout.PAGE_END);
        bodyPanel.setLayout(null);

        getContentPane().add(bodyPanel, BorderLayout.CENTER);
        pack();
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        dispose();
    }
}
