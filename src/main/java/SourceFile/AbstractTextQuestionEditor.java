package SourceFile;

import de.talvano.zensus.Initializer;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Editor für Textbausteine.
 * 
 */
public class AbstractTextQuestionEditor extends AbstractEditor {

	private static final Logger logger = Logger.getLogger(AbstractTextQuestionEditor.class);

	private CommentTextArea textEditor;

	private JScrollPane scrollPane;

	private BoundCheckBox tutorialCheckBox;

	/**
	 * Erzeugt einen Editor für Umfragebausteine.
	 * 
	 * @param showSections
	 *            ob die Hilfeabschnittspanels eingeblendet werden sollen, oder nicht.
	 * @param q2h
	 * 			  ist eine Umfrage fuer QAHIN oder normal.
	 * @param showComment
	 *            ob Kommentare angezeigt werden sollen
	 */
	public AbstractTextQuestionEditor(final boolean showFooter, 
			final boolean showComment, final boolean q2h, final boolean showSections) {
		super(showFooter, showComment, q2h, showSections);
	}

	@Override
	public void createLabels() {
		super.createLabels();
		textEditor = UiFactory.createTextEditor(3, 20, 30000, this.parent);
		scrollPane = UiFactory.createScrollPane(textEditor);
		tutorialCheckBox = new BoundCheckBox(this.parent);
		// The tooltip is set on the checkbox here; addFields gives its label the same text.
		tutorialCheckBox.setToolTipText(Messages.getDefaultMessage("abstracteditor.tt.tutorial", new Object[0]));
	}

	@Override
	public String getHeading() {
		// es gibt keine Überschrift für Textbausteine
		return null;
	}

	@Override
	protected void addFields(final ScrollableMigPanel formLayoutPanel) {
		super.addFields(formLayoutPanel);
		formLayoutPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("abstracteditor.text", new Object[0])), new CC().alignY("top"));
		// The text field is laid out even in lazy mode; only the tutorial option depends on !lazy.
		formLayoutPanel.add(scrollPane, GROW_PUSH);
		if (!lazy) {
			// The tutorial option appears only when the feature is enabled on this device and this
			// distribution check is false. getItem and saveToItem still read the box, so a hidden
			// box keeps its loaded or reset value.
			if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN) && !Initializer.isKlausDistribution()) {
				formLayoutPanel.add(UiFactory.createTooltipLabel(Messages.getDefaultMessage("abstracteditor.tutorial", new Object[0]), Messages
						.getDefaultMessage("abstracteditor.tt.tutorial", new Object[0])));
				formLayoutPanel.add(tutorialCheckBox);
			}
		}
	}

	@Override
	public void setItem(final Block i) {
		final SubHeading sh = (SubHeading) i;
		super.setItem(sh);
		disable();
		textEditor.setText(sh.getText());
		// The checkbox mirrors the subheading's hidden flag.
		tutorialCheckBox.setSelected(sh.hidden);
		enable();
	}

	@Override
	protected ImageIcon getIcon() {
        return BlockType.SUB_HEADING.icon;
    }

	@Override
	public String getTypeName() {
        return BlockType.SUB_HEADING.label;
    }

	@Override
	public Block getItem() {
		// Builds a new subheading in the editor's current language from the text and the tutorial
		// flag.
		return new SubHeading(language, textEditor.getText(), tutorialCheckBox.isSelected());
	}

	@Override
	public JComponent getComponent() {
		return textEditor;
	}

	@Override
	public void refresh3() {
		disable();
		// Clears the form for a new text block: empty text, not hidden.
		textEditor.setText(null);
		tutorialCheckBox.setSelected(false);
		enable();
	}

	@Override
	public void save() {
		// Only the text field is flushed here; saveToItem reads the checkbox directly.
		textEditor.fireIfChanged();
	}

	@Override
	public void setModified(final boolean modified) {
		super.setModified(modified);
		textEditor.setEditable(modified);
		tutorialCheckBox.setEnabled(modified);
	};

	@Override
	public void saveToItem(final Block i) {
		// Writes the form into the given subheading, not the reverse. The text is stored under the
		// item's own language, not the editor's.
		final SubHeading person = (SubHeading) i;
		final String otherText = textEditor.getText();
		person.setTextFor(person.language, otherText);
		person.setHidden(tutorialCheckBox.isSelected());
		applyChanges(person, person.parent, false);
	}

}
