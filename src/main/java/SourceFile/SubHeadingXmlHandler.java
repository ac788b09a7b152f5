/*
 * SAX import handler that creates a question catalog per questionnaire and a sub-heading question
 * per heading element. Once the first heading is seen, positions stop coming from the ORDER
 * attribute and are numbered consecutively by a counter. With a full license, meaning neither the
 * Klaus nor the Questor distribution, each heading also gets its own block under the top block
 * through QuestionBlock.findByData; otherwise everything stays in the top block.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import org.xml.sax.Attributes;

public class SubHeadingXmlHandler extends SurveyXmlImporter
{
	public SubHeadingXmlHandler(KlausImportTask dataholder)
	{
		super(dataholder);
	}

	/**
	 * -1 means no heading has been seen yet, so getPlace reads the ORDER attribute.
	 */
	private int orderZähler = -1;
	private boolean fullLicense;

	@Override
	public final void startQuestionnaire(Attributes atts)
	{
		String qName = atts.getValue("NAME");
		String description = atts.getValue("DESCRIPTION");
		String about = atts.getValue("ABOUT");
		survey = QuestionCatalog2.create(qName, importContext.importTarget, description, about, 0);
		currentGroup = survey.getTopBlock();
		fullLicense = !Initializer.isKlausDistribution() && !Initializer.isQuestorDistribution();
	}

	@Override
	public final void startHeading(Attributes atts)
	{
		String id = atts.getValue("NAME");
		// getPlace runs before the counter is reset: the first heading's order comes from ORDER,
		// the sub-heading question gets 1 and following elements get 2, 3 and so on; the next
		// heading takes the counter's current value before it is reset to 1.
		int order = getPlace(atts);
		if (fullLicense)
			currentGroup = QuestionBlock.findByData(new QuestionBlockData(id, survey.getTopBlock(), order, false, false, RepeatMode.VERANSTALTUNG));
		orderZähler = 1;
		question = Question3.createFromData(new QuestionData(null, null, id, QuestionType3.SUB_HEADING, currentGroup, orderZähler++, false, false, null, null, null, null, null),
		                                    null);
	}

	@Override
	protected final int getPlace(Attributes atts)
	{
		return orderZähler != -1 ? orderZähler++ : getIntAttribute3(atts, "ORDER");
	}
}
