/*
 * Builds in-memory catalogs from stored QuestionCatalog2 records, reporting progress as it goes.
 * execute walks the configured catalogs, or all catalogs of the current evaluation if none were
 * configured. For each one, buildCatalog fills the heading and suffix texts per language, calls
 * addQuestions to recurse through the block tree, then attaches indicator groups. The static
 * fields current, questionCount and questionIndex let the static builders report progress through
 * the running task. They hold values only while execute runs. configure must precede execute, and
 * its list is consumed by the run.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Task zum Catalog laden.
 * 
 */
public class CatalogLoadTask extends BackgroundTask {

	private static final Logger LOG = Logger.getLogger(CatalogLoadTask.class);

	private static final String title = Messages.getDefaultMessage(
			"loadqc.pr.title", new Object[0]); //$NON-NLS-1$

	/**
	 * Null means every catalog of the current evaluation is loaded and a recycle bin is created if
	 * none turns up; execute resets it to null when it ends.
	 */
	private List catalogs;

	/**
	 * When true, each loaded catalog that is not the recycle bin is marked changed.
	 */
	private boolean expanded;

	public List loadedCatalogs = new ArrayList();

	public QuestionCatalog wastebin;
	

	/**
	 * Task running execute, or null; the static builders only fire progress when it is set.
	 */
	private static CatalogLoadTask current = null;
	/**
	 * Question total of the catalog being built (denominator of the per-question progress) and the
	 * running count of items processed across all nested blocks (numerator).
	 */
	private static int questionCount = 0;
	private static int questionIndex = 0;

	@Override
	public void execute() {

		current = this;

		Evaluation evaluation = AppContext.getCurrentEvaluation();

		loadedCatalogs.clear();

		// Taken before catalogs is replaced below, so it records whether the caller asked for a
		// full load.
		boolean needBin = (catalogs == null);

		FilteredQuestionBlock.removeByBlocks(catalogs);

		if (catalogs == null) {
			catalogs = evaluation.getCatalogs(true);
			expanded = false;
		}

		wastebin = null;

		int tot = catalogs.size();
		int index = 0;
		// Each catalog gets an equal share of 0..100; with 4 catalogs the share is 25, so the
		// third spans 50..75. An empty list gives no loop iterations.
		double catalogProgRatio = 100d / tot;

		for (QuestionCatalog2 catQuest : (List<QuestionCatalog2>) catalogs) {

			// Uses index before the increment, so the first catalog starts at 0.
			double pv = (index++ * 100d) / tot;

			fireProgress((int) pv, title,
					Messages.getDefaultMessage(
							"loadqc.pr.loadingcatalog", new Object[] {
									catQuest.getName10() }));

			long start = 0;

			if (LOG.isDebugEnabled()) {
				start = System.currentTimeMillis();
			}

			questionCount = catQuest.countQuestions();
			if (LOG.isDebugEnabled()) {
				long dur = System.currentTimeMillis() - start;
				LOG.debug("Question count w/o cache: " //$NON-NLS-1$
						+ questionCount + "(" + dur + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// A count of -1 falls back to counting through the top block; with debug logging both
			// counts run so their timings can be compared.
			if (questionCount == -1 || LOG.isDebugEnabled()) {
				// mit TopBlock-Cache
				if (LOG.isDebugEnabled()) {
					start = System.currentTimeMillis();
				}
				questionCount = catQuest.getTopBlock().items.countQuestions();
				if (LOG.isDebugEnabled()) {
					long dur = System.currentTimeMillis() - start;
					LOG.debug("Question count w/ cache: " //$NON-NLS-1$
							+ questionCount + "(" + dur + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} 
			// Progress inside addQuestions restarts for every catalog.
			questionIndex = 0;

			catQuest.state2.reset();
			catQuest.printing.reset();
			
			// Only the first recycle bin is kept; each later one is deleted from storage and
			// skipped.
			if (wastebin != null && catQuest.isRecycleBin()) {
				LOG.error("More than one wastebin found. Keeping only the first one.");
				catQuest.delete();
				continue;
			}

			// buildCatalog spends the last 5 points of this range on indicators.
			QuestionCatalog catalog = buildCatalog(catQuest, null, (int) pv, 
					(int)(pv + catalogProgRatio));

			// deleted is copied from isRecycleBin in buildCatalog, so this routes the bin away
			// from loadedCatalogs.
			if (catalog.deleted) {
				wastebin = catalog;
			} else {
				loadedCatalogs.add(catalog);
				if (expanded) {
					catalog.markChanged();
				}
			}
		}

		// A default bin is created only on a full load that found none; a partial load leaves
		// wastebin null.
		if (wastebin == null && needBin) {
			wastebin = QuestionCatalog.createNew();
			wastebin.setHeadingText("Papierkorb", true); //$NON-NLS-1$
			wastebin.deleted = true;
		}

		// Consumes the configuration so the next run without configure loads everything.
		catalogs = null;
		current = null;
	}

	/**
	 * Builds one catalog against the given evaluation over the full 0..100 range, with progress
	 * only when a task is running.
	 */
	public static QuestionCatalog loadCatalog(QuestionCatalog2 catQuest,
			Evaluation evaluation) {
		QuestionCatalog catalog = buildCatalog(catQuest, evaluation, 0, 100);

		return catalog;
	}

	private static QuestionCatalog buildCatalog(QuestionCatalog2 catQuest,
			Evaluation evaluation, int start, int end) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Creating catalog " + catQuest.getName10()); //$NON-NLS-1$
		}

		// Falls back to the current evaluation when called from execute.
		if (evaluation == null) {
			evaluation = AppContext.getCurrentEvaluation();
		}

		ScoringRecord mcRecord = null;
		ScoringRecord soRecord = null;

		// The scoring schemes stay null outside that distribution.
		if (Initializer.isKlausDistribution()) {
			mcRecord = Application.getMultiSelectionScoringScheme();
			soRecord = Application.getSingleSelectionScoringScheme();
		}

		Language lang = catQuest.getLanguage();

		// Texts start from the canonical language and the loop below overwrites them for each
		// language the catalog lists.
		LocalizedText headingText = new LocalizedText(lang, catQuest
				.getTextIn(Language.CANONICAL_LANGUAGE), true);

		LocalizedText preferredText = new LocalizedText(lang, catQuest
				.getIterateByQuestionSuffix(Language.CANONICAL_LANGUAGE),
				QuestionCatalog2.SUFFIX_KEYS, true);

		LocalizedText alternateText = new LocalizedText(lang, catQuest
				.getIterateByQuestionNoDdSuffix(Language.CANONICAL_LANGUAGE),
				QuestionCatalog2.NODD_SUFFIX_KEYS, true);

		SortedSet languages = catQuest.languages.getLanguages();

		for (Language nextLang : (SortedSet<Language>) languages) {
			headingText.setText(nextLang, catQuest.getTextIn(nextLang));
			preferredText.setText(nextLang, catQuest.getIterateByQuestionSuffix(nextLang));
			alternateText.setText(nextLang, catQuest.getIterateByQuestionNoDdSuffix(nextLang));
		}

		QuestionCatalog catalog = new QuestionCatalog(catQuest.getId(),
				catQuest.getTopBlock().getId(), 
				lang, languages, 
				catQuest.getName10(), 
				headingText, 
				catQuest.getAbout(), catQuest.getAlignment(), mcRecord,
				soRecord, catQuest.getColumnDividerPosition(), 
				catQuest.getWebColumnDividerPosition(),
				preferredText, 
				alternateText,
				catQuest.getResultLevel(), 
				catQuest.getPqs());

		boolean shuffle = evaluation.isShuffled(catQuest);

		catalog.setShuffle(shuffle);

		// Shuffled catalogs get the evaluation subject as owner.
		if (shuffle) {
			catalog.owner = catQuest.getEvaluation().getSubject();
		}

		catalog.deleted = catQuest.isRecycleBin();

		catalog.updateLanguages(catQuest);

		catalog.setTheme(catQuest.getMcTranspose());

		catalog.setDescription(catQuest.getEditError(evaluation));

		catalog.label = catQuest.checkDelete(evaluation);

		catalog.setParentFolder(catQuest.getPointsInterval(), false);

		catalog.setLayout(catQuest.getFreetextPlacement());

		catalog.setNeutralAnswersAllowed(catQuest.isNeutralAnswersAllowed());

		catalog.setHidden(catQuest.isFirstPartAlways(), true);

		if (Initializer.isKlausDistribution()) {
			catalog.setPdfType(catQuest.getSingleOType());
			catalog.setPdfSubType(catQuest.getMultiOType());
		}

		// Questions use start..end-5 and indicators end-5..end; for 50..75, questions report
		// 50..70 and indicators 70..75.
		addQuestions(catQuest.getTopBlock(), catalog, start, end - 5, lang,
				languages);

		String progMsg = Messages.getDefaultMessage(
				"loadqc.pr.creatingindicatorsfor", new Object[] { //$NON-NLS-1$
						catQuest.getName10() });

		Vector allIndicators = IndicatorItem.loadAll(catQuest);
		int idc = 0;
		int tot = allIndicators.size();
		// Indicators are fed one by one into the grouper, and each resulting group becomes one
		// QuestionIndicator block.
		IndicatorGrouper grouper = new IndicatorGrouper();

		for (IndicatorItem ii : (Vector<IndicatorItem>)allIndicators) {

			if (current != null) {
				current.fireProgress(idc++, tot, end - 5, end, title, progMsg);
			}

			if (LOG.isDebugEnabled()) {
				LOG.debug("Adding indicator " + ii); //$NON-NLS-1$
			}

			grouper.addIndicator(ii);
		}

		for (IndicatorGroup group : (List<IndicatorGroup>)grouper.getGroups()) {
			QuestionIndicator indicator = new QuestionIndicator(
					group.idsByImportance, catalog, group.getAllNames(),
					group.indicator.getUserId(), group.indicator.getType());

			// Question ids are resolved against the tree just built; ids with no matching element
			// are skipped.
			for (Integer nextId : (Set<Integer>) group.questionIds) {

				Question3 pfqw = Question3.findById(nextId);
				Question2 imageInfo = findQuestion(pfqw, catalog);

				if (imageInfo != null) {
					if (LOG.isDebugEnabled()) {
						LOG.debug("Adding question " //$NON-NLS-1$
								+ imageInfo + " to indicator"); //$NON-NLS-1$
					}

					indicator.insertQuestion(imageInfo, false, false, false);
				}
			}

			catalog.addBlockSilently(indicator, false);
			// Indicators are visible only when the catalog is not shuffled.
			indicator.visible = !catalog.shuffle;
		}

		// Fired once, after all blocks and indicators are in place.
		catalog.fireChanged();
		return catalog;
	}

	/*
	 * Sucht rekursiv (auch in Unterblöcken) das Element, das zur Frage gehört.
	 */
	private static Question2 findQuestion(Question3 question,
			AbstractQuestionBlock block) {
		// Depth-first: a sub-block is searched fully before later siblings, and the first match
		// wins; null when nothing matches.
		for (int i = 0; i < block.elements.size(); i++) {
			Block element = block.getChildAt(i);
			if (element.isQuestionBlock()) {
				Question2 found = findQuestion(question,
						element.asQuestionBlock());
				if (found != null) {
					return found;
				}
			} else if (element.isQuestion()
					&& element.getDbId().equals(question.getId())) {
				return element.asQuestion();
			}
		}
		return null;
	}

	/**
	 * Recursively copies one stored block's items into the target block. index is the 1-based slot
	 * counter of the target block, and page breaks and paper distances also take slots. It is
	 * matched against the break and distance positions and decides intro, outro and heading
	 * handling in exam parts, vignettes and question blocks.
	 */
	private static void addQuestions(QuestionBlock qblock,
			AbstractQuestionBlock block, int start, int end, Language lang,
			Collection languages) {

		String qbName = qblock.getName15();

		String pmsg = null;

		if (qbName != null) {
			pmsg = Messages.getDefaultMessage("loadqc.pr.creatingqbwname", //$NON-NLS-1$
					new Object[] { qbName });
		} else {
			pmsg = Messages.getDefaultMessage("loadqc.pr.creatingqbwoname", //$NON-NLS-1$
					new Object[] {});
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug(new Date() + " " + pmsg); //$NON-NLS-1$
		}

		ItemMerger im = new ItemMerger(qblock);

		HashMap distances = qblock.getPaperDistances();

		int index = 1;

		// Holds an item read ahead for a scaled second half that was not one.
		ChildElement pending = null;

		// Keeps looping while a read-ahead item is pending, even after the iterator is exhausted.
		for (Iterator iter = qblock.items.getElements().iterator(); pending != null || iter.hasNext();) {
		{

			ChildElement ci = pending != null ? pending : (ChildElement) iter.next();
			pending = null;

			if (current != null) {
				current.fireProgress(questionIndex, questionCount, start, end,
						title, pmsg);
			}

			/*
			 * page-breaks und item-kinds
			 * als pseudo-child vor dem aktuellen item einsetzen, bei dem diese
			 * Info vorhanden ist
			 */
			index = im.drainAt(block, index);

			// A paper distance keyed by the current slot goes before the item and takes its own
			// slot.
			Integer paperDistance = (Integer) distances.get(index);
			if (paperDistance != null) {
				PaperDistance pd = new PaperDistance(paperDistance);
				block.insertBeforeLast(pd);
				index++;
			}

			// wenn QBlock
			QuestionBlock questBlk = ci.questionBlock;

			if (questBlk != null) {

				boolean isFBlock = false;
				AbstractQuestionBlock nb = null;

				// Exam parts and vignettes exist only in that distribution; everywhere else a
				// sub-block becomes a FilteredQuestionBlock.
				if (Initializer.isKlausDistribution()
					&& (questBlk.isExamPart() || questBlk.isVignette())) {
					if (questBlk.isExamPart()) {
						ExamPart examPart = new ExamPart(questBlk.getId(),
								questBlk.getName15());

						// A scoring override is applied only when the setting parses as an integer
						// and that record exists.
						if (isValidScore(questBlk
								.getSetting(QuestionBlockAttribute.MULTI_SCORING))) {
							ScoringRecord sr = ScoringRecord.loadFromDB2(Integer.valueOf(Integer
											.parseInt(questBlk
													.getSetting(QuestionBlockAttribute.MULTI_SCORING))));

							examPart.setLabelOverride(sr);
						}

						if (isValidScore(questBlk
								.getSetting(QuestionBlockAttribute.SINGLE_SCORING))) {
							ScoringRecord sr = ScoringRecord.loadFromDB2(Integer.valueOf(Integer
											.parseInt(questBlk.getSetting(QuestionBlockAttribute.SINGLE_SCORING))));

							examPart.setEndLabelOverride(sr);
						}

						examPart.code = questBlk.getSetting(QuestionBlockAttribute.KLAUS_EXAMPART_MIN_PASS_POINTS);
						examPart.setNumber(questBlk.getExamPartMinPoints(), false);

						nb = examPart;
					} else {
						Vignette vignette = new Vignette(questBlk.getId(),
								questBlk.getName15(), false);

						nb = vignette;
					}
				} else {
					FilteredQuestionBlock fbloc = new FilteredQuestionBlock(
							questBlk.getId(), lang, questBlk.getName15(),
							new LocalizedText(lang, "", true), 
							questBlk.isRandomized(),
							questBlk.getTargetLayer(),
							questBlk.isIterateByQuestion(), questBlk.getColumnDividerPosition(),
							questBlk.getWebColumnDividerPosition());

					fbloc.filtered = questBlk.isTutor();

					nb = fbloc;
					isFBlock = true;
				}

				// Child blocks inherit the parent's visibility.
				nb.visible = block.getVisible();
				// Inserted before recursing, so the nested items land in nb; the recursion shares
				// start and end, so progress keeps counting through questionIndex.
				block.insertBeforeLast(nb);

				addQuestions(questBlk, nb, start, end, lang, languages);

				// Filters are built after the recursion. findQuestion searches the whole catalog,
				// so a filter only attaches if its model question is already built and is multiple
				// choice; otherwise it is dropped.
				if (isFBlock) {
					for (int i = 0; i < questBlk.filters.countFilters(); i++) {

						QuestionCondition cnd = questBlk.getFilter(i);

						Question2 mcw = findQuestion(cnd.model, block
								.getCatalog());

						if (mcw != null && mcw.isMultipleChoice()) {
							MultipleChoiceQuestion mc = mcw.asMultipleChoice();

							if (mc != null) {
								ArrayList answers = new ArrayList(cnd
										.getAnswers(Language.CANONICAL_LANGUAGE));

								((FilteredQuestionBlock) nb).addFilter(mc, answers,
										cnd.context, cnd.scale, false);
							}
						}
					}
				}
			}
			// wenn Frage
			else {

				Question3 question = ci.question;

				if (question.getType() == QuestionType3.SCALED) {
					NumberedLabel mark2 = question.getAnswerRangeMarker();

					Question3 second = null;

					// A FIRST half consumes the next item as its second half and takes an extra
					// slot. If the next item is not a question, it goes to pending for the next
					// pass and second stays null. A following question that is not SECOND is still
					// used and only logged.
					if (mark2 == NumberedLabel.FIRST) {
						ChildElement ci2 = iter.hasNext() ? (ChildElement) iter.next() : null;
						if (ci2 != null && ci2.question != null) {
							index++;
							second = ci2.question;

							if (second.getAnswerRangeMarker() != NumberedLabel.SECOND) {
								LOG.error("second is not second " //$NON-NLS-1$
										+ second.getId());
							}
						} else {
							pending = ci2;
							LOG.error("first found without second " + question.getId()); //$NON-NLS-1$
						}
						
					} else if (mark2 == NumberedLabel.SECOND) {
						// A lone SECOND half is built with a null partner.
						LOG.error("second found without first " + question.getId()); //$NON-NLS-1$
					}

					ScaledQuestion2 scQuest = new ScaledQuestion2(question, second, lang, languages,
							block.getCatalog());

					scQuest.visible = block.getVisible();					
					block.insertBeforeLast(scQuest);
				} else if (question.getType() == QuestionType3.MCHOICE) {
					MultipleChoiceQuestion multipleChoice = new MultipleChoiceQuestion(question, lang, languages);

					multipleChoice.visible = block.getVisible();
					block.insertBeforeLast(multipleChoice);
				} else if (question.getType() == QuestionType3.EXPLANATION) {						
					// In an exam part, an explanation with order 2 at slot 3, or any explanation
					// past slot 3 in an exam part or vignette, is deleted from storage. continue
					// skips the slot increment, the trailing distance and questionIndex.
					if (index == 3 && block.isExamPart()
						&& question.getOrder().intValue() == 2) {

						question.delete();

						continue;
					} else if (index > 3
						&& (block.isExamPart() || block.isVignette())) {

						question.delete();

						continue;
					} else if (block.isExamPart()) {
						ExamPart expart = block.asExamPart();

						// Slot 2 supplies the exam part's intro text and slot 3 its end text;
						// other slots add nothing.
						if (index == 2) {
							expart.setNumber(question.getQuestionText(lang), false);
							expart.introQuestionId = question.getId();
						} else if (index == 3) {
							expart.setEndOfBlockText(question.getQuestionText(lang),
									false);
							expart.outroQuestionId = question.getId();
						}
					} else if (block.isVignette()) {
						Vignette vig = block.asVignette();

						// The first explanation becomes the vignette intro and the second its
						// outro; later ones add nothing.
						if (vig.introText == null) {
							vig.setNumber(question.getQuestionText(lang), false);
							vig.introQuestionId = question.getId();
						} else {
							if (vig.outroText == null) {
								vig.setEndOfBlockText(
										question.getQuestionText(lang), false);
								vig.outroQuestionId = question.getId();
							}
						}
					} else {
						Explanation expl = new Explanation(question, lang, languages);
						expl.visible = block.getVisible();						
						block.insertBeforeLast(expl);
					}
				} else if (question.getType() == QuestionType3.FREETEXT) {
					// A person-code item is made only when the feature is enabled and the question
					// is flagged.
					if (Initializer.isFeatureEnabled(Feature.PERSON_CODE) && question.isPersonCode()) {
						PersonCodeQuestion txtQuest = new PersonCodeQuestion(question, lang, languages);
						
						txtQuest.visible = block.getVisible();											
						block.insertBeforeLast(txtQuest);
					} else  {
						FreeTextQuestion txtQuest = new FreeTextQuestion(question, lang, languages);

						txtQuest.visible = block.getVisible();											
						block.insertBeforeLast(txtQuest);
					}
				} else if (question.getType() == QuestionType3.IMAGE) {
					// In a vignette, the image is not inserted; its file, bounds and id are stored
					// on the vignette instead.
					if (block.isVignette()) {
						Vignette vignette = block.asVignette();
						vignette.rank = question.getId();
						vignette.imageFile = question.getImageFile(Language.getDefaultLanguage());
						vignette.lowerBound = question.getMinValue();
						vignette.upperBound = question.getMaxValue();
					} else {						
						ImageItem2 imgi = new ImageItem2(question, lang, languages);
						imgi.visible = block.getVisible();						
						block.insertBeforeLast(imgi);
					}
				} else if (question.getType() == QuestionType3.NUMBER) {
					NumberQuestion numberQuestion = new NumberQuestion(question, lang, languages);
					numberQuestion.visible = block.getVisible();
					block.insertBeforeLast(numberQuestion);
				} else if (question.getType() == QuestionType3.SUB_HEADING) {
					String explanation = question.getQuestionText(lang);

					// A sub-heading at slot 2 of an exam part is deleted from storage without
					// taking a slot.
					if (index == 2 && block.isExamPart()) {
						question.delete();

						continue;
					} else if (index == 1 && block.isQuestionBlock()
						&& explanation != null
						&& Stuff.isEmpty(block.getLocalizedHeading(lang), true)) {
						FilteredQuestionBlock fb = block.asQuestionBlock();

						fb.number = question.getId();

						fb.setHeadingText(explanation, false);

						fb.setText(lang, explanation, false);

						fb
								.setLabel(question.getAttribute(QuestionMetaKey.QUESTION_NUMBER_PAPER), false);
						fb
								.setText(question
										.getQuestionNotePaper(Language.CANONICAL_LANGUAGE),
										false);

						fb.setTitle(question
								.getNoDdVariableText(Language.CANONICAL_LANGUAGE),
								false);

						for (Language loopLang : (Collection<Language>)languages) {
							QuestionText ptxt = question
									.getText(loopLang);
							String ctxt = ptxt == null ? null : ptxt.textRep;
							fb.setHeading(loopLang, ctxt, false);

							fb.setText(loopLang, question
									.getQuestionNotePaper(loopLang), false);

							fb.setTitle(loopLang, question
									.getNoDdVariableText(loopLang), false);
						}
					} else if (block.isVignette() || block.isExamPart()) {
						// In a vignette or exam part, the sub-heading fills the block's own
						// heading, label and remark.
						CatalogItem catItem;

						ExamPart expart = null;

						if (block.isVignette()) {
							catItem = block.asVignette();
						} else {
							catItem = expart = block.asExamPart();
						}

						catItem.setActive(true);
						catItem.sortOrder = question.getId();
						catItem.setHeadingText(
								question
										.getQuestionText(Language.CANONICAL_LANGUAGE),
								true);

						catItem.setLabel(lang, question
								.getText(Language.CANONICAL_LANGUAGE));

						catItem
								.setLabel(question
										.getAttribute(QuestionMetaKey.QUESTION_NUMBER_PAPER));
						catItem
								.setRemark(question
										.getQuestionNotePaper(Language.CANONICAL_LANGUAGE));

						if (expart != null) {
							expart.setMetaQuestion(qblock.isMetaQuestions(),
									false);
						}
					} else {
						SubHeading subHeading = new SubHeading(question, lang, languages);
						subHeading.visible = block.getVisible();						
						block.insertBeforeLast(subHeading);
					}
				}
			}

			// Item types with no branch above still use up a slot.
			index++;

			// A distance keyed to the slot after the item is placed right behind it.
			Integer paperDistance2 = (Integer) distances.get(index);
			if (paperDistance2 != null) {
				PaperDistance distance = new PaperDistance(
						paperDistance2);
				block.insertBeforeLast(distance);
				index++;
			}
			
			// Counts once per loop pass, so a scaled pair counts as one and nested items are
			// counted in the recursion.
			questionIndex++;

		}}

		// Breaks positioned beyond the last item are appended at the end.
		im.drainRemaining(block);

	}

	/**
	 * Blank or non-numeric strings are rejected before the existence lookup, so the callers'
	 * parseInt cannot fail.
	 */
	private static boolean isValidScore(String scoreString) {
		if (Stuff.isBlank(scoreString)) {
			return false;
		}
		try {
			int scoreId = Integer.parseInt(scoreString);
			return ScoringRecord.existsById(Integer.valueOf(scoreId));
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	@Override
	public String getName() {
		return Messages.getDefaultMessage("loadqc.ti", new Object[0]); //$NON-NLS-1$
	}

	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	/**
	 * A null list selects a full load of the current evaluation.
	 */
	public final void configure(List catalogs, boolean expanded) {
		this.catalogs = catalogs;
		this.expanded = expanded;
	}



}
