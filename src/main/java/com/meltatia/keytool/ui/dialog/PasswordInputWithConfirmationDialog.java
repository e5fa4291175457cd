/*
 * Shows a modal prompt with a password field and a confirmation field, and returns the password
 * only when both match. Enter in the first field moves focus to the second. Enter in the second
 * field, or OK, compares the two arrays character by character, then either disposes the dialog or
 * shows a mismatch message and stays open. The constructors are private, so the static getPassword
 * overloads are the way in: they block on the modal dialog, then return null after Cancel or the
 * first field's characters after a match.
 */
package com.meltatia.keytool.ui.dialog;

import com.meltatia.keytool.model.components.EscapeToCloseJDialog;
import com.meltatia.keytool.ui.KeyToolAdvancedUI;
import com.meltatia.keytool.util.SwingCommonUtilities;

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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;

/**
 * Dialog for password input.
 */
public class PasswordInputWithConfirmationDialog extends EscapeToCloseJDialog {
	
	private JButton cancelButton;
    private JPanel buttonsPanel;
    private JLabel confirmPasswordLabel;
    private JPasswordField confirmPasswordField;
    private JSeparator jSeparator1;
    private JPasswordField passwordField;
    private JButton okButton;
    private JLabel passwordLabel;
	/**
	 * Set only by Cancel; getPassword returns null when it is true.
	 */
	private boolean cancel = false;
	private static ResourceBundle bundle = ResourceBundle.getBundle("com/elysian/keytool/resources/i18n/KeytoolUI");
	
	
	private PasswordInputWithConfirmationDialog(Dialog dialog, String title) {
		super(dialog, title, true);
		init();
	}
	
	
	private PasswordInputWithConfirmationDialog(Frame frame, String title) {
		super(frame, title, true);
		init();
	}
	
	
	/**
	 * Components are built before initUI requests focus; setSize after pack fixes the final size;
	 * setVisible is last because it blocks until dispose.
	 */
	private void init() {
		initComponents();
		initUI();
		this.setSize(340, 155);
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
        confirmPasswordField = new JPasswordField();
        confirmPasswordLabel = new JLabel();

        // The window close button does nothing, so the dialog ends only through OK with matching
        // passwords or through Cancel.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.setResizable(false);
        getContentPane().setLayout(null);

        passwordField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                passwordFieldKeyTyped(evt);
            }
        });

        getContentPane().add(passwordField);
        passwordField.setBounds(120, 10, 200, 23);
        getContentPane().add(jSeparator1);
        // The separator and button panel sit below the second field row at y 40, which is why this
        // dialog is taller than the single-field one.
        jSeparator1.setBounds(10, 75, 310, 3);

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
        buttonsPanel.setBounds(0, 80, 330, 35);

        passwordLabel.setFont(KeyToolAdvancedUI.generalFont);
        passwordLabel.setText(bundle.getString("PASSWORD")+":");
        getContentPane().add(passwordLabel);
        passwordLabel.setBounds(10, 14, 110, 14);

        confirmPasswordField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                confirmPasswordFieldKeyTyped(evt);
            }
        });

        getContentPane().add(confirmPasswordField);
        confirmPasswordField.setBounds(120, 40, 200, 23);

        confirmPasswordLabel.setFont(KeyToolAdvancedUI.generalFont);
        confirmPasswordLabel.setText(bundle.getString("CONFIRM_PASSWORD")+":");
        getContentPane().add(confirmPasswordLabel);
        confirmPasswordLabel.setBounds(10, 44, 110, 14);
        pack();
    }//GEN-END:initComponents

	 private void passwordFieldKeyTyped(KeyEvent evt) {//GEN-FIRST:event_passwordFieldKeyTyped
         // Typed-key events report VK_UNDEFINED as their key code, so Enter is detected through
         // its '\n' character.
         if (evt.getKeyCode() == KeyEvent.VK_UNDEFINED) {
             if (evt.getKeyChar() == '\n') {
                 // Enter here does not submit; it only advances to the confirmation field.
                 confirmPasswordField.requestFocus();
             }
         }
     }//GEN-LAST:event_passwordFieldKeyTyped

     private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
         // Fresh arrays are fetched from both fields on each press and compared by the private
         // equals below.
         if (equals(passwordField.getPassword(), confirmPasswordField.getPassword())) {
        	 super.dispose();
         } else {
        	 // The dialog stays open so the user can retype either field.
        	 JOptionPane.showMessageDialog(this, "Passwords do not match!");
         }
     }//GEN-LAST:event_okButtonActionPerformed

     private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
    	 cancel = true;
         super.dispose();
     }//GEN-LAST:event_cancelButtonActionPerformed

     private void confirmPasswordFieldKeyTyped(KeyEvent evt) {//GEN-FIRST:event_confirmPasswordFieldKeyTyped
         if (evt.getKeyCode() == KeyEvent.VK_UNDEFINED) {
             if (evt.getKeyChar() == '\n') {
                 // The null event is not read by the OK handler.
                 okButtonActionPerformed(null);
             }
         }
     }//GEN-LAST:event_confirmPasswordFieldKeyTyped

     
	private void initUI() {
		// Unlike the single-field dialog, no default button is set here; the two key listeners
		// handle Enter.
		passwordField.requestFocus();
	}
	


	// ////////////////////////////////////////////////////
	// public static methods
	// ////////////////////////////////////////////////////

	
	public static char[] getPassword(Dialog dialog, String title) {
		PasswordInputWithConfirmationDialog passwordInputUI = new PasswordInputWithConfirmationDialog(dialog, title);
		if (passwordInputUI.cancel) {
			return null;
		}
		// After a match both fields hold the same characters, so reading the first one is enough.
		return passwordInputUI.passwordField.getPassword();
	}
	
	
	public static char[] getPassword(Frame frame, String title) {
		PasswordInputWithConfirmationDialog passwordInputUI = new PasswordInputWithConfirmationDialog(frame, title);
		if (passwordInputUI.cancel) {
			return null;
		}
		return passwordInputUI.passwordField.getPassword();
	}
	
	
	/**
	 * Overloads rather than overrides Object.equals, since both parameters are char arrays.
	 * Example: abc against abd has equal lengths and fails at index 2; two empty arrays skip the
	 * loop and match; a null array never matches.
	 */
	private boolean equals(char password[], char confirmPassword[]) {
		if (password == null || confirmPassword == null) {
			return false;
		} else if (password.length != confirmPassword.length) {
			return false;
		}
		for (int index = 0; index < password.length; index++) {
			if (password[index] != confirmPassword[index]) {
				return false;
			}
		}
		return true;
	}

}
