/*
 * Builds the views of a styled document so that each paragraph is shifted right and painted with
 * its 1-based line number in the freed margin. Paragraph elements get a NumberedParagraphView, and
 * every other element goes to the view factory of a plain StyledEditorKit, so text runs,
 * components and icons render as usual. Numbers count paragraph elements, that is lines ended by a
 * newline, not wrapped rows.
 */
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * The views of a styled document, each paragraph painted with its line number in a left margin.
 */
class NumberedViewFactory implements ViewFactory {

    /**
     * Pixels added to each paragraph's left inset to leave room for its number; it is a short
     * because getLeftInset returns one.
     */
    private static final short NUMBERS_WIDTH = 30;
    private static final ViewFactory styledViewFactory = new StyledEditorKit().getViewFactory();

    @Override
    public View create(Element elem) {
        if (AbstractDocument.ParagraphElementName.equals(elem.getName())) {
            return new NumberedParagraphView(elem);
        }
        return styledViewFactory.create(elem);
    }

    private static class NumberedParagraphView extends ParagraphView {

        NumberedParagraphView(Element elem) {
            super(elem);
        }

        @Override
        protected short getLeftInset() {
            // Widening the inset moves the paragraph's text right while the allocation still
            // starts at the margin, which is where paint draws the number.
            return (short) (super.getLeftInset() + NUMBERS_WIDTH);
        }

        @Override
        public void paint(Graphics g, Shape allocation) {
            super.paint(g, allocation);
            Rectangle area = allocation.getBounds();
            // The paragraph's index among the root's children plus one: "Second line" starts at
            // offset 11, which lies in element 1, so it is numbered 2.
            int lineNumber = getDocument().getDefaultRootElement().getElementIndex(getStartOffset()) + 1;
            // Drawn after super.paint, two pixels in, with its baseline at the top inset plus the
            // font ascent so it sits level with the first row.
            g.drawString(Integer.toString(lineNumber), area.x + 2, area.y + getTopInset() + g.getFontMetrics().getAscent());
        }
    }
}
