/*
 * Shows a modal dialog where the user picks a key-pair algorithm, a key size and optionally a JCA
 * provider, then builds a KeyPair with java.security.KeyPairGenerator. The static generateKeyPair
 * entry point constructs the dialog. Because the dialog is modal and the constructor calls
 * setVisible(true), construction blocks until OK succeeds or Cancel is pressed, and only then are
 * the cancel and keyPair fields read. OK keeps the dialog open on any parse or generation error,
 * so the user can correct the input and retry.
 */
package com.meltatia.keytool.ui.dialog;

import com.meltatia.keytool.model.AvailableKeyPairAlgorithms;
import com.meltatia.keytool.ui.KeyToolAdvancedUI;
import com.meltatia.keytool.util.SwingCommonUtilities;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.Security;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Keypair generation dialog
 * 
 */
public class GenerateKeyPairDialog extends JDialog {

	/**
	 * Stays null until a generation attempt succeeds; generateKeyPair reads it after the modal
	 * dialog has closed.
	 */
	private KeyPair keyPair = null;
	/**
	 * Set only by the Cancel button; tells generateKeyPair to return null.
	 */
	private boolean cancel = false;
	private JLabel algorithmLabel;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JButton cancelButton;
	private JButton okButton;
	private JSeparator jSeparator1;
	private JPanel jPanel1;
	private JComboBox keyPairAlgorithmComboBox;
	private JComboBox keySizeComboBox;
	private JComboBox providerComboBox;
	private JPanel jPanel2;
	/**
	 * Shared by all instances; getString throws MissingResourceException when a key is absent from
	 * the bundle.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle("com/elysian/keytool/resources/i18n/KeytoolUI");
	
	
	
	public  GenerateKeyPairDialog(KeyToolAdvancedUI keytoolUI) {
		super(keytoolUI, true);
		initComponents();
		initUI();		
		// Applied after the pack() call in initComponents, so this fixed size is the one the
		// window ends up with.
		this.setSize(410, 235);
		SwingCommonUtilities.centerToParent(this);
		// On a modal dialog this call blocks until dispose is called, so the constructor returns
		// only after the user has finished.
		this.setVisible(true);
	}
	
	
	private void initComponents() {
		algorithmLabel = new JLabel();
		keyPairAlgorithmComboBox = new JComboBox();
		jLabel1 = new JLabel();
		keySizeComboBox = new JComboBox();
		jPanel1 = new JPanel();
		jLabel2 = new JLabel();
		providerComboBox = new JComboBox();
		jSeparator1 = new JSeparator();
		jPanel2 = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();

		// The window close button is ignored; the dialog closes through Cancel, or through OK once
		// a key pair has been generated.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setTitle(bundle.getString("GENERATE_KEYPAIR"));
		setResizable(false);
		// Null layout, so every component is positioned by the explicit setBounds calls below.
		getContentPane().setLayout(null);

		algorithmLabel.setFont(KeyToolAdvancedUI.generalFont); // NOI18N
		algorithmLabel.setText("Key Algorithm:");
		getContentPane().add(algorithmLabel);
		algorithmLabel.setBounds(10, 14, 90, 14);

		keyPairAlgorithmComboBox.setFont(KeyToolAdvancedUI.generalFont); // NOI18N
		getContentPane().add(keyPairAlgorithmComboBox);
		keyPairAlgorithmComboBox.setBounds(105, 10, 280, 22);

		jLabel1.setFont(KeyToolAdvancedUI.generalFont); // NOI18N
		jLabel1.setText("Key Size:");
		getContentPane().add(jLabel1);
		jLabel1.setBounds(10, 50, 90, 14);

		// Editable, so any typed number can be used; the three entries are only presets.
		keySizeComboBox.setEditable(true);
		keySizeComboBox.setFont(KeyToolAdvancedUI.generalFont); // NOI18N
		keySizeComboBox.setModel(new DefaultComboBoxModel(new String[] { "1024", "512", "128" }));
		getContentPane().add(keySizeComboBox);
		keySizeComboBox.setBounds(105, 47, 70, 22);

		jPanel1.setBorder(BorderFactory.createTitledBorder("Advanced"));
		jPanel1.setFont(KeyToolAdvancedUI.generalFont); // NOI18N
		jPanel1.setLayout(null);

		jLabel2.setFont(KeyToolAdvancedUI.generalFont); // NOI18N
		jLabel2.setText("Provider:");
		jPanel1.add(jLabel2);
		jLabel2.setBounds(20, 30, 70, 14);

		providerComboBox.setFont(KeyToolAdvancedUI.generalFont); // NOI18N
		jPanel1.add(providerComboBox);
		providerComboBox.setBounds(90, 27, 270, 22);

		getContentPane().add(jPanel1);
		jPanel1.setBounds(10, 75, 380, 70);
		getContentPane().add(jSeparator1);
		jSeparator1.setBounds(10, 155, 380, 3);

		jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT, 15, 5));

		okButton.setText("Ok");
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});
		jPanel2.add(okButton);

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});
		jPanel2.add(cancelButton);

		getContentPane().add(jPanel2);
		jPanel2.setBounds(10, 160, 380, 35);

		pack();
	}

	private void cancelButtonActionPerformed(ActionEvent evt) {
		cancel = true;
		dispose();
	}

	private void okButtonActionPerformed(ActionEvent evt) {
		int keySize=0;
		try {
			// Example: typing 2048 parses to 2048, while typing 2k throws NumberFormatException,
			// which the outer handler reports.
			keySize = Integer.parseInt(keySizeComboBox.getSelectedItem().toString());
			try {
				KeyPairGenerator keyPairGenerator = null;
				// The first provider entry is the placeholder String added in initUI, so a String
				// selection means a lookup by algorithm name alone; otherwise the selected
				// Provider's name requests that specific provider.
				if (!(providerComboBox.getSelectedItem() instanceof String)) {
					keyPairGenerator = KeyPairGenerator.getInstance( ((AvailableKeyPairAlgorithms)keyPairAlgorithmComboBox.getSelectedItem()).getName(), ((Provider)providerComboBox.getSelectedItem()).getName());
				} else {
					keyPairGenerator = KeyPairGenerator.getInstance(((AvailableKeyPairAlgorithms)keyPairAlgorithmComboBox.getSelectedItem()).getName());
				}
				
				// An unsupported algorithm, provider or size raises an exception caught below, and
				// the dialog then stays open.
				keyPairGenerator.initialize(keySize);
				keyPair = keyPairGenerator.generateKeyPair();
				// Reached only on success, which unblocks the constructor with keyPair set.
				this.dispose();
			} catch (Exception e) {
				showExceptionMessage(e);
			}
		} catch (NumberFormatException e) {
			showExceptionMessage(e);
		}
	}

	private void initUI() {
		this.getRootPane().setDefaultButton(okButton);
		// The items are the enum constants themselves, which okButtonActionPerformed casts back to
		// read their name.
		for (AvailableKeyPairAlgorithms algorithm : AvailableKeyPairAlgorithms.values()) {
			keyPairAlgorithmComboBox.addItem(algorithm);
		}
		
		// Added first so that it is the initial selection.
		providerComboBox.addItem("--- default provider ---");
		// Security.getProviders returns the installed providers in preference order.
		for (Provider provider : Security.getProviders()) {
			providerComboBox.addItem(provider);
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}

	// ////////////////////////////////////////////////////
	// public static methods
	// ////////////////////////////////////////////////////
	
	public static KeyPair generateKeyPair(KeyToolAdvancedUI keytoolUI) {
		GenerateKeyPairDialog generateKeyPairUI = new GenerateKeyPairDialog(keytoolUI);
		// Cancel yields null; otherwise the pair stored by a successful OK is returned.
		if (generateKeyPairUI.cancel) {
			return null;
		}
		return generateKeyPairUI.keyPair;
	}
	
	// ////////////////////////////////////////////////////
	// UTILITY METHODS
	// ////////////////////////////////////////////////////
	
	private void showExceptionMessage(Throwable e) { 
		// The title is the exception class name, followed by [Cause: class name] when a cause is
		// present; the body is the localized message.
		JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), e.getClass().getName() + (e.getCause()!=null?("[Cause: "+e.getCause().getClass().getName()+"]"):""), JOptionPane.ERROR_MESSAGE);
		e.printStackTrace();
	}

}
