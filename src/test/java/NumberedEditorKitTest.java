/*
 * Paints a three-line text pane that uses NumberedEditorKit into an off-screen image, logging each
 * draw through Swing's DebugGraphics. It then parses that log to check that the numbers 1, 2 and 3
 * are drawn in order, each left of the text logged just before it and on that text's baseline.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DebugGraphics;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class NumberedEditorKitTest {

    @Test
    void paintsOneTwoThreeBesideThreeLines() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // invokeAndWait builds and paints the pane on the event thread and returns only after
        // painting ends, so the log is complete before it is parsed.
        SwingUtilities.invokeAndWait(() -> {
            JTextPane textPane = new JTextPane();
            textPane.setEditorKit(new NumberedEditorKit());
            textPane.setText("alpha\nbeta\ngamma");
            textPane.setSize(300, 100);
            DebugGraphics.setLogStream(new PrintStream(log, true));
            // With LOG_OPTION, each draw call made while painting this pane writes a line that the
            // pattern below matches.
            textPane.setDebugGraphicsOptions(DebugGraphics.LOG_OPTION);
            Graphics graphics = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB).getGraphics();
            textPane.paint(graphics);
            graphics.dispose();
        });
        // Each line's text is drawn as chars; its number must be drawn left of it, on its baseline.
        Matcher drawn = Pattern.compile("Drawing (chars|string: \"(.*)\") at:? java.awt.Point\\[x=(\\d+),y=(\\d+)\\]").matcher(log.toString());
        List<String> numbers = new ArrayList<String>();
        // Both start at -1, so a number logged before any line text fails the x < textX check.
        int textX = -1, textY = -1;
        while (drawn.find()) {
            int x = Integer.parseInt(drawn.group(3)), y = Integer.parseInt(drawn.group(4));
            // Group 2 is null only for a chars entry, which is line text; a string entry holds the
            // drawn number in quotes.
            if (drawn.group(2) == null) {
                textX = x;
                textY = y;
            } else {
                assertTrue(x < textX && y == textY, log.toString());
                numbers.add(drawn.group(2));
            }
        }
        assertEquals(List.of("1", "2", "3"), numbers);
    }
}
