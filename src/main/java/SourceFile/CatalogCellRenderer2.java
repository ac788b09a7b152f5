/*
 * Paints the tree icon for each element kind by passing one of the base renderer's three icon
 * painters the element's icon and the flags that pick its frame colour, corner markers and warning
 * overlay. How each flag is drawn is set by the painter it goes to: paintBorderedIcon,
 * paintHighlightedIcon or paintPlainIcon.
 */
package SourceFile;

import java.awt.Graphics;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class CatalogCellRenderer2 extends ElementCellRenderer {
    private static final Logger log = Logger.getLogger(CatalogCellRenderer2.class);

    @Override
    protected final void paintQuestion(Question2 qcItem, Graphics graphics, int x, int y) {
        boolean printOnly;
        boolean forced;

        forced = qcItem.required;
        printOnly = qcItem.readOnly;

        boolean filtered = false;
        MultipleChoiceQuestion mc;
        if ((mc = qcItem.asMultipleChoice()) != null) {
            filtered = FilteredQuestionBlock.isQuestionUsed(mc);
        }
        
        
        paintBorderedIcon(graphics, x, qcItem.getIcon(), y, printOnly, forced, filtered,
                qcItem.hasLanguageMatch());
    }

    @Override
    protected final void paintSection(SubHeading section, Graphics graphics, int x, int y) {
        // A hidden section gets the green frame. A section has no corner markers.
        paintBorderedIcon(graphics, x, section.getIcon(), y,
            section.hidden, false, false, section.hasLanguageMatch());
    }

    @Override
    protected final void paintLeaf(AnswerRange answer, Graphics graphics, int x, int y) {
        // Answer ranges never get the green frame or corners: the frame is always in the theme
        // background, and only the mismatch warning varies.
        paintPlainIcon(graphics, x, answer.getIcon(), y, false, false, answer.hasLanguageMatch());
    }

    @Override
    protected final void paintAnswer(ImageItem2 item, Graphics graphics, int x, int y) {
        paintBorderedIcon(graphics, x, item.getIcon(), y, item.scaled, false, false, item.hasLanguageMatch());
    }

    @Override
    protected final void paintCategory(AbstractQuestionBlock block, Graphics graphics, int x, int y) {
        ImageIcon icon = block.getIcon();

        boolean filtered = false;
        boolean isLeadIn = false;
        if (block.isQuestionBlock()) {
            FilteredQuestionBlock questionBlock = block.asQuestionBlock();

            // Only question blocks can be lead-ins or filtered. For example, a block with 2
            // filters gets a purple top-right corner, and if it is also randomized it gets a
            // dark-grey bottom-left corner.
            isLeadIn = questionBlock.getFilterCount() > 0;
            filtered = questionBlock.filtered;
        }
        paintHighlightedIcon(graphics, x, icon, y, filtered, block.isRandomized(), isLeadIn, block.hasLanguageMatch());
    }

    @Override
    protected final void paintBadge(Explanation explanation, Graphics graphics, int x, int y) {
        paintBorderedIcon(graphics, x, explanation.getIcon(), y,
            explanation.printable, false, false, explanation.hasLanguageMatch());
    }
}
