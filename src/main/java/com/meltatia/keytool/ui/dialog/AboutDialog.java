package com.meltatia.keytool.ui.dialog;

import com.meltatia.keytool.model.components.EscapeToCloseJDialog;
import com.meltatia.keytool.util.SwingCommonUtilities;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * About page for <code>keytool Advanced UI</code>.
 *
 */
public class AboutDialog extends EscapeToCloseJDialog {

    private JLabel jLabel2;
    private JLabel jLabel3;
    private JSeparator jSeparator1;
    private JLabel jLabel1;
    private JButton closeButton;
    /**
     * Loaded once when the class initialises and shared by every instance; if the bundle is not
     * found, getBundle throws MissingResourceException and the class cannot be used.
     */
    public static ResourceBundle bundle = ResourceBundle.getBundle("com/elysian/keytool/resources/i18n/KeytoolUI");

    public AboutDialog(Frame parent) {
        super(parent);
        init();
    }

    public AboutDialog(Dialog parent) {
        super(parent);
        init();
    }

    /**
     * The order matters: setSize replaces the size that pack computed in initComponents, and
     * centring runs after sizing so that it uses the final 410x155 size. Showing the dialog comes
     * last.
     */
    private void init() {
        initComponents();
        setSize(410, 155);
        initDialog();
        SwingCommonUtilities.centerToParent(this);
        setVisible(true);
    }

    private void initComponents() {
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        closeButton = new JButton();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("ABOUT"));
        setResizable(false);
        // With a null layout, nothing is placed automatically, so each component added below needs
        // its own setBounds or it stays at zero size.
        getContentPane().setLayout(null);
        getContentPane().add(jSeparator1);
        jSeparator1.setBounds(10, 60, 380, 3);

        jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
        // The HTML text lets the label wrap inside its 380x50 bounds instead of running on one
        // line.
        jLabel1.setText("<html>This software is released under the GNU General Public Licence(GPL), "
                + "which is probably the best known Open Source licence. The formal terms of the GPL "
                + "licence can be found at <a href\\=\\\\\"http://www.fsf.org/licence/\\\\\">http://www.fsf.org/licence/</a>.</html>");
        jLabel1.setVerticalAlignment(SwingConstants.TOP);
        getContentPane().add(jLabel1);
        jLabel1.setBounds(10, 70, 380, 50);

        closeButton.setText(bundle.getString("CLOSE"));
        closeButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        getContentPane().add(closeButton);
        closeButton.setBounds(300, 20, 80, 23);

        jLabel2.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel2.setText("<html>KeyTool Advanced GUI v2.0<br>Copyright (c) 2008, 2009 by Example Software.<br><a href=\"http://www.vendor.example\">http://www.vendor.example</a></html>");
        jLabel2.setVerticalAlignment(SwingConstants.TOP);
        getContentPane().add(jLabel2);
        jLabel2.setBounds(60, 10, 230, 50);

        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        // The icon must exist on the classpath at this absolute path, because getResource returns
        // null when it does not.
        jLabel3.setIcon(new ImageIcon(getClass().getResource("/com/meltatia/keytool/resources/icons/keytool_big.png")));
        getContentPane().add(jLabel3);
        jLabel3.setBounds(10, 10, 40, 40);
        // pack sizes the window from preferred sizes, but init overrides the result straight away
        // with setSize.
        pack();
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void initDialog() {
        // Making Close the root pane's default button lets the Enter key dismiss the dialog.
        getRootPane().setDefaultButton(closeButton);
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
