/*
 * Edits an Explanation's text and its no-variables text for the editor's base language and for
 * each language that the item's getCatalogItems returns. Two parallel lists of CheckRow rows hold
 * these values: index 0 is the base language and index i + 1 is the i-th catalog language, in both
 * textAreas and noVariableAreas. setItem loads and shows as many rows as there are languages and
 * hides the rest. saveToItem walks the same indices back into the item and then calls
 * applyChanges. The rows sit in panel4, which scrolls inside scrollPane.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.Point;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Editor for an explanation's text and no-variables text in the base language plus each catalog
 * language, one CheckRow row each.
 */
public class MultiLanguageExplanationEditor extends AbstractEditor {
	private static final Logger LOGGER = Logger.getLogger(MultiLanguageExplanationEditor.class);

	/**
	 * Text rows, the base language first and then one per catalog language.
	 */
	private List textAreas;
	/**
	 * No-variables rows, indexed the same way as textAreas.
	 */
	private List noVariableAreas;
	/**
	 * Two-column panel that holds every row; it is the view of scrollPane.
	 */
	private ScrollableMigPanel panel4;
	private JScrollPane scrollPane;
	private JLabel noVariablesLabel;
	
	protected MultiLanguageExplanationEditor(boolean enabled, boolean hasInactiveQuestionnaire,
			boolean createMode) {
		super(enabled, false, hasInactiveQuestionnaire, createMode);
	}

	@Override
	protected final void addFields(ScrollableMigPanel formPanel) {
	    super.addFields(formPanel);

	    //panel 4
	      panel4.add(UiFactory.createLabel(
	    		  Messages.getDefaultMessage("abstracteditor.text"),
	        UiConstants.BOLD_LARGE_FONT), new CC().spanX().alignX("left"));
	      // Adds every row to panel4, including rows that setItem may later hide.
	      LanguageTextField.addAllTo(this.textAreas, panel4);
	      
	      // Without this feature the no-variables rows are never placed, yet save, saveToItem and
	      // setItem still use them.
	      if (Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN)) {
	    	  panel4.add(this.noVariablesLabel, new CC().spanX().alignX("left"));
	    	  LanguageTextField.addAllTo(this.noVariableAreas, panel4);
	      }

	      //scrollPane
	      formPanel.add(scrollPane, new CC().grow().push().spanX().alignX("left"));
	    }

  @Override
  public final void createLabels() {
    super.createLabels();

    // Both lists are built with the same arguments and so have the same length, which the shared
    // indices in setItem and saveToItem rely on.
    this.textAreas = CheckRow.createRows(10, 30000, this.parent);
    
    this.noVariablesLabel =  UiFactory.createLabel("Text ohne Variablen", UiConstants.BOLD_LARGE_FONT);
    this.noVariableAreas = CheckRow.createRows(10, 30000, this.parent);

    // wrapAfter(2) gives two columns: a right-aligned label column and a left-aligned column that
    // grows, with the panel at most 400 wide.
    this.panel4 = new ScrollableMigPanel(
        new LC().wrapAfter(2).maxWidth("400").insetsAll("0"),
        new AC().align("right").gap().align("left").grow());
    this.scrollPane = UiFactory.createScrollPane(this.panel4);
    scrollPane.setBorder(null);    
    }

  @Override
  protected final ImageIcon getIcon() {
    return BlockType.EXPLANATION.icon;
  }

  @Override
  public final String getTypeName() {
    return BlockType.EXPLANATION.label;
  }

  @Override
  public final String getHeading() {
    return null;
  }

  @Override
  public final JComponent getComponent() {
    return null;
  }

  @Override
  public final void refresh3() {
    ;
  }

  @Override
  public final void setModified(boolean changeable) {
    super.setModified(changeable);
    // Applies to every row, including hidden ones.
    CheckRow.setEditableAll(textAreas, changeable);
    CheckRow.setEditableAll(this.noVariableAreas, changeable);
  }

  @Override
  public final void save() {
    // Saves all rows of both lists, whether visible or not.
    CheckRow.saveAll(this.textAreas);
    CheckRow.saveAll(this.noVariableAreas);
  }

	@SuppressWarnings("boxing")
  @Override
  public final void saveToItem(Block item) {
    final Explanation eItem = (Explanation) item;

    // grab the default language text and no variables text before
    final CheckRow baseInfo = (CheckRow) this.textAreas.get(0);
    // The base language row is always stored under the editor's own language, separate from the
    // catalog languages.
    eItem.setTextFor(this.language, baseInfo.getText());  
    
    final CheckRow baseNoVariables = (CheckRow) this.noVariableAreas.get(0);
    eItem.setNoteFor(this.language, baseNoVariables.getText());

    // get the catalog languages
    final List langs = ((Explanation) this.item).getCatalogItems();

    // store the texts of all further languages
    for (int i = 0, len = langs.size(); i < len && i + 1 < this.textAreas.size(); ++i) {
      // The loop stops when either languages or rows run out: with 4 rows and 5 languages, i runs
      // from 0 to 2, so only the first three catalog languages are written.
      final Language lang = (Language) langs.get(i);
      CheckRow varArea = (CheckRow) this.textAreas.get(i + 1);
      eItem.setTextFor(lang, varArea.getText());
      // Reuses the same index in the no-variables list, so the text and the note of one language
      // always come from matching rows.
      varArea = (CheckRow) this.noVariableAreas.get(i + 1);
      eItem.setNoteFor(lang, varArea.getText());
    }

    // Applies the updated item to its parent.
    this.applyChanges(eItem, eItem.parent, false);
  }

  @SuppressWarnings("boxing")
  @Override
  public final void setItem(Block item) {
    final Explanation eItem = (Explanation) item;
    super.setItem(eItem);
    // Row contents are set while the editor is disabled, and enable at the end turns it back on.
    disable();

    // set the base language
    final boolean baseEditable = this.lazy || eItem.isUnlockedFor(this.language);
    // Each row is editable when lazy or when isUnlockedFor returns true for its language.
    final CheckRow baseArea = (CheckRow) this.textAreas.get(0);
    baseArea.setContent(this.language, eItem.getTextFor(this.language), true);
    baseArea.setVisible(true);
    baseArea.setEditableState(baseEditable);
    final String note = eItem.getNoteFor(this.language);
    // One flag, taken from the base-language note only, decides whether the no-variables label and
    // every language's note row are shown.
    final boolean hasVariables = !Stuff.isEmpty(note, true);
    final CheckRow baseNoVariables = (CheckRow) this.noVariableAreas.get(0);
    baseNoVariables.setContent(this.language, note, true);
    baseNoVariables.setVisible(hasVariables);
    baseNoVariables.setEditableState(baseEditable);
    this.noVariablesLabel.setVisible(hasVariables);

    // show required number of questionnaire labels
    final List langs = eItem.getCatalogItems();

    // set up the additional languages as needed
    for ( int i = 0, len = langs.size(); i < len && i + 1 < this.textAreas.size(); ++i) {
      // Each language gets its own editable state, so a locked language stays read-only while
      // others can be edited.
      final Language tmp = (Language) langs.get(i);
      final boolean editable = this.lazy || eItem.isUnlockedFor(tmp);
      CheckRow tmpArea = (CheckRow) this.textAreas
          .get(i + 1);
      tmpArea.setContent(tmp, eItem.getTextFor(tmp), true);
      tmpArea.setVisible(true);
      tmpArea.setEditableState(editable);

      // Note rows are filled even when hidden, so saveToItem writes back the loaded note
      // unchanged.
      tmpArea = (CheckRow) this.noVariableAreas.get(i + 1);
      tmpArea.setContent(tmp, eItem.getNoteFor(tmp), true);
      tmpArea.setVisible(hasVariables);
      tmpArea.setEditableState(editable);            
    }

    // hide any remaining language fields
    for (int i = langs.size() + 1; i < this.textAreas.size(); ++i) {
      ((CheckRow) this.textAreas.get(i)).setVisible(false);
      ((CheckRow) this.noVariableAreas.get(i)).setVisible(false);
    }

    // scroll to the top
    this.scrollPane.getViewport().setViewPosition(new Point(0, 0));
    // Turned back on only after the rows are filled and the view is scrolled to the top.
    enable();
  }

  @Override
  public final Block getItem() {
    // This editor never builds a model; saveToItem writes into an existing item instead.
    throw new UnsupportedOperationException();
  }
}
