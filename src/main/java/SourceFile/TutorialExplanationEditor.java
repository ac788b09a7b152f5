/*
 * Edits an Explanation's text, its no-variables text and its printable flag, and unlike the other
 * explanation editors it can also build a new Explanation through getItem. setItem and saveToItem
 * pass straight to loadQuestion and saveQuestion, which use the item's own language. addFields
 * shows the no-variables area only outside create mode and when PARALLELE_VERANSTALTUNGEN is
 * enabled. The checkbox appears only when the editor is not lazy and UEBUNGSGRUPPEN is enabled on
 * the device. setModified allows editing the no-variables text only when the enclosing question
 * block's filter is not RepeatMode.VERANSTALTUNG.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class TutorialExplanationEditor extends AbstractEditor {
  private static final Logger LOGGER = Logger.getLogger(TutorialExplanationEditor.class);

  /** Text of the explanation. */
  private CommentTextArea textArea;

  /** Text of the explanation contained in a scroll pane */
  private JScrollPane textAreaScroll;
  
  /** Text without variables for the explanation. */
  private CommentTextArea noVariablesArea;
  
  /** Text contained in a scroll pane. */
  private JScrollPane noVariablesScroll;
  
  /** Optional state for the explanation. */
  private BoundCheckBox iterateCheckBox;

  /**
   * New editor.
   */
  public TutorialExplanationEditor(
      final boolean enabled,
      final boolean hasInactiveQuestionnaire,
      final boolean createMode, boolean lazy) {
    // The four flags go straight to AbstractEditor.
    super(enabled, hasInactiveQuestionnaire, createMode, lazy);
  }

  protected void addTutorialPanel(final JPanel formPanel) {
    // In lazy mode, or without the device feature, the checkbox is created but never placed, and
    // createModel still reads its value.
    if (!this.lazy && 
    		Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
      formPanel.add(UiFactory.createTooltipLabel(
          Messages.getDefaultMessage("abstracteditor.tutorial"),
          Messages.getDefaultMessage("abstracteditor.tt.tutorial")));
      formPanel.add(iterateCheckBox);
    }
  }  

  @Override
  public void createLabels() {
    super.createLabels();
    textArea = UiFactory.createTextEditor(3, 20, 30000, this.parent);
    textAreaScroll = UiFactory.createScrollPane((Component) textArea);
    noVariablesArea = UiFactory.createTextEditor(3, 20, 30000, this.parent);
    noVariablesScroll = UiFactory.createScrollPane((Component) noVariablesArea);   
    // Bound to the item's printable flag, not to a separate tutorial field.
    iterateCheckBox = UiFactory.createSelector(this.parent);
    }

  @SuppressWarnings("boxing")
  public void loadQuestion(Explanation questionItem) {
    // Logs a copy of the current actions list before the item is loaded.
    AppFrames.logList(new java.util.ArrayList(actions), LOGGER, "modelEditorListeners");
    super.setItem(questionItem);
    disable();
    // The editor shows the default text but saveQuestion writes under the item's language, so the
    // two directions use different accessors.
    this.textArea.setText(questionItem.getDefaultText());	
    this.noVariablesArea.setText(questionItem.getNoteFor(questionItem.language));
    // The checkbox mirrors printable, and saveQuestion writes it back the same way.
    this.iterateCheckBox.setSelected(questionItem.printable);
    enable();
  }

  @Override
  protected void addFields(ScrollableMigPanel formPanel) {
	  super.addFields(formPanel);
	  
	  //get notes for this editor
	  String variableNote = null;
	  String variables = null;
	  // Both stay null unless PARALLELE_VERANSTALTUNGEN is enabled, and are passed to buildHtml as
	  // null.
	  if (Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN)) {
		  variableNote = "Die folgenden Spezialvariablen werden, wenn die Erläuterung Teil eines wiederholenden Frageblocks ist, durch die jeweils aktuellen Werte ersetzt:";
		  variables = AddressFormatter.buildLiList(IteratingBlockEditor.personKeys);
	  }
	  
	  //text
	  UiFactory.addRow(
			  formPanel, 
			  Messages.getDefaultMessage("abstracteditor.text"), 
			  UiFactory.createNamedButton(
					  FORMATTING_HELP, 
					  UiFactory.buildHtml(
							  null, null,
		        Messages.getDefaultMessage("generic.formatting.options"), Messages.getDefaultMessage("generic.in.formatting.options"),
		        PdfFormatter.fullFormatting,
		        Messages.getDefaultMessage("generic.in.variables.replacements"), variableNote, variables, true)));
	  // The text area grows to fill the remaining space.
	  formPanel.add(this.textAreaScroll, GROW_PUSH);
	  
	  //variables
	  if (!this.createMode && Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN)) {
		  // The help button text describes when the variable-free text is used for repeating
		  // question blocks.
		  UiFactory.addRow(
				  formPanel,
				  "Text ohne Variablen",
				  UiFactory.createNamedButton(
						  FORMATTING_HELP,
						  UiFactory.buildDescriptionHtml("<html>Dieser Text wird immer dann verwendet, wenn die Erläuterung Teil eines wiederholenden Frageblocks ist und $$-Variablen enthält, diese aber nicht sinnvoll belegt werden können.<br>Dies ist z.B. in aggregierten Auswertungen der Fall oder, wenn der Frageblock im Fragebogen einer Veranstaltung benutzt wird, die keine wiederholenden Fragebl\u00f6cke verwendet.</html>", 
                                PdfFormatter.fullFormatting, (String) null)));
		    // Without this branch the no-variables area exists but is never shown, while save and
		    // saveQuestion still use it.
		    formPanel.add(this.noVariablesScroll, GROW_PUSH);
	  }	  
	  
	  //tutorial flag
	  this.addTutorialPanel(formPanel);
  }

  @Override
  public final String getHeading() {
    return null;
  }

  @Override
  public final JComponent getComponent() {
    return this.textArea;
  }

  @Override
  protected final ImageIcon getIcon() {
    return BlockType.EXPLANATION.icon;
  }

  @Override
  public final String getTypeName() {
    return BlockType.EXPLANATION.label;
  }

  /**
   * Builds a fresh item in the editor's language from the current field values, so getItem
   * reflects unsaved input.
   */
  public Explanation createModel() {
    return new Explanation(
        this.language, 
        this.textArea.getText(),
        this.noVariablesArea.getText(),
        this.iterateCheckBox.isSelected());
  }

  @Override
  public void refresh3() {
    // Resets all three inputs while the editor is disabled, so the checkbox ends unchecked.
    disable();
    this.textArea.setText(null);
    this.noVariablesArea.setText(null);
    this.iterateCheckBox.setSelected(false);
    enable();
  }
  
  /**
   * Copies the fields into the given item and applies it to its parent; saveToItem calls this, so it
   * runs in the UI-to-model direction.
   */
  public void saveQuestion(Explanation questionItem) {
    // Writes under the item's own language rather than the editor's.
    questionItem.setTextFor(questionItem.language, this.textArea.getText());
    questionItem.setNoteFor(questionItem.language, this.noVariablesArea.getText());
    questionItem.setPrintable(this.iterateCheckBox.isSelected());
    // The item must already have a parent for applyChanges to attach to.
    this.applyChanges(questionItem, questionItem.parent, false);
  }

  /**
   * {@inheritDoc} Explanations are saved automatically.
   */
  @Override
  public void save() {
    // Only the two text areas report changes here; the checkbox is not checked.
    this.textArea.fireIfChanged();
    this.noVariablesArea.fireIfChanged();
  }

  @Override
  public void setModified(boolean changeable) {
    super.setModified(changeable);
    this.textArea.setEditable(changeable);
    
    //determine whether to allow editing of noVariablesArea
    FilteredQuestionBlock qb = null;
    // A null item, a null parent or a null result from asQuestionBlock each leave qb null, which
    // makes isIterating false.
    if (this.item != null) {
		Explanation child = (Explanation)this.item;
		AbstractQuestionBlock parent = child.parent;
		if (parent != null) {
			qb = parent.asQuestionBlock();
		}
    }
    boolean isIterating = false;
    if (qb != null) {
    	// Any filter other than VERANSTALTUNG counts as iterating; with no question block at all
    	// the area stays read-only and shows the tooltip.
    	isIterating = (qb.filter != RepeatMode.VERANSTALTUNG);
    }

    //noVariablesArea
    this.noVariablesArea.setEditable(changeable && isIterating);
    // The tooltip explains why the area is locked and is removed again once the block iterates.
    if (!isIterating) {
    	this.noVariablesArea.setToolTipText("Dieser Text kann nur gesetzt werden, wenn der diese Erläuterung enthaltende Frageblock als iterierend markiert ist.");
    } else {
    	this.noVariablesArea.setToolTipText(null);
    }
    
    //iterate checkbox    
    this.iterateCheckBox.setEnabled(changeable);
  }

/**
 * saveToItem writes the UI into the item, and setItem fills the UI from the item.
 */
@Override
public void saveToItem(Block item) {
	// The cast requires an Explanation; any other Block type fails here.
	this.saveQuestion((Explanation) item);	
}

@Override
public void setItem(Block paperElement) {
	// The cast requires an Explanation; any other Block type fails here.
	this.loadQuestion((Explanation) paperElement);	
}

@Override
public Block getItem() {
	// Returns a new item on each call, built from the current field values.
	return this.createModel();
}
}
