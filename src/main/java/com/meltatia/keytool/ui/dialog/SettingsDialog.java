/*
 * Builds a modal settings window with two tabs: certificate-detail options (summary-table field,
 * digest algorithm, hex display checkboxes) and interface options (look and feel, language). The
 * constructor loads the resource bundle, lays out the components, fills the combo boxes from enum
 * values and the installed look-and-feels, then sizes, centres and shows the dialog. Apply acts
 * only on the look-and-feel choice: it switches the global UIManager setting and repaints both
 * this dialog and its owning main window. Close, and the window close control, dispose the dialog.
 */
package com.meltatia.keytool.ui.dialog;

import com.meltatia.keytool.model.AvailableDigestAlgorithms;
import com.meltatia.keytool.model.CertificateRenderableProperties;
import com.meltatia.keytool.model.components.EscapeToCloseJDialog;
import com.meltatia.keytool.ui.KeyToolAdvancedUI;
import com.meltatia.keytool.util.SwingCommonUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.WindowConstants;

/**
 * Components are placed with absolute bounds inside null-layout panels, so any resize or relabel
 * means editing pixel coordinates by hand.
 */
public class SettingsDialog extends EscapeToCloseJDialog {

    private ResourceBundle bundle;
    private JButton applyButton;
    private JComboBox certificateFieldComboBox;
    private JButton closeButton;
    private JComboBox digestAlgorithmComboBox;
    private JCheckBox jCheckBox1;
    private JComboBox jComboBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JTabbedPane jTabbedPane1;
    private JComboBox lookAndFeelComboBox;
    private JCheckBox showHexPrefixCheckBox;
    private JPanel tableColumnsPanel;

    public SettingsDialog(KeyToolAdvancedUI keyToolUI) {
        super(keyToolUI, true);
        // The bundle must be loaded before initComponents, because the titles, button texts and
        // labels there are read from it.
        bundle = ResourceBundle.getBundle("com/elysian/keytool/resources/i18n/KeytoolUI");
        initComponents();
        // This must run after initComponents, since it fills combo boxes that initComponents
        // creates.
        initDialog();
        // Overrides the size chosen by pack() at the end of initComponents, so this fixed size
        // decides what is visible.
        setSize(455, 380);
        SwingCommonUtilities.centerToParent(this);
        setVisible(true);
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        applyButton = new JButton();
        closeButton = new JButton();
        jTabbedPane1 = new JTabbedPane();
        jPanel2 = new JPanel();
        tableColumnsPanel = new JPanel();
        jLabel1 = new JLabel();
        certificateFieldComboBox = new JComboBox();
        jLabel2 = new JLabel();
        digestAlgorithmComboBox = new JComboBox();
        jLabel3 = new JLabel();
        showHexPrefixCheckBox = new JCheckBox();
        jCheckBox1 = new JCheckBox();
        jPanel4 = new JPanel();
        jPanel5 = new JPanel();
        lookAndFeelComboBox = new JComboBox();
        jPanel3 = new JPanel();
        jComboBox1 = new JComboBox();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("SETTINGS"));
        setResizable(false);

        jPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT, 15, 7));

        applyButton.setText(bundle.getString("APPLY"));
        applyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                applyButtonActionPerformed(evt);
            }
        });
        jPanel1.add(applyButton);

        closeButton.setText(bundle.getString("CLOSE"));
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        jPanel1.add(closeButton);

        getContentPane().add(jPanel1, BorderLayout.PAGE_END);

        jPanel2.setLayout(null);

        tableColumnsPanel.setBorder(BorderFactory.createTitledBorder("Summary Table Columns"));
        tableColumnsPanel.setLayout(null);

        // Each row puts its label at x=20 with width 130, ending at x=150 where the combo box
        // starts; the box then runs to x=400, inside the 420-wide titled panel.
        jLabel1.setText("Certificate Field:");
        tableColumnsPanel.add(jLabel1);
        jLabel1.setBounds(20, 30, 130, 14);

        tableColumnsPanel.add(certificateFieldComboBox);
        certificateFieldComboBox.setBounds(150, 25, 250, 22);

        jLabel2.setText(bundle.getString("DIGEST_ALGORITHM") + ":");
        tableColumnsPanel.add(jLabel2);
        jLabel2.setBounds(20, 65, 130, 14);

        tableColumnsPanel.add(digestAlgorithmComboBox);
        digestAlgorithmComboBox.setBounds(150, 60, 250, 22);

        jLabel3.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel3.setText(bundle.getString("SETTINGS_TABLE_COLUMNS_NOTE"));
        jLabel3.setVerticalAlignment(SwingConstants.TOP);
        tableColumnsPanel.add(jLabel3);
        jLabel3.setBounds(20, 95, 380, 30);

        jPanel2.add(tableColumnsPanel);
        tableColumnsPanel.setBounds(10, 10, 420, 140);

        showHexPrefixCheckBox.setText("Show '0x' prefix in hex certificate/key data.");
        jPanel2.add(showHexPrefixCheckBox);
        showHexPrefixCheckBox.setBounds(15, 160, 410, 23);

        jCheckBox1.setText("Show ':' seperator in hex signature.");
        jPanel2.add(jCheckBox1);
        jCheckBox1.setBounds(15, 190, 410, 23);

        jTabbedPane1.addTab(bundle.getString("CERT_DTLS"), jPanel2);

        jPanel4.setLayout(null);

        // Each titled panel is 420 wide and 75 high: this one sits at y=10 and ends at y=85, and
        // the Language panel starts at y=90, leaving a 5-pixel gap.
        jPanel5.setBorder(BorderFactory.createTitledBorder("Look And Feel"));
        jPanel5.setLayout(null);
        jPanel5.add(lookAndFeelComboBox);
        lookAndFeelComboBox.setBounds(20, 30, 380, 22);

        jPanel4.add(jPanel5);
        jPanel5.setBounds(10, 10, 420, 75);

        jPanel3.setBorder(BorderFactory.createTitledBorder("Language"));
        jPanel3.setLayout(null);

        // The language combo gets a fixed one-entry model rather than being filled in initDialog.
        jComboBox1.setModel(new DefaultComboBoxModel(new String[]{"English"}));
        jPanel3.add(jComboBox1);
        jComboBox1.setBounds(20, 30, 380, 22);

        jPanel4.add(jPanel3);
        jPanel3.setBounds(10, 90, 420, 75);

        jTabbedPane1.addTab("Interface", jPanel4);

        getContentPane().add(jTabbedPane1, BorderLayout.CENTER);

        pack();
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Sets the selected look-and-feel globally, then refreshes this dialog's tree and asks the
     * owner to refresh. Any exception, such as an unloadable look-and-feel class, is printed and
     * the dialog stays open unchanged.
     */
    private void applyButtonActionPerformed(ActionEvent evt) {
        try {
            UIManager.setLookAndFeel(((LookAndFeelDtls) lookAndFeelComboBox.getSelectedItem()).lookAndFeelInfo.getClassName());
            SwingUtilities.updateComponentTreeUI(this);
            ((KeyToolAdvancedUI) getParent()).updateUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDialog() {
        // Enter activates Close, not Apply, so pressing Enter never changes the look and feel.
        getRootPane().setDefaultButton(closeButton);

        for (CertificateRenderableProperties certificateRenderableProperty : CertificateRenderableProperties.values()) {
            certificateFieldComboBox.addItem(certificateRenderableProperty);
        }
        for (AvailableDigestAlgorithms availableDigestAlgorithm : AvailableDigestAlgorithms.values()) {
            digestAlgorithmComboBox.addItem(availableDigestAlgorithm);
        }
        // The combo box's default model selects the first item added, so Apply starts from the
        // first installed look-and-feel rather than the one currently active.
        for (LookAndFeelInfo lookAndFeel : UIManager.getInstalledLookAndFeels()) {
            lookAndFeelComboBox.addItem(new LookAndFeelDtls(lookAndFeel));
        }
    }

    @Override
    public void dispose() {
        System.out.println(getSize());
        super.dispose();
    }

    /**
     * Wraps a LookAndFeelInfo so the combo box shows its display name through toString, while
     * Apply can still read the class name from the same item.
     */
    private class LookAndFeelDtls {

        private LookAndFeelInfo lookAndFeelInfo;

        public LookAndFeelDtls(LookAndFeelInfo lookAndFeelInfo) {
            this.lookAndFeelInfo = lookAndFeelInfo;
        }

        @Override
        public String toString() {
            return lookAndFeelInfo.getName();
        }
    }
}
