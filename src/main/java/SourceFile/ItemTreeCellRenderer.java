/*
 * Renders tree cells whose icon is drawn by hand. getTreeCellRendererComponent records the current
 * node, getIcon hands back a CellIcon, and that icon's paintIcon calls paintItem. paintItem works
 * out the node's element kind and calls the matching subclass method, which uses one of three
 * helpers to draw a frame, up to three coloured corner marks and a centred warning image. All of
 * these read the recorded node, so they only reflect the cell last passed to
 * getTreeCellRendererComponent.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.log4j.Logger;

/**
 * Abstract renderer that remembers the node being rendered, so that getFont and getIcon can style
 * the cell by its Block. Subclasses supply one paint method per element kind.
 */
public abstract class ItemTreeCellRenderer extends DefaultTreeCellRenderer {
    private static final Logger log = Logger.getLogger(ItemTreeCellRenderer.class);

    /**
     * The value of the cell being rendered, replaced on each getTreeCellRendererComponent call,
     * because Swing reuses one renderer for all cells.
     */
    private Object node;
    /**
     * Cached adapter. It is reused across cells while they have icons and cleared when one
     * doesn't.
     */
    private CellIcon icon;

    protected ItemTreeCellRenderer() {}

    @Override
    public Component getTreeCellRendererComponent(
        JTree tree, Object value, boolean sel, boolean expanded,
        boolean leaf, int row, boolean hasFocus) {

        // Stored before delegating, so any getFont, getIcon or paintItem call made for this cell
        // sees this node.
        node = value;
        return super.getTreeCellRendererComponent(
            tree, value, sel, expanded, leaf, row, hasFocus);
    }


    @Override
    public Font getFont() {
        Block item;

        // Without a Block the default font is used. Otherwise locked+hidden gives bold italic,
        // locked alone gives bold large, hidden alone gives oblique, and neither gives the
        // default.
        if ((item = currentItem()) == null) {
            return super.getFont();
        }
        else {
            if (item.isLocked()) {
                if (item.isHidden()) {
                    return UiConstants.BOLD_ITALIC_TEXT_FONT;
                }
                else {
                    return UiConstants.BOLD_LARGE_FONT;
                }
            }
            else {
                if (item.isHidden()) {
                    return UiConstants.OBLIQUE_FONT;
                }
                else {
                    return UiConstants.DEFAULT_FONT;
                }
            }
        }
    }

    /**
     * Returns null for a null node or a null user object. Anything other than a
     * DefaultMutableTreeNode holding a Block throws IllegalArgumentException, so trees
     * using this renderer must contain only such nodes.
     */
    private Block currentItem() {
        DefaultMutableTreeNode treeNode;
        Object data;

        if (node == null) {
            return null;
        }

        if (node instanceof DefaultMutableTreeNode) {
            treeNode = (DefaultMutableTreeNode)node;

            data = treeNode.getUserObject();

            if (data == null) {
                return null;
            }

            if (data instanceof Block) {
                return (Block)data;
            }
            else {
                throw new IllegalArgumentException("Not allowed:" + node);
            }
        }
        else {
            throw new IllegalArgumentException("Not allowed:" + node);
        }
    }

    @Override
    public Icon getIcon() {
        // For example: node A has an icon, so a CellIcon is created; node B has none, so the field
        // becomes null and no icon is shown; node C has one, so a new CellIcon is made.
        if ((icon == null) && hasIcon()) {
            icon = new CellIcon(this);
        }

        if (!hasIcon()) {
            icon = null;
        }

        return icon;
    }

    private boolean hasIcon() {
        Block item;

        if ((item = currentItem()) != null && item.getIcon() != null) {
            return true;
        }

        return false;
    }

    protected final void paintItem(Graphics graphics, int x, int y) {
        Block item;
        Question2 qcItem;
        SubHeading section;
        Explanation badge;
        ImageItem2 imageItem1;
        PaperPageBreak comment;
        PaperDistance note;
        AbstractQuestionBlock category;
        AnswerRange answer;

        // A cell with no Block paints nothing.
        if ((item = currentItem()) == null) {
            return;
        }

        // The first four kinds return once painted, so at most one of them is drawn. The last four
        // checks don't return, so a block for which several of those casts succeed is painted by
        // each matching method in turn.
        if ((qcItem = item.getImageInfo()) != null) {
            paintQuestion(qcItem, graphics, x, y);
            return;
        }

        if ((section = item.asSubHeading()) != null) {
            paintSection(section, graphics, x, y);
            return;
        }

        if ((badge = item.asExplanation()) != null) {
            paintBadge(badge, graphics, x, y);
            return;
        }

        if ((imageItem1 = item.asImage()) != null) {
            paintAnswer(imageItem1, graphics, x, y);
            return;
        }

        if ((comment = item.asPageBreak()) != null) {
            paintComment(comment, graphics, x, y);
        }

        if ((note = item.asPaperDistance()) != null) {
            paintNote(note, graphics, x, y);
        }

        if ((category = item.asSection()) != null) {
            paintCategory(category, graphics, x, y);
        }

        if ((answer = item.asAnswerRange()) != null) {
            paintLeaf(answer, graphics, x, y);
        }
    }

    protected abstract void paintLeaf(
        AnswerRange answer, Graphics graphics, int x, int y);

    protected abstract void paintBadge(
        Explanation badge, Graphics graphics, int x, int y);

    protected abstract void paintQuestion(
        Question2 qcItem, Graphics graphics, int x, int y);

    protected abstract void paintSection(
        SubHeading section, Graphics graphics, int x, int y);

    protected abstract void paintCategory(
        AbstractQuestionBlock category, Graphics graphics, int x, int y);

    protected abstract void paintAnswer(
        ImageItem2 answer, Graphics graphics, int x, int y);

    protected abstract void paintComment(
        PaperPageBreak text, Graphics graphics, int x, int y);

    protected abstract void paintNote(
        PaperDistance note, Graphics graphics, int x, int y);

    /**
     * Selected gives a green frame and otherwise a frame in the theme background. topLeft adds a
     * deep-orange top-left mark, topRight a purple top-right mark, and mismatch the centred
     * exclamation-mark image.
     */
    protected final void paintBorderedIcon(Graphics graphics, int x,
                                           ImageIcon icon, int y,
                                           boolean selected,
                                           boolean topLeft,
                                           boolean topRight,
                                           boolean mismatch) {
        paintIcon(graphics, x, icon, y,
            (selected ? UiConstants.GREEN_COLOR
                      : AppContext.getTheme().getBackground()),
            (!topLeft  ? null : UiConstants.DEEP_ORANGE_COLOR),
            (!topRight ? null : UiConstants.PURPLE_COLOR),
            null,
            null,
            (!mismatch ? null
                       : IconLoader.load("exclamationmark.png")));
    }

    /**
     * translated picks the green frame, conditional a purple top-right mark and shuffle a
     * dark-grey bottom-left mark. There is never a top-left mark.
     */
    protected final void paintHighlightedIcon(Graphics graphics, int x,
                                              ImageIcon icon, int y,
                                              boolean translated,
                                              boolean shuffle,
                                              boolean conditional,
                                              boolean mismatch) {
        paintIcon(graphics, x, icon, y,
            (translated ? UiConstants.GREEN_COLOR
                        : AppContext.getTheme().getBackground()),
            null,
            (!conditional ? null : UiConstants.PURPLE_COLOR),
            null,
            (!shuffle ? null : UiConstants.DARK_GREY_COLOR),
            (!mismatch ? null
                       : IconLoader.load("exclamationmark.png")));
    }

    protected final void paintPlainIcon(Graphics graphics, int x,
                                        ImageIcon icon, int y,
                                        boolean hidden,
                                        boolean thick,
                                        boolean mismatch) {
        // The frame is always in the theme background with no corner marks. Of the three flags,
        // only mismatch affects what is drawn.
        paintIcon(graphics, x, icon, y,
            AppContext.getTheme().getBackground(),
            null,
            null,
            null,
            null,
            (!mismatch ? null
                       : IconLoader.load("exclamationmark.png")));
    }

    private void paintIcon(Graphics graphics,
                           int x,
                           ImageIcon imageIcon,
                           int y,
                           Color frameColor,
                           Color topLeftColor,
                           Color topRightColor,
                           Color bottomRightColor,
                           Color bottomLeftColor,
                           ImageIcon warningIcon) {
        Image image;
        int w;
        int h;
        Color originalColor;

        // With no image, nothing is drawn at all, including the warning.
        if (imageIcon == null) {
            return;
        }

        image = imageIcon.getImage();
        // The frame at (x+1, y+1) with size (w+1, h+1) surrounds the image drawn at (x+2, y+2)
        // with a one-pixel border. For a 16×16 image at x=0, the frame lines are at columns 1 and
        // 18 and the image spans columns 2 to 17.
        h = image.getHeight(this);
        w = image.getWidth(this);
        originalColor = graphics.getColor();

        if (frameColor != null) {
            graphics.setColor(frameColor);
            graphics.drawRect(x + 1, y + 1, w + 1, h + 1);
        }

        paintCorner(true, true, topLeftColor, graphics, x, y, w, h);
        paintCorner(true, false, topRightColor, graphics, x, y, w, h);
        paintCorner(false, false, null, graphics, x, y, w, h);
        paintCorner(false, true, bottomLeftColor, graphics, x, y, w, h);

        // The caller's colour is restored, so the frame and corner colours don't carry over to
        // later drawing with this Graphics.
        graphics.setColor(originalColor);

        graphics.drawImage(image, x + 2, y + 2, this);

        // The warning is centred on the image. With w=16 and an 8-pixel-wide warning at x=0, it is
        // drawn from x = 2 + 8 − 4 = 6.
        if (warningIcon != null) {
            Image warningImage = warningIcon.getImage();
            int warningWidth = warningImage.getWidth(this);
            graphics.drawImage(warningImage,
                (int)(x + 2 + (((double)w/2.0) - ((double)warningWidth/2.0))),
                (int)(y + 2 + (((double)h/2.0) - ((double)warningImage.getHeight(this)/2.0))),
                this);
        }
    }

    // Draws an L-shaped marker at one corner of the icon frame.
    private static void paintCorner(boolean top, boolean left,
        Color color, Graphics graphics, int x, int y, int w, int h) {

        int lineLength;
        int verticalLineLength;
        int horizontalX;
        int horizontalY;
        int verticalX;
        int verticalY;

        if (color == null) {
            return;
        }

        // Each arm is half the side, capped at 8. For a 16×16 image both arms are 8 long, and each
        // drawRect of height or width 1 fills a stroke 2 pixels thick.
        lineLength = Math.min(w / 2, 8);
        verticalLineLength = Math.min(h / 2, 8);

        graphics.setColor(color);

        int offset = 4;

        if (left) {
            horizontalX = x;
            verticalX = x;
        }
        else {
            // The offset of 4 lines the right and bottom marks up with the frame edge at x+w+2.
            // For w=16 the vertical arm covers columns 18–19 and the horizontal arm columns 12–19,
            // just as the left arm covers columns 0–1 around the frame line at column 1.
            horizontalX = x + w - lineLength + offset;
            verticalX = x + w - 2 + offset;
        }

        if (top) {
            horizontalY = y;
            verticalY = y;
        }
        else {
            horizontalY = y + h - 2 + offset;
            verticalY = y + h - verticalLineLength + offset;
        }

        graphics.drawRect(horizontalX, horizontalY, lineLength - 1, 1);
        graphics.drawRect(verticalX, verticalY, 1, verticalLineLength - 1);
    }
}
