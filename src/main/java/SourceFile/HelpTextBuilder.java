/*
 * Builds the German HTML help text for the questionnaire instructions field. It starts with a
 * fixed heading and the formatting rules, then lists the placeholder variables that are replaced
 * when a sheet is generated. The list depends on enabled features and on the entries the editor
 * supplies. When the exercise-group feature is on for this device, it also describes the
 * conditional placeholder syntax.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

final class HelpTextBuilder implements Describable {

	private PanelHost editor;

	HelpTextBuilder(PanelHost concernState) {
		this.editor = concernState;
	}

	@Override
	public final String describe() {
		StringBuilder builder = new StringBuilder(
				"<html><h2>Ausfüllanleitung</h2>"
						+ "Dieser "
						+ "Text wird oben auf dem erzeugten Bogen abgedruckt, bevor die "
						+ "eigentlichen Fragenkataloge beginnen. <h2>Formatierungsregeln für die Ausfüllanleitung:</h2>");
		builder.append(PdfFormatter.followingRulesAll)
				.append("<br>Folgende Variablen "
						+ "werden beim Erzeugen des Fragebogens automatisch "
						+ "ersetzt:<ul>");
		PanelHost panel = this.editor;
		List list;
		(list = (List) new ArrayList()).add("mark");
		list.add("corr");
		if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
			list.add("tutor");
		}
		// Number recognition uses isFeatureEnabled, while the exercise-group checks use the
		// device-level isFeatureEnabledOnDevice.
		if (Initializer.isFeatureEnabled(Feature.NUMBER_RECOGNITION)) {
			list.add("digits");
			list.add("digitcorr");
		}
		list.addAll(panel.createPartData());
		String s = builder.append(AddressFormatter.buildLiList(list, new String[0]))
				.append("</ul>").toString();
		// This is the same device check that added tutor, so the htg condition is described
		// exactly when tutor is in the list.
		if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
			s += "<ul><li>'{'Bedingung'}{'Text1'}{'Text2'}' Wenn die Bedingung wahr ist, wird "
					+ "Text1 eingesetzt, sonst Text2.<br>Folgende Bedingungen stehen zur "
					+ "Verfügung:  <ul><li><b>htg</b> Die aktuelle Veranstaltung hat Übungsgruppen und "
					+ "der Fragebogen enthält Übungsgruppenfragen.</li></ul></li></ul>";
		}
		String result;
		return result = s + "</html>";
	}

}
