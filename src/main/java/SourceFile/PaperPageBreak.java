/*
 * Represents a page break of one PageBreakType. It registers itself on the page block instead of
 * producing a widget. The break type decides which flag modes accept it and whether it has catalog
 * labels. It is hidden, full width and not enabled in the UI.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Collection;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class PaperPageBreak extends AbstractChoiceItem {
    public PageBreakType breakType;

    static {
        Logger.getLogger(PaperPageBreak.class);
    }

    public PaperPageBreak(PageBreakType breakType) {
        super(null, null);
        this.breakType = breakType;
    }

    @Override
    public final String getDisplayName() {
        return Messages.getDefaultMessage("dpaperpagebreak.name", new Object[0]);
    }

    @Override
    public final Question3 createWidget(QuestionBlock pageBlock, int questionId) {
        // Registers the break at questionId in the page block; null signals that no widget exists.
        pageBlock.addPageBreak(questionId, this.breakType);
        return null;
    }

    @Override
    public final void setWidget(Question3 widget) {
        // Always throws, since a page break has no widget.
        throw new UnsupportedOperationException("this does not represent a Frage");
    }

    @Override
    public final BlockType getType() {
        return BlockType.PAPER_PAGE_BREAK;
    }

    @Override
    public final ImageIcon getIcon() {
        return IconLoader.loadIcon("pagebreak.png");
    }

    @Override
    public final boolean isFullWidth() {
        return true;
    }

    @Override
    public final boolean isHidden() {
        return true;
    }

    @Override
    public final boolean acceptsMode(int flags) {
        // Flags 0 accept every break. Otherwise each type needs its own bit: QUESTIONNAIRE needs
        // 4, DETAIL_RESULT needs 256 and PROFILE_RESULT needs 512. For example, flags 256 accept a
        // DETAIL_RESULT break but not a QUESTIONNAIRE one.
        return flags == 0 || this.breakType == PageBreakType.QUESTIONNAIRE && (flags & 4) != 0 || this.breakType == PageBreakType.DETAIL_RESULT && (flags & 256) != 0 || this.breakType == PageBreakType.PROFILE_RESULT && (flags & 512) != 0;
    }

    @Override
    public final boolean isContainer() {
        return true;
    }

    @Override
    public final PaperPageBreak asPaperPageBreak() {
        return this;
    }

    @Override
    public final boolean isPageBreak() {
        return true;
    }

    @Override
    public final String getLabel() {
        return this.getDisplayName();
    }

    @Override
    public String toString() {
        return "PB " + this.breakType;
    }

    @Override
    public final String getCatalogLabel() {
        // Only questionnaire breaks carry a catalog label. When Initializer.isDemoMode() holds,
        // a fixed message is returned instead.
        if (this.breakType != PageBreakType.QUESTIONNAIRE) {
            return null;
        } else {
            return Initializer.isDemoMode() ? "Es d\u00fcrfen keine manuellen Zeilenumbr\u00fcche dupliziert werden." : super.getCatalogLabel();
        }
    }

    @Override
    public final String getLabelFor(Collection groups) {
        // As with the catalog label, only questionnaire breaks delegate to the inherited label;
        // the other types give null.
        return this.breakType != PageBreakType.QUESTIONNAIRE ? null : super.getLabelFor(groups);
    }

    @Override
    public final boolean isEnabledInUi() {
        return false;
    }

    @Override
    public final Block copyWithParent(String name, AbstractQuestionBlock parent) {
        // The copy carries only the break type; name and parent are not used.
        return new PaperPageBreak(this.breakType);
    }
}
