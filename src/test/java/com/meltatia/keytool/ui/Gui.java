/*
 * Drives the running application from the test thread. start launches the main program and returns
 * its frame once it shows, and every read or change of a Swing component goes through onEdt so it
 * runs on the event thread. Modal dialogs block the event thread while shown, so buttons are
 * clicked through invokeLater. The test then polls with waitFor or waitUntil, which retry every 50
 * ms for up to 20 seconds. Exceptions that reach the default handler pile up in uncaught until
 * closeAll, called after each test, disposes every window and checks that none escaped.
 */
package com.meltatia.keytool.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper shared by all tests: starts the main window, waits for its modal dialogs to show,
 * then sets their fields and clicks their buttons on the event thread.
 */
final class Gui {

    /** Exceptions that escaped on the event thread; every test ends with none. */
    static final List<Throwable> uncaught = new CopyOnWriteArrayList<Throwable>();

    static {
        // Exceptions thrown on the event thread and not caught there reach this default handler,
        // so the test thread can still see them.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
    }

    /**
     * Launches the program as its main method would, then waits until its frame is showing.
     */
    static KeyToolAdvancedUI start() {
        KeyToolAdvancedUI.main(new String[0]);
        return waitFor(KeyToolAdvancedUI.class);
    }

    /** Disposes every window and fails on exceptions that escaped on the event thread. */
    static void closeAll() throws Exception {
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            return null;
        });
        // The list is copied and cleared before asserting, so a failure here does not carry the
        // same exceptions into the next test.
        List<Throwable> escaped = new ArrayList<Throwable>(uncaught);
        uncaught.clear();
        assertEquals(List.of(), escaped);
    }

    /** Waits for a showing window of that type, or a component of that type in a showing window. */
    static <T extends Component> T waitFor(Class<T> type) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Window.getWindows also returns disposed and hidden windows, so only showing ones are
            // searched.
            T found = onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    T component = window.isShowing() ? find(window, type) : null;
                    if (component != null) {
                        return component;
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            pause();
        }
        // fail always throws; its generic return type only lets this line satisfy the method's
        // return type.
        return fail("no " + type.getSimpleName() + " showed");
    }

    /** The first component of that type in the container, itself included, depth first. */
    static <T extends Component> T find(Component root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the condition, read on the event thread, holds. */
    static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        // The condition runs on the event thread, and the deadline is checked only after a false
        // result, so a condition that holds at once never waits.
        while (!onEdt(condition)) {
            assertTrue(System.currentTimeMillis() < end, "the condition never held");
            pause();
        }
    }

    static void waitClosed(Window window) {
        waitUntil(() -> !window.isShowing());
        // Lets the event that closed it finish.
        onEdt(() -> null);
    }

    /** Clicks later on the event thread, since a click may open a modal dialog that blocks it. */
    static void click(Object owner, String buttonField) {
        AbstractButton button = field(owner, buttonField);
        SwingUtilities.invokeLater(button::doClick);
    }

    /**
     * Runs the call directly when already on the event thread, because invokeAndWait cannot be
     * called from that thread.
     */
    static <T> T onEdt(Callable<T> call) {
        AtomicReference<T> result = new AtomicReference<T>();
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                return call.call();
            }
            // invokeAndWait blocks until the call finishes. Any exception from the call, including
            // the IllegalStateException thrown inside, reaches the outer catch wrapped by
            // invokeAndWait and is rethrown as IllegalStateException.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return result.get();
    }

    /** A private field of a window or dialog, such as a button or a text field. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the owner's own class, so a field declared in a
            // superclass is not found and ends in IllegalStateException.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            // The cast is unchecked here; a wrong type fails with ClassCastException where the
            // caller assigns the result.
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the file chooser that shows next with the file, or cancels it when the file is null. */
    static void chooseFile(File file) {
        // The chooser is found as a component inside its showing dialog. Approving or cancelling
        // closes that dialog and lets the code that opened it go on.
        JFileChooser chooser = waitFor(JFileChooser.class);
        onEdt(() -> {
            if (file == null) {
                chooser.cancelSelection();
            } else {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
            return null;
        });
    }

    /** Closes the message that shows next, and returns its text. */
    static String dismissMessage() {
        JOptionPane pane = waitFor(JOptionPane.class);
        return onEdt(() -> {
            // Setting the value on an option pane shown in a dialog closes that dialog, as
            // pressing OK would.
            pane.setValue(JOptionPane.OK_OPTION);
            // String.valueOf also turns a non-string message, or null, into text.
            return String.valueOf(pane.getMessage());
        });
    }

    /** Runs the JDK's keytool and returns what it printed. */
    static String keytool(String... args) throws Exception {
        // Uses the keytool of the JDK running the tests, found through java.home.
        List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/keytool"));
        command.addAll(List.of(args));
        // Standard error is merged into standard output, so one stream holds every message for the
        // failure text.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waiting, so the process cannot stall on a full output pipe.
        String output = new String(process.getInputStream().readAllBytes());
        // A non-zero exit code fails the test and shows what keytool printed.
        assertEquals(0, process.waitFor(), output);
        return output;
    }

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
