/*
 * Imports indicators from older files in which question assignments cannot be verified, so it sets
 * a warning on each indicator it handles and checks the indicator before building it. Each
 * QUESTIONINDICES entry is a comma-separated, 1-based survey position. A first pass rejects the
 * indicator if any index is zero or points at a question that is not reorderable. Only if every
 * index passes does a second pass create an IndicatorItem, add those questions and save it. Once
 * one indicator fails, every later indicator is skipped for the rest of the import.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * Teile der Verarbeitung der Daten, die nur dann notwendig sind, wenn die modernen Daten nicht zur Verfügung stehen.<br>
 * Diese Daten tragen erhebliches Fehlerpotential mit sich.
 */
public final class LegacyIndicatorImporter extends SubHeadingXmlHandler {
	
	private boolean legacyWarningShown;
	/**
	 * Never reset once set, so after the first failing indicator every later startIndicator call
	 * does nothing and the failure warning stays in place.
	 */
	private boolean invalidIndicators;

	public LegacyIndicatorImporter(KlausImportTask progress) {
		super(progress);
	}
	
	/**
	 * Ein Indikator wird importiert.
	 */
	@Override
	public final void startIndicator(Attributes attribs) {
		if (!invalidIndicators) {
			legacyWarningShown = true;
			// Overwritten on each indicator call and replaced by the failure text if validation
			// fails.
			warning = "Die Datei wurde mit einer veralteten Softwareversion erzeugt.\nDie korrekte Zuordnung der Fragen zu Indikatoren kann nicht sichergestellt werden.\nBitte überprüfen Sie bei jedem Indikator von Hand die korrekte Zuordnung zu Fragen.";
			String name = attribs.getValue("NAME");
			String userId = attribs.getValue("USERID");
			String type = attribs.getValue("TYPE");
			Integer importance = CatalogImportHandler.getIntAttribute2(attribs, "IMPORTANCE");
			String questionIndices = attribs.getValue("QUESTIONINDICES");

			// Validation runs over all indices before anything is created, so a bad index never
			// leaves a partly filled indicator behind.
			StringTokenizer indices = new StringTokenizer(questionIndices, ",");

			while (indices.hasMoreTokens()) {
				int index = Integer.parseInt(indices.nextToken());
				if (index == 0) {
					invalidIndicators = true;
				} else {
                    // Indices are 1-based, so for example "3,5" checks survey.getQuestion(2) and
                    // survey.getQuestion(4); an index of 0 is rejected just above.
                    Question3 question = survey.getQuestion(index - 1);
                    if (!question.isReorderable()) {
						invalidIndicators = true;
					}
				}
				if (invalidIndicators) {
					warning = "Die Indikatoren konnten nicht importiert werden, da die Version der Datei veraltet ist. Bitte legen Sie die Indikatoren neu fest.";
					break;
				}
			}
			if (!invalidIndicators) {
				// A fresh tokenizer is needed because the validation pass consumed the first one.
				StringTokenizer indices1 = new StringTokenizer(questionIndices, ",");

				// IMPORTANCE is read as a number and mapped with ReportType.fromImportance, and
				// the order is always 0 here.
				Evaluation2 data = new Evaluation2(name, Language.getDefaultLanguage(), userId, ScoringType.findByName(type), ReportType.fromImportance(importance.intValue()), 0);
				IndicatorItem ind = IndicatorItem.create(data);

				while (indices1.hasMoreTokens()) {
					int index = Integer.parseInt(indices1.nextToken());
					ind.addQuestion(survey.getQuestion(index-1));
				}
				ind.save();
			}
		}
	}
}
