/*
 * Scaled question bound to an answer range, which may have a secondary range shown through a
 * second widget whose id is codePlanNumber. Widgets are built with createWidget and, when the
 * range has a secondary, createSecondaryWidget, and applyValues copies the range, slider flag and
 * markers onto them. Ranges are shared through the catalog's properties, so a catalog change
 * re-homes the range and drops ranges no longer used in the old catalog.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class ScaledQuestion2 extends Question2
{
	private static final Logger	logger	= Logger.getLogger(ScaledQuestion2.class);

	public Integer							codePlanNumber;
	public String								codePlanValue2;
	public AnswerRange							range;
	public boolean								inverted;

	public ScaledQuestion2(Integer nummer, Integer antwortrand, Language language, String text, AnswerRange theRange,
			boolean invertiert, boolean muss, boolean readOnly, String wording, String kurzbezeichnung)
	{
		super(null, language, text, muss, readOnly, null, null);
		sortOrder = 1;
		codePlanNumber = null;
		inverted = invertiert;
		range = theRange;
	}

	/**
	 * inverted holds the widget's slider flag. Without widget2, the range comes from the widget's
	 * scale and is swapped for an equal one the catalog already holds. With widget2, both scales
	 * form the range, and codePlanValue2 keeps the widget2 attribute only when it is non-empty and
	 * differs from getCodePlanLabel.
	 */
	public ScaledQuestion2(Question3 widget, Question3 widget2, Language language, Collection sections,
			QuestionCatalog catalog)
	{
		super(widget, language, sections);
		sortOrder = 1;
		inverted = widget.usesSlider();
		inverted = widget.usesSlider();
		if (widget2 == null)
		{
			AnswerRange newRange = new AnswerRange(widget.getScale(), catalog);
			newRange.language = language;
			range = catalog.getOrAddProperty(newRange);
		} else
		{
			codePlanNumber = widget2.getId();
			range = new AnswerRange(widget.getScale(), widget2.getScale(), catalog);
			String s;
			if (!Stuff.isEmpty(s = widget2.getAttribute(QuestionMetaKey.CODEPLAN_VALUE), true)
					&& !Messages.equalsCollated(s.trim(), getCodePlanLabel())) codePlanValue2 = s;
			else
				codePlanValue2 = null;
		}
	}

	private ScaledQuestion2(Integer nummer, Integer antwortrand, Language language, LocalizedText text,
			AnswerRange theRange, boolean invertiert, boolean muss, boolean readOnly, LocalizedText wording,
			LocalizedText kurzbezeichnung)
	{
		super(null, language, text, muss, readOnly, wording, kurzbezeichnung);
		sortOrder = 1;
		codePlanNumber = null;
		inverted = invertiert;
		range = theRange;
	}

	public final void setRange(AnswerRange range2)
	{
		// An equal range from the same catalog changes nothing, except that a range with a
		// database id replaces one without.
		if (range.equals(range2) && range.catalog.equals(range2.catalog))
		{
			if (range.getDbId() == null && range2.getDbId() != null) range = range2;
			return;
		}
		range = range2;
		AnswerRangeView.reloadInstance();
		markChanged();
	}

	@Override
	public final Question3 createWidget(QuestionBlock block, int indexInBlock)
	{
		AnswerRange2 scale = null;
		if (range == null) logger.error((new StringBuilder("Question #")).append(getDbId()).append(" does not have a range.").toString());
		else
			scale = range.toData();
		Question3 widget = Question3.createScaled(getDefaultQuestionText(), scale, block, indexInBlock, readOnly,
				required, inverted, sortOrder);
		// With a secondary range, values are applied later by createSecondaryWidget, which gets
		// this widget too.
		if (range == null || !range.hasSecondary()) applyValues(widget, null, false);
		return widget;
	}

	public final Question3 createSecondaryWidget(Question3 widget, QuestionBlock block, int i)
	{
		AnswerRange2 scale = null;
		if (range.secondary == null)
		{
			logger.error((new StringBuilder("Question #")).append(getDbId()).append(" does not have a range.").toString());
		} else
		{
			scale = range.secondary.toData();
		}
		Question3 widget2 = Question3.createScaled(getDefaultQuestionText(), scale, block, 0, readOnly, required,
				inverted, sortOrder);
		applyValues(widget, widget2, false);
		return widget2;
	}

	@Override
	public final void setWidget(Question3 widget)
	{
		// Widgets must go through applyValues, which handles the secondary widget as well.
		throw new UnsupportedOperationException("use setValueIn(Frage, Frage)");
	}

	/**
	 * With b set, each widget's scale is checked against the range and, if it differs, replaced by
	 * data built from the range and saved; the old scale is deleted when canDelete allows.
	 */
	public final void applyValues(Question3 widget, Question3 widget2, boolean b)
	{
		super.setWidget(widget);
		if (b)
		{
			AnswerRange2 scale = widget.getScale();
			if (range == null)
			{
				logger.error((new StringBuilder("Question #")).append(getDbId()).append(" does not have a range.").toString());
			} else if (!range.matches(scale))
			{
				// replace the widget's scale by one built from the range and drop the old one
				widget.setScale(range.toData());
				widget.save();
				if (scale != null && scale.canDelete()) scale.delete();
			}
		}
		widget.setUseSlider(inverted);
		if (range == null) return;
		// Two-range case: marks the widgets FIRST and SECOND and saves the secondary widget.
		if (range.hasSecondary())
		{
			super.setWidget(widget2);
			widget2.setCodeplanValue(codePlanValue2);
			if (b)
			{
				AnswerRange2 scale = widget2.getScale();
				if (range.secondary == null)
				{
					logger.error((new StringBuilder("Question #")).append(codePlanNumber).append(" does not have a range.").toString());
				} else if (!range.secondary.matches(scale))
				{
					widget2.setScale(range.secondary.toData());
					widget2.save();
					if (scale != null && scale.canDelete()) scale.delete();
				}
			}
			widget2.setUseSlider(inverted);
			widget2.setAnswerRangeMarker(NumberedLabel.SECOND);
			widget2.save();
			widget.setAnswerRangeMarker(NumberedLabel.FIRST);
		} else
		{
			widget.setAnswerRangeMarker((NumberedLabel) null);
			// Without a secondary range, a linked second widget left from before is deleted with
			// its scale, and the link is cleared.
			if (codePlanNumber != null)
			{
				Question3 widget3 = Question3.findById(codePlanNumber);
				if (widget3 != null)
				{
					AnswerRange2 scale = widget3.getScale();
					widget3.delete();
					if (scale != null && scale.canDelete()) scale.delete();
				}
				codePlanNumber = null;
			}
		}
	}

	@Override
	protected final void onCatalogChanged(QuestionCatalog oldCatalog, QuestionCatalog newCatalog)
	{
		super.onCatalogChanged(oldCatalog, newCatalog);
		// The range is copied into the new catalog, reusing an equal range already there.
		setRange(newCatalog.getOrAddProperty(range.copy("", newCatalog)));
		if (oldCatalog != null)
		{
			// drop ranges of the old catalog that no scaled question uses any more
			Set usedRanges = new HashSet();
			for (Iterator j = oldCatalog.getSectionElements().iterator(); j.hasNext();)
			{
				ScaledQuestion2 frageSkaliert = (ScaledQuestion2) j.next();
				usedRanges.add(frageSkaliert.range);
			}

			for (Iterator i = oldCatalog.properties.iterator(); i.hasNext();)
			{
				AnswerRange range1 = (AnswerRange) i.next();
				if (!usedRanges.contains(range1)) i.remove();
			}

		}
		ItemComboBox.refresh();
	}

	@Override
	public final boolean supportsGroups()
	{
		return true;
	}

	@Override
	public final BlockType getType()
	{
		return BlockType.SCALED;
	}

	@Override
	public final boolean hasChoices()
	{
		return Initializer.isFeatureEnabled(Feature.RANKING);
	}

	public final void setInverted(boolean inverted)
	{
		this.inverted = inverted;
		markChanged();
	}

	@Override
	public final int getChoiceCount()
	{
		return range.steps;
	}

	@Override
	public final ScaledQuestion2 asScaled()
	{
		return this;
	}

	@Override
	public final boolean isScaled()
	{
		return true;
	}

	@Override
	public final void deleteStored()
	{
		super.deleteStored();
		if (codePlanNumber != null && Question3.exists(codePlanNumber.intValue()))
		{
			Question3 widget = Question3.findById(codePlanNumber);
			widget.delete();
		}
	}

	@Override
	public final String toDebugString(boolean showInactive)
	{
		String s = super.toDebugString(showInactive);
		// Appends the second widget id after each database id. Example: "db: 12" with
		// codePlanNumber 34 becomes "db: 12 / 34".
		if (codePlanNumber != null) s = s.replaceAll("db: \\d+", (new StringBuilder("$0 / ")).append(codePlanNumber).toString());
		return s;
	}

	public final void setCodePlanValue2(String tag)
	{
		// A blank tag, or one equal to the default label, clears the value, so only real overrides
		// are stored.
		if (!Stuff.isEmpty(tag, true) && !Messages.equalsCollated(tag.trim(), getCodePlanLabel()))
		{
			codePlanValue2 = tag;
		} else
		{
			codePlanValue2 = null;
		}
		markChanged();
	}

	public String getCodePlanLabel()
	{
		if (codePlanNumber == null) return Messages.getDefaultMessage("dquestion.nocodeplanvalueyet", new Object[0]);
		// Example: codePlanNumber 34 gives "fr_34".
		return "fr_" + codePlanNumber;
	}

	@Override
	public final Block copyWithParent(String label, AbstractQuestionBlock container)
	{
		AnswerRange rangeCopy = null;
		// Reuses a range in the target catalog that equalsIgnoring accepts; otherwise the range is
		// copied into that catalog.
		for (Iterator i = container.getCatalog().properties.iterator(); i.hasNext();)
		{
			AnswerRange theRangeCopy = (AnswerRange) i.next();
			if (theRangeCopy.equalsIgnoring(range, true))
			{
				rangeCopy = theRangeCopy;
				break;
			}
		}

		if (rangeCopy == null) rangeCopy = range.copy(null, container.getCatalog());
		label = Stuff.orDefault(label, getDefaultQuestionText(), 30000);
		ScaledQuestion2 copy = new ScaledQuestion2(null, null, language, questionText.withDefault(label), rangeCopy,
				inverted, required, readOnly, paperText.withDefault(null), shortText.withDefault(null));
		copy.attachTo(container);
		copy.setAnswerScale(answerScale);
		copy.setSortOrder(sortOrder);
		return copy;
	}
}
