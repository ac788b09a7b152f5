/*
 * Edits the text of a sub-heading block in several languages, one CheckRow per language, stacked
 * in a two-column form inside a borderless scroll pane. createLabels builds the rows, form panel
 * and scroll pane, so it has to run before addFields, which only places them. setItem fills row 0
 * with the editor's own language and the following rows with the item's catalog languages in
 * order. saveToItem reads the rows back in that same order, and setModified and save act on all
 * rows at once.
 */
package SourceFile;

import de.talvano.common.Language;

import java.awt.Point;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class AbstractTextEditor extends AbstractEditor {

    static {
        Logger.getLogger(AbstractTextEditor.class);
    }

    private List textBoxes;

    private MigPanel formPanel;

    private JScrollPane scrollPane;

    protected AbstractTextEditor(boolean enabled, boolean editable,
            boolean lazy) {
        super(enabled, false, editable, lazy);
    }

    protected final void addFields(ScrollableMigPanel panel) {

        super.addFields(panel);

        formPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("abstracteditor.text"),
                UiConstants.BOLD_LARGE_FONT), new CC().spanX().alignX(
                "left"));
        FieldGroup.addAllTo(textBoxes, formPanel);

        panel.add(scrollPane, new CC().grow().push().spanX().alignX(
                "left"));
    }

    public final void createLabels() {

        super.createLabels();

        textBoxes = CheckRow.createRows(10, 30000, parent);
        // Two columns, wrapping after the second cell: a right-aligned label column and a growing,
        // left-aligned field column, capped at 400 wide with no insets.
        formPanel = new MigPanel(new LC().wrapAfter(2).     maxWidth("400")     .insetsAll("0"), new AC().align("right")
                .gap().align("left").grow());

        scrollPane = UiFactory.createScrollPane(formPanel);
        scrollPane.setBorder(null);
    }

    protected final ImageIcon getIcon() {
        return BlockType.SUB_HEADING.icon;
    }

    public final String getTypeName() {
        return BlockType.SUB_HEADING.label;
    }

    public final String getHeading() {
        return null;
    }

    public final JComponent getComponent() {
        return null;
    }

    public final void refresh3() {
    }

    public final void setModified(boolean modified) {

        super.setModified(modified);
        CheckRow.setEditableAll(textBoxes, modified);
    }

    public final void save() {
        CheckRow.saveAll(textBoxes);
    }

    public final void saveToItem(Block block) {

        SubHeading subHeading = (SubHeading) block;

        subHeading.setTextFor(language, ((CheckRow) textBoxes.get(0)).getText());

        // Languages come from the item loaded by setItem, not from the block argument, so row i +
        // 1 maps to the same language that setItem put there. The loop also stops when the rows
        // run out, which leaves any further languages unsaved.
        List list = ((SubHeading) item).getCatalogItems();
        int size = list.size();

        for (int i = 0; (i < size) && (i + 1 < textBoxes.size()); i++) {
            subHeading.setTextFor((Language) list.get(i), ((CheckRow) textBoxes
                    .get(i + 1)).getText());
        }
        applyChanges(subHeading, subHeading.parent, false);
    }

    public final void setItem(Block block) {

        SubHeading subHeading = (SubHeading) block;
        super.setItem(subHeading);

        disable();

        CheckRow row = (CheckRow) textBoxes.get(0);
        row.setContent(language, subHeading.getTextFor(language), true);
        row.setVisible(true);
        row.setEditableState(lazy || subHeading.isUnlockedFor(language));

        List list = subHeading.getCatalogItems();
        int size = list.size();

        for (int i = 0; (i < size) && (i + 1 < textBoxes.size()); i++) {

            Language language2 = (Language) list.get(i);

            row = (CheckRow) textBoxes.get(i + 1);
            row.setContent(language2, subHeading.getTextFor(language2), true);
            row.setVisible(true);
            row.setEditableState(lazy || subHeading
                    .isUnlockedFor(language2));
        }

        // Rows after the last filled one are hidden: with 3 catalog languages, rows 0 to 3 are
        // shown and rows from 4 on are hidden. If there are more languages than rows, this loop
        // does not run.
        for (int i = size + 1; i < textBoxes.size(); i++) {
            ((CheckRow) textBoxes.get(i)).setVisible(false);
        }

        scrollPane.getViewport().setViewPosition(new Point(0, 0));

        enable();
    }

    public final Block getItem() {
        throw new UnsupportedOperationException();
    }

}
