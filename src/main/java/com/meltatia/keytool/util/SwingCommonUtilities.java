/*
 * Positions a window over the window that owns it, or on the screen when it has no owner.
 */
package com.meltatia.keytool.util;

import java.awt.Window;

/**
 * Small helpers shared by the windows of the program.
 */
public class SwingCommonUtilities {

    /**
     * Centres the window over its owner, or on the screen when it has none.
     */
    public static void centerToParent(Window window) {
        window.setLocationRelativeTo(window.getOwner());
    }
}
