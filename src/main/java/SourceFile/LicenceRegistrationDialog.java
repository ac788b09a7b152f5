/*
 * Registration variant of the licence dialog. It supplies a fixed German title that also serves as
 * its name, the full licence agreement text shown before a key is entered, and an empty set of
 * request parameters. Key validation and the activator task come from LicenceDialogBase.
 */
package SourceFile;

import java.util.Vector;

/**
 * Final, so the title, agreement text and request parameters below are fixed for every
 * registration dialog.
 */
public final class LicenceRegistrationDialog extends LicenceDialogBase
{
	/**
	 * A literal German title rather than a message key, so it is not translated.
	 */
	@Override
	public final String getErrorTitle()
	{
		return "Zensus registrieren";
	}


	/**
	 * Delegates to getErrorTitle so both stay the same string.
	 */
	@Override
	public final String getName()
	{
		return getErrorTitle();
	}


	/**
	 * The whole agreement is one string, built each call from the same literals.
	 */
	@Override
	public final String getAgreementText()
	{
		// Every piece is a string literal, so the concatenation is a constant expression folded by
		// the compiler into one string. Each line ends in \n, so line breaks are set here and not
		// by the displaying component. Section headings sit between dashed rule lines. The last
		// line has no trailing newline. The text contains umlauts and ß, so the source file must
		// be compiled with its actual encoding or these characters will be garbled.
		final String AGREEMENT =

				"Mit der Eingabe des Lizenzschlüssels bestätigen Sie folgende Lizenzbedingungen:\n\n" +
						"Zensus EULA\n" +
						"Software-Lizenzvertrag für Lizenznehmer von Zensus (Stand 09/2007)\n" +
						"-------------------------------------------------------------------------------\n" +
						"1. Vertragsgegenstand\n" +
						"-------------------------------------------------------------------------------\n" +
						"1. Kestrelware GmbH -- im Folgenden Kestrelware -- räumt dem\n" +
						"Lizenznehmer das nicht ausschließliche Recht ein, die erworbene Software Zensus\n" +
						"zu den Bedingungen dieses Vertrages zu nutzen; im Übrigen verbleiben alle Rechte\n" +
						"an der Software und der Dokumentation bei Kestrelware und deren Lizenzgebern.\n" +
						"-------------------------------------------------------------------------------\n" +
						"2. Nutzungs- und Verwertungsrechte des Lizenznehmers\n" +
						"-------------------------------------------------------------------------------\n" +
						"1. Die Software Zensus wird auf verschiedene Arten lizensiert. Welcher Lizenztyp\n" +
						"bei Ihnen zutrifft, erkennen Sie aus der Rechnung. Das hiermit erworbene\n" +
						"Nutzungsrecht ist nicht übertragbar. Normalerweise wird Zensus an eine bestimmte\n" +
						"Institution (z.B. einen Fachbereich einer Hochschule) lizensiert.\n" +
						"Persönliche Lizenz \n" +
						"Der Lizenznehmer ist berechtigt, die Software als\n" +
						"Einplatzversion auf einem einzigen Personal-Computer sowie für einen einzigen\n" +
						"Nutzer zu installieren.\n" +
						"Institutionslizenz \n" +
						"Eine Institutionslizenz gilt für alle Mitarbeiter einer bestimmten\n" +
						"Institution. Die Software darf nur für Evaluationen und Befragungen, die im Rahmen\n" +
						"der Qualitätssicherung dieser Institution durchgeführt werden, verwendet werden. Die\n" +
						"Lizenznehmer sind berechtigt, die Software auf beliebig vielen\n" +
						"Personal-Computern zu installieren.\n" +
						"2. Eine über den vereinbarten Umfang hinausgehende zeitgleiche Nutzung der\n" +
						"Software ist unzulässig. Der Einsatz der Software auf einem Server ist erlaubt,\n" +
						"wenn eine zeitgleiche Nutzung von mehr als der vereinbarten Anzahl von Klienten,\n" +
						"oder Nutzern außerhalb der erlaubten Nutzergruppe, ausgeschlossen ist.\n" +
						"3. Diese Software-Nutzungslizenz bezieht sich nur auf einen Standort; für die\n" +
						"Installation bzw. Nutzung dieser Software an mehreren Standorten (z.B. für den\n" +
						"Betrieb an einem Terminal Server) ist der Erwerb zusätzlicher Lizenzen\n" +
						"erforderlich. Der Lizenznehmer darf die Software auf der Festplatte speichern\n" +
						"und im Rahmen der aus der Leistungsbeschreibung ersichtlichen bestimmungsgemäßen\n" +
						"Ausführung der Anwendung vervielfältigen. Er ist zudem berechtigt,\n" +
						"Sicherungskopien zu erstellen. Hat der Lizenznehmer eine Lizenz für eine\n" +
						"Einplatzversion erworben, dienen etwaige Originaldatenträger (z.B. CD Rom) als\n" +
						"Sicherungskopie. Die Software muss in den von Kestrelware freigegebenen\n" +
						"Betriebssystemumgebungen und unter den empfohlenen Hardwarevoraussetzungen\n" +
						"eingesetzt werden.\n" +
						"4. Das vollständige Urheber- und Verwertungsrecht für Zensus liegt ausschließlich\n" +
						"bei Kestrelware und deren Lizenzgebern. Der Lizenznehmer ist insbesondere nicht berechtigt, die\n" +
						"Software zu übersetzen, zu bearbeiten, zu dekompilieren, zu reverse-engineeren\n" +
						"oder zu disassemblieren. Benötigt der Lizenznehmer Informationen, die zur\n" +
						"Herstellung der Interoperabilität der Software mit unabhängigen anderen\n" +
						"Computerprogrammen unerlässlich sind, hat er eine dahingehende Anfrage an\n" +
						"Kestrelware zu richten, sofern solche Veränderungen nicht schon gemäß der\n" +
						"Produktinformationen oder mitgelieferter Daten gestattet sind. Kestrelware behält\n" +
						"sich vor, die erforderlichen Informationen zur Verfügung zu stellen.\n" +
						"5. Der Lizenznehmer ist nicht berechtigt, selbst oder durch Dritte Änderungen\n" +
						"oder Eingriffe an der Software vorzunehmen, auch nicht, um mögliche\n" +
						"Programmfehler zu beseitigen. Dies gilt nicht, wenn Kestrelware die Vornahme\n" +
						"dieser Änderungen abgelehnt hat. Kestrelware nimmt diese Änderungen nur gegen eine\n" +
						"angemessene Vergütung, z.B. im Rahmen eines Softwarewartungsvertrags, vor.\n" +
						"6. Die Vermietung der Software, die Erteilung von Unterlizenzen, sowie die\n" +
						"Nutzung der Software innerhalb eines Application Service Provider (ASP) darf nur\n" +
						"nach ausdrücklicher Zustimmung durch Kestrelware erfolgen.\n" +
						"7. Der Lizenznehmer ist nicht berechtigt, die vollständige Software\n" +
						"einschließlich Lizenznehmerdokumentation unter gleichzeitiger Übertragung der\n" +
						"vorstehend aufgeführten Nutzungsrechte weiterzuveräußern.\n" +
						"8. Das Nutzungsrecht ist in der Regel zeitlich begrenzt. Die Begrenzung ist in der Rechnung zu finden.\n" +
						" 9. Mit der Lizenz erwirbt der Lizenznehmer das Recht auf kostenlose Updates\n" +
						"desselben Major-Releases. Beispiel: für die Version 1.0 impliziert dies\n" +
						"kostenlose Updates der Versionen 1.1 - 1.9.\n" +
						"10. Die Demoversion berechtigt zum Testen der Software. Es ist nicht\n" +
						"erlaubt, sie für echte Evaluationen oder ähnliche Befragungen zu verwenden.\n" +
						"Zudem gelten die in Ziffer 2.4 genannten Bestimmungen hinsichtlich der Urheber-\n" +
						"und Verwertungsrechte.\n" +
						"-------------------------------------------------------------------------------\n" +
						"3. Gewährleistung\n" +
						"-------------------------------------------------------------------------------\n" +
						"1. Die Gewährleistungsfrist beträgt ein Jahr.\n" +
						"2. Die Software Zensus ist für verschiedene Anwendungsmöglichkeiten konzipiert\n" +
						"und kann nicht jeden denkbaren Anwendungsfall in allen Einzelheiten\n" +
						"berücksichtigen. Kestrelware haftet dafür, dass die Software mit der\n" +
						"Leistungsbeschreibung übereinstimmt.\n" +
						"3. Gegenstand der Gewährleistung ist die Software ausschließlich in der von\n" +
						"Kestrelware ausgelieferten Version. Fehler an der Software, die auf nachträgliche\n" +
						"Eingriffe des Lizenznehmers zurückzuführen sind, sind ebensowenig Gegenstand der\n" +
						"Gewährleistung wie Fehler am Betriebssystem des Lizenznehmers oder\n" +
						"Drittprodukten. Der Lizenznehmer hat keinen Anspruch auf Vornahme von\n" +
						"Programmerweiterungen oder Programmänderungen nach Gefahrübergang, auch nicht,\n" +
						"wenn diese aufgrund gesetzlicher Änderungen notwendig werden.\n" +
						"4. Offensichtliche Mängel hat der Lizenznehmer unverzüglich, spätestens jedoch\n" +
						"zwei Wochen nach Lieferung anzuzeigen. Sonstige Mängel sind unverzüglich nach\n" +
						"Entdeckung anzuzeigen. Die Anzeige hat schriftlich zu erfolgen. Ihr ist eine\n" +
						"nachvollziehbare Beschreibung des Mangels beizufügen. Für nicht rechtzeitig\n" +
						"angezeigte Mängel entfällt die Gewährleistung.\n" +
						"5. Der Lizenznehmer ist für die regelmäßige Sicherung und Wartung seiner\n" +
						"individuellen Daten verantwortlich. Kestrelware weist darauf hin, dass eine\n" +
						"Datensicherung insbesondere im Gewährleistungsfall erforderlich und diese\n" +
						"vollständig an Kestrelware herauszugeben ist, damit Kestrelware eine Problemanalyse\n" +
						"vornehmen kann.\n" +
						"6. Kestrelware ist nach eigener Wahl berechtigt, Mängel durch Beseitigung oder\n" +
						"durch Lieferung mangelfreier Ware zu beheben. Kestrelware ist berechtigt, Mängel\n" +
						"durch Überlassung eines neuen Releases zu beheben oder ohne zusätzliche Kosten\n" +
						"für den Vertriebspartner solche Änderungen an dem Produkt durchzuführen, die\n" +
						"aufgrund von Mängeln erforderlich werden, soweit dadurch die\n" +
						"vertragsgegenständliche Leistung nicht mehr als nur unerheblich verändert wird.\n" +
						"7. Der Lizenznehmer hat Kestrelware bei der Lokalisierung eines Mangels in\n" +
						"zumutbarer Weise, beispielsweise durch zur Verfügung stellen von\n" +
						"Papierausdrucken, verwendeten Dateien oder Systembeschreibungen, zu\n" +
						"unterstützen.\n" +
						"-------------------------------------------------------------------------------\n" +
						"4. Haftung Kestrelware\n" +
						"-------------------------------------------------------------------------------\n" +
						"1. Kestrelware haftet uneingeschränkt nur für Vorsatz und grobe Fahrlässigkeit\n" +
						"Kestrelwares, ihrer gesetzlichen Vertreter oder Erfüllungsgehilfen sowie für\n" +
						"Schäden aus der Verletzung des Lebens, des Körpers oder der Gesundheit, die auf\n" +
						"einer Pflichtverletzung beruhen, die Kestrelware, ihre gesetzlichen Vertreter oder\n" +
						"Erfüllungsgehilfen zu vertreten haben.\n" +
						"2. Für sonstige schuldhafte Verletzung wesentlicher Vertragspflichten haftet\n" +
						"Kestrelware, gleich aus welchem Rechtsgrund, dem Grunde nach. Unberührt bleibt das\n" +
						"gesetzliche Rücktrittsrecht des Vertragspartners, jedoch haftet Kestrelware im\n" +
						"Übrigen nur in Höhe des doppelten Kaufpreises von Zensus.\n" +
						"3. Im Übrigen ist die Haftung ausgeschlossen.\n" +
						"4. Kestrelware haftet nicht für Schäden, sofern und soweit der Lizenznehmer deren\n" +
						"Eintritt durch ihm zumutbare Maßnahmen -- insbesondere Programm- und\n" +
						"Datensicherung -- hätte verhindern können.\n" +
						"5. Die Regelungen dieser Ziffer 4. gelten auch zugunsten der Angestellten und\n" +
						"sonstigen Erfüllungsgehilfen von Kestrelware.\n" +
						"6. Die Bestimmungen des Produkthaftungsgesetzes bleiben unberührt.\n" +
						"-------------------------------------------------------------------------------\n" +
						"5. Außerordentliches Kündigungsrecht\n" +
						"-------------------------------------------------------------------------------\n" +
						"1. Kestrelware ist berechtigt, diesen Lizenzvertrag bei schwerwiegender\n" +
						"Missachtung ihrer Urheberrechte an der Software durch den Lizenznehmer aus\n" +
						"wichtigem Grund zu kündigen. Mit Zugang der Kündigung erlöschen sämtliche\n" +
						"Nutzungsrechte des Lizenznehmers. Die Software ist zurückzugeben und alle\n" +
						"vorhandenen Softwarekopien sind zu vernichten.\n" +
						"-------------------------------------------------------------------------------\n" +
						"6. Nutzung von Kundendaten\n" +
						"-------------------------------------------------------------------------------\n" +
						"1. Kestrelware wird die im Zusammenhang mit der Geschäftsbeziehung mitgeteilten\n" +
						"Kundendaten nach Maßgabe der einschlägigen datenschutzrechtlichen Vorschriften\n" +
						"behandeln.\n" +
						"-------------------------------------------------------------------------------\n" +
						"7. Schlussbestimmungen\n" +
						"-------------------------------------------------------------------------------\n" +
						"1. Mündliche Nebenabreden sind nicht getroffen. Änderungen dieses Vertrags\n" +
						"bedürfen der Schriftform, das gilt auch für die Abänderung dieses\n" +
						"Schriftformerfordernisses. Sind oder werden einzelne Bestimmungen dieser\n" +
						"Vereinbarung unwirksam, so wird dadurch die Wirksamkeit der übrigen Bestimmungen\n" +
						"nicht berührt.\n" +
						"2. Soweit der Lizenznehmer Kaufmann ist, ist Erfüllungsort für die nach dieser\n" +
						"Vereinbarung zu erbringenden Leistungen der Sitz von Kestrelware.\n" +
						"3. Es gilt das Recht der Bundesrepublik Deutschland mit Ausnahme des\n" +
						"UN-Kaufrechts.\n" +
						"4. Soweit der Lizenznehmer Kaufmann ist oder seinen Sitz oder gewöhnlichen\n" +
						"Aufenthaltsort im Ausland hat, ist Gerichtsstand der Sitz von Kestrelware.\n" +
						"Kestrelware ist aber auch berechtigt, den Lizenznehmer an seinem allgemeinen\n" +
						"Gerichtsstand zu verklagen.";
		// Returns the same constant text on every call.
		return AGREEMENT;
	}


	/**
	 * A new empty Vector is returned on every call, so a caller that adds to it does not affect
	 * later calls.
	 */
	@Override
	public final Vector getRequestParams()
	{
		return new Vector();
	}
}
