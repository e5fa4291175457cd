/*
 * Checks the main window's menus and its Help and Tools dialogs against the running program. Each
 * test starts the frame, clicks a menu item, and inspects the dialog through its private fields,
 * reading Swing state on the event thread through Gui. The look and feel test changes a
 * process-wide setting and sets Metal back in a finally block. After each test, closeAll disposes
 * every window and fails on exceptions that escaped on the event thread.
 */
package com.meltatia.keytool.ui;

import static com.meltatia.keytool.ui.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.meltatia.keytool.model.AvailableDigestAlgorithms;
import com.meltatia.keytool.model.CertificateRenderableProperties;
import com.meltatia.keytool.ui.dialog.AboutDialog;
import com.meltatia.keytool.ui.dialog.ProvidersInfoDialog;
import com.meltatia.keytool.ui.dialog.SettingsDialog;
import com.meltatia.keytool.ui.dialog.component.ProviderInfoPanel;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainWindowTest {

    /**
     * A new empty folder for each test, so the export test can count exactly the files it wrote.
     */
    @TempDir
    Path folder;

    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    @Test
    void startShowsTheMenusAndAnEmptyEntryList() {
        KeyToolAdvancedUI frame = start();
        List<String> menus = onEdt(() -> {
            List<String> names = new ArrayList<String>();
            for (int index = 0; index < frame.getJMenuBar().getMenuCount(); index++) {
                names.add(frame.getJMenuBar().getMenu(index).getText());
            }
            return names;
        });
        assertEquals(List.of("File", "Keystore", "Tools", "Help"), menus);
        JList<String> aliasList = field(frame, "aliasList");
        // The cast to int selects the int overload of assertEquals.
        assertEquals(0, (int) onEdt(() -> aliasList.getModel().getSize()));
    }

    @Test
    void aboutShowsIconAndTextAndCloseAndEscapeCloseIt() {
        KeyToolAdvancedUI frame = start();
        click(frame, "aboutMenuItem");
        AboutDialog about = waitFor(AboutDialog.class);
        // The about box must show an icon in one label and the version text in another.
        assertNotNull(((JLabel) field(about, "jLabel3")).getIcon());
        assertTrue(((JLabel) field(about, "jLabel2")).getText().contains("KeyTool Advanced GUI v2.0"));
        click(about, "closeButton");
        waitClosed(about);

        click(frame, "aboutMenuItem");
        AboutDialog again = waitFor(AboutDialog.class);
        onEdt(() -> {
            JRootPane rootPane = again.getRootPane();
            // Finds the action bound to a plain Escape press while the dialog has focus; with no
            // binding, get returns null and the call fails.
            Object escape = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
            // The action is run directly with a null event, as pressing Escape would run it.
            rootPane.getActionMap().get(escape).actionPerformed(null);
            return null;
        });
        waitClosed(again);
    }

    @Test
    void settingsListsTheChoicesAndApplySwitchesTheLookAndFeel() throws Exception {
        KeyToolAdvancedUI frame = start();
        click(frame, "settingsMenuItem");
        SettingsDialog settings = waitFor(SettingsDialog.class);
        // Both combo boxes must list every constant of their enum, in declaration order.
        assertEquals(List.of(CertificateRenderableProperties.values()), items(field(settings, "certificateFieldComboBox")));
        assertEquals(List.of(AvailableDigestAlgorithms.values()), items(field(settings, "digestAlgorithmComboBox")));
        JComboBox<?> lookAndFeels = field(settings, "lookAndFeelComboBox");
        List<String> installed = new ArrayList<String>();
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            installed.add(info.getName());
        }
        // Look and feel choices are compared by name, in the order UIManager reports them
        // installed.
        assertEquals(installed, items(lookAndFeels).stream().map(String::valueOf).toList());
        try {
            onEdt(() -> {
                lookAndFeels.setSelectedIndex(installed.indexOf("Nimbus"));
                return null;
            });
            click(settings, "applyButton");
            JComponent dialogButton = field(settings, "closeButton");
            // Nimbus is built on Synth, so Synth UI classes on both the dialog's button and the
            // frame's menu bar show the component trees were updated too.
            waitUntil(() -> UIManager.getLookAndFeel().getName().equals("Nimbus")
                    && dialogButton.getUI().getClass().getName().contains("Synth")
                    && frame.getJMenuBar().getUI().getClass().getName().contains("Synth"));
        } finally {
            // Sets Metal back and refreshes every window, so later tests in this process do not
            // run under Nimbus.
            onEdt(() -> {
                UIManager.setLookAndFeel(new MetalLookAndFeel());
                for (Window window : Window.getWindows()) {
                    SwingUtilities.updateComponentTreeUI(window);
                }
                return null;
            });
        }
    }

    @Test
    void providersShowsEveryProviderAndExportsTheSelectedOne() throws Exception {
        KeyToolAdvancedUI frame = start();
        click(frame, "providersMenuItem");
        ProvidersInfoDialog dialog = waitFor(ProvidersInfoDialog.class);
        JTabbedPane tabs = field(dialog, "providerInfoTabbedPane");
        Provider[] providers = Security.getProviders();
        // There must be one tab per installed security provider.
        assertEquals(providers.length, (int) onEdt(tabs::getTabCount));
        JTable firstTable = field(tabs.getComponentAt(0), "propertiesTable");
        // A Provider is a Properties table, so size counts its property entries, one per table
        // row.
        assertEquals(providers[0].size(), firstTable.getRowCount());

        onEdt(() -> {
            // The second tab is selected so the export must follow the selection rather than
            // always use the first provider.
            tabs.setSelectedIndex(1);
            return null;
        });
        File export = folder.resolve("provider.txt").toFile();
        click(dialog, "exportToFileButton");
        chooseFile(export);
        // The file is written after the click runs on the event thread, so the test waits until it
        // exists.
        waitUntil(export::exists);
        String text = Files.readString(export.toPath());
        assertTrue(text.contains("Name: " + providers[1].getName()), text);
        assertTrue(text.contains("Version: " + providers[1].getVersionStr()), text);
        // The first property name is used to check one key = value line of the export.
        String key = providers[1].stringPropertyNames().iterator().next();
        assertTrue(text.contains(key + " = " + providers[1].getProperty(key)), text);
        assertTrue(tabs.getSelectedComponent() instanceof ProviderInfoPanel);

        click(dialog, "exportToFileButton");
        chooseFile(null);
        // An empty call on the event thread lets the cancelled export finish before the folder is
        // counted.
        onEdt(() -> null);
        // Only provider.txt may be in the folder, so cancelling wrote nothing.
        assertEquals(1, folder.toFile().list().length);
    }

    /**
     * Copies the combo box's items on the event thread, in list order.
     */
    private static List<Object> items(JComboBox<?> comboBox) {
        return onEdt(() -> {
            List<Object> items = new ArrayList<Object>();
            for (int index = 0; index < comboBox.getItemCount(); index++) {
                items.add(comboBox.getItemAt(index));
            }
            return items;
        });
    }
}
