/*
 * Settings view for the portal's font list and font size factor, each shown in a label next to a
 * change button, plus one reset button. Reading goes through loadSetting, which prefers the
 * current subject's stored property, then the root subject's, then a built-in default. Writing
 * goes through setFontName and setFontSize, which always store under the current subject, and the
 * listeners call them. createContent has to run before reset or any listener, because it creates
 * the two labels they update. After every change, markCssDirty sets the root subject's
 * css.cache.status property.
 */
package SourceFile;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class FontSettings extends AbstractView {

	/** Font of the main screen's buttons and labels. */
	public static final Font defaultFont = AbstractMainScreenPanel.defaultFont;
	/**
	 * Created in createContent. FontNameListener, FontSizeListener and ResetFontListener read and
	 * set its text directly, as they do for fontSizeLabel.
	 */
	JLabel fontNameLabel;
	JLabel fontSizeLabel;

	@Override
	public final void reset() {
		// Reloads both labels through the same subject, root and default fallback that
		// createContent uses.
		fontNameLabel.setText(loadSetting("defaultFont", "Verdana, Arial, Helvetica, sans-serif"));
		fontSizeLabel.setText(loadSetting("defaultFontSize", "0.8"));
	}

	@Override
	public final String getId() {
		return "Schrift";
	}

	@Override
	protected final JComponent createContent() {
		final JPanel panel = new JPanel(
				new GridBagLayout());
		GridBagConstraints constraints;
		(constraints = new GridBagConstraints()).anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(5, 5, 5, 5);
		// RELATIVE places each label in the next-to-last cell of its row, and the REMAINDER set
		// before each change button ends the row, so every row holds a caption, a value and a
		// button.
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		fontNameLabel = new JLabel(loadSetting("defaultFont", "Verdana, Arial, Helvetica, sans-serif"));
		fontSizeLabel = new JLabel(loadSetting("defaultFontSize", "0.8"));
		final JButton button;
		(button = new JButton("ändern")).addActionListener(
				new FontNameListener(this)
		);
		final JButton button1;
		(button1 = new JButton("ändern")).addActionListener(
				new FontSizeListener(this)
		);
		final JButton button2;
		(button2 = new JButton("Auf Standardwerte zurücksetzen")).addActionListener(
				new ResetFontListener(this)
		);
		panel.add(new JLabel("Schriftart im Portal"), constraints);
		panel.add(fontNameLabel, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(button, constraints);
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		panel.add(new JLabel("Faktor der Schriftgröße im Portal"), constraints);
		panel.add(fontSizeLabel, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(button1, constraints);
		// gridwidth is still REMAINDER here, so the reset button gets a row of its own.
		panel.add(button2, constraints);
		return panel;
	}

	@Override
	public final void refresh() {
	}

	@Override
	protected final String getTitle() {
		return "Schrift einstellen";
	}

	@Override
	public final String getName6() {
		return "Schriftart und -größe im Portal einstellen.";
	}

	final void setFontName(String name) {
		saveSetting(name, "Verdana, Arial, Helvetica, sans-serif", AppContext.getCurrentSubject(), "defaultFont");
	}

	final void setFontSize(String size) {
		saveSetting(size, "0.8", AppContext.getCurrentSubject(), "defaultFontSize");
	}

	/**
	 * Null or blank input is replaced by the default, so a blank value is never stored. A property
	 * that already exists for this key and subject is updated and written; otherwise a new one is
	 * inserted.
	 */
	private static void saveSetting(String value, String defaultValue, Subject subject, String key) {
		if (value == null || value.trim().length() == 0) {
			value = defaultValue;
		}

		if (DefaultProperty.exists(key, subject)) {
			final DefaultProperty property;
			(property = DefaultProperty.get(key, subject)).setValue(value);
			property.writeChanges();
		} else {
			DefaultProperty.insert(key, subject, value);
		}
	}

	// Reads the value for the current subject, falling back to the root subject and then to the default.
	private static String loadSetting(String key, String defaultValue) {
		String value = null;
		final Integer integer;
		// Existence is checked by the subject's numeric id, but the lookup needs a Subject object,
		// so one is loaded for that id.
		if (!DefaultProperty.existsFor(key, (integer = AppContext.getCurrentSubject().getId()).intValue())) {
			if (DefaultProperty.exists(key, Subject.getRoot())) {
				value = DefaultProperty.get(key, Subject.getRoot()).getValue();
			}
		} else {
			final DefaultProperty property;
			value = (property = DefaultProperty.get(key, Subject.loadFromDB2(integer))).getValue();
		}

		// The stored text is trimmed, so " 1.2 " is shown as "1.2". The default is used only when
		// neither the current subject nor the root has a value.
		if (value != null) {
			return value.trim();
		} else {
			return defaultValue;
		}
	}

	// Marks the cached portal CSS as outdated.
	static void markCssDirty() {
		// Always writes to the root subject, whichever subject's font was changed.
		final DefaultProperty property;
		(property = DefaultProperty.get("css.cache.status", Subject.getRoot())).setValue("dirty");
		property.writeChanges();
	}

	@Override
	public final String getKey() {
		return "schrift";
	}
}
