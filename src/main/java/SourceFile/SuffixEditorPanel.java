/*
 * Per-language editor for a catalog's heading and its two question suffixes. Three parallel lists
 * of LanguageTextField rows share one index scheme: row 0 belongs to the editor's current
 * language, and row i+1 to the catalog's extra language at items index i. setItem fills the rows
 * and sets their visibility, saveToItem writes them back per language, and getHeading checks each
 * variable suffix for a person variable. The row count set in createLabels caps how many extra
 * languages are shown, checked or saved.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class SuffixEditorPanel extends AbstractEditor {

    private static final Logger logger = Logger.getLogger(SuffixEditorPanel.class);

    /**
     * language edit button
     */
    private TooltipButton languageButton;
    /**
     * Heading rows; setItem shows them only when the current language already has a heading.
     */
    private List suffixFields;
    private ScrollableMigPanel contentPanel;
    private JScrollPane scrollPane;
    private JLabel nameLabel;
    private JLabel repeatLabel;
    /**
     * Suffix rows for repeated lecturer blocks; with the feature on, getHeading requires a person
     * variable in each checked row.
     */
    private List variableSuffixFields;
    private JLabel noVarLabel;
    /**
     * Suffix rows used when the block appears only once.
     */
    private List plainSuffixFields;

    public SuffixEditorPanel(boolean showLanguages, boolean compact, boolean isWizard) {
        super(showLanguages, false, compact, isWizard);
    }

    @Override
    protected final void addFields(ScrollableMigPanel target) {
        super.addFields(target);
        // Spans the full width and uses hideMode(3), so the row takes no space while setItem keeps
        // the button hidden.
        contentPanel.add(languageButton, new CC().spanX().growX().minHeight("30").hideMode(3));
        addSection(nameLabel, suffixFields);
        addSection(repeatLabel, variableSuffixFields);
        addSection(noVarLabel, plainSuffixFields);
        // contentPanel is reached only through scrollPane, which fills the rest of the target.
        target.add(scrollPane, new CC().grow().push().spanX().alignX("left"));
    }

    private void addSection(JComponent label, List fields) {
        contentPanel.add(label, new CC().spanX().alignX("left").hideMode(3));
        // Adds the section's rows to contentPanel; with wrapAfter(2) the panel places two cells on
        // each line.
        LanguageTextField.addAllTo(fields, contentPanel);
    }

    @Override
    public final void createLabels() {
        super.createLabels();
        suffixFields = LanguageTextField.createRows(10, 200, parent);
        variableSuffixFields = LanguageTextField.createRows(10, 200, parent);
        plainSuffixFields = LanguageTextField.createRows(10, 200, parent);
        nameLabel = UiFactory.createLabel(Messages.getDefaultMessage("catalogeditor.catalogtitle"), UiConstants.BOLD_LARGE_FONT);
        repeatLabel = UiFactory.createLabel("Fragensuffix bei wiederholenden Dozentenblöcken", UiConstants.BOLD_LARGE_FONT);
        noVarLabel = UiFactory.createLabel("Fragensuffix ohne Variablen", UiConstants.BOLD_LARGE_FONT);
        languageButton = UiFactory.createButton("Sprachen bearbeiten");
        languageButton.addActionListener(new LanguageEditListener(this));
        // Two columns: a right-aligned first column, a gap, then a left-aligned growing column,
        // with width capped at 400 and no insets.
        contentPanel = new ScrollableMigPanel(new LC().wrapAfter(2).maxWidth("400").insetsAll("0"),
                new AC().align("right").gap().align("left").grow());
        scrollPane = UiFactory.createScrollPane(contentPanel);
        // The border is removed so the scroll pane sits flush in the editor.
        scrollPane.setBorder(null);
    }

    @Override
    public final String getHeading() {
        // With the feature on, the current language in row 0 is checked first, and its message
        // carries that language's display name.
        if (Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN)
                && !AddressFormatter.containsAnyIgnoreCase(((LanguageTextField) variableSuffixFields.get(0)).getText(),
                IteratingBlockEditor.personKeys)) {
            String html = HtmlUtil.wrapHtml(HtmlUtil.wrapHeading3(language.getDisplayName()) +
                    HtmlUtil.wrapUnorderedList("Das Fragensuffix muss eine Ersetzungsvariable für die Person enthalten."));
            return html;
        }
        // item must be the QuestionCatalog set through setItem; the loop reads its extra
        // languages.
        final QuestionCatalog catalog = (QuestionCatalog) item;
        final List languages = catalog.items;
        for (int i = 0, size = languages.size(); i < size; ++i) {
            // Stops once no row is left for language i; for example, with 4 rows only the first 3
            // extra languages are checked.
            if ((i + 1 >= suffixFields.size())) {
                break;
            }
            final Language lang = (Language) languages.get(i);
            if (Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN)) {
                if (!AddressFormatter.containsAnyIgnoreCase(((LanguageTextField) variableSuffixFields.get(i + 1)).getText(),
                        IteratingBlockEditor.personKeys)) {
                    String html =
                            HtmlUtil.wrapHtml(HtmlUtil.wrapHeading3(lang.getDisplayName()) +
                                    HtmlUtil.wrapUnorderedList("Das Fragensuffix muss eine Ersetzungsvariable für die Person enthalten."));
                    return html;
                }
            }
        }
        return null;
    }

    @Override
    public final JComponent getComponent() {
        // Unlike the catalog editor's name or title field, this panel offers no single component.
        return null;
    }

    @Override
    protected final ImageIcon getIcon() {
        return BlockType.QUESTION_CATALOG.icon;
    }

    @Override
    public final String getTypeName() {
        return BlockType.QUESTION_CATALOG.label;
    }

    @Override
    public final void refresh3() {
    }

    @Override
    public final void setModified(boolean editable) {
        super.setModified(editable);
        LanguageTextField.setEditableAll(suffixFields, editable);
        LanguageTextField.setEditableAll(variableSuffixFields, editable);
        LanguageTextField.setEditableAll(plainSuffixFields, editable);
    }

    @Override
    public final void save() {
        LanguageTextField.saveAll(suffixFields);
        LanguageTextField.saveAll(variableSuffixFields);
        LanguageTextField.saveAll(plainSuffixFields);
    }

    @Override
    public final void saveToItem(Block item) {
        // The target catalog may differ from this.item: the language list and lock state come from
        // this.item, while the values go into catalog.
        final QuestionCatalog catalog = (QuestionCatalog) item;
        // Row 0 is always written for the current language, without the unlock check that the
        // other languages get.
        catalog.setHeading(language, ((LanguageTextField) suffixFields.get(0)).getText());
        catalog.setTitleText(language, ((LanguageTextField) variableSuffixFields.get(0)).getText());
        catalog.setSubtitleText(language, (((LanguageTextField) plainSuffixFields.get(0)).getText()));
        final List langs = ((QuestionCatalog) this.item).items;
        for (int i = 0, size = langs.size(); i < size; ++i) {
            if ((i + 1 >= suffixFields.size())) {
                break;
            }
            final Language lang = (Language) langs.get(i);
            // Rows of locked languages are left out of the catalog.
            if (((QuestionCatalog) this.item).isUnlockedFor(lang)) {
                catalog.setHeading(lang, ((LanguageTextField) suffixFields.get(i + 1)).getText());
                catalog.setTitleText(lang, ((LanguageTextField) variableSuffixFields.get(i + 1)).getText());
                catalog.setSubtitleText(lang, ((LanguageTextField) plainSuffixFields.get(i + 1)).getText());
            }
        }
        applyChanges(catalog, catalog.parent, false);
    }

    @Override
    public final void setItem(Block item) {
        final QuestionCatalog catalog = (QuestionCatalog) item;
        super.setItem(catalog);
        disable();
        final List langs = catalog.items;
        // In lazy mode every row is editable; otherwise a row is editable only when the catalog is
        // unlocked for its language.
        final boolean edit = lazy || catalog.isUnlockedFor(language);
        final LanguageTextField f1 = (LanguageTextField) suffixFields.get(0);
        String s = catalog.getLocalizedHeading(language);
        f1.setContent(language, s, true);
        // Heading visibility for every language follows the current language alone: if its heading
        // counts as empty under Stuff.isEmpty with true, all heading rows and the title label are
        // hidden.
        final boolean suffixUsed = !Stuff.isEmpty(s, true);
        f1.setVisible2(suffixUsed);
        f1.setEditableState(edit);
        nameLabel.setVisible(suffixUsed);
        final LanguageTextField f2 = (LanguageTextField) variableSuffixFields.get(0);
        f2.setContent(language, catalog.getTitleText(language), true);
        f2.setEditableState(edit);
        final LanguageTextField f3 = (LanguageTextField) plainSuffixFields.get(0);
        f3.setContent(language, catalog.getSubtitleText(language), true);
        f3.setEditableState(edit);
        for (int i = 0, size = langs.size(); i < size; ++i) {
            if ((i + 1 >= suffixFields.size())) {
                break;
            }
            final Language lang = (Language) langs.get(i);
            final boolean edit2 = lazy || catalog.isUnlockedFor(lang);
            final LanguageTextField f4 = (LanguageTextField) suffixFields.get(i + 1);
            f4.setContent(lang, catalog.getLocalizedHeading(lang), true);
            f4.setVisible2(suffixUsed);
            f4.setEditableState(edit2);
            final LanguageTextField f5 = (LanguageTextField) variableSuffixFields.get(i + 1);
            f5.setContent(lang, catalog.getTitleText(lang), true);
            // Suffix rows of extra languages are always shown; this method does not change the
            // visibility of row 0 in the suffix lists.
            f5.setVisible2(true);
            f5.setEditableState(edit2);
            final LanguageTextField f6 = (LanguageTextField) plainSuffixFields.get(i + 1);
            f6.setContent(lang, (catalog.getSubtitleText(lang)), true);
            f6.setVisible2(true);
            f6.setEditableState(edit2);
        }
        // Hides the rows past the last extra language. Example: 2 extra languages use rows 0 to 2,
        // so every row from index 3 on is hidden.
        for (int i = langs.size() + 1; i < suffixFields.size(); ++i) {
            ((LanguageTextField) suffixFields.get(i)).setVisible2(false);
            ((LanguageTextField) variableSuffixFields.get(i)).setVisible2(false);
            ((LanguageTextField) plainSuffixFields.get(i)).setVisible2(false);
        }
        // The language button shows only for a visible catalog that has no extra languages yet.
        languageButton.setVisible(catalog.getVisible() && langs.isEmpty());
        enable();
    }

    /**
     * This panel only edits existing catalogs through setItem and saveToItem.
     */
    @Override
    public final Block getItem() {
        throw new UnsupportedOperationException();
    }
}
