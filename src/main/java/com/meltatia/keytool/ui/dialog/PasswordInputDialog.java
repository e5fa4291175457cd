/*
 * Shows a modal single-field password prompt and hands back what was typed. The static getPassword
 * overloads construct the dialog, and because init() calls setVisible(true) on a modal dialog, the
 * constructor blocks until OK, Enter or Cancel disposes it. The cancel flag and the password field
 * are then read from the disposed instance. Cancel yields null; otherwise the field's characters
 * are returned, which may be an empty array.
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
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;

/**
 * Dialog for password input.
 */
public class PasswordInputDialog extends EscapeToCloseJDialog {
	
	private JButton cancelButton;
    private JPanel buttonsPanel;
    private JSeparator jSeparator1;
    private JPasswordField passwordField;
    private JButton okButton;
    private JLabel passwordLabel;
	/**
	 * Set only by the Cancel button, and checked by getPassword to decide whether to return null.
	 */
	private boolean cancel = false;
	private static ResourceBundle bundle = ResourceBundle.getBundle("com/elysian/keytool/resources/i18n/KeytoolUI");

	
	
	public PasswordInputDialog(Dialog parent, String title) {
		super(parent, title, true);
		init();
	}
	
	
	public PasswordInputDialog(Frame parent, String title) {
		super(parent, title, true);
		init();
	}
	
	
	/**
	 * Components must exist before initUI sets the focus and the default button. setSize after
	 * pack fixes the final size. setVisible comes last because it blocks until the dialog is
	 * disposed.
	 */
	private void init() {
		initComponents();
		initUI();
		this.setSize(340, 120);
		SwingCommonUtilities.centerToParent(this);
		this.setVisible(true);
	}
	
	
	private void initComponents() {//GEN-BEGIN:initComponents
        passwordField = new JPasswordField();
        jSeparator1 = new JSeparator();
        buttonsPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        passwordLabel = new JLabel();

        // The window close button does nothing here; the dialog is closed by its buttons.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.setResizable(false);
        getContentPane().setLayout(null);

        passwordField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                passwordFieldKeyTyped(evt);
            }
        });

        getContentPane().add(passwordField);
        passwordField.setBounds(120, 10, 205, 23);
        getContentPane().add(jSeparator1);
        jSeparator1.setBounds(10, 45, 315, 2);

        buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 15, 5));

        okButton.setText("Ok");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        buttonsPanel.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonsPanel.add(cancelButton);

        getContentPane().add(buttonsPanel);
        buttonsPanel.setBounds(0, 50, 330, 35);

        passwordLabel.setFont(KeyToolAdvancedUI.generalFont);
        passwordLabel.setText(bundle.getString("PASSWORD")+":");
        getContentPane().add(passwordLabel);
        passwordLabel.setBounds(10, 14, 110, 14);
        pack();
    }//GEN-END:initComponents

	
	 private void passwordFieldKeyTyped(KeyEvent evt) {//GEN-FIRST:event_passwordFieldKeyTyped
         // keyTyped events carry VK_UNDEFINED as their key code and report the character instead,
         // so Enter is recognised by its '\n' char.
         if (evt.getKeyCode() == KeyEvent.VK_UNDEFINED) {
             if (evt.getKeyChar() == '\n') {
                 // Passing null is harmless because the OK handler never reads its event.
                 okButtonActionPerformed(null);
             }
         }
     }//GEN-LAST:event_passwordFieldKeyTyped

     private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
         // Closes without any check, so an empty field still counts as accepted input.
         super.dispose();
     }//GEN-LAST:event_okButtonActionPerformed

     private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
    	 cancel = true;
         super.dispose();
     }//GEN-LAST:event_cancelButtonActionPerformed

	 
	private void initUI() {
		passwordField.requestFocus();
		// Makes OK the root pane's default button.
		this.getRootPane().setDefaultButton(okButton);
	}
	


	// ////////////////////////////////////////////////////
	// public static methods
	// ////////////////////////////////////////////////////

	
	public static char[] getPassword(Dialog parent, String title) {
		PasswordInputDialog passwordInputUI = new PasswordInputDialog(parent, title);
		if (passwordInputUI.cancel) {
			return null;
		}
		// The field still holds its text after dispose, so it can be read here.
		return passwordInputUI.passwordField.getPassword();
	}
	
	
	public static char[] getPassword(Frame parent, String title) {
		PasswordInputDialog passwordInputUI = new PasswordInputDialog(parent, title);
		if (passwordInputUI.cancel) {
			return null;
		}
		return passwordInputUI.passwordField.getPassword();
	}
	
	
	/**
	 * Dispatches on the runtime type, checking Dialog before Frame; null or any other component
	 * falls through to the exception.
	 */
	public static char[] getPassword(Component parent, String title) {
		if (parent instanceof Dialog) {
			return getPassword((Dialog)parent, title);
		}
		else if (parent instanceof Frame) {
			return getPassword((Frame)parent, title);
		}
		throw new IllegalArgumentException("Component must be either Frame or Dialog!");
	}


}
