/*
 * Defines the fixed set of element kinds for the catalog designer, each pairing a UI label, the
 * element class it stands for, an icon, a full-width flag and a mode bit mask. Block reads label,
 * icon and fullWidth through its getType to build labels, icons and layout. getTypesForFlags
 * filters all constants through matchesFlags, so a kind whose mask is zero passes every filter.
 * Labels and icons are resolved while the enum initializes, so messages and the application theme
 * must be reachable when the class first loads.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public enum BlockType {
	/**
	 * The first constants take labels from message lookups and icons from the theme; later ones
	 * use fixed text and icons loaded by file name.
	 */
	MCHOICE(0, Messages.getDefaultMessage("questiontype.mcquestion"), MultipleChoiceQuestion.class, AppContext.getTheme().getIconFor(QuestionType3.MCHOICE), false, 0),
	FREETEXT(1, Messages.getDefaultMessage("questiontype.freetext"), FreeTextQuestion.class, AppContext.getTheme().getIconFor(QuestionType3.FREETEXT), false, 0),
	NUMBER(2, Messages.getDefaultMessage("questiontype.number"), NumberQuestion.class, AppContext.getTheme().getIconFor(QuestionType3.NUMBER), false, 0),
	SCALED(3, Messages.getDefaultMessage("questiontype.scaled"), ScaledQuestion2.class, AppContext.getTheme().getIconFor(QuestionType3.SCALED), false, 0),
	SUB_HEADING(4, Messages.getDefaultMessage("questiontype.subheading"), SubHeading.class, AppContext.getTheme().getIconFor(QuestionType3.SUB_HEADING), true, 0),
	EXPLANATION(5, Messages.getDefaultMessage("questiontype.explanation"), Explanation.class, AppContext.getTheme().getIconFor(QuestionType3.EXPLANATION), true, 0),
	IMAGE(6, Messages.getDefaultMessage("questiontype.image"), ImageItem2.class, AppContext.getTheme().getIconFor(QuestionType3.IMAGE), true, 0),
	QUESTION_BLOCK(7, Messages.getDefaultMessage("dquestionblockelements.questionblock"), FilteredQuestionBlock.class, AppContext.getTheme().getQuestionBlockIcon(), false, 0),
	QUESTION_CATALOG(8, Messages.getDefaultMessage("dquestionblockelements.questioncatalog"), QuestionCatalog.class, AppContext.getTheme().getCatalogIcon(), true, 0),
	INDICATOR(9, Messages.getDefaultMessage("dquestionblockelements.indicator"), QuestionIndicator.class, IconLoader.loadIcon("fragetyp_indicator.png"), true, 1032),
	PERSON_CODE(10, Messages.getDefaultMessage("questiontype.personcode"), PersonCodeQuestion.class, IconLoader.loadIcon("fragetyp_personcode.png"), false, 0),
	PAPER_DISTANCE(11, "Abstand", PaperDistance.class, IconLoader.loadIcon("distance.png"), true, 4),
	ANSWERRANGE(12, "Antwortbereich", AnswerRange.class, IconLoader.loadIcon("qbe_answerrange.png"), true, 1024),
	VIGNETTE(13, "Vignette", Vignette.class, IconLoader.loadIcon("fragetyp_vignette_jdoe.png"), false, 0),
	EXAMPART(14, "Prüfungsteil", ExamPart.class, IconLoader.loadIcon("fragetyp_exampart_jdoe.png"), true, 0),
	PAPER_PAGE_BREAK(15, "Seitenumbruch", PaperPageBreak.class, IconLoader.loadIcon("pagebreak.png"), true, 0);

	// ########### Static Members ###########

	public static final BlockType[] commonTypes = {
			BlockType.MCHOICE
			, BlockType.FREETEXT
			, BlockType.SUB_HEADING
			, BlockType.EXPLANATION
			, BlockType.IMAGE
			, BlockType.QUESTION_CATALOG
			, PAPER_DISTANCE
			, VIGNETTE
			, EXAMPART
	};

	// ########### Instance Members ##########

	private int typeCode;
	/**
	 * Associated UI label.
	 */
	public String label;

	/**
	 * Element class this type stands for.
	 */
	public Class elementClass;

	/**
	 * The UI icon.
	 */
	public ImageIcon icon;

	/**
	 * Read by Block.isFullWidth, which reports true only when the element has a type and this is
	 * set.
	 */
	boolean fullWidth;

	/**
	 * Zero makes matchesFlags accept any mask; otherwise every bit of a mask must also be set
	 * here.
	 */
	private int flags;

	BlockType(int aTypeCode, String aLabel, Class aElementClass, ImageIcon anIcon, boolean fullWidth, int modes) {
		label = aLabel;
		typeCode = aTypeCode;
		elementClass = aElementClass;
		icon = anIcon;
		this.fullWidth = fullWidth;
		flags = modes;
	}

	/**
	 * Keeps the declaration order of values(); for mask 1024 the result holds every zero-mask type
	 * plus INDICATOR and ANSWERRANGE, since 1032 & 1024 and 1024 & 1024 both equal 1024.
	 */
	public static BlockType[] getTypesForFlags(int mask) {
		List results = new ArrayList();
		BlockType[] array = BlockType.values();
		for (int i = 0, arrayLength = array.length; i < arrayLength; i++) {
			BlockType blockType = array[i];
			if (blockType.matchesFlags(mask)) {
				results.add(blockType);
			}
		}
		return (BlockType[]) results.toArray(new BlockType[results.size()]);
	}

	/**
	 * Requires all bits of the mask, not just one: PAPER_DISTANCE (4) against mask 1024 gives 4 &
	 * 1024 = 0, so it fails, while a mask of 0 passes every type.
	 */
	public final boolean matchesFlags(int mask) {
		if (this.flags != 0) {
			if ((flags & mask) != mask) {
				return false;
			}
		}
		return true;
	}

	// ############## Standard Methods #############

	@Override
	public final String toString() {
		// String conversion yields the UI label, so text built from a type shows the label rather
		// than the constant name.
		return label;
	}


}
