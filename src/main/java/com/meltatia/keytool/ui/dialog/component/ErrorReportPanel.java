/*
 * Shows one exception's full stack trace, causes included, in a read-only scrollable text area.
 */
package com.meltatia.keytool.ui.dialog.component;

import java.awt.BorderLayout;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * One handler's error, its message and stack trace, for ErrorReportDialog.
 */
public class ErrorReportPanel extends JPanel {

    private JScrollPane jScrollPane1;
    private JTextArea errorTextArea;

    public ErrorReportPanel(Exception processingException) {
        initComponents();
        StringWriter stackTrace = new StringWriter();
        // printStackTrace writes the exception line, its frames and each cause chain into the
        // string writer.
        processingException.printStackTrace(new PrintWriter(stackTrace));
        errorTextArea.setText(stackTrace.toString());
        // Without this the caret stays at the end of the inserted text and the view scrolls to the
        // bottom; at 0 the exception's own line is shown first.
        errorTextArea.setCaretPosition(0);
    }

    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        errorTextArea = new JTextArea();

        setLayout(new BorderLayout());
        errorTextArea.setEditable(false);
        jScrollPane1.setViewportView(errorTextArea);
        add(jScrollPane1, BorderLayout.CENTER);
    }
}
