/*
 * Lets the user apply a chosen subset of mass-change attributes to the current target, which is
 * read as a list of courses. Each attribute gets a row made of a checkbox, a label and an editing
 * component. execute resets every row and enables or hides it by the attribute's validation and
 * applicability. getPanel passes the checked attributes to a single reused action.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * A dialog to assign common properties to a list of objects.
 * 
 */
public class MassChangeDataDialog extends BaseActionDialog2 {

	/**
	 * One action instance is reused, and each getPanel call overwrites its data.
	 */
	private AssignDataAction result = new AssignDataAction();

	/**
	 * Attribute rows mapped to their labels
	 */
	private Map rows;

	/**
	 * Read by AutoSelectListener: while this is false, edits to a component do not select its
	 * checkbox.
	 */
	boolean updating;
	
	/**
	 * Concrete version of this dialog using an array.
	 * 
	 * @param attributes
	 *            attributes that this dialog will allow the user to change
	 */
	public MassChangeDataDialog(MassChangeAction... attributes) {
		super(Messages.getDefaultMessage(
				"masschangedatadialog.ti"));
		// Keys are rows in the order given, and values start as null until createContent stores
		// each label. A repeated attribute still gets its own row, because every key is a new
		// object.
		rows = new LinkedHashMap<>(attributes.length);
		for (MassChangeAction attribute : attributes) {
			rows.put(new AttributeRow(attribute), null);
		}
		buildLayout();
	}

	/**
	 * Concrete version of this dialog using a list.
	 * 
	 * @param attributes
	 *            attributes that this dialog will allow the user to change
	 */
	public MassChangeDataDialog(List<MassChangeAction> attributes) {
		super(Messages.getDefaultMessage(
				"masschangedatadialog.ti"));
		rows = new LinkedHashMap<>(attributes.size());
		for (MassChangeAction attribute : attributes) {
			rows.put(new AttributeRow(attribute), null);
		}
		buildLayout();
	}

	@Override
	public final String getActionCommand() {
		return null;
	}

	@Override
	public final BackgroundTask getPanel() {
		List<MassChangeAction> assignments = new ArrayList<>();
		// Iteration follows insertion order, so assignments keep the order the attributes were
		// passed in, and unchecked rows are skipped.
		for (Iterator<AttributeRow> i = rows.keySet().iterator(); i.hasNext();) {
			AttributeRow r = i.next();
			if (r.checkBox.isSelected())
				assignments.add(r.attribute);
		}
		result.setData((List<Course2>) target, assignments);
		return result;
	}

	@Override
	public String getName() {
		return Messages.getDefaultMessage(
				"masschangedatadialog.ti");
	}

	@Override
	public final void execute() {
		// Cleared first so that the resets below cannot tick checkboxes through
		// AutoSelectListener.
		updating = false;
		for (Iterator<AttributeRow> i = rows.keySet().iterator(); i.hasNext();) {
			final AttributeRow row = i.next();
			BoundCheckBox checkBox = row.checkBox;
			// The label was stored by createContent, so this relies on that method having run
			// first.
			JLabel label = (JLabel) rows.get(row);
			checkBox.setSelected(false);
			MassChangeAction attribute = row.attribute;
			String comment = null;
			// A null comment means the attribute accepts the target. Any text disables its
			// checkbox and component and becomes their tooltip. With no target, the nothing-chosen
			// message disables every row.
			if (target != null) {
				comment = attribute.validate((List<Course2>) target);
			} else {
				comment = Messages.getDefaultMessage(
						"masschangedatadialog.it.nothing.chosen");
			}
			attribute.reset();
			checkBox.setToolTipText(comment);
			checkBox.setEnabled(comment == null);
			attribute.createComponent(null).setToolTipText(comment);
			attribute.createComponent(null).setEnabled(comment == null);
			label.setText(attribute.getLabelText());
			// Rows whose attribute does not apply are hidden, and hideMode(3) in createContent
			// makes them take no space.
			checkBox.setVisible(attribute.isApplicable((List<Course2>) target));
			attribute.createComponent(null).setVisible(
					attribute.isApplicable((List<Course2>) target));
			label.setVisible(attribute.isApplicable((List<Course2>) target));
			pack();
		}
		// Set only after every row is reset, so later edits auto-select their checkboxes.
		updating = true;
	}

	@Override
	public String getErrorTitle() {
		return Messages.getDefaultMessage(
				"masschangedatadialog.ti");
	}

	@Override
	public final JComponent createContent() {
		// Each row has three cells: checkbox, label and component. The info text spans all three
		// cells, followed by three column headers.
		ScrollableMigPanel bt = new ScrollableMigPanel(new LC().wrapAfter(3).hideMode(3));
		bt.add(UiFactory.createLabel(Stuff.wrapText(Messages.getDefaultMessage(
				"masschangedatadialog.it.boxinfo"), 90, true)),
				new CC().spanX(3).growY());
		bt.add(UiFactory.createLabel(Messages.getDefaultMessage(
				"masschangedatadialog.it.active")),
				new CC().gapY("10", "0"));
		bt.add(UiFactory.createLabel(Messages.getDefaultMessage(
				"masschangedatadialog.it.attribute")),
				new CC().gapY("10", "0"));
		bt.add(UiFactory.createLabel(Messages.getDefaultMessage(
				"masschangedatadialog.it.value")),
				new CC().gapY("10", "0"));
		for (Iterator<AttributeRow> i = rows.keySet().iterator(); i.hasNext();) {
			final AttributeRow row = i.next();
			BoundCheckBox checkBox = row.checkBox;
			bt.add(checkBox);
			MassChangeAction attribute = row.attribute;
			JLabel label = UiFactory.createLabel(attribute.getLabelText());
			// Replaces this key's value and leaves the iteration order unchanged.
			rows.put(row, label);
			label.addMouseListener(new CheckBoxMouseListener(this, checkBox));
			bt.add(label);
			Refreshable autoSelect = new AutoSelectListener(this, checkBox);
			bt.add(attribute.createComponent(autoSelect));
		}
		return bt;
	}

	@Override
	public final String format2(Object target) {
		return null;
	}

}
