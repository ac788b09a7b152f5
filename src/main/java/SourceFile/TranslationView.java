/*
 * Translation card showing a CatalogTreeModel of the catalogs selected in the EditorContext. Its
 * toolbar offers a language settings button, a spelling correction button and a preview item.
 * Their listeners and validators call back into this view for the selected catalog or selection,
 * and into the shared languageModel. loadSelectedCatalog fills the LanguageSettingsDialog with one
 * catalog's language and items and shows it; when getSelectedCatalog throws MixedTypeException it
 * reports an error instead.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class TranslationView extends ContentPanelBase {
    private FormItem[] toolbarItems;
    /**
     * Created once in the constructor and reused for each loadSelectedCatalog call, which
     * overwrites its catalog each time.
     */
    private LanguageSettingsDialog translationPanel;
    /**
     * Declared as a CorrectionTextAction but created as a CorrectionTextValidator.
     * TranslationAddAction and TranslationValidator both reach it through this field.
     */
    CorrectionTextAction languageModel;

    static {
        Logger.getLogger(TranslationView.class);
    }

    public TranslationView(EditorContext context) {
        super(context);
        this.treeView = new CatalogTreeModel(this, context);
        this.translationPanel = new LanguageSettingsDialog();
        this.languageModel = new CorrectionTextValidator();
    }

    @Override
    public final String getCardName() {
        return TranslationView.class.getName();
    }

    @Override
    public final String getLabel() {
        return "Übersetzungen";
    }

    @Override
    public final String getIconName() {
        return "qcview_language";
    }

    @Override
    public final void reload() {
        this.commitEditor();
        // Reads the currently selected catalogs at each reload, after the open editor has been
        // committed.
        this.treeView.setElements(((EditorContext) this.manager).getSelectedCatalogs());
        this.resetScroll();
    }

    // Picks a visible catalog without items, either from the given element or from the selected catalogs
    @Override
    protected final Block chooseItem(Block element) {
        QuestionCatalog result = null;
        // With no element, the selected catalogs are scanned in order and the first visible one
        // with an empty items list is taken. With an element, only that element's own catalog is
        // tested. The result is null when nothing qualifies.
        if (element == null) {
            Iterator iterator = ((EditorContext) this.manager).getSelectedCatalogs().iterator();

            while (iterator.hasNext()) {
                QuestionCatalog candidate;
                if ((candidate = (QuestionCatalog) iterator.next()).getVisible() && candidate.items.isEmpty()) {
                    result = candidate;
                    break;
                }
            }

            return result;
        } else {
            QuestionCatalog catalog;
            if ((catalog = element.getCatalog()).getVisible() && catalog.items.isEmpty()) {
                result = catalog;
            }

            return result;
        }
    }

    @Override
    public final FormItem[] getToolbarItems() {
        // Built on the first call and cached, so every later call returns the same buttons,
        // listeners and validators.
        if (this.toolbarItems == null) {
            ToolbarButton spellingButton = new ToolbarButton(IconLoader.load("tb_spelling.png"), Messages.getDefaultMessage("qcstructureview.tt.correcttexts", new Object[0]));
            FormItem spellingItem = spellingButton;
            spellingButton.addActionListener(new TranslationAddAction(this));
            TranslationValidator spellingValidator = new TranslationValidator(this);
            spellingButton.validator = spellingValidator;
            Vector items;
            (items = new Vector(6)).add(new ToolbarButton(IconLoader.load("language_options.png"), "Spracheinstellungen"));
            ToolbarButton languageButton = (ToolbarButton) items.get(0);
            languageButton.addActionListener(new LanguageOptionsAction(this));
            CatalogChangeValidator languageValidator = new CatalogChangeValidator(this);
            // This validator covers the no-catalog, shuffle and mixed-selection cases before
            // LanguageOptionsAction calls loadSelectedCatalog.
            languageButton.validator = languageValidator;
            items.add(FormItem.SMALL_GAP);
            items.add(spellingItem);
            items.add(FormItem.SMALL_GAP);
            items.add(PreviewAction.createPreviewAction(this.manager, Messages.getDefaultMessage("paperview.preview", new Object[0]), new PreviewAction()));
            this.toolbarItems = new FormItem[items.size()];
            // The presized array has exactly items.size() slots, so toArray fills and returns that
            // same array.
            this.toolbarItems = (FormItem[]) items.toArray(this.toolbarItems);
        }

        return this.toolbarItems;
    }

    public final void loadSelectedCatalog() {
        try {
            QuestionCatalog catalog;
            LanguageSettingsDialog panel = this.translationPanel;
            // If getSelectedCatalog throws MixedTypeException, nothing is assigned or shown and
            // only the error message appears. A null catalog is expected to have been ruled out by
            // CatalogChangeValidator.
            this.translationPanel.catalog = catalog = this.getSelectedCatalog();
            Language language = catalog.language;
            List items = catalog.items;
            panel.languageCombo.setSelectedItem(language);
            // The language combo stays editable only while the catalog has no catalog label.
            panel.languageCombo.setEnabled(catalog.getCatalogLabel() == null);
            panel.applyLanguages(language, items);
            this.translationPanel.setVisible(true);
            AbstractEditor editor;
            // After the dialog is shown, the open editor, if there is one, reloads its item. Then
            // the catalog is passed to updateCatalog with its parent and false.
            if ((editor = this.currentEditor) != null) {
                editor.reloadItem();
            }

            AbstractDesignerView.updateCatalog(catalog, catalog.parent, false);
        } catch (MixedTypeException e) {
            UiFactory.showErrorMessage("Mehr als ein Katalog selektiert");
        }

    }

    @Override
    final AbstractEditor createEditor(Class elementClass, boolean isStructureView) {
        // Uses a layout editor with the flags true, false, false, and returns null when
        // createLayoutEditor has none for the class.
        AbstractEditor editor = AbstractEditor.createLayoutEditor(elementClass, true, false, false);
        return editor != null ? editor : null;
    }

    @Override
    public final void onItemChanged(Block catalog, Block block) {
    }

    @Override
    public final void onItemStateChanged(Block element, boolean state) {
    }

    @Override
    public final int getDepth() {
        return 1024;
    }
}
