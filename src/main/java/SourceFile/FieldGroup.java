/*
 * Pairs a language label with a text component and puts a warning icon on the label when a warning
 * was requested and the text is empty. setContent sets the label, the text and the warning flag.
 * refresh7, which ChainedUpdateListener calls after its next refreshable, recomputes the icon.
 * Subclasses may return another component from getComponent, for example a scroll pane. The static
 * helpers work on lists whose elements must all be FieldGroup instances. The constructor's colour
 * is kept so setEditableState can restore it after greying a field.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Hält ein Label und ein Eingabefeld
 */
public abstract class FieldGroup implements Refreshable {
	private static final Logger logger = Logger.getLogger(FieldGroup.class);
	private JLabel languageLabel;
	/**
	 * Die Schnittstelle zumn Eingabefeld hängt nicht vom Feldtyp ab
	 */
	protected JTextComponent textComponent;
	private Color backgroundColor;

	private boolean showWarning;

	protected FieldGroup(JTextComponent component, Color backgroundColor) {
		this.textComponent = component;
		this.backgroundColor = backgroundColor;
		if (component != null) {
			component.setBackground(backgroundColor);
		}
		this.languageLabel = UiFactory.createEmptyLabel();
	}

	/**
	 * Setzt Sprache und Inhalt; zeigt bei leerem Feld ggf. eine Warnung an
	 */
    public final void setContent(Language lang, String content, boolean showWarning2) {
		this.showWarning = showWarning2;
		// lang must not be null, because its display name is read at once.
		this.languageLabel.setText(lang.getDisplayName());
		this.textComponent.setText(content);
		updateWarningIcon();
	}
    public void onRefresh() {
		
	}

	/**
	 * Aktualisiert das angezeigte Warn-Icon
	 */
	private void updateWarningIcon() {
		ImageIcon icon = null;
		// The icon depends on both conditions: with the flag false there is never an icon, and
		// with the flag true and an empty text (as Stuff.isEmpty judges it) the exclamation mark
		// appears. A later refresh7 after typing removes it.
		if (showWarning && Stuff.isEmpty(textComponent.getText())) {
			icon = IconLoader.loadIcon("exclamationmarkwobg.png");
		}
		languageLabel.setIcon(icon);
	}

	public final String getText() {
		return textComponent.getText();
	}
	
	public final void setVisible2(boolean visible) {
		languageLabel.setVisible(visible);
		getComponent().setVisible(visible);
	}
	
	/**
	 * Komponente editierbar machen
	 */
	public final void setEditable(boolean editable) {
		textComponent.setEditable(editable);
	}

	/**
	 * Gibt die Komponente, die der Benutzer bearbeitet
	 */
	public JComponent getComponent() {
		return textComponent;
	}

	/**
	 * Versteckt die übergebenen Komponenten
	 */
	public static void hideAll(List group, boolean active) {
		// Each group is hidden with both its label and its editing component.
		for (Iterator iterator = group.iterator(); iterator.hasNext();) {
			((FieldGroup) iterator.next()).setVisible2(false);
		}
	}
	/**
	 * Fügt die Komponenten der FieldGroup zu einem Panel hinzu
	 */
	public static void addAllTo(List elements, MigPanel panel) {
		for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
			FieldGroup g = (FieldGroup) iterator.next();
			// hideMode(3) makes hidden components take no space in the layout, so groups hidden
			// with setVisible2 collapse and leave no gaps.
			panel.add(g.languageLabel, new CC().hideMode(3));
			panel.add(g.getComponent(), new CC().growX()
					.hideMode(3));
		}
	}

	public final void setEditableState(boolean editable) {
			textComponent.setEditable(editable);
			// A read-only field loses its colour and gets a tooltip saying that questionnaires or
			// ratings already exist for this language. Making it editable again removes the
			// tooltip and restores the constructor colour.
			if (editable) {
				textComponent.setToolTipText(null);
				textComponent.setBackground(backgroundColor);
			} else {
				textComponent.setToolTipText("F\u00fcr diese Sprache wurden bereits Frageb\u00f6gen erzeugt oder Bewertungen abgegeben.");
				textComponent.setBackground(null);
			}
		}
	@Override
	public final void refresh7() {
		updateWarningIcon();
	}
}
