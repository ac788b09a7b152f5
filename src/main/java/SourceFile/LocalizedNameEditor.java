/*
 * Edits the names of an indicator block in its primary language and in each translation language.
 * Row 0 of nameFields holds the editor's own language; row i + 1 holds languages.get(i). setItem
 * loads languages from the block's getCatalogItems, fills as many rows as both lists allow and
 * hides the rest; saveToItem writes back with the same row mapping. getItem throws, so the editor
 * only changes existing blocks.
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

public class LocalizedNameEditor extends AbstractEditor
{
	private List nameFields;

	private ScrollableMigPanel namePanel;

	private JScrollPane scrollPane;

	/**
	 * Filled by setItem; saveToItem reads it, so setItem must run first.
	 */
	private List languages;

	private static final Logger log = Logger.getLogger(LocalizedNameEditor.class);

	protected LocalizedNameEditor(boolean showVariablen, boolean showBeschreibung, boolean showÜbersetzungen)
	{
		super(showVariablen, false, showBeschreibung, showÜbersetzungen);
	}

	@Override
	protected final void addFields(ScrollableMigPanel panel)
	{
		super.addFields(panel);
		// hideMode(3) makes MigLayout give hidden components no space, so rows hidden in setItem
		// leave no gaps.
		this.namePanel.add(UiFactory.createLabel("Name", UiConstants.BOLD_LARGE_FONT), new CC().spanX().alignX("left").hideMode(3));
		LanguageTextField.addAllTo(this.nameFields, this.namePanel);
		panel.add(this.scrollPane, new CC().grow().push().spanX().alignX("left"));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void createLabels()
	{
		super.createLabels();

		this.nameFields = LanguageTextField.createRows(10, 100, parent);
		// Two columns wrapping after two cells: a right-aligned language label column, then a
		// left-aligned, growing field column.
		this.namePanel = new ScrollableMigPanel(new LC().wrapAfter(2).maxWidth("400").insetsAll("0"), new AC().align("right")
				.gap().align("left").grow());
		this.scrollPane = UiFactory.createScrollPane(this.namePanel);
		this.scrollPane.setBorder(null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final ImageIcon getIcon()
	{
		BlockType qt;
		return (qt = BlockType.INDICATOR).icon;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getTypeName()
	{
		BlockType qt;
		return (qt = BlockType.INDICATOR).label;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getHeading()
	{
		// Only the primary-language row is validated; translations may stay empty.
		return this.validateNotEmpty(((LanguageTextField) this.nameFields.get(0)).getText(), "Name (" + this.language.getDisplayName() + ")");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final JComponent getComponent()
	{
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void refresh3()
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setModified(boolean modified)
	{
		super.setModified(modified);

		LanguageTextField.setEditableAll(this.nameFields, modified);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void save()
	{
		LanguageTextField.saveAll(this.nameFields);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void saveToItem(Block item)
	{
		QuestionIndicator vorgang = (QuestionIndicator) item;

		vorgang.setTranslation(
				this.language,
				((LanguageTextField) this.nameFields.get(0)).getText(),
				true);
		// Stops at whichever runs out first, languages or rows after row 0; e.g. three languages
		// and three rows write languages 0 and 1 into rows 1 and 2.
		for (int i = 0, n = this.languages.size(); i < n && i + 1 < this.nameFields.size(); i++)
			vorgang.setTranslation(
					(Language) this.languages.get(i),
					((LanguageTextField) this.nameFields.get(i + 1)).getText(), true);
		this.applyChanges(vorgang, vorgang.parent, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setItem(Block item)
	{
		QuestionIndicator vorgang = (QuestionIndicator) item;

		super.setItem(vorgang);
		this.disable();
		this.languages = vorgang.getCatalogItems();

		int translations = this.languages.size();
		((LanguageTextField) this.nameFields.get(0)).setContent(
				this.language,
				vorgang.translate(this.language),
				true);
		// Row 0 holds the primary language, translations start at row 1
		for (int i = 0; i < translations && i + 1 < this.nameFields.size(); i++)
		{
			Language language = (Language) this.languages.get(i);
			LanguageTextField textField;
			(textField = (LanguageTextField) this.nameFields.get(i + 1)).setContent(language, vorgang.translate(language),
					true);
			textField.setVisible2(true);
			textField.setEditableState(true);
		}
		// Hides every row past the last translation; e.g. two translations hide row 3 onward.
		for (int i = translations + 1; i < this.nameFields.size(); i++)
			((LanguageTextField) this.nameFields.get(i)).setVisible2(false);
		// Scrolls back to the top so a newly loaded block starts at the first row.
		this.scrollPane.getViewport().setViewPosition(new Point(0, 0));
		this.enable();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Block getItem()
	{
		throw new UnsupportedOperationException();
	}
}
