/*
 * Admin view for password and login rules: two number spinners and one checkbox per PasswordRule,
 * all built once in createContent and tied to a PasswordSettingsListener. Any change, and any
 * refresh, runs saveSettings, which writes the spinner values and the ticked rules to User; reset
 * reads them back. createContent must run before reset or saveSettings, since both use the fields
 * it fills. A button queues the shared FindEmptyPasswordTask.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class PasswordSettingsPanel extends AbstractView {

	/**
	 * One task instance, created in the static block, is shared by every panel and queued by each
	 * press of the Find button.
	 */
	static final BackgroundTask findEmptyPasswordTask;

	@Override
	public final String getId() {
		return "Passwörter";
	}

	final void saveSettings() {
		User.setMaxFailedLogins(this.maxFailedLogins.getIntValue());
		User.setMinPasswordLength(this.minLength.getIntValue());
		// Ticked rules are collected in PasswordRule declaration order, because ruleBoxes is
		// filled in that order; with none ticked, an empty list is stored.
		List list = new ArrayList();
		for (PasswordRuleBox passwordRuleBox : this.ruleBoxes) {

			if (passwordRuleBox.checkBox.isSelected()) {
				list.add(passwordRuleBox.rule);
			}
		}
		User.setPasswordRules(list);
	}

	@Override
	public final void reset() {
		this.maxFailedLogins.setIntValue(User.getMaxFailedLogins());
		this.minLength.setIntValue(User.getMinPasswordLength());
		List passwordRules = User.getPasswordRules();
		for (PasswordRuleBox passwordRuleBox : this.ruleBoxes) {

			BoundCheckBox checkBox = passwordRuleBox.checkBox;
			// A box ends up ticked exactly when its rule is in the stored list.
			checkBox.setSelected(passwordRules.contains(passwordRuleBox.rule));
		}
	}

	@Override
	public final void refresh() {
		this.saveSettings();
	}

	
	@Override
	protected final JComponent createContent() {
		Refreshable refreshable;
		PasswordSettingsPanel passwordSettingsPanel;
		// Controls are built only on the first call; later calls return the same panel with its
		// current values.
		if (this.panel == null) {

			passwordSettingsPanel = this;
			refreshable = new PasswordSettingsListener(passwordSettingsPanel);

			this.maxFailedLogins = UiFactory.createNumberField(3, 0, 10, refreshable);
			this.minLength = UiFactory.createNumberField(8, 0, 100, refreshable);
			TooltipButton jb; 
			(jb =  UiFactory.createButton("Finden")).addActionListener(new FindEmptyPasswordListener(passwordSettingsPanel));
			// Two-column grid wrapping after every second cell, with labels aligned right and
			// controls left; hideMode(3) gives invisible components no space.
			this.panel = new ScrollableMigPanel(new LC().hideMode(3).insetsAll("0").wrapAfter(2), new AC().align("right").gap().align("left"));
			DialogUtils.addLabel(this.panel, "Passwort- und Loginregeln");

			this.panel.add( UiFactory.createLabel("Minimalanzahl Zeichen eines Passworts"));
			this.panel.add(this.minLength.spinner);

			this.panel.add( UiFactory.createLabel("Benutzer mit leerem Passwort finden"));
			this.panel.add(jb);

			this.panel.add( UiFactory.createLabel("Anzahl fehlgeschlagener Logins bis zur Sperre"));
			// split(2) puts the spinner and the following hint label into the same right-hand
			// cell, so the grid still wraps correctly.
			this.panel.add(this.maxFailedLogins.spinner, new CC().split(2));

			this.panel.add( UiFactory.createLabel("(der Wert 0 deaktiviert die Funktion)"));

			this.panel.add( UiFactory.createLabel("Notwendige Zeichen im Passwort"));
			this.ruleBoxes = new ArrayList<>();

			PasswordRule[] passwordRules = PasswordRule.values();
			
			boolean isFirst = true;
			for (PasswordRule passwordRule : passwordRules) {
				PasswordRuleBox passwordRuleBox = new PasswordRuleBox(passwordRule, refreshable);
				CC cc = new CC();
				// The first box sits next to its heading label; each later box skips the label
				// column, so all boxes stack in the right column.
				if (!isFirst) {
					cc.setSkip(1);
				}
				this.panel.add(passwordRuleBox.checkBox, cc);
				this.ruleBoxes.add(passwordRuleBox);
				isFirst = false;
			}
		}
		return this.panel;
	}


	@Override
	protected final String getTitle() {
		return "Passwort- und Loginregeln";
	}

	@Override
	public final String getRequiredPermission() {
		return "verwalten";
	}

	@Override
	public final String getFullTitle() {
		return "Passwort- und Loginregeln";
	}

	private ScrollableMigPanel panel;

	private NumberSpinner minLength;
	private NumberSpinner maxFailedLogins;
	private List<PasswordRuleBox> ruleBoxes;

	static {
		findEmptyPasswordTask = new FindEmptyPasswordTask();
	}
}
