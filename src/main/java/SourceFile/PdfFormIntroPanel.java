/*
 * Print option that edits the introduction text of the PDF form, stored as a long preference under
 * "pdfForm.intro". The constructor loads it at once, and load falls back to a default message when
 * the stored value is empty. save writes the editor text back unchanged, so an emptied field is
 * saved empty and shows the default again on the next load.
 */
package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;

/**
 * Panel der Einführungstext der PdfForm ändern kann
 */
public final class PdfFormIntroPanel extends PrintOption {
	private BaseUrl introText = new BaseUrl("", true);
	public PdfFormIntroPanel() {
	    super();
	    load();
	}
	@Override
	public final void addToPanel(JPanel panel) {
	    panel.add(UiFactory.createLabel(Messages.getDefaultMessage("printexam.ti.instruction.text")), new CC().spanX());
	    panel.add(introText.getComponent(), new CC().spanX().split(2).growX().pushX());
	    panel.add(Application.createExamFormattingHelpButton(), new CC().alignY("top"));
	}
	@Override
	public final void load() {
	    String def = AppPreferences.getLongValue("pdfForm.intro");
	    if (Stuff.isEmpty(def)) {
	        // Standardtext vordefinieren
	        def = Messages.getDefaultMessage("klaus.de.fillout.pdfform");
	    }
	    introText.getEditor().setText(def);
	}
	@Override
	public final void save() {
	    AppPreferences.setLongValue("pdfForm.intro", introText.getEditor().getText());
	}
	@Override
	public final void setEditable(boolean flag) {
	    introText.getEditor().setEnabled(flag);
	}
	@Override
	public final Object getValue() {
	    return introText.getEditor().getText();
	}
}
