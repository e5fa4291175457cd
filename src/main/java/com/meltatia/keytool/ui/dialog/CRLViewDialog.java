/*
 * Shows the details of one X509CRL in a modal dialog. The constructor builds an empty body panel
 * and a right-aligned button bar, then initDialog wraps the CRL in a CRLPanel and puts it in the
 * body. Finally the dialog is sized, centred and shown. Because the dialog is modal, the
 * constructor does not return until the dialog is disposed, either by the Close button or by the
 * window's own close control.
 */
package com.meltatia.keytool.ui.dialog;

import com.meltatia.keytool.ui.KeyToolAdvancedUI;
import com.meltatia.keytool.ui.dialog.component.CRLPanel;
import com.meltatia.keytool.util.SwingCommonUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.security.cert.X509CRL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class CRLViewDialog extends JDialog {

    private JPanel bodyPanel;
    private JPanel buttonsPanel;
    private JButton closeButton;

    public CRLViewDialog(KeyToolAdvancedUI keyToolUI, X509CRL crl) {
        // Passing true makes the dialog modal, so the setVisible(true) call below blocks the
        // caller until the dialog closes.
        super(keyToolUI, true);
        initComponents();
        initDialog(crl);
        // This runs after pack in initComponents, so the fixed 455x445 size replaces the packed
        // size.
        setSize(455, 445);
        SwingCommonUtilities.centerToParent(this);
        setVisible(true);
    }

    private void initComponents() {
        bodyPanel = new JPanel();
        buttonsPanel = new JPanel();
        closeButton = new JButton();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("CRL details for the file '<blank>'");
        setResizable(false);
        bodyPanel.setLayout(new BorderLayout());
        getContentPane().add(bodyPanel, BorderLayout.CENTER);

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
        pack();
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    private void initDialog(X509CRL crl) {
        getRootPane().setDefaultButton(closeButton);
        // The cast back to KeyToolAdvancedUI holds because the constructor always passes a
        // KeyToolAdvancedUI as the owner.
        bodyPanel.add(new CRLPanel((KeyToolAdvancedUI) getParent(), crl), BorderLayout.CENTER);
    }
}
