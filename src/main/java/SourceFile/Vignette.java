package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.io.File;

public class Vignette extends CatalogItem
{

	public Vignette(String label, boolean active)
	{
		super(label, active);
	}

	/**
	 * Always created inactive, whatever value active has.
	 */
	public Vignette(Integer id, String label, boolean active)
	{
		super(id, label, false);
	}

	@Override
	public final BlockType getType()
	{
		return BlockType.VIGNETTE;
	}

	@Override
	public final String validateInsertion(Block itemParent, int indexInParent, boolean copy, int desinatedChildIndex)
	{
		// Rejects insertion under another vignette or under an exam part. All other checks are
		// left to the superclass.
		if (itemParent.isVignette()) return "Vignetten können nicht innerhalb anderer Vignetten erzeugt werden.";
		if (itemParent.isExamPart()) return "Vignetten können keine Prüfungsteile enthalten.";
		return super.validateInsertion(itemParent, indexInParent, copy, desinatedChildIndex);
	}

	@Override
	public final Vignette asVignette()
	{
		return this;
	}

	@Override
	public final boolean isVignette()
	{
		return true;
	}

	@Override
	public final Block copyWithParent(String label, AbstractQuestionBlock container)
	{
		String newLabel = Stuff.orDefault(label, getLabel(), 30000);
		Vignette copy = new Vignette(newLabel, active);
		copy.attachTo(container);
		copy.label = this.label;
		copy.names = names.withDefault(null);
		copy.cachedId = cachedId;
		copy.imageFile = imageFile;
		copy.lowerBound = lowerBound;
		copy.upperBound = upperBound;
		copy.setComment(comment);
		copy.setRemark(remark);
		// Only selectable children are copied, and each one gets its default label.
		for (int i = 0; i < elements.size(); i++)
		{
			Block itemOriginal = getChildAt(i);
			if (itemOriginal.isSelectable())
			{
				Block itemCopy = itemOriginal.copyWithParent(null, copy);
				copy.appendElement(itemCopy);
			}
		}

		return copy;
	}

	/** Text shown before the vignette's questions, and the id of the explanation holding it. */
	public String introText;
	public Integer introQuestionId;
	/** Text shown after the vignette's questions, and the id of the explanation holding it. */
	public String outroText;
	public Integer outroQuestionId;

	public final void setIntroText(String text)
	{
		introText = text;
	}

	public final void setOutroText(String text)
	{
		outroText = text;
	}

	/**
	 * Takes the intro text from a loaded explanation; with mark the vignette counts as changed.
	 */
	public final void setNumber(String text, boolean mark)
	{
		setIntroText(text);
		if (mark) markChanged();
	}

	/**
	 * Takes the outro text from a loaded explanation; with mark the vignette counts as changed.
	 */
	public final void setEndOfBlockText(String text, boolean mark)
	{
		setOutroText(text);
		if (mark) markChanged();
	}

	public final void setHeadingNotifying(Language language, String text, boolean mark)
	{
		setHeading(language, text, mark);
	}

	/**
	 * Whether the heading is shown; this is the vignette's active flag.
	 */
	public final void setShowHeading(boolean show)
	{
		active = show;
	}

	/** Id of the question that shows the vignette's image. */
	public Integer rank;
	public Integer lowerBound;
	public Integer upperBound;
	public File imageFile;
}
