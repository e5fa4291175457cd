/*
 * Shows one security provider as a wrapped summary of its name, version and info above a read-only
 * table of its properties sorted by key. The constructor keeps both summary and sorted properties
 * in fields, so exportToFile writes the same content as plain text.
 */
package com.meltatia.keytool.ui.dialog.component;

import com.meltatia.keytool.ui.KeyToolAdvancedUI;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Provider;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * One tab of ProvidersInfoDialog: a provider's name, version, info and properties.
 */
public class ProviderInfoPanel extends JPanel {

    private JTextArea summaryTextArea;
    private JScrollPane jScrollPane1;
    private JTable propertiesTable;
    /**
     * Kept so the export repeats exactly what the summary area shows.
     */
    private String summary;
    /**
     * The provider's properties sorted by key.
     */
    private Map<String, String> properties = new TreeMap<String, String>();

    public ProviderInfoPanel(KeyToolAdvancedUI keyToolUI, Provider provider) {
        initComponents();
        summary = "Name: " + provider.getName() + "\nVersion: " + provider.getVersionStr() + "\nInfo: " + provider.getInfo();
        summaryTextArea.setText(summary);
        // A Provider is a table of Object keys and values; both are turned into text with
        // String.valueOf.
        for (Map.Entry<Object, Object> entry : provider.entrySet()) {
            // Putting into the TreeMap sorts the keys alphabetically, so the table and export
            // share one order.
            properties.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        DefaultTableModel model = new DefaultTableModel(new Object[]{"Key", "Value"}, 0);
        // Rows follow the TreeMap's key order.
        for (Map.Entry<String, String> property : properties.entrySet()) {
            model.addRow(new Object[]{property.getKey(), property.getValue()});
        }
        propertiesTable.setModel(model);
    }

    private void initComponents() {
        summaryTextArea = new JTextArea();
        jScrollPane1 = new JScrollPane();
        propertiesTable = new JTable();

        setLayout(new BorderLayout(0, 5));
        summaryTextArea.setEditable(false);
        // Wrapping at word boundaries keeps a long info text inside the panel's width.
        summaryTextArea.setLineWrap(true);
        summaryTextArea.setWrapStyleWord(true);
        summaryTextArea.setFont(KeyToolAdvancedUI.generalFont);
        add(summaryTextArea, BorderLayout.NORTH);

        propertiesTable.setFont(KeyToolAdvancedUI.generalFont);
        // Without a default editor for Object, cells cannot be edited.
        propertiesTable.setDefaultEditor(Object.class, null);
        jScrollPane1.setViewportView(propertiesTable);
        add(jScrollPane1, BorderLayout.CENTER);
    }

    /**
     * Writes the shown content as text; nothing when the file is null (chooser cancelled).
     */
    public void exportToFile(File file) throws IOException {
        if (file == null) {
            return;
        }
        // Text is the three summary lines, a blank line, then one "key = value" line per property
        // in sorted order.
        StringBuilder text = new StringBuilder(summary).append("\n\n");
        for (Map.Entry<String, String> property : properties.entrySet()) {
            text.append(property.getKey()).append(" = ").append(property.getValue()).append('\n');
        }
        // Files.writeString writes UTF-8 and creates the file or empties an existing one first.
        Files.writeString(file.toPath(), text);
    }
}
