/*
 * Edits the vertical distance of a paper distance block in millimetres. setItem copies the block's
 * distance into a numeric field, getHeading returns an error text while the value lies outside 1
 * to 150, and saveToItem writes the field back and calls applyChanges. getItem builds a new
 * PaperDistance from the field, and refresh3 resets the field to 5.
 */
package SourceFile;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Editor for paper distance blocks.
 */
public class PaperDistanceEditor extends AbstractEditor
{
    /**
     * The application logger to use.
     */
    private static final Logger log = Logger.getLogger(PaperDistanceEditor.class);

    /**
     * Field for the distance in millimeters.
     */
    private NumericTextField distanceField;

	/**
	 * Creates a new editor for paper distance blocks.
	 */
	public PaperDistanceEditor(boolean first, boolean last, boolean isList)
	{
		// The third base flag is always false here, whatever the caller passes.
		super(first, last, false, isList);
	}

	@Override
	public final void createLabels()
	{
		super.createLabels();

		distanceField = UiFactory.createSpacing(4, this);
    }

	@Override
	protected final ImageIcon getIcon()
	{
		return BlockType.PAPER_DISTANCE.icon;
	}

    @Override
    public final String getTypeName()
    {
        return (BlockType.PAPER_DISTANCE).label;
    }


	@Override
	protected final void addFields(ScrollableMigPanel target)
	{
		super.addFields(target);

        UiFactory.addSection(target, "Abstand");
        target.add(distanceField, new CC().growX().split(2));
		target.add(UiFactory.createLabel("mm"));
    }

	@Override
	public final void refresh3()
	{
		distanceField.setIntValue(5);
	}

	@Override
	public final void setModified(boolean modified)
	{
		super.setModified(modified);
		distanceField.setEditable(modified);
	}

	@Override
	public final String getHeading()
	{
        // A non-null result is the validation message and null means valid; for example 0 gives
        // the minimum message, 151 the maximum message, and 150 gives null.
        int distance = distanceField.getIntValue(5);
        if (distance <= 0)
            return ("Der Abstand muss mindestens 1mm betragen");
        if (distance > 150)
            return ("Der Abstand darf höchstens 150mm betragen");
        return (null);
	}

    /**
     * Returns the component of the editor that should receive the focus.
     * @return The distance field.
     */
	@Override
    public final JComponent getComponent()
    {
        return distanceField;
    }

	@Override
	public final void save()
	{
		distanceField.checkChanged();
	}

	@Override
	public final void saveToItem(Block element)
	{
		PaperDistance distance = (PaperDistance)element;

        // The distance is set before applyChanges so that the call sees the new value.
        distance.setDistance(distanceField.getIntValue(5));
		applyChanges(distance, distance.parent, false);
	}

	@Override
	public final void setItem(Block element)
	{
		PaperDistance distance = (PaperDistance)element;
		super.setItem(distance);
		// disable and enable bracket the field update, the same pattern the other editors use when
		// loading.
		disable();

        distanceField.setIntValue(distance.distance);

		enable();
	}

	@Override
	public final Block getItem()
	{
		// A fresh block is built from the field rather than the one loaded in setItem.
		return new PaperDistance(distanceField.getIntValue(5));
	}
}
