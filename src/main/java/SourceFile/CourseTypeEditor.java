/*
 * Edits a course type's internal name and optional display name. loadEventType fills both fields
 * from a CourseType, createPartData turns them back into an EventType for the current evaluation,
 * and getHint validates only the internal name. displayNameAuto marks a display name that was not
 * set on its own: the field then shows the title in italic gray, and on saving a title equal to
 * the internal name is dropped.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

public final class CourseTypeEditor extends AbstractModelEditor
{
	TextField2 internalNameField;
	TextField2 displayNameField;
	boolean displayNameAuto;
	boolean nameEdited;

	public CourseTypeEditor()
	{
		super();
	}

	@Override
	public final void resetEditor()
	{
		internalNameField.setText("");
		displayNameField.setText("");
		// An empty editor starts in automatic display-name mode, so the display field takes the
		// italic gray style.
		displayNameAuto = true;
		nameEdited = false;
		displayNameField.setFont(UiConstants.ITALIC_TEXT_FONT);
		displayNameField.setForeground(Color.GRAY);
	}

	@Override
	protected final void layoutComponents(JPanel panel)
	{
		panel.add(UiFactory.createLabel("Interner Name:"));
		panel.add(internalNameField);
		panel.add(UiFactory.createLabel("Anzeigename:"));
		// split(2) keeps the display name field and the info button that follows it in one cell.
		panel.add(displayNameField, new CC().split(2));

		panel.add(UiFactory.createNamedButton("Anzeigename", "Der Anzeigename wird in Fragebögen, " +
				"Auswertungen, Dateinamen und im Portal anstelle des internen Namens verwendet."));
	}

	@Override
	public final void setEditable2(boolean editable)
	{
		super.setEditable2(editable);
		internalNameField.setEditable(editable);
		displayNameField.setEditable(editable);
	}

	@Override
	public final void initComponents()
	{
		internalNameField = UiFactory.createField(60, 30, this);
		internalNameField.getDocument().addDocumentListener(new TextFieldSyncListener(this));
		displayNameField = UiFactory.createField(60, 30, this);
		displayNameField.addFocusListener(new EditFocusListener(this));
	}

	public final EventType createPartData()
	{
		String name = internalNameField.getText().trim(), title = displayNameField.getText().trim();
		// Example: internal name "Seminar" with the untouched automatic title "Seminar" stores an
		// empty title, so the display name stays automatic; a title that differs is kept.
		if (displayNameAuto && Messages.equalsCollated(name, title)) title = "";
		return new EventType(name, title, AppContext.getCurrentEvaluation());
	}

	public final void loadEventType(CourseType event)
	{
		enabled = false;

		internalNameField.setText(event.getInternalName());
		displayNameField.setText(event.getTitle());
		// An empty stored display name switches to automatic mode with its italic gray style; any
		// stored one is shown in the normal black font.
		displayNameAuto = event.getDisplayName().isEmpty();
		if (displayNameAuto)
		{
			displayNameField.setFont(UiConstants.ITALIC_TEXT_FONT);
			displayNameField.setForeground(Color.GRAY);
		}
		else
		{
			displayNameField.setFont(UiConstants.DEFAULT_FONT);
			displayNameField.setForeground(Color.BLACK);
		}
		nameEdited = false;

		enabled = true;
	}

	@Override
	public final String getLabel()
	{
		return "Veranstaltungstyp";
	}

	@Override
	public final String getHint()
	{
		return Stuff.validateField(internalNameField.getText(), "Interner Name");
	}

	@Override
	public final JComponent getSelectorComponent()
	{
		return internalNameField;
	}

	@Override
	public final void setItemObject(Object item)
	{
		loadEventType((CourseType)item);
	}
}
