/*
 * Shows a modal single-line text prompt and turns the result into a String, or null when the user
 * cancels. The constructor builds the layout and calls setVisible(true), and the static getInput
 * methods read the cancel flag and the field only after construction returns. This relies on the
 * modal show blocking until OK, Cancel or Enter disposes the window. The Component overload sends
 * the call to the Dialog or Frame form according to the parent's runtime type.
 */
package com.meltatia.keytool.ui.dialog;

import com.meltatia.keytool.model.components.EscapeToCloseJDialog;
import com.meltatia.keytool.ui.KeyToolAdvancedUI;
import com.meltatia.keytool.util.SwingCommonUtilities;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class TextInputDialog extends EscapeToCloseJDialog {

    /**
     * Set to true only by the Cancel button. Because the window close control does nothing, every
     * other way of closing leaves it false, and getInput then returns the field text.
     */
    private boolean cancel = false;
    private JButton cancelButton;
    private JPanel jPanel1;
    private JSeparator jSeparator1;
    private JButton okButton;
    private JTextField textField;
    private JLabel textLabel;

    public TextInputDialog(Dialog parent, String title, String labelText) {
        super(parent, title, true);
        postConstructor(labelText);
    }

    public TextInputDialog(Frame parent, String title, String labelText) {
        super(parent, title, true);
        postConstructor(labelText);
    }

    /**
     * Shared by both constructors. The label text is set after initComponents, replacing its
     * placeholder, and setSize(340, 115) replaces the size from pack().
     */
    private void postConstructor(String labelText) {
        initComponents();
        textLabel.setText(labelText);
        initUI();
        setSize(340, 115);
        SwingCommonUtilities.centerToParent(this);
        setVisible(true);
    }

    private void initComponents() {
        jSeparator1 = new JSeparator();
        jPanel1 = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        textField = new JTextField();
        textLabel = new JLabel();

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        // Absolute layout: the label covers x=10 to 120, the field x=120 to 325, the separator
        // x=10 to 325, and the button strip spans the full 330 width below y=45.
        getContentPane().setLayout(null);
        getContentPane().add(jSeparator1);
        jSeparator1.setBounds(10, 42, 315, 3);

        jPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT, 15, 5));

        okButton.setText("Ok");
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        jPanel1.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        jPanel1.add(cancelButton);

        getContentPane().add(jPanel1);
        jPanel1.setBounds(0, 45, 330, 35);

        textField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyTyped(KeyEvent evt) {
                textFieldKeyTyped(evt);
            }
        });
        getContentPane().add(textField);
        textField.setBounds(120, 10, 205, 19);

        textLabel.setFont(KeyToolAdvancedUI.generalFont);
        textLabel.setText("labelText");
        getContentPane().add(textLabel);
        textLabel.setBounds(10, 13, 110, 14);

        pack();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        super.dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        cancel = true;
        super.dispose();
    }

    /**
     * For KEY_TYPED events AWT always reports VK_UNDEFINED as the key code, so only the typed
     * character matters here. A newline acts like OK; the null event is fine because the OK
     * handler ignores its argument.
     */
    private void textFieldKeyTyped(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_UNDEFINED && evt.getKeyChar() == '\n') {
            okButtonActionPerformed(null);
        }
    }

    private void initUI() {
        getRootPane().setDefaultButton(okButton);
        textField.requestFocus();
    }

    /**
     * A cancelled prompt gives null, while OK with an empty field gives an empty string, so
     * callers can tell the two apart.
     */
    public static String getInput(Dialog dialog, String title, String labelText) {
        TextInputDialog textInputUI = new TextInputDialog(dialog, title, labelText);
        if (textInputUI.cancel) {
            return null;
        } else {
            return textInputUI.textField.getText();
        }
    }

    public static String getInput(Frame frame, String title, String labelText) {
        TextInputDialog textInputUI = new TextInputDialog(frame, title, labelText);
        if (textInputUI.cancel) {
            return null;
        } else {
            return textInputUI.textField.getText();
        }
    }

    /**
     * Dialog is tested before Frame. A null parent fails both instanceof checks and throws
     * IllegalArgumentException, as does any other component type.
     */
    public static String getInput(Component parent, String title, String labelText) {
        if (parent instanceof Dialog) {
            return getInput((Dialog) parent, title, labelText);
        } else if (parent instanceof Frame) {
            return getInput((Frame) parent, title, labelText);
        } else {
            throw new IllegalArgumentException("Component must be either Frame or Dialog!");
        }
    }
}
