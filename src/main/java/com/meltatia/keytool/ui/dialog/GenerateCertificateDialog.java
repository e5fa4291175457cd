/*
 * Collects the settings for a new certificate in a modal form and returns them as a
 * CertificateGeneratorData. Callers use getCertificateData, which constructs the dialog. Because
 * the dialog is modal, the constructor's setVisible(true) blocks until the dialog is disposed, and
 * only then are the cancel and certificateData fields read. Ok checks the validity and the subject
 * before disposing, while Cancel sets cancel and disposes. The title-bar close control is ignored,
 * so in this code only a successful Ok or Cancel ends the dialog, giving either filled data or
 * null.
 */
package com.meltatia.keytool.ui.dialog;

import com.meltatia.keytool.model.AvailableSignatureAlgorithms;
import com.meltatia.keytool.model.CertificateGeneratorData;
import com.meltatia.keytool.ui.KeyToolAdvancedUI;
import com.meltatia.keytool.util.SwingCommonUtilities;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * <code>GenerateCertificateDialog</code> provides an user interface for certificate generation.
 *
 */
public class GenerateCertificateDialog extends JDialog {

    /**
     * Set to true only by the Cancel handler. getCertificateData checks it after the blocking
     * constructor returns, to decide whether to return null.
     */
    private boolean cancel = false;
    private JButton advancedButton;
    private JPanel buttonsPanel;
    private JPanel buttonsPanel1;
    private JButton cancelButton;
    private JComboBox<AvailableSignatureAlgorithms> signatureAlgorithmComboBox;
    private JSeparator jSeparator1;
    private JLabel organisationNameLabel;
    private JLabel localityNameLabel;
    private JLabel organisationUnitLabel;
    private JTextField organisationUnitTextField;
    private JLabel stateNameLabel;
    private JLabel countryLabel;
    private JLabel commonNameLabel;
    private JTextField commonNameTextField;
    private JLabel signatureAlgorithmLabel;
    /**
     * The combo box is editable with String items, so getSelectedItem returns whatever text the
     * user typed, not only the preset entries.
     */
    private JComboBox<String> validityComboBox;
    private JLabel validityLabel;
    private JTextField emailTextField;
    private JLabel emailLabel;
    private JTextField countryTextField;
    private JTextField stateNameTextField;
    private JTextField localityNameTextField;
    private JTextField organisationNameTextField;
    private JButton okButton;
    /**
     * Stays null until Ok is pressed. A rejected Ok still leaves a partly filled object here,
     * which is why getCertificateData relies on cancel and not on a null check.
     */
    private CertificateGeneratorData certificateData = null;

    /**
     * The dialog is modal through the true argument, so this constructor returns only after Ok or
     * Cancel has disposed it.
     */
    GenerateCertificateDialog(KeyToolAdvancedUI keytoolUI) {
        super(keytoolUI, true);
        initComponents();
        initUI();
        // Applied after the pack in initComponents, so the fixed 410x380 size replaces the packed
        // size.
        setSize(410, 380);
        SwingCommonUtilities.centerToParent(this);
        setVisible(true);
    }

    private void initComponents() {
        signatureAlgorithmLabel = new JLabel();
        signatureAlgorithmComboBox = new JComboBox<AvailableSignatureAlgorithms>();
        validityLabel = new JLabel();
        validityComboBox = new JComboBox<String>();
        commonNameLabel = new JLabel();
        commonNameTextField = new JTextField();
        organisationUnitLabel = new JLabel();
        organisationUnitTextField = new JTextField();
        organisationNameLabel = new JLabel();
        organisationNameTextField = new JTextField();
        localityNameLabel = new JLabel();
        localityNameTextField = new JTextField();
        stateNameLabel = new JLabel();
        stateNameTextField = new JTextField();
        countryLabel = new JLabel();
        countryTextField = new JTextField();
        emailLabel = new JLabel();
        emailTextField = new JTextField();
        jSeparator1 = new JSeparator();
        buttonsPanel1 = new JPanel();
        advancedButton = new JButton();
        buttonsPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        // Ignoring the title-bar close means the window can be left only through Ok or Cancel,
        // which set the state that getCertificateData reads.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Generate Certificate");
        setResizable(false);
        // Absolute layout: labels sit in a column at x=10 that is 140 wide, and fields sit at
        // x=155, mostly 230 wide. Each row is about 30 pixels below the previous one.
        getContentPane().setLayout(null);

        signatureAlgorithmLabel.setFont(KeyToolAdvancedUI.generalFont);
        signatureAlgorithmLabel.setText("Signature Algorithm:");
        getContentPane().add(signatureAlgorithmLabel);
        signatureAlgorithmLabel.setBounds(10, 15, 140, 14);

        signatureAlgorithmComboBox.setFont(KeyToolAdvancedUI.generalFont);
        getContentPane().add(signatureAlgorithmComboBox);
        signatureAlgorithmComboBox.setBounds(155, 10, 230, 22);

        validityLabel.setFont(KeyToolAdvancedUI.generalFont);
        validityLabel.setText("Validity (days):");
        getContentPane().add(validityLabel);
        validityLabel.setBounds(10, 50, 140, 14);

        // The only preset is "365", which is selected at first, and any typed text is checked
        // later in okButtonActionPerformed.
        validityComboBox.setEditable(true);
        validityComboBox.setFont(KeyToolAdvancedUI.generalFont);
        validityComboBox.setModel(new DefaultComboBoxModel<String>(new String[]{"365"}));
        getContentPane().add(validityComboBox);
        validityComboBox.setBounds(155, 47, 80, 22);

        commonNameLabel.setFont(KeyToolAdvancedUI.generalFont);
        commonNameLabel.setText("Common Name (CN):");
        getContentPane().add(commonNameLabel);
        commonNameLabel.setBounds(10, 90, 140, 14);

        commonNameTextField.setFont(KeyToolAdvancedUI.generalFont);
        getContentPane().add(commonNameTextField);
        commonNameTextField.setBounds(155, 87, 230, 19);

        organisationUnitLabel.setFont(KeyToolAdvancedUI.generalFont);
        organisationUnitLabel.setText("Organisation Unit (OU):");
        getContentPane().add(organisationUnitLabel);
        organisationUnitLabel.setBounds(10, 122, 140, 14);

        organisationUnitTextField.setFont(KeyToolAdvancedUI.generalFont);
        getContentPane().add(organisationUnitTextField);
        organisationUnitTextField.setBounds(155, 120, 230, 19);

        organisationNameLabel.setFont(KeyToolAdvancedUI.generalFont);
        organisationNameLabel.setText("Organisation Name (O):");
        getContentPane().add(organisationNameLabel);
        organisationNameLabel.setBounds(10, 152, 140, 14);

        organisationNameTextField.setFont(KeyToolAdvancedUI.generalFont);
        getContentPane().add(organisationNameTextField);
        organisationNameTextField.setBounds(155, 150, 230, 19);

        localityNameLabel.setFont(KeyToolAdvancedUI.generalFont);
        localityNameLabel.setText("Locality Name (L):");
        getContentPane().add(localityNameLabel);
        localityNameLabel.setBounds(10, 182, 140, 14);

        localityNameTextField.setFont(KeyToolAdvancedUI.generalFont);
        getContentPane().add(localityNameTextField);
        localityNameTextField.setBounds(155, 180, 230, 19);

        stateNameLabel.setFont(KeyToolAdvancedUI.generalFont);
        stateNameLabel.setText("State Name (ST):");
        getContentPane().add(stateNameLabel);
        stateNameLabel.setBounds(10, 212, 140, 14);

        stateNameTextField.setFont(KeyToolAdvancedUI.generalFont);
        getContentPane().add(stateNameTextField);
        stateNameTextField.setBounds(155, 210, 230, 19);

        countryLabel.setFont(KeyToolAdvancedUI.generalFont);
        countryLabel.setText("Country (C):");
        getContentPane().add(countryLabel);
        countryLabel.setBounds(10, 242, 140, 14);

        countryTextField.setFont(KeyToolAdvancedUI.generalFont);
        getContentPane().add(countryTextField);
        countryTextField.setBounds(155, 240, 230, 19);

        emailLabel.setFont(KeyToolAdvancedUI.generalFont);
        emailLabel.setText("Email (E):");
        getContentPane().add(emailLabel);
        emailLabel.setBounds(10, 272, 140, 14);

        emailTextField.setFont(KeyToolAdvancedUI.generalFont);
        getContentPane().add(emailTextField);
        emailTextField.setBounds(155, 270, 230, 19);

        getContentPane().add(jSeparator1);
        jSeparator1.setBounds(10, 300, 375, 2);

        buttonsPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 15, 5));

        advancedButton.setText("Advanced");
        buttonsPanel1.add(advancedButton);

        getContentPane().add(buttonsPanel1);
        buttonsPanel1.setBounds(10, 305, 170, 35);

        buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 15, 5));

        okButton.setText("Ok");
        okButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        buttonsPanel.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonsPanel.add(cancelButton);

        getContentPane().add(buttonsPanel);
        buttonsPanel.setBounds(185, 305, 200, 35);
        pack();
    }

    /**
     * Each press builds a new CertificateGeneratorData, so values left over from an earlier
     * rejected press are discarded. The dialog closes only when both the validity check and the
     * subject check pass.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        certificateData = new CertificateGeneratorData();
        // The cast holds because initUI fills this combo box only with
        // AvailableSignatureAlgorithms constants and the combo box is not editable.
        certificateData.setSignatureAlgorithm((AvailableSignatureAlgorithms) signatureAlgorithmComboBox.getSelectedItem());
        // Text such as "1y", "0" or "-5" is refused with a message, and the dialog stays open.
        int validity;
        try {
            // parseInt does not trim, so " 30" or "30 " fails, and so does a number larger than
            // Integer.MAX_VALUE. Both fall back to 0 and are rejected below.
            validity = Integer.parseInt(validityComboBox.getSelectedItem().toString());
        } catch (NumberFormatException e) {
            validity = 0;
        }
        if (validity < 1) {
            JOptionPane.showMessageDialog(this, "Please specify the validity as a positive number of days.");
            return;
        }
        certificateData.setValidity(validity);
        // Empty fields are passed on as empty strings. Whether a field counts toward the subject
        // is left to getSubjectDN.
        certificateData.setCommonName(commonNameTextField.getText());
        certificateData.setOrganisationUnit(organisationUnitTextField.getText());
        certificateData.setOrganisationName(organisationNameTextField.getText());
        certificateData.setLocality(localityNameTextField.getText());
        certificateData.setStateName(stateNameTextField.getText());
        certificateData.setCountry(countryTextField.getText());
        certificateData.setEmail(emailTextField.getText());
        // Only a non-empty subject DN closes the dialog. Otherwise a message is shown and the form
        // stays open with the user's entries, for example when every text field is blank.
        if (certificateData.getSubjectDN().length() > 0) {
            dispose();
        } else {
            JOptionPane.showMessageDialog(this, "Please specify atleast one property.");
        }
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // cancel must be set before dispose, because dispose releases the modal wait and
        // getCertificateData reads the flag immediately afterwards.
        cancel = true;
        dispose();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    private void initUI() {
        // Making Ok the root pane's default button ties the Enter key to the same validation path
        // as clicking Ok.
        getRootPane().setDefaultButton(okButton);
        //<editor-fold defaultstate="collapsed" desc="Initialize Signature Algorithm Combo Box">
        // Every constant is listed in declaration order; the first one added becomes the selected
        // default.
        for (AvailableSignatureAlgorithms signAlgorithm : AvailableSignatureAlgorithms.values()) {
            signatureAlgorithmComboBox.addItem(signAlgorithm);
        }
        //</editor-fold>
    }

    /**
     * The call blocks while the dialog is shown. For example, typing "0" days and pressing Ok
     * shows a message and the dialog stays open. Changing it to "30", entering a common name and
     * pressing Ok disposes the dialog, and this method then returns data with validity 30.
     * Pressing Cancel at any point returns null.
     */
    public static CertificateGeneratorData getCertificateData(KeyToolAdvancedUI keytoolUI) {
        GenerateCertificateDialog generateCertificateUI = new GenerateCertificateDialog(keytoolUI);
        if (generateCertificateUI.cancel) {
            return null;
        } else {
            return generateCertificateUI.certificateData;
        }
    }
}
