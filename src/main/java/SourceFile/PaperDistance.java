/*
 * Represents a hidden, non-editable spacing item between questions, stored as a distance in
 * millimetres. Instead of producing a widget, it appends its entry to the page block's
 * PAPER_DISTANCES setting.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class PaperDistance extends AbstractChoiceItem {
    /**
     * Written into the page block setting as-is; no range check is made.
     */
    public int distance;

    static {
        Logger.getLogger(PaperDistance.class);
    }

    public PaperDistance(int distance) {
        super(null, null);
        this.distance = distance;
    }

    @Override
    public final String getDisplayName() {
        return this.toString();
    }

    @Override
    public final Question3 createWidget(QuestionBlock pageBlock, int questionId) {
        // appends "questionId:distance" to the comma-separated list of paper distances
        String distances = pageBlock.getSetting(QuestionBlockAttribute.PAPER_DISTANCES);
        String entry = String.valueOf(questionId) + ":" + String.valueOf(this.distance);
        String value;
        if (distances == null) {
            value = entry;
        } else {
            value = distances + "," + entry;
        }
        pageBlock.setSetting(QuestionBlockAttribute.PAPER_DISTANCES, value);
        // Returns null because no widget exists for this item.
        return null;
    }

    @Override
    public final void setWidget(Question3 widget) {
        // Always throws, since a distance has no widget to load from or write to.
        throw new UnsupportedOperationException("this does not represent a Frage");
    }

    public final void setDistance(int distance) {
        this.distance = distance;
        this.markChanged();
    }

    @Override
    public final BlockType getType() {
        return BlockType.PAPER_DISTANCE;
    }

    @Override
    public final boolean isHidden() {
        return true;
    }

    @Override
    public final boolean isEnabledInUi() {
        return false;
    }

    @Override
    public final PaperDistance asPaperDistance() {
        return this;
    }

    @Override
    public final boolean isPaperDistance() {
        return true;
    }

    @Override
    public String toString() {
        return "Abstand " + this.distance + "mm";
    }

    @Override
    public final boolean acceptsMode(int flags) {
        // Accepted when no flags are given or when bit 4 is set; every other flag combination is
        // refused.
        return flags == 0 || (flags & 4) != 0;
    }

    @Override
    public final Block copyWithParent(String name, AbstractQuestionBlock parent) {
        // The copy keeps only the distance; name and parent are not used.
        return new PaperDistance(this.distance);
    }
}
