package SourceFile;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The heading part above the answer range view of the question perspective. It has no content of
 * its own: its button and card lead to the answer range view given, which is listed indented
 * below it.
 */
final class AnswerRangeHeader extends ContentPanelBase {

    private final AnswerRangeView rangeView;

    AnswerRangeHeader(EditorContext context, AnswerRangeView rangeView) {
        super(context, false);
        this.rangeView = rangeView;
    }

    @Override
    public String getCardName() {
        return rangeView.getCardName();
    }

    @Override
    public String getLabel() {
        return rangeView.getLabel();
    }

    @Override
    public String getIconName() {
        return rangeView.getIconName();
    }

    @Override
    public void reload() {
        rangeView.reload();
    }

    @Override
    public int getDepth() {
        return rangeView.getDepth();
    }

    /** Showing the heading shows the answer range view it stands for. */
    @Override
    public void showPanel(JPanel cardsPanel) {
        manager.setView(rangeView);
        rangeView.showPanel(cardsPanel);
        setActive(false);
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    public void buildUi() {
        if (initialized) {
            return;
        }
        editorPanel = new JLabel(getLabel());
        initialized = true;
    }
}
