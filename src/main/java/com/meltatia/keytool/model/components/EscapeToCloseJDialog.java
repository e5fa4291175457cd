/*
 * A JDialog that disposes itself when Escape is pressed anywhere in it. Every constructor passes
 * its arguments to JDialog and then registers the key binding on the root pane, which exists once
 * the JDialog constructor has returned.
 */
package com.meltatia.keytool.model.components;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * A JDialog that Escape closes (dispose).
 */
public class EscapeToCloseJDialog extends JDialog {

    public EscapeToCloseJDialog(Frame owner) {
        super(owner);
        // A constructor added later must also call initEscape, or its dialogs ignore Escape.
        initEscape();
    }

    public EscapeToCloseJDialog(Dialog owner) {
        super(owner);
        initEscape();
    }

    public EscapeToCloseJDialog(Frame owner, boolean modal) {
        super(owner, modal);
        initEscape();
    }

    public EscapeToCloseJDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        initEscape();
    }

    public EscapeToCloseJDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
        initEscape();
    }

    private void initEscape() {
        // WHEN_IN_FOCUSED_WINDOW fires whichever child has the focus, not only the root pane.
        getRootPane().registerKeyboardAction(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // dispose releases the window directly; it does not go through the dialog's
                // window-closing handling.
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
}
