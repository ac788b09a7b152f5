/*
 * Wizard page for how many tokens to create, showing one of two panels depending on the start
 * page's choice in the shared TokenSettings2. Participant-based counting shows a reserve panel
 * with a percent row and an absolute row, prefilled from preferences. Otherwise it asks for a
 * single fixed count from 1 to 10000. createTask copies the chosen numbers into the settings and,
 * in reserve mode, writes them back to the preferences.
 */
package SourceFile;

import java.awt.Component;

/** Auswahlpanel für die Anzahl der zu erzeugenden Token
 * 
 * 
 */
public final class TokenCountPage extends WizardPage{
	
	/**
	 * Row order matters: getValues()[0] is the percent row and [1] the absolute row, as added in
	 * the constructor.
	 */
	private KeyValueStep reservePanel;
	private SingleKeyValueStep countPanel = 
		new SingleKeyValueStep("Anzahl festlegen", //$NON-NLS-1$
				"wie viele Tokens", 1, 10000); //$NON-NLS-1$

	public TokenCountPage() {
		super();
		this.countPanel.setNote("<p>Es wird genau die Anzahl an Tokens erzeugt, die Sie hier angeben.</p>"); //$NON-NLS-1$
		this.reservePanel = new KeyValueStep("Anzahl festlegen"); //$NON-NLS-1$
		this.reservePanel.setNote("<p>Hier können Sie angeben, wieviele Tokens Sie zus&auml;tzlich<br>zu der Anzahl, die durch die f&uuml;r die jeweilige Veranstaltung<br>eingetragene Anzahl der TeilnehmerInnen festgelegt ist,<br>erzeugen wollen.</p><p>Dazu haben Sie zwei M&ouml;glichkeiten: Prozentual und absolut.<br>Die Anzahl, die bei &quot;absolut&quot; eingetragen ist, wird zus&auml;tzlich<br>zur prozentualen Reserve erzeugt.</p>"); //$NON-NLS-1$
		// Defaults come from the preference keys that createTask saves, so the values entered last
		// time reappear.
		this.reservePanel.addRow("Reservetokens in Prozent", 0, 100, AppPreferences.getInt("participants.margin_in_percent")); //$NON-NLS-1$ //$NON-NLS-2$
		this.reservePanel.addRow("Reservetokens absolut", 0, 10000, AppPreferences.getInt("participants.margin")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Component getComponent() {
		if(((TokenSettings2) data).participantsBased) {
			return reservePanel.getComponent();
		} else {
			return countPanel.getComponent();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getErrorMessage() {
		if(((TokenSettings2) data).participantsBased) {
			final String hint = this.reservePanel.getHint();
		
			// With no hint, the page blocks when the courses report a maximum of 0 participants
			// and the absolute reserve is 0; only the absolute row is checked here, not the
			// percent row.
			if(hint != null) {
				return hint;
			} else if(((TokenSettings2) data).courses.getMaxParticipants(((TokenSettings2) data).evaluationMode) == 0 &&
			  this.reservePanel.getValues()[1] == 0) {
				return "TeilnehmerInnenzahlen liegen nicht vor und Reservetokens sind nicht gewählt.\nBitte stellen Sie entweder TeilnehmerInnenzahlen ein oder legen Sie eine absolute Anzahl von Reservetokens fest."; //$NON-NLS-1$
			}
		} 
		// Reached whenever no earlier return fires, in either mode, and then the count panel's
		// hint is returned.
		return this.countPanel.getHint();
		
	}

	/** {@inheritDoc}
	 */
	@Override
	public final BackgroundTask createTask() {
		if(((TokenSettings2) data).participantsBased) {
			((TokenSettings2) data).reservePercent = this.reservePanel.getValues()[0];
			((TokenSettings2) data).reserveAbsolute = this.reservePanel.getValues()[1];
			
			// Stored as strings under the keys the constructor reads back; save() then persists
			// them.
			AppPreferences.set("participants.margin", //$NON-NLS-1$
					String.valueOf(((TokenSettings2) data).reserveAbsolute));
			AppPreferences.set("participants.margin_in_percent", //$NON-NLS-1$
					String.valueOf(((TokenSettings2) data).reservePercent));
			AppPreferences.save();
		} else {
			((TokenSettings2) data).count = countPanel.getFirstValue();
		}
		return null;
	}

	@Override
	public final String getTitle() {
		if(((TokenSettings2) data).participantsBased) {
			return this.reservePanel.getTitle();
		} else {
			return this.countPanel.getTitle();
		}
		
	}
		
}
