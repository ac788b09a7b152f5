package SourceFile;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Editor for free text blocks
 */
public class FreeTextEditor extends AbstractEditor implements SettingsListener {

    static {
        Logger.getLogger(FreeTextEditor.class);
    }

    /**
     * Creates a new FreeTextEditor
     *
     * @param enabled true if the form should be presented enabled
     * @param editable true if the form should be presented editable
     * @param lazy true if the form should be presented lazy
     */
    public FreeTextEditor(boolean enabled, boolean editable, boolean lazy) {
        super(enabled, editable, false, lazy);
    }

    public final void refresh3() {}

    protected final ImageIcon getIcon() {
        return BlockType.FREETEXT.icon;
    }

    public final String getTypeName() {
        return BlockType.FREETEXT.label;
    }

    public final String getHeading() {
        return null;
    }

    public final JComponent getComponent() {
        return null;
    }

    public final void save() {}

    /**
     * Leaves the block unchanged; save does nothing either.
     */
    public final void saveToItem(Block block) {}

    public final void setItem(Block block) {

        // enable() is called here without a preceding disable().
        FreeTextQuestion freeText = (FreeTextQuestion) block;
        super.setItem(freeText);
        enable();
    }

    /**
     * A new block with empty text, score 0, the answer area below the text, and condition ONE.
     */
    public final Block getItem() {

        FreeTextQuestion freeText = new FreeTextQuestion(language, "", false, 
                false, false, 1);
        freeText.setPoints(0.0);
        freeText.setLayout(LayoutMode.BELOW);
        freeText.pointsInterval = PointsInterval.ONE;
        return freeText;
    }
}
