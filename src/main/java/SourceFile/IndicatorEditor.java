/*
 * Edits an indicator block: its name, a grouping-key text, a scoring type and the set of report
 * levels it applies to. createLabels must run before addFields, since addFields lays out the
 * widgets that createLabels builds. The type is chosen in a combo box only when more than one
 * ScoringType is registered; otherwise it is shown as a fixed label backed by defaultType. setItem
 * copies a QuestionIndicator into the widgets and saveToItem writes them back, moving answer
 * indexes between answerIndexes and pendingIndexes so a deselected level keeps its index for later
 * reselection. getItem builds a new indicator in the catalog set by bindModel and then clears that
 * reference, so bindModel must come before each getItem.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class IndicatorEditor extends AbstractEditor
{
	private static final Logger log = Logger.getLogger(IndicatorEditor.class);

	private TextField2 nameField;

	private TextField2 gruppierungsschlüsselField;

	AutoSizeComboBox typeCombo;

	/**
	 * One check box per ReportType, in the order ReportType.getAvailable() returned; that order
	 * sets both the layout order and the order of getSelectedLevels.
	 */
	private LinkedHashMap levelChecks;

	private JLabel typeLabel2;

	/**
	 * Set only on the single-type path in createLabels, where typeCombo stays null; on the combo
	 * path it stays null and the combo supplies the type.
	 */
	private ScoringType defaultType;

	JLabel typeDescriptionLabel;

	/**
	 * Catalog from bindModel; getItem reads its language and then sets this back to null.
	 */
	private QuestionCatalog context;

	public IndicatorEditor(boolean showVariablen, boolean showVarianten, boolean showBeschreibung)
	{
		super(showVariablen, showVarianten, false, showBeschreibung);
	}

	@Override
	protected final void addFields(ScrollableMigPanel panel)
	{
		super.addFields(panel);

		UiFactory.addSection(panel, "Name");
		panel.add(this.nameField);
		UiFactory.addSection(panel, "Gruppierungsschlüssel");
		panel.add(this.gruppierungsschlüsselField);
		UiFactory.addSection(panel, "Typ");
		// createLabels builds exactly one of typeCombo or typeLabel2, so this adds whichever
		// exists.
		if (this.typeCombo != null)
			panel.add(this.typeCombo, new CC().growX());
		else
			panel.add(this.typeLabel2, new CC().growX());
		// skip(1) leaves the first column empty so the description sits under the type widget.
		panel.add(this.typeDescriptionLabel, new CC().skip(1).growX());
		UiFactory.addSection(panel, "Ebenen");
		// Only the first box gets skip 0; the loop update sets wrap to false, so each later box
		// gets skip 1 and lines up in the second column, e.g. three levels give skips 0, 1, 1.
		boolean wrap = true;
		for (Iterator it = this.levelChecks.values().iterator(); it.hasNext(); wrap = false)
			panel.add((BoundCheckBox) it.next(), new CC().growX().skip(wrap ? 0 : 1));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void createLabels()
	{
		super.createLabels();

		this.nameField = UiFactory.createField(20, 100, parent);
		this.gruppierungsschlüsselField = UiFactory.createField(20, 100, parent);
		// The number of registered types decides between the combo path and the fixed-label path.
		Vector types = ScoringType.getRegisteredTypes();
		this.typeDescriptionLabel = UiFactory.createEmptyLabel();
		if (types.size() > 1)
		{
			this.typeCombo = new AutoSizeComboBox(parent, types);
			this.typeCombo.addActionListener(new TypeSelectionListener(this));
			this.typeCombo.updatePrototypeFromItems();
		}
		else
		{
			this.defaultType = (ScoringType) types.get(0);
			this.typeLabel2 = UiFactory.createLabel(this.defaultType.toString());
			// With a single type the description is set once here; on the combo path
			// TypeSelectionListener updates it on each selection.
			this.typeDescriptionLabel.setText(this.defaultType.getLabel());
		}
		List availableReportTypes = ReportType.getAvailable();
		this.levelChecks = new LinkedHashMap(availableReportTypes.size());
		for (Iterator it = availableReportTypes.iterator(); it.hasNext();)
		{
			ReportType rt = (ReportType) it.next();
			this.levelChecks.put(rt, new BoundCheckBox(rt.toString(), parent));
		}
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
	 * Collects the ReportType keys whose boxes are checked, in map order; returns an empty list
	 * when none are checked.
	 */
	private List getSelectedLevels()
	{
		ArrayList checked = new ArrayList();
		LinkedHashMap lhm;
		for (Iterator it = (lhm = this.levelChecks).entrySet().iterator(); it.hasNext();)
		{
			Entry e = (Entry) it.next();
			BoundCheckBox cb;
			if ((cb = (BoundCheckBox) e.getValue()).isSelected())
				checked.add(e.getKey());
		}
		return checked;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void bindModel(QuestionCatalog catalog)
	{
		this.context = catalog;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void save()
	{
		// Only the two text fields are committed here; the level boxes and the type combo are read
		// directly in saveToItem.
		this.nameField.checkChanged();
		this.gruppierungsschlüsselField.checkChanged();
	}

	@Override
	public final void refresh3()
	{
		// Resets to a blank state: empty texts, the first type with its description, and every
		// level checked.
		this.disable();
		this.nameField.setText(null);
		this.gruppierungsschlüsselField.setText(null);
		if (this.typeCombo != null)
		{
			this.typeCombo.setSelectedIndex(0);
			this.typeDescriptionLabel.setText(((ScoringType) this.typeCombo.getSelectedItem()).getLabel());
		}
		for (Iterator it = this.levelChecks.entrySet().iterator(); it.hasNext();)
			((BoundCheckBox) ((Entry) it.next()).getValue()).setSelected(true);
		this.enable();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getHeading()
	{
		String heading;
		// Works as validation: returns the first error message, the name check before the level
		// check, or null when the input passes.
		if ((heading = this.validateNotEmpty(this.nameField.getText(), "Name")) != null)
			return heading;
		// An indicator needs at least one selected level.
		if (this.getSelectedLevels().isEmpty())
			return "Mindestens eine Ebene muss aktiv sein";
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final JComponent getComponent()
	{
		return this.nameField;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setModified(boolean modified)
	{
		// typeLabel2 is not touched because it is never editable.
		super.setModified(modified);

		this.nameField.setEditable(modified);
		this.gruppierungsschlüsselField.setEditable(modified);
		for (Iterator it = this.levelChecks.values().iterator(); it.hasNext();)
			((BoundCheckBox) it.next()).setEnabled(modified);
		if (this.typeCombo != null)
			this.typeCombo.setEnabled(modified);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void saveToItem(Block item)
	{
		QuestionIndicator indicator = (QuestionIndicator) item;

		indicator.setHeadingText(this.nameField.getText(), true);
		indicator.setLabel(this.gruppierungsschlüsselField.getText());

		// Example: answerIndexes {A:3, B:null}, pendingIndexes {C:7}, selected [B, C]. B is kept;
		// C takes back 7 from pending. The second loop drops A and parks 3 in pending, giving
		// answerIndexes {B:null, C:7} and pendingIndexes {A:3}.
		List levels = this.getSelectedLevels();
		// Add newly selected levels, restoring their pending indexes if any
		for (Iterator it = levels.iterator(); it.hasNext();)
		{
			ReportType level = (ReportType) it.next();
			if (indicator.answerIndexes.containsKey(level))
				continue;
			if (indicator.pendingIndexes.containsKey(level))
				indicator.answerIndexes.put(level, indicator.pendingIndexes.remove(level));
			else
				indicator.answerIndexes.put(level, null);
		}

		// Remove deselected levels
		List toRemove = new ArrayList();
		for (Iterator it = indicator.answerIndexes.keySet().iterator(); it.hasNext();)
		{
			ReportType level = (ReportType) it.next();
			if (levels.contains(level))
				continue;
			toRemove.add(level);
			Integer index;
			// A deselected level with a null index is dropped without leaving a pending entry.
			if ((index = (Integer) indicator.answerIndexes.get(level)) == null)
				continue;
			indicator.pendingIndexes.put(level, index);
		}
		for (Iterator it = toRemove.iterator(); it.hasNext();)
			indicator.answerIndexes.remove(it.next());

		ScoringType categoryType = this.defaultType;
		if (this.typeCombo != null)
			categoryType = (ScoringType) this.typeCombo.getSelectedItem();
		indicator.setCategory(categoryType);

		this.applyChanges(indicator, indicator.parent, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setItem(Block item)
	{
		QuestionIndicator indicator = (QuestionIndicator) item;

		super.setItem(indicator);
		this.disable();
		// Rows are filled inside disable/enable, the same bracket refresh3 uses.
		this.nameField.setText(indicator.getHeadingText());
		this.gruppierungsschlüsselField.setText(indicator.label);
		if (this.typeCombo != null)
		{
			this.typeCombo.setSelectedItem(indicator.category);
			this.typeDescriptionLabel.setText(indicator.category.getLabel());
		}
		for (Iterator it = this.levelChecks.entrySet().iterator(); it.hasNext();)
		{
			Entry e = (Entry) it.next();
			BoundCheckBox cb = (BoundCheckBox) e.getValue();
			ReportType rt = (ReportType) e.getKey();
			// A level counts as selected when its key is present in answerIndexes, even if its
			// index is still null.
			cb.setSelected(indicator.answerIndexes.containsKey(rt));
		}
		this.enable();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Block getItem()
	{
		QuestionCatalog catalog;
		// The catalog's language is used both for the indicator and for its LocalizedText name;
		// calling this without a preceding bindModel fails on the null context.
		Language language = (catalog = this.context).language;
		ScoringType categoryType;
		categoryType = this.defaultType;
		if (this.typeCombo != null)
			categoryType = (ScoringType) this.typeCombo.getSelectedItem();
		QuestionIndicator indicator = new QuestionIndicator(language, this.context, new LocalizedText(language, this.nameField.getText(),
				true), this.gruppierungsschlüsselField.getText(), categoryType, QuestionIndicator.mapKeys(this.getSelectedLevels()),
				null);
		this.context = null;
		return indicator;
	}
}
