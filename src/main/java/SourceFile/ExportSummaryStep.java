/*
 * Builds the HTML text for the last export page. It shows the chosen filter, then one list item
 * per wave with its name and the number of selected participants.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ExportSummaryStep extends SummaryStep {

	static Logger logger = Logger.getLogger(ExportSummaryStep.class);

	@Override
	public final String buildSummary() {

		StringBuffer summary = new StringBuffer("<html>");
		summary.append("<p>" + "Daten von Befragten exportieren" + "<br>");
		// participantFilter has been set by ParticipantSelectionStep before this page is reached.
		summary.append(((ExportSettings) data).participantFilter.toString());
		summary.append("<br/>");
		summary.append("Für folgende Welle(n):");
		summary.append("<ul>");

		for (Iterator i = ((ExportSettings) data).waveParticipants.keySet().iterator(); i.hasNext();) {
			Course2 wave = (Course2) i.next();
			List parts = (List) ((ExportSettings) data).waveParticipants.get(wave);

			summary.append("<li>");
			String itemName = wave.getName();
			// Counts are the sizes of the lists that ParticipantSelectionStep filled, and the
			// plural message key is used whatever the count.
			summary.append(Messages.getDefaultMessage("qp.mailwiz.finishstep.surveynamewpartcount.plural", itemName, parts
				.size()));
			summary.append("</li>");
		}

		summary.append("</ul>");

		return summary.toString();
	}
}
