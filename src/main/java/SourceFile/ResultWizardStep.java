/*
 * Drives the wizard that creates an evaluation-wide result. It holds one instance of each page and
 * picks the next page from the current one, using the result type, grouping type and feature flags
 * in the shared EvalResultSettings. The flow starts at the type page, passes the catalog page for
 * the detail result, then the creation choice. After that it goes either through course selection
 * or directly to the pages for the result type, and it ends at the save location page, where going
 * back is refused. getPanel reads the finished settings, has the module for the result type build
 * its documents, and hands them to one reused ValueResultsTask.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class ResultWizardStep extends AbstractNamedStep {
	/**
	 * Always the first page; see getFirstStep.
	 */
	private EvalTypePage typeStep = new EvalTypePage();
	
	/**
	 * catalogStep, detailChooseStep and all are created on first use and then reused, so going
	 * back and forth keeps the same page objects and their state.
	 */
	private CatalogSelectionPage catalogStep = null;
	private SingleCourseSelectionPage detailChooseStep;
	
	public ResultWizardStep(boolean showSettings) {
		super("Evaluationsweites Ergebnis erzeugen");
		this.showSettings = showSettings;
		// Field initialisers, including those declared below this constructor, run before this
		// body, so every page object exists by the time initialize is called.
		initialize();
	}

	/**
	 * The wizard passes itself as the parent dialog of the settings panel.
	 */
	private ResultSettingsPage settingsStep = new ResultSettingsPage(this);
	private CreationChoicePage choiceStep=new CreationChoicePage();
	private DocumentTypePage capsDoc = new DocumentTypePage();
	private LanguageChooserPage languageStep = new LanguageChooserPage();
	private SaveLocationPage finalPage = new SaveLocationPage();
	private IndicatorChooserPage normStep=new IndicatorChooserPage();
	/**
	 * When true, the settings page is placed after the indicator page and after resultStep for
	 * detail and ranking results.
	 */
	private boolean showSettings;
	private CourseSelectionPage all;
	
	@Override
	public final WizardPage resolveNextStep() {

		// Pages are matched by identity. A page not named in any branch ends in the
		// IllegalStateException at the bottom.
		if (currentPage == typeStep) {
			EvalResultSettings my_options = (EvalResultSettings) data;
			// The detail result goes through the catalog page first. That page then leads back to
			// choiceStep.
			if (my_options.resultType.equals(EvalResultType.EVALRESULT_DETAIL_ALL)) { 
				if (catalogStep == null)
					catalogStep = new CatalogSelectionPage();
				return catalogStep;  
			}
			return choiceStep;
		} else if (currentPage == choiceStep) {
			EvalResultSettings options = (EvalResultSettings) data;
			switch (options.groupingType) {
				// Chosen courses use a single-course page for the detail result and a multi-course
				// page for every other type. Both pages then continue through resultStep.
				case GROUP_CHOOSE_SPECIFIC:
					if (((EvalResultSettings) data).resultType == EvalResultType.EVALRESULT_DETAIL_ALL) {
						if (detailChooseStep == null)
							detailChooseStep = new SingleCourseSelectionPage();
						return detailChooseStep;
					} else {
						if (all == null) 
							all = new CourseSelectionPage();
						return all;
					}						
				case GROUP_BY_CATEGORY:
				case GROUP_BY_DEGREE:
				case GROUP_BY_FREE1:
				case GROUP_BY_FREE2:
				case GROUP_BY_FREE3:
				case GROUP_BY_CUSTOM1:
				case GROUP_BY_CUSTOM2:
				case GROUP_BY_CUSTOM3:
				case GROUP_BY_TYPE:
				// Every grouping by attribute, and the whole evaluation, skips course selection.
				case GROUP_COMPLETE_EVAL: return resultStep();
				
				default: throw new IllegalStateException("unknown grouping " + options.groupingType);
			}
			
			
		} else if (currentPage == catalogStep) {
			return choiceStep;
		} else if (currentPage == all || currentPage == detailChooseStep) {
			return resultStep();
		} else if (currentPage == normStep) {
			// After the indicators: the settings page if enabled, else the language page when the
			// i18n feature is on, else the save page.
			if (showSettings)
				return settingsStep;
			else if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N))
				return languageStep;
			else 
				return finalPage;
		} else if (currentPage==settingsStep) {
			EvalResultSettings my_options = (EvalResultSettings) data;
			// Ranking and detail have needsSettings set, so after the settings page they get the
			// document type page. QM and Alexander go straight to language or save.
			boolean showFormatStep = my_options.resultType.needsSettings;
			if (showFormatStep)			
				return capsDoc;
			else {
				if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N))
					return languageStep;
				else 
					return finalPage;
			}
		} else if (currentPage == capsDoc) {
			if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N))
				return languageStep;
			else 
				return finalPage;
		} else if (currentPage == languageStep) {
			return finalPage;
		} else {
			throw new IllegalStateException("unknown step");
		}
		
	}

	/**
	 * QM and Alexander always pass the indicator chooser next. Detail and ranking skip it, and
	 * because both have needsSettings set, without showSettings they go to capsDoc.
	 */
	private WizardPage resultStep() {
		switch (((EvalResultSettings) data).resultType) {
			case EVALRESULT_QM: // fall
			case EVALRESULT_ALEXANDER: return normStep;
			case EVALRESULT_DETAIL_ALL: // fall
			case EVALRESULT_RANKING: {
				if (showSettings)
					return settingsStep;
				EvalResultSettings options = (EvalResultSettings) data;
				boolean showFormatStep = options.resultType.needsSettings;
				if (showFormatStep)			
					return capsDoc;
				else {
					return finalPage;
				}
			}
			default: throw new IllegalStateException("unknown resultType " + ((EvalResultSettings) data).resultType);
		}
	}

	@Override
	public final WizardPage getFirstStep() {
		// Every run of the wizard starts at the result type page.
		return typeStep;
	}

	private ValueResultsTask resultView;

	@Override
	public final boolean canGoBack() {
		// Once the save location page is reached, the user cannot step back.
		if (currentPage == finalPage)
			return false;
		return true;
	}

	@Override
	public final boolean isLastStep() {
		// Matches canGoBack: the save location page is the only last step.
		if (currentPage == finalPage)
			return true;
		return false;
	}

	@Override
	public final BackgroundTask getPanel() {
		// The view and its finished listener are created once and reused on later calls.
		if (resultView == null) {
			resultView = new ValueResultsTask();
			resultView.setFinishedListener(new AutoOpenChecker(resultView));
		}
		// results stays null when a LoggingException is thrown. The view then gets the null
		// list together with the error. Other exceptions propagate.
		List results = null;
		// A result without a chosen language is built in the canonical language.
		Language eff_language = ((EvalResultSettings) data).language;
		if (eff_language == null)
			eff_language = Language.CANONICAL_LANGUAGE;
		LoggingException error = null;
		try {
    		Evaluation eval = AppContext.getEvaluation();
    		switch (((EvalResultSettings) data).resultType) {
            		case EVALRESULT_QM:
                        EvaluationSettings ev_settings=EvaluationSettings.getInstance();
                        // For chosen courses, QM builds a single table over pseudo groups made
                        // from the courses of the selected pairs. Grouping follows the
                        // evaluation's setting, and the table is wrapped in a one-element list.
                        if (((EvalResultSettings) data).groupingType == GroupingType.GROUP_CHOOSE_SPECIFIC)
                        {
                            List<IndicatorItem> exist = ((EvalResultSettings) data).indicators;
                            ArrayList<CourseLecturerPair> selected_pairs = ((EvalResultSettings) data).pairs;
                            String text="selbstgewählte Veranstaltungen";
                            List pseudo_branch = ElementGroup.buildGroups(EvaluationSettings.isGroupingEnabled(eval), exist, CourseLecturerPair.collectCourses(selected_pairs), eval);
                            ExamResultPdfReport gr = ev_settings.buildTable(eval, pseudo_branch, selected_pairs, "", text, eff_language);
                            results=new Vector<ExamResultPdfReport>(1);
                            results.add(gr);
                        } else 
                            results = ev_settings.buildRows(eval, ((EvalResultSettings) data).indicators, toGroupingField(((EvalResultSettings) data).groupingType), eff_language);
                        break;
            		case EVALRESULT_ALEXANDER:
                        AlexanderNormen alex = AlexanderNormen.getInstance();
                        if (((EvalResultSettings) data).groupingType.equals(GroupingType.GROUP_CHOOSE_SPECIFIC))
                        {
                            List<IndicatorItem> exist = ((EvalResultSettings) data).indicators;
                            ArrayList<CourseLecturerPair> selected_pairs = ((EvalResultSettings) data).pairs;
                            String text="selbstgewählte Veranstaltungen";
                            // Alexander builds its groups with grouping always off and appends a
                            // help PDF section, so the list holds the report followed by the help.
                            List pseudo_branch = ElementGroup.buildGroups(false, exist, CourseLecturerPair.collectCourses(selected_pairs), eval);
                            ExamResultPdfReport gr = alex.buildReport(eval, pseudo_branch, selected_pairs, "", text, eff_language);
                            results = new Vector<ExamResultPdfReport>(1);
                            results.add(gr);
                            results.add(new ImportedPdfTemplateSection("Alexander-Normen-Hilfe.pdf"));
                        } else {
                            results = alex.buildReports(eval, ((EvalResultSettings) data).indicators, toGroupingField(((EvalResultSettings) data).groupingType), eff_language);
                        }

                        break;
            		case EVALRESULT_DETAIL_ALL:
                        EvaluationDetailReport report=EvaluationDetailReport.getInstance();
                        List sections;
                        if (((EvalResultSettings) data).groupingType.equals(GroupingType.GROUP_CHOOSE_SPECIFIC))
                        {
                            // pseudo_scope collects the course of each selected pair in the order
                            // chosen, and the intro placeholders are filled from it.
                            List<Course2> pseudo_scope = new ArrayList<Course2>();
                            // Votes are summed per pair using EvaluationSource.ALL. Two pairs
                            // sharing a course count it twice and add it twice to the scope. For
                            // example, pairs with 12 and 8 votes give "20".
                            int anzastn = 0;
                            for (CourseLecturerPair pair : ((EvalResultSettings) data).pairs)
                            {
                                pseudo_scope.add(pair.course);
                                anzastn += pair.course.countFor(EvaluationSource.ALL); 
                            }
                            String intro = EvaluationDetailReport.documentTitleSelected.getText(eval, eff_language);
                            CourseRatingSummary summary = new CourseRatingSummary(pseudo_scope);
    
                            intro = Stuff.replaceVariable(intro, AddressFormatter.totalVotes, String.valueOf(anzastn));
                    		intro = Stuff.replaceVariable(intro, "ruecklauf", summary.getAverageText());
                    		intro = Stuff.replaceVariable(intro, "ruecklaufignoriert", String.valueOf(summary.getIgnoredCount()));
                    		intro = Stuff.replaceVariable(intro, "ruecklaufprobleme", String.valueOf(summary.getProblemCount()));

                    		intro = Stuff.replaceVariable(intro, "ruecklauftns", String.valueOf(summary.totalParticipants));
                    		intro = Stuff.replaceVariable(intro, "ruecklaufbewertungen", String.valueOf(summary.totalRatings));
                    		intro = Stuff.replaceVariable(intro, "ruecklaufbenutzt", String.valueOf(summary.getCountedCount()));
                    		// vaanzahl is the number of pairs, so a course chosen with two
                    		// lecturers counts twice.
                    		intro = Stuff.replaceVariable(intro, "vaanzahl", String.valueOf(pseudo_scope.size()));
                    		
                            sections = report.buildSectionsForGroup(pseudo_scope, ((EvalResultSettings) data).groups, "", intro, eff_language);
                        } else if (((EvalResultSettings) data).groupingType == GroupingType.GROUP_BY_DEGREE)
                            sections = report.buildSections(eval, ((EvalResultSettings) data).groups, eff_language);
                        else sections = report.buildSectionsForScope(toGroupingField(((EvalResultSettings) data).groupingType), eval, ((EvalResultSettings) data).groups, eff_language);
                        
                        // Degree grouping is the one non-specific detail branch that does not go
                        // through toGroupingField.
                        results = sections;
                        break;
            		case EVALRESULT_RANKING:
                        RankingModule ranking = RankingModule.getInstance(); 
                        // The chosen pairs are passed straight to the ranking module, and other
                        // groupings are mapped to an EvalMode.
                        if (((EvalResultSettings) data).groupingType.equals(GroupingType.GROUP_CHOOSE_SPECIFIC))
                            results = ranking.buildSelfChosenDocuments(((EvalResultSettings) data).pairs, false, eff_language);
                        else results = ranking.buildRankingDocuments(eval, toGroupingField(((EvalResultSettings) data).groupingType), false, eff_language);
                        break;
            		default:
            			throw new IllegalStateException("unknown resultType " + ((EvalResultSettings) data).resultType);
    		}
		} catch (LoggingException e) {
			error = e;
		}
		
		// The view gets the documents (or null), any caught error and all output options from the
		// settings, together with the resolved language.
		resultView.configure(((EvalResultSettings) data).charset, results, error, new OutputFileNamer(((EvalResultSettings) data).getOutputName()),
				((EvalResultSettings) data).withHeader, ((EvalResultSettings) data).trimValues, ((EvalResultSettings) data).separator, ((EvalResultSettings) data).quote, ((EvalResultSettings) data).escape,
				((EvalResultSettings) data).format, eff_language);
		return resultView;
	}

	/**
	 * Maps a grouping to its EvalMode. GROUP_CHOOSE_SPECIFIC and GROUP_BY_DEGREE have no
	 * mapping and throw IllegalStateException.
	 */
	private static EvalMode toGroupingField(GroupingType grouping) {
		EvalMode type;
		// One EvalMode per grouping, for example GROUP_BY_FREE2 gives EvalMode.FREE2 and
		// GROUP_COMPLETE_EVAL gives EvalMode.EVAL.
		switch(grouping) {
			case GROUP_COMPLETE_EVAL:
				 type = EvalMode.EVAL;
				break;
			case GROUP_BY_CATEGORY:
				type = EvalMode.CATEGORY;
				break;
			case GROUP_BY_TYPE:
				 type = EvalMode.TYPE;
				break;
			case GROUP_BY_FREE1:
				 type = EvalMode.FREE1;
				break;
			case GROUP_BY_FREE2:
				type = EvalMode.FREE2;
				break;
			case GROUP_BY_FREE3:
				type = EvalMode.FREE3;
				break;
			case GROUP_BY_CUSTOM1:
				type = EvalMode.CUSTOM1;
				break;
			case GROUP_BY_CUSTOM2:
				type = EvalMode.CUSTOM2;
				break;
			case GROUP_BY_CUSTOM3:
				type = EvalMode.CUSTOM3;
				break;
			default:
				throw new IllegalStateException("unknown grouping " + grouping);
		}
		return type;
	}
	
	@Override
	public final String getName() {
		return "Gesamtauswertung erzeugen";
	}

	/**
	 * Every cast of data to EvalResultSettings in this class relies on this factory.
	 */
	@Override
	public final ImportData5 createOptions() {
		return new EvalResultSettings();
	}
}
