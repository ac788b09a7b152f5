/*
 * Edits an image block that holds either one image for all languages or a separate image per
 * catalog language. setItem loads the item, reads its catalog languages into languages and its
 * per-language flag into the checkbox, then calls updateLanguageVisibility, which the toggle
 * listener also calls. That method shows or hides the cells and sets their labels and editability.
 * saveToItem writes the default cell's file under the editor's language and each cell's file under
 * its own language, removing files the form no longer holds. setItem must precede
 * updateLanguageVisibility and saveToItem, which read item and languages.
 */
package SourceFile;

import de.talvano.common.Language;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Editor for an image which may differ per language
 */
public class MultiLanguageImageEditor extends AbstractEditor {

    static final Logger logger = Logger.getLogger(MultiLanguageImageEditor.class);

    static final Dimension CELL_SIZE = new Dimension(300, 150);

    /**
     * The only image if no language difference is made
     */
    private LanguageImageCell defaultCell;

    /**
     * The image for each single language
     */
    private List languageCells;

    /**
     * The languages for the image items
     */
    private List languages;

    /**
     * The checkbox which toggles the language specific images
     */
    private BoundCheckBox differentPerLanguageCheckBox;

    public MultiLanguageImageEditor(boolean enabled, boolean editable,
            boolean lazy) {
        super(enabled, false, editable, lazy);
    }

    final void updateLanguageVisibility() {

        // might be changed to a language adjusted string
        String defaultLbl = "Alle Sprachen";
        // Stays 0 when the checkbox is off, so the hiding loop below then hides every language
        // cell.
        int languageSize = 0;

        if (differentPerLanguageCheckBox.isSelected()) {
 
            // languageCells holds nine cells, so at most that many languages are shown.
            languageSize = Math.min(languages.size(), languageCells.size());

            // With 12 catalog languages and the checkbox on, languageSize is 9: cells 0 to 8 show
            // the first nine languages, and the other three languages get no cell.
            for (int i = 0; i < languageSize; i++) {
                Language language = (Language) languages.get(i);

                final LanguageImageCell cell = (LanguageImageCell) languageCells.get(i);
                cell.setContent(language, (ImageItem2) item);
                cell.setVisible(true);
                cell.setEditable(((ImageItem2) item)
                        .isUnlockedFor(language));
            }

            // In per-language mode the default cell is labelled with the editor language and
            // follows that language's restriction. Otherwise it uses isUnlockedFor(null).
            defaultLbl = language.getDisplayName();
            defaultCell.setEditable(((ImageItem2) item)
                    .isUnlockedFor(language));
        } else {
            defaultCell.setEditable(((ImageItem2) item).isUnlockedFor(null));
        }

        defaultCell.languageLabel.setText(defaultLbl);

        int size = languageCells.size();

        for (int i = languageSize; i < size; i++) {
            final LanguageImageCell cell = (LanguageImageCell) languageCells
                    .get(i);
            cell.setVisible(false);
        }

        // The checkbox ends up enabled only if isUnlockedFor is true for every catalog language,
        // which includes an empty list. A single language where it is false disables the checkbox.
        boolean restrictedForEachLanguage = true;

        for (Iterator iterator = languages.iterator(); iterator.hasNext();) {

            Language language = (Language) iterator.next();

            // only enable if every language is withheld
            if (!((ImageItem2) item).isUnlockedFor(language)) {
                restrictedForEachLanguage = false;
                break;
            }
        }

        differentPerLanguageCheckBox.setEnabled(restrictedForEachLanguage);
    }

    public final void createLabels() {

        super.createLabels();

        defaultCell = new LanguageImageCell(this);
        languageCells = new ArrayList(10);
        // Nine per-language cells are created once and reused for every item; cells beyond the
        // item's languages are only hidden.
        for (int i = 0; i < 9; i++) {
            languageCells.add(new LanguageImageCell(this));
        }

        differentPerLanguageCheckBox = new BoundCheckBox("Unterschiedliche Bilder "
                + "pro Sprache", parent);
        // Clicking the checkbox rebuilds the cell visibility through PerLanguageToggleListener.
        differentPerLanguageCheckBox.addActionListener(new PerLanguageToggleListener(this));
    }

    protected final void addFields(ScrollableMigPanel panel) {
        super.addFields(panel);

        MigPanel scrollPanel = new MigPanel(new LC().wrapAfter(1).fill()
                .maxWidth("400").insetsAll("0"));

        scrollPanel.add(differentPerLanguageCheckBox, new CC()
                .gapBottom("unrel"));

        scrollPanel.add(defaultCell, new CC().growX().gapBottom(
                "unrel"));
        for (Iterator iterator = languageCells.iterator(); iterator.hasNext();) {
            final LanguageImageCell language = (LanguageImageCell) iterator
                    .next();
            // Hide mode 3 means hidden language cells take no room in the column.
            scrollPanel.add(language, new CC().growX().gapBottom("unrel")
                    .hideMode(3));
        }

        JScrollPane scrollPane = UiFactory.createScrollPane(scrollPanel);

        scrollPane.setBorder(null);

        panel.add(scrollPane, new CC().spanX().grow().push());
    }

    public final String getHeading() {
        return null;
    }

    public final JComponent getComponent() {
        return null;
    }

    protected final ImageIcon getIcon() {
        return BlockType.IMAGE.icon;
    }

    public final String getTypeName() {
        return BlockType.IMAGE.label;
    }

    public final void refresh3() {
    }

    public final void save() {
    }

    public final void setModified(boolean modified) {

        super.setModified(modified);
        // Applies the flag to the default cell and to all nine cells, hidden ones included,
        // without the per-language unlock checks that updateLanguageVisibility uses.
        defaultCell.setEditable(modified);

        for (Iterator iterator = languageCells.iterator(); iterator.hasNext();) {
            final LanguageImageCell next = (LanguageImageCell) iterator.next();
            next.setEditable(modified);
        }
    }

    public final void saveToItem(Block block) {

        ImageItem2 imageItem = (ImageItem2) block;

        boolean selected = differentPerLanguageCheckBox.isSelected();
        // The flag is set on the item before any file is checked, so it is kept even if a missing
        // file ends the save early.
        imageItem.setPerLanguage(selected);

        File imageFile = defaultCell.preview.file;

        if (imageFile != null) {
            // A file that no longer exists on disk ends the save here, before the language files
            // are touched and before applyChanges.
            if (!imageFile.exists())
                return;
            imageItem.putFile(language, imageFile);
        }

        for (int i = 0, languagesSize = languages.size(); i < languagesSize; i++) {

            Language language = (Language) languages.get(i);
            // Languages without a cell lose their file only in shared mode; in per-language mode
            // their stored files are left as they are.
            if (i >= languageCells.size()) {
                if (!selected)
                    imageItem.removeFile(language);
                continue;
            }
            LanguageImageCell cell = (LanguageImageCell) languageCells.get(i);

            imageFile = cell.preview.file;
            if (selected && (imageFile != null)) {
                if (!imageFile.exists())
                    return;
                imageItem.putFile(language, imageFile);
            } else {
                // Reached in shared mode or for an empty cell: the language's file is removed and
                // the cell preview cleared. So turning the checkbox off and saving drops every
                // per-language image while keeping the default one.
                imageItem.removeFile(language);
                // reset component
                ((LanguageImageCell) languageCells.get(i)).preview
                        .setImageFile(null);
            }
        }

        applyChanges(imageItem, imageItem.parent, false);
    }

    public final void setItem(Block block) {
        ImageItem2 imageItem = (ImageItem2) block;
        super.setItem(imageItem);

        disable();

        // The default cell shows the file the item holds for the editor's language.
        defaultCell.setContent(language, imageItem);
        languages = imageItem.getCatalogItems();

        boolean selected = imageItem.perLanguage;
        differentPerLanguageCheckBox.setSelected(selected);

        updateLanguageVisibility();
        enable();
    }

    public final Block getItem() {
        // This editor only edits existing image blocks; it cannot create one.
        throw new UnsupportedOperationException("Cannot create element");
    }
}
