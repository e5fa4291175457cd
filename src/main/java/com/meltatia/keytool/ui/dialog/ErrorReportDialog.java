/*
 * Lists the processing exception of each certificate handler in a modal dialog, with one tab per
 * handler in list order. Each tab is titled with the handler's simple class name. The constructor
 * builds a tabbed pane and a button bar, sets a fixed size, fills the tabs in initDialog, centres
 * the dialog and shows it. The constructor then blocks until the dialog is closed.
 */
package com.meltatia.keytool.ui.dialog;

import com.meltatia.keytool.model.handlers.CertificateHandler;
import com.meltatia.keytool.ui.KeyToolAdvancedUI;
import com.meltatia.keytool.ui.dialog.component.ErrorReportPanel;
import com.meltatia.keytool.util.SwingCommonUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * <code>ErrorReportDialog</code> shows the processing errors of certificate handlers,
 * one tab per handler.
 */
public class ErrorReportDialog extends JDialog {

    /**
     * This is a separate static bundle loaded from the same path as AboutDialog's. It supplies
     * only the Close button text here.
     */
    public static ResourceBundle bundle = ResourceBundle.getBundle("com/elysian/keytool/resources/i18n/KeytoolUI");
    private JTabbedPane errorsTabbedPane;
    private JPanel buttonsPanel;
    private JButton closeButton;

    public ErrorReportDialog(KeyToolAdvancedUI keyToolAdvancedUI, List<CertificateHandler> handlers) {
        super(keyToolAdvancedUI, true);
        initComponents();
        // Set after the pack in initComponents, so this fixed size replaces the packed size.
        setSize(410, 390);
        initDialog(handlers);
        SwingCommonUtilities.centerToParent(this);
        setVisible(true);
    }

    private void initComponents() {
        errorsTabbedPane = new JTabbedPane();
        buttonsPanel = new JPanel();
        closeButton = new JButton();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Errors");
        setResizable(false);
        // With scrolling tabs, many handlers stay on a single row of tabs with arrow buttons
        // instead of wrapping into several rows.
        errorsTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        getContentPane().add(errorsTabbedPane, BorderLayout.CENTER);

        buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 15, 8));

        closeButton.setText(bundle.getString("CLOSE"));
        closeButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        buttonsPanel.add(closeButton);
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
        pack();
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * An empty list shows the dialog with no tabs, and a null list makes the for-each throw
     * NullPointerException. Two handlers of the same class get tabs with identical titles, so the
     * tabs are told apart only by their position.
     */
    private void initDialog(List<CertificateHandler> handlers) {
        getRootPane().setDefaultButton(closeButton);
        for (CertificateHandler handler : handlers) {
            errorsTabbedPane.add(handler.getClass().getSimpleName(), new ErrorReportPanel(handler.getProcessingException()));
        }
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
