/*
 * Shows a modal dialog with one tab per installed security provider, each tab a ProviderInfoPanel
 * built from that Provider, and lets the user export the selected tab to a file. The constructor
 * builds the widgets, fills the tabs from Security.getProviders, sizes and centres the window, and
 * then blocks in setVisible until Close or the window close button disposes it. Export errors of
 * type IOException are printed and shown in a message box, leaving the dialog open.
 */
package com.meltatia.keytool.ui.dialog;

import com.meltatia.keytool.ui.KeyToolAdvancedUI;
import com.meltatia.keytool.ui.dialog.component.ProviderInfoPanel;
import com.meltatia.keytool.util.SwingCommonUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.security.Provider;
import java.security.Security;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Provides info for all installed providers in JRE.
 */
public class ProvidersInfoDialog extends JDialog {
	
	/**
	 * Static and shared by all instances; used here for the export button label.
	 */
	public static ResourceBundle bundle = ResourceBundle.getBundle("com/elysian/keytool/resources/i18n/KeytoolUI");
	private JPanel buttonsPanel;
	private JButton closeButton;
	private JButton exportToFileButton;
	private JTabbedPane providerInfoTabbedPane;

	public ProvidersInfoDialog(KeyToolAdvancedUI keytoolUI) {
		super(keytoolUI, true);
		initComponents();
		initDialog();
		this.setSize(670, 600);
		SwingCommonUtilities.centerToParent(this);
		this.setVisible(true);
	}

	
	private void initComponents() {//GEN-BEGIN:initComponents
        providerInfoTabbedPane = new JTabbedPane();
        buttonsPanel = new JPanel();
        exportToFileButton = new JButton();
        closeButton = new JButton();

        // Unlike the other dialogs, the window close button disposes this one directly.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setTitle("Available Providers");
        this.setResizable(false);
        // Scrolling tabs keep a single row however many providers are installed.
        providerInfoTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        getContentPane().add(providerInfoTabbedPane, BorderLayout.CENTER);

        buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 15, 7));

        exportToFileButton.setText(bundle.getString("EXPORT_TO_FILE"));
        // Starts disabled; initDialog enables it once at least one provider is found.
        exportToFileButton.setEnabled(false);
        exportToFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exportToFileButtonActionPerformed(evt);
            }
        });

        buttonsPanel.add(exportToFileButton);

        closeButton.setText(KeyToolAdvancedUI.bundle.getString("CLOSE"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        buttonsPanel.add(closeButton);

        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
        pack();
    }//GEN-END:initComponents

	private void closeButtonActionPerformed(ActionEvent evt) {
		dispose();
	}

	
	private void exportToFileButtonActionPerformed(ActionEvent evt) {
		// Every tab is added by initDialog as a ProviderInfoPanel, and the button is enabled only
		// when a tab exists, so the cast has a component to work on.
		ProviderInfoPanel providerInfoPanel = (ProviderInfoPanel) providerInfoTabbedPane.getSelectedComponent();
		try {
			providerInfoPanel.exportToFile(KeyToolAdvancedUI.getFile(this, "Select export file"));
		} catch (IOException e) {
			// Export failures are printed and shown to the user.
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), e.getClass().getName(), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Init method for the dialog.<br>
	 */
	private void initDialog() {
		this.getRootPane().setDefaultButton(closeButton);
		Provider providers[] = Security.getProviders();
		// With no providers there is no tab to export, so the button stays disabled.
		if (providers.length > 0) {
			exportToFileButton.setEnabled(true);
		}
		for (Provider provider : providers) {
			// The tab title is the provider name; getParent returns the owner passed to the
			// constructor, which is the main KeyToolAdvancedUI window.
			providerInfoTabbedPane.add(provider.getName(), new ProviderInfoPanel((KeyToolAdvancedUI) this.getParent(), provider));
		}
	}

}
