/*
 * Opens a window with a scrollable JTextPane whose editor kit numbers its lines, filled with three
 * lines so the margin shows 1 to 3.
 */
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Shows a JTextPane using NumberedEditorKit: each line is painted with its number.
 */
public class NumberedEditorKitExample {

    public static void main(String args[]) {
        // Swing components are built and shown on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                JTextPane textPane = new JTextPane();
                // The kit is set before the text because setting a kit gives the pane a fresh
                // document from that kit, which would drop any text already there.
                textPane.setEditorKit(new NumberedEditorKit());
                textPane.setText("First line\nSecond line\nThird line");
                JFrame frame = new JFrame("NumberedEditorKit");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(new JScrollPane(textPane));
                frame.setSize(400, 200);
                frame.setVisible(true);
            }
        });
    }
}
