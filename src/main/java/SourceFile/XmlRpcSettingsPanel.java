/*
 * Settings page for the Stud.IP XML-RPC connection. createPanel lays out a URL field and two
 * secret fields with save and test buttons. loadSettings fills the fields from DefaultProperty
 * and, in the Zensus distribution, shows up to two sync results. saveSettings writes the fields
 * back under the same three keys. The test listener keeps one XmlRpcTester in xmlRpcTester,
 * created on first use.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class XmlRpcSettingsPanel {
	public static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm");

	private JTextField sourceUrlField = UiFactory.createEmptyTextField(40);

	private JTextField secret1Field = UiFactory.createEmptyTextField(40);

	private JTextField secret2Field = UiFactory.createEmptyTextField(40);

	private JLabel syncStatusLabel = UiFactory.createEmptyLabel();

	private JLabel lastRunLabel = UiFactory.createEmptyLabel();

	private JLabel nextRunLabel = UiFactory.createEmptyLabel();

	XmlRpcTester xmlRpcTester;

	/**
	 * Erzeugt das Einstellungen-Panel
	 * 
	 * @return Das Panel
	 */
	public final JComponent createPanel() {
		TooltipButton testButton = new TooltipButton("XML-RPC-Schnittstelle testen");
		testButton.addActionListener(new XmlRpcSettingsTestListener(this));

		// wrapAfter(2) makes a two-column grid with right-aligned labels first and fields second;
		// skip(1) places the buttons under the fields.
		ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(2));

		TooltipButton saveButton = UiFactory.createButton("speichern");
		saveButton.addActionListener(new SaveSettingsListener(this));

		panel.add(UiFactory.createLabel("URL zum Stud.IP-Server"), new CC().alignX("right"));
		panel.add(sourceUrlField);

		panel.add(UiFactory.createLabel("Geheimnis 1"), new CC().alignX("right"));
		panel.add(secret1Field);

		panel.add(UiFactory.createLabel("Geheimnis 2"), new CC().alignX("right"));
		panel.add(secret2Field);

		panel.add(saveButton, new CC().skip(1));

		if (Initializer.isZensusDistribution()) {
			// These rows are only laid out in the Zensus distribution, the only case in which
			// loadSettings fills them.
			panel.add(syncStatusLabel, new CC().spanX().gapTop("unrel"));
			panel.add(lastRunLabel, new CC().spanX());
			panel.add(nextRunLabel, new CC().spanX());
		}

		panel.add(testButton, new CC().skip(1).gapTop("unrel"));

		return panel;
	}

	/**
	 * Lädt die Einstellungen in die Felder und zeigt die Ergebnisse des
	 * zeitgesteuerten Datenabgleichs an.
	 */
	public final void loadSettings() {
		sourceUrlField.setText(DefaultProperty.getValue("studip.source"));
		secret1Field.setText(DefaultProperty.getValue("studip.ttl"));
		secret2Field.setText(DefaultProperty.getValue("studip.read.concurrency"));

		// Cleared first so no earlier text remains outside the Zensus distribution or when there
		// are fewer than two stamps.
		lastRunLabel.setText("");
		nextRunLabel.setText("");

		if (Initializer.isZensusDistribution()) {
			DefaultProperty refreshInfo = DefaultProperty.get("studip_refresh_info", Subject.getById(ZensusApplication.defaultSessionId));
			List stamps = new LinkedList();
			// The stored value is a '#'-separated list, each piece parsed by ChangeStamp;
			// StringTokenizer skips empty pieces, so "a##b" gives two stamps.
			StringTokenizer tokenizer = new StringTokenizer(refreshInfo.getValue(), "#");

			while (tokenizer.hasMoreTokens()) {
				stamps.add(new ChangeStamp(tokenizer.nextToken()));
			}

			// Auf die ersten zwei Einträge kürzen
			while (stamps.size() > 2) {
				stamps.remove(stamps.size() - 1);
			}

			List stampList = stamps;
			if (!stamps.isEmpty()) {
				syncStatusLabel.setText("Ergebnisse des zeitgesteuerten Datenabgleichs:");
				lastRunLabel.setText(((ChangeStamp) stampList.get(0)).toString());
			}
			if (stampList.size() > 1) {
				nextRunLabel.setText(((ChangeStamp) stampList.get(1)).toString());
			}
		}
	}

	/**
	 * Speichert die Einträge aus den Feldern in der Konfiguration.
	 */
	public final void saveSettings() {
		DefaultProperty.setValue("studip.source", sourceUrlField.getText());
		DefaultProperty.setValue("studip.ttl", secret1Field.getText());
		DefaultProperty.setValue("studip.read.concurrency", secret2Field.getText());
	}
}
