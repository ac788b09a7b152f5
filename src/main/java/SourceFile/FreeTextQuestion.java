/*
 * Models a free-text question on a form and converts it to and from its stored Question3 widget.
 * The widget constructor reads generic widget slots into fields: the max value into lineCount,
 * barcode height and width into minValue and maxValue2, and the block value into maxValue.
 * setWidget writes the same slots back, so reads and writes must stay paired. Each setter changes
 * one field and calls markChanged, and createWidget builds a new widget and then routes through
 * setWidget. The question's points are kept in the sort order as thousandths of a point.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.model.BarcodeType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Freitextfeld.
 * In der Sammlung gespeichert in einer Question3 mit type = FREETEXT
 */
public class FreeTextQuestion extends Question2 {

	private static final Logger LOG = Logger.getLogger(FreeTextQuestion.class);
	/**
	 * Stored in the widget's public flag: the widget constructor reads it with isPublic and
	 * setWidget writes it back with setPublic.
	 */
	public boolean required2;
	/**
	 * Kept in the widget's max value slot; a widget without a max value gives 0.
	 */
	public int lineCount;
	public String answerTemplate;
	public LayoutMode markingPlacement;
	public FreeTextPaperQuestPlacement placementOwn;

	public PointsInterval pointsInterval;

	/**
	 * Replaced by the widget's list on load, and copyWithParent hands the same list object to the
	 * copy.
	 */
	public List pointsRestrictions = new ArrayList();
	/**
	 * Holds the widget's block value, read with getBlockValue(0).
	 */
	public int maxValue;
	/**
	 * Holds the barcode height, not a lower bound; it is read with getBarcodeHeight(0) and written
	 * back with setBarcodeHeight.
	 */
	public double minValue;
	/**
	 * Holds the barcode width, read with getBarcodeWidth(0) and written back with setBarcodeWidth.
	 */
	public double maxValue2;
	public BarcodeType barcodeType;
	public String barcodeValidation;
	public String barcodeFieldText;
	/**
	 * Set only when Initializer.isKlausDistribution() is true; otherwise it stays null.
	 */
	public Integer pointsPossible;

	/**
	 * Creates a question that is not yet tied to a widget, so the parent gets no id, paper text or
	 * short label.
	 */
	public FreeTextQuestion(Language language, String questionText, boolean required, boolean isformal, boolean isRequired, int lineCount) {
		super(null, language, questionText, required, isformal, null, null);
		this.required2 = isRequired;
		this.lineCount = lineCount;
	}

	/**
	 * Used by copyWithParent. The sortOrder argument is not stored here, so the copy sets it
	 * afterwards.
	 */
	private FreeTextQuestion(Integer sortOrder, Language language, LocalizedText questionText, boolean required, boolean isformal, boolean isRequired, int lineCount, LocalizedText paperQuestionText, LocalizedText shortLabel) {
		super(null, language, questionText, required, isformal, paperQuestionText, shortLabel);
		this.required2 = isRequired;
		this.lineCount = lineCount;
	}

	public FreeTextQuestion(Question3 widget, Language language, Collection catalogItems) {
		super(widget, language, catalogItems);

		this.required2 = widget.isPublic();
		this.lineCount = ((widget.getMaxValue() == null) ? 0 : widget.getMaxValue());
		this.markingPlacement = widget.getMarkingPlacement();
		this.placementOwn = widget.getPlacementOwn();
		this.minValue = widget.getBarcodeHeight(0);
		this.maxValue2 = widget.getBarcodeWidth(0);
		this.barcodeType = widget.getBarcodeType();
		this.barcodeValidation = widget.getBarcodeValidation();
		this.barcodeFieldText = widget.getBarcodeFieldText();
		this.maxValue = widget.getBlockValue(0);
		this.pointsInterval = widget.getPointsInterval();
		// Goes through setText, so a blank sample solution is stored as null, and markChanged is
		// called.
		this.setText(widget.getSampleSolution());
		this.pointsRestrictions = widget.getPointsRestriction();

		if (Initializer.isKlausDistribution()) {
			this.pointsPossible = ResultCalculator.getMaxAnswer(widget);
		}
	}

	@Override
	public final void attachTo(AbstractQuestionBlock block) {
		super.attachTo(block);
	}

	@Override
	public final void setParent(AbstractQuestionBlock parent, boolean checkResize) {
		super.setParent(parent, checkResize);
	}

	/**
	 * Barcode height, width, validation and field text are compared only when a barcode type is
	 * set. Two questions without a barcode type therefore match even if those fields differ.
	 * pointsPossible is not compared.
	 */
	@Override
	public final boolean matches(Object obj, boolean compareIds) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		if (!super.matches(obj, compareIds)) return false;
		FreeTextQuestion that = (FreeTextQuestion) obj;
		if (this.required2 != that.required2) return false;
		if (this.lineCount != that.lineCount) return false;
		if (this.maxValue != that.maxValue) return false;
		if (answerTemplate != null ? !answerTemplate.equals(that.answerTemplate) : that.answerTemplate != null) return false;
		if (markingPlacement != that.markingPlacement) return false;
		if (placementOwn != that.placementOwn) return false;
		if (pointsInterval != that.pointsInterval) return false;
		if (!pointsRestrictions.equals(that.pointsRestrictions)) return false;
		if (barcodeType != that.barcodeType) return false;
		if (barcodeType != null) {
			if (Double.compare(that.minValue, this.minValue) != 0) return false;
			if (Double.compare(that.maxValue2, this.maxValue2) != 0) return false;
			if (this.barcodeValidation != null ? !this.barcodeValidation.equals(that.barcodeValidation) : that.barcodeValidation != null) return false;
			if (this.barcodeFieldText != null ? !this.barcodeFieldText.equals(that.barcodeFieldText) : that.barcodeFieldText != null) return false;
		}

		return true;
	}

	/**
	 * Pflichtfrage setzen.
	 *
	 * @param value true: Pflicht
	 */
	public final void setRequired2(boolean value) {
		this.required2 = value;
		markChanged();
	}

	/**
	 * Begrenzung festlegen.
	 *
	 * @param lineCount Begrenzung
	 */
	public final void setLines(int lineCount) {
		this.lineCount = lineCount;
		markChanged();
	}

	@Override
	public final Question3 createWidget(QuestionBlock block, int position) {
		// createFreeText receives only the basic fields; setWidget then copies the layout, barcode
		// and points settings onto the new widget.
		Question3 widget = Question3.createFreeText(getDefaultQuestionText(), this.sortOrder, block, position, this.readOnly, this.required, this.required2, this.lineCount);
		this.setWidget(widget);
		return widget;
	}

	@Override
	public final BlockType getType() {
		return BlockType.FREETEXT;
	}

	@Override
	public final FreeTextQuestion asFreeText() {
		return this;
	}

	@Override
	public final boolean isFreeText() {
		return true;
	}

	@Override
	public final void setWidget(Question3 widget) {
		super.setWidget(widget);

		// Each write mirrors a read in the widget constructor; for example, lineCount goes back
		// into the max value slot.
		widget.setPublic(this.required2);
		widget.setMaxValue(this.lineCount);
		widget.setSampleSolution(this.answerTemplate);

		widget.setMarkingPlacement(this.markingPlacement);
		widget.setPlacement(this.placementOwn);
		widget.setBarcodeHeight(this.minValue);
		widget.setBarcodeWidth(this.maxValue2);
		widget.setBarcodeType(barcodeType);
		widget.setBarcodeValidation(this.barcodeValidation);
		widget.setBarcodeFieldText(this.barcodeFieldText);

		// Under this distribution the points interval is stored as its default name in a widget
		// attribute, together with the points restrictions.
		if (Initializer.isKlausDistribution()) {
			widget.setAttribute(QuestionMetaKey.POINTS_INTERVAL, this.pointsInterval.defaultName());
			widget.setPointsRestriction(this.pointsRestrictions);
		}
	}

	/**
	 * Text setzen.
	 *
	 * @param text Text
	 */
	public final void setText(String text) {
		// Null, empty or whitespace-only text clears the template. For example, "  " stores null,
		// while " a " is kept untrimmed.
		if (text==null || text.trim().isEmpty())
			this.answerTemplate = null;
		else
			this.answerTemplate = text;
		markChanged();
	}

	/**
	 * Position auf Bogen festlegen.
	 *
	 * @param layout Platzierung
	 */
	public final void setLayout(LayoutMode layout) {
		this.markingPlacement = layout;
		markChanged();
	}

	public final void setPoints(double dPoints) {
		// Points are stored in the sort order as thousandths and truncated by the int cast: 2.5
		// becomes 2500, and 0.0015 becomes 1.
		setSortOrder((int) (dPoints * 1000));
	}

	/** The points the question is worth, as set with setPoints; null while none are set. */
	public final Double getMaxPoints() {
		return getSortOrderValue();
	}

	/** Sets the points the question is worth, in thousandths of a point (2500 for 2.5). */
	public final void setMaxPoints(Integer millis) {
		setSortOrder(millis);
	}

	public final void setAlignment(FreeTextPaperQuestPlacement value) {
		this.placementOwn = value;
		markChanged();
	}

	public final void setMinValue(double value) {
		this.minValue = value;
		markChanged();
	}

	public final void setBarcodeType(BarcodeType value) {
		this.barcodeType = value;
		markChanged();
	}

	public final void setPlaceholder(String value) {
		this.barcodeFieldText = value;
		markChanged();
	}

	public final void setMaxValue(double value) {
		this.maxValue2 = value;
		markChanged();
	}

	@Override
	public final TextAlignment getSectionAnswerScale() {
		// Uses the question's own placement and falls back to the catalog layout when none is set.
		// Only BESIDE changes the result, to RIGHT; every other placement uses the parent's scale.
		FreeTextPaperQuestPlacement align;
		if (placementOwn != null)
			align = placementOwn;
		else
			align = this.getCatalog().getLayout();

		if (align == FreeTextPaperQuestPlacement.BESIDE) {
			return TextAlignment.RIGHT;
		}

		return super.getSectionAnswerScale();
	}

	@Override
	public final Block copyWithParent(String suffix, AbstractQuestionBlock parent) {
		FreeTextQuestion newQuest;
		// The suffix is appended to the default question text by Stuff.appendSuffix, which is
		// passed 30000 as its limit.
		String commonText = Stuff.appendSuffix(suffix, this.getDefaultQuestionText(), 30000);
		newQuest = new FreeTextQuestion(
				null,
				this.language,
				this.questionText.withDefault(commonText),
				this.required, this.readOnly,
				this.required2,
				this.lineCount,
				this.paperText.withDefault((String) null),
				this.shortText.withDefault((String) null));
		// The sort order, which also carries the points, is copied here because the private
		// constructor does not take it over.
		newQuest.setSortOrder(this.sortOrder);
		// The copy is attached to its new parent before the setters below run, and each of those
		// setters calls markChanged.
		newQuest.attachTo(parent);
		newQuest.setAnswerScale(this.answerScale);
		newQuest.setText(this.answerTemplate);
		newQuest.setLayout(this.markingPlacement);
		newQuest.setAlignment(this.placementOwn);
		newQuest.setMinValue(this.minValue);
		newQuest.setMaxValue(this.maxValue2);
		newQuest.setBarcodeType(this.barcodeType);
		// These fields are assigned directly, without markChanged, and pointsRestrictions refers
		// to the same list as the original.
		newQuest.barcodeValidation = this.barcodeValidation;
		newQuest.barcodeFieldText = this.barcodeFieldText;
		newQuest.maxValue = this.maxValue;
		newQuest.pointsInterval = this.pointsInterval;
		newQuest.pointsRestrictions = this.pointsRestrictions;
		return newQuest;
	}
}
