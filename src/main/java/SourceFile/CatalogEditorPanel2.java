/*
 * Swing editor panel for a question catalog. createLabels builds every field and has to run before
 * addFields, loadCatalog or applyTo, because all of them dereference those fields. addFields lays
 * the rows out in a MigLayout panel and picks which rows appear from expert mode, distribution,
 * feature flag, create mode and the overridable show/uses hooks. loadCatalog (behind setItem)
 * copies a catalog into the fields. applyTo (behind saveToItem) writes them back into that same
 * catalog, while buildCatalog (behind getItem) makes a new one. getHeading returns the first
 * validation message, or null when the input passes.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Subclasses reshape the panel through showNameField, showAboutText, showFillButton,
 * usesCustomPanel, createTitleField and checkName.
 */
public class CatalogEditorPanel2 extends AbstractEditor {

    private static final Logger logger = Logger.getLogger(CatalogEditorPanel2.class);

    /**
     * combobox for selecting the evaluation level
     */
    private AutoSizeComboBox levelBox;
    /**
     * Suffix appended to question texts when a repeating lecturer block appears more than once. It
     * is stored with setTitleText in the catalog's own language, and getHeading checks it for a
     * person variable.
     */
    private TextField2 suffixField;
    /**
     * Suffix used when the questions appear only once; stored with setSubtitleText in the
     * catalog's own language.
     */
    private TextField2 plainSuffixField;

    /**
     * Shows the catalog label as centred HTML. loadCatalog hides it when the catalog has no label,
     * and hideMode(3) in addHintRow then frees its space.
     */
    private JLabel hintLabel;
    /**
     * name text field
     */
    protected TextField2 nameField;
    /**
     * Always created and wired to FillTitleListener, but added to the layout only when
     * showFillButton returns true.
     */
    protected TooltipButton fillButton;
    /**
     * Holds the heading localized to the catalog's own language.
     */
    private TextField2 titleField;
    /**
     * Holds catalog.title; it is shown inside scrollPane only when showAboutText is true.
     */
    private CommentTextArea textArea;
    /**
     * Created only in expert mode, so otherwise it stays null, and loadCatalog checks it before
     * use.
     */
    private JLabel idLabel2;
    private JScrollPane scrollPane;

    public CatalogEditorPanel2(boolean showLanguages, boolean createMode, boolean lazy, boolean showHeading) {
        super(showLanguages, createMode, lazy, showHeading);
    }

    /**
     * Hook: when it returns false, addFields leaves out the name row, getHeading skips the name
     * check and getComponent falls back to titleField.
     */
    protected boolean showNameField() {
        return true;
    }

    @Override
    protected void addFields(ScrollableMigPanel target) {
        super.addFields(target);
        // This is the same test as in createLabels, so idLabel2 is never null when it is added
        // here.
        if (AppContext.isExpertMode()) {
            UiFactory.addSection(target, "TopBlock-DB-Id");
            target.add(idLabel2);
        }
        if (showNameField()) {
            UiFactory.addSection(target, Messages.getDefaultMessage("catalogeditor.name"));
            // Kept in a variable because the row's split count is known only after the optional
            // buttons are added. Setting split on the first cell makes MigLayout put that many
            // cells into one. Example: a shown fill button plus a returned named button give
            // splitCount 3.
            CC gc = new CC().growX();
            target.add(nameField, gc);
            int splitCount = 1;
            if (showFillButton()) {
                splitCount++;
                target.add(fillButton, new CC().tag("right"));
            }

            JButton namedButton;
            // createNamedButton may return null; then no help button is added and the count stays
            // unchanged.
            if ((namedButton = UiFactory.createNamedButton(Messages.getDefaultMessage("catalogeditor.name"),
                    Messages.getDefaultMessage("catalogeditor.he.name"))) != null) {
                splitCount++;
                target.add(namedButton, new CC().tag("right"));
            }
            // With only the name field in the row, no split is set and the cell keeps its plain
            // growX constraint.
            if (splitCount > 1) {
                gc.setSplit(splitCount);
            }
        }
        UiFactory.addSection(target, Messages.getDefaultMessage("catalogeditor.catalogtitle"));
        target.add(titleField, GROW_X);
        if (showAboutText()) {
            JLabel label = UiFactory.createCaptionLabel(Messages.getDefaultMessage("catalogeditor.about"));
            target.add(label, new CC().alignY("top"));
            target.add(scrollPane, GROW_PUSH);
        }
        // The level row appears only for the special distribution and outside create mode.
        // buildCatalog and applyTo still read levelBox while it is hidden.
        if (Initializer.isSpecialDistribution() && !createMode) {
            UiFactory.addSection(target, "Auswertungsebene");
            target.add(levelBox, new CC().growX().split(2));
            target.add(UiFactory.createNamedButton("Auswertungsebene",
                    "<html><h2>Auswertungsebenen</h2>" +
                            "Hier können Sie festlegen, auf welcher Ebene die Fragen dieses Katalogs angesiedelt sind.<p>" +
                            "<b>" + AudienceType.DOZENT.description + ": </b>" +
                            " ist der Normalfall. Diese Fragen erscheinen in den Auswertungen für die Lehrenden und in den " +
                            "Gesamtauswertungen.<p>" +
                            "<b>" + AudienceType.BETREUER.description + ": </b>" +
                            " bedeutet, dass die Fragen dieses Katalogs nicht für die Lehrenden relevant sind. Diese Fragen werden " +
                            "auf den normalen DozentInnen-Auswertungen und Aushängen nicht gezeigt. <br/>" +
                            "Um sie zu sehen, müssen Sie eine Gesamtauswertung erzeugen und den Katalog dabei explizit auswählen." +
                            "</html>"));
        }
        // This is the same condition under which getHeading demands a person variable in
        // suffixField, so that check runs only while the field is laid out.
        if (Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN) && !createMode) {
            UiFactory.addSection(target, "Fragensuffix bei wiederholenden Dozentenblöcken");
            target.add(suffixField, new CC().growX().split(2).sizeGroupX("itertxt"));
            final String suffixHeader = "Wenn Sie wiederholende Dozentenblöcke nutzen, muss der Name der Dozentin/des Dozenten in der Nähe der Fragen erscheinen, damit klar ist, wozu sie gehören.<br/>Das kann entweder in der Überschrift des Blocks passieren, oder angehängt an den Fragetext. Wenn Sie sich für das Anhängen an den Fragetext entscheiden, dann wird hier festgelegt, welcher Text angehängt wird.<br/>Der normale Text wird immer dann benutzt, wenn der Block mehrfach kommt, z.B. auf Fragebögen zu Veranstaltungen mit mehreren Lehrenden. Der Text ohne Variablen wird genutzt, wenn die Fragen nur einmal erscheinen, z.B. bei Gesamtauswertungen oder bei Veranstaltungen, die nur eine Dozentin/einen Dozenten zugeordnet haben.<br/>";
            final String variablesHeader = "<h3>Ersetzungen</h3>Folgende Variablen werden im Fragensuffix durch den jeweils aktuellen Wert ersetzt:";
            // The help lists each key of IteratingBlockEditor.personKeys as a list item; these are
            // the same keys getHeading searches for.
            String complete = suffixHeader + variablesHeader + "<ul>" +
                    AddressFormatter.buildLiList(IteratingBlockEditor.personKeys) + "</ul>";
            target.add(UiFactory.createNamedButton("Fragensuffix bei wiederholenden Blöcken", "<html><h2>Fragensuffix</h2>" +
                    complete + "</html>"), new CC());
            target.add(UiFactory.createPlainLabel("ohne Variablen"), new CC().alignX("right"));
            target.add(plainSuffixField, new CC().sizeGroupX("itertxt"));
        }

        // Subclasses that report a custom panel get no hint row from here.
        if (!usesCustomPanel()) {
            addHintRow(target);
        }
    }

    protected boolean showAboutText() {
        return true;
    }

    protected boolean showFillButton() {
        return false;
    }

    protected boolean usesCustomPanel() {
        return false;
    }

    /**
     * In lazy mode the hint label is never added, but loadCatalog still sets its text and
     * visibility.
     */
    protected final void addHintRow(JPanel target) {
        if (!lazy) {
            // Spans both columns and uses hideMode(3), so while the label is invisible it takes up
            // no space or gaps.
            CC cc = new CC().spanX(2).alignY("center").alignX("center").gapX("unrel", "unrel").gapY("unrel", "").width("350:400").growX().hideMode(3);
            target.add(hintLabel, cc);
        }
    }

    /**
     * Builds every component addFields and the load/apply methods use. idLabel2 stays null unless
     * the DB id is shown, so loadCatalog checks it. The level box holds exactly the two role
     * descriptions, which the other methods map to and from AudienceType.
     */
    @Override
    public void createLabels() {
        super.createLabels();
        // Built through the overridable createTitleField, so subclasses can supply a different
        // field.
        nameField = createTitleField();
        fillButton = UiFactory.createButton(Messages.getDefaultMessage("catalogeditor.bt.fill.name"));
        fillButton.addActionListener(new FillTitleListener(this));
        titleField = UiFactory.createField(20, 200, parent);
        titleField.setToolTipText(Messages.getDefaultMessage("catalogeditor.tt.catalogtitle"));
        textArea = UiFactory.createTextEditor(3, 20, parent);
        scrollPane = UiFactory.createScrollPane((Component) textArea);
        // Matches the expert-mode test in addFields; outside expert mode idLabel2 stays null.
        if (AppContext.isExpertMode()) {
            idLabel2 = UiFactory.createPlainLabel("");
        }
        levelBox = UiFactory.createComboBox(parent, AudienceType.DOZENT.description);
        levelBox.addItem(AudienceType.DOZENT.description);
        // The items are the description strings themselves, which buildCatalog and applyTo compare
        // by reference.
        levelBox.addItem(AudienceType.BETREUER.description);
        suffixField = UiFactory.createField(20, 60, parent);
        plainSuffixField = UiFactory.createField(20, 60, parent);
        hintLabel = UiFactory.createPlainLabel("");
    }

    @NotNull
    protected TextField2 createTitleField() {
        return UiFactory.createField(20, 60, parent);
    }

    /**
     * Reads name, localized heading, title, id, role, label, shuffle flag and both suffixes from
     * the catalog, so a null catalog fails on the first field read.
     */
    public void loadCatalog(QuestionCatalog catalog) {
        super.setItem(catalog);
        disable();
        nameField.setText(catalog.getHeadingText());
        titleField.setText(catalog.getLocalizedHeading(catalog.language));
        textArea.setText(catalog.title);
        if (idLabel2 != null) {
            idLabel2.setText(String.valueOf(catalog.number));
        }
        // Any role other than DOZENT, including null, selects the BETREUER entry.
        String shortName = catalog.role == AudienceType.DOZENT ? AudienceType.DOZENT.description : AudienceType.BETREUER.description;
        levelBox.setSelectedItem(shortName);
        String catalogLabel;
        // When the catalog has a label, it is centred and wrapped as HTML; otherwise the text is
        // cleared. In both cases visibility follows whether a label exists.
        if ((catalogLabel = catalog.getCatalogLabel()) != null) {
            hintLabel.setText(HtmlUtil.wrapHtml(HtmlUtil.wrapCenter(catalogLabel)));
        } else {
            hintLabel.setText(null);
        }
        hintLabel.setVisible(catalogLabel != null);
        // A shuffled catalog gets a disabled level box.
        levelBox.setEnabled(!catalog.shuffle);
        // Suffixes are read in the catalog's own language, the same language applyTo writes them
        // to.
        suffixField.setText(catalog.getTitleText(catalog.language));
        plainSuffixField.setText(catalog.getSubtitleText(catalog.language));
        enable();
    }

    @Override
    public final String getHeading() {
        // Returns the first failing check as a message. The name is checked only while its field
        // is shown, enabled and editable, so a read-only name never blocks. With the suffix
        // feature on and outside create mode, suffixField must contain one of personKeys, ignoring
        // case.
        String title;
        if (showNameField() && nameField.isEnabled() && nameField.isEditable()) {
            /* text validation */
            if ((title = checkName(nameField.getText())) != null) {
                return title;
            }
        }
        if (Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN) && !createMode) {
            if (!AddressFormatter.containsAnyIgnoreCase(suffixField.getText(), IteratingBlockEditor.personKeys)) {
                return "Das Fragensuffix muss eine Ersetzungsvariable für die Person enthalten.";
            }
        }
        return null;
    }

    /**
     * Hook for subclasses; by default it delegates to validateNotEmpty with the name label as the
     * field name.
     */
    protected String checkName(String name) {
        return validateNotEmpty(name, Messages.getDefaultMessage("catalogeditor.name"));
    }

    @Override
    public final JComponent getComponent() {
        if (showNameField()) {
            return nameField;
        }
        return titleField;
    }

    @Override
    protected final ImageIcon getIcon() {
        return BlockType.QUESTION_CATALOG.icon;
    }

    @Override
    public String getTypeName() {
        return BlockType.QUESTION_CATALOG.label;
    }

    /**
     * Builds a fresh catalog from name, heading, title and level. The heading goes into the
     * default language rather than a catalog language, and the suffix fields are not read.
     */
    public QuestionCatalog buildCatalog() {
        QuestionCatalog catalog = QuestionCatalog.createNew();
        catalog.setHeadingText(nameField.getText(), true);
        catalog.setHeading(Language.getDefaultLanguage(), titleField.getText());
        catalog.setTitle(textArea.getText());
        // Reference comparison: it matches only when the selection is the BETREUER description
        // object added in createLabels. Anything else, including no selection, yields DOZENT.
        if (levelBox.getSelectedItem() == AudienceType.BETREUER.description) {
            catalog.setRole(AudienceType.BETREUER);
        } else {
            catalog.setRole(AudienceType.DOZENT);
        }
        return catalog;
    }

    @Override
    public final void refresh3() {
        // Clears every text input and the hint, and selects the DOZENT level.
        disable();
        nameField.setText(null);
        titleField.setText(null);
        textArea.setText(null);
        hintLabel.setText(null);
        levelBox.setSelectedItem(AudienceType.DOZENT.description);
        suffixField.setText(null);
        plainSuffixField.setText(null);
        enable();
    }

    /**
     * Writes the fields into an existing catalog. The designer paints its catalogs anew only when
     * the new name differs by Messages.equalsCollated; that paint comes after the new name is set.
     */
    public void applyTo(QuestionCatalog catalog) {
        // loadCatalog shows a missing name as an empty field, so that counts as unchanged.
        String oldName = catalog.getHeadingText() == null ? "" : catalog.getHeadingText();
        String title;
        // equalsCollated decides equality, so a name that differs only in ways the collation
        // ignores does not trigger the refresh.
        if (!Messages.equalsCollated(title = nameField.getText(), oldName)) {
            AbstractDesignerView.refreshCatalogs();
        }
        catalog.setHeadingText(title, true);
        // Unlike buildCatalog, the heading goes into the catalog's own language.
        catalog.setHeading(catalog.language, titleField.getText());
        catalog.setTitle(textArea.getText());
        // Reverse of buildCatalog's test: only the DOZENT description object selects DOZENT, and
        // any other selection, including null, yields BETREUER.
        catalog.setRole(levelBox.getSelectedItem() == AudienceType.DOZENT.description ? AudienceType.DOZENT : AudienceType.BETREUER);
        catalog.setTitleText(catalog.language, suffixField.getText());
        catalog.setSubtitleText(catalog.language, plainSuffixField.getText());
        applyChanges(catalog, catalog.parent, false);
    }

    @Override
    public void setModified(boolean editable) {
        super.setModified(editable);
        nameField.setEditable(editable);
        fillButton.setEnabled(editable);
        titleField.setEditable(editable);
        textArea.setEditable(editable);
        // Example: editable false with a non-shuffled item gives enabled; editable false with no
        // item gives disabled; editable true enables it even for a shuffled catalog.
        levelBox.setEnabled(editable || (item != null && !((QuestionCatalog) item).shuffle));
        suffixField.setEditable(editable);
        plainSuffixField.setEditable(editable);
    }

    @Override
    public void save() {
        nameField.checkChanged();
        textArea.fireIfChanged();
        titleField.checkChanged();
        suffixField.checkChanged();
        plainSuffixField.checkChanged();
    }

    @Override
    public void saveToItem(Block item) {
        applyTo((QuestionCatalog) item);
    }

    @Override
    public void setItem(Block item) {
        loadCatalog((QuestionCatalog) item);
    }

    @Override
    public Block getItem() {
        return buildCatalog();
    }

}
