/*
 * First step of the ILIAS question import wizard. The user picks a zip file, getErrorMessage
 * checks that it holds a QTI XML file, and createTask passes the file through the shared
 * QtiImportData to an IliasQuestionImport task that is reused across calls. After the task
 * finishes, onFinish shows the importer's per-question warnings in an HTML dialog. onFinish reads
 * importer, so createTask must have run before it.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.miginfocom.layout.CC;

public final class IliasFileStep extends WizardPage
{
	private IliasQuestionImport importer;

	private FileSettingField fileChooser;

	public IliasFileStep()
	{
		fileChooser = new FileSettingField(FileChooserMode.OPEN_FILE, "zip", "iliasqtifile");
	}

	@Override
	public final String getTitle()
	{
		return "Import starten";
	}

	@Override
	public final Component getComponent()
	{
		// A new panel is built on each call, but the field comes from the one fileChooser, so the
		// selection survives rebuilding.
		ScrollableMigPanel startPanel = new ScrollableMigPanel();

		startPanel.add(UiFactory.createPlainLabel("Mit diesem " + "Assistenten werden die Fragen aus einem ILIAS-Test importiert"), new CC().wrap());

		startPanel.add(fileChooser.getLabel());
		startPanel.add(fileChooser.getField());

		return startPanel;
	}

	@Override
	public final String getErrorMessage()
	{
		if (fileChooser.getFile() != null && fileChooser.getFile().isFile())
		{
			File ofile = null;
			try {
				// Runs the same search for a '.*qti.*xml' entry that IliasQuestionImport.execute
				// repeats later; an IOException leaves ofile null and is reported as no test
				// found.
				ofile = Stuff.findFile(fileChooser.getFile(), ".*qti.*xml", "ilias", "xml");
			}
			catch (IOException e) {
				
			}
			if (ofile == null)
				return "Konnte keinen ILIAS-Test finden in: " + fileChooser.getFile().getName()
						+ "\nBitte wählen Sie eine Datei, die einen aus ILIAS exportierten Test im QTI-Format enthält.";
			else return null;
		}
		else
			return "Es wurde keine Datei gewählt";
	}

	@Override
	public final BackgroundTask createTask()
	{
		// The importer is created once and kept, so its warnings stay readable in onFinish until
		// the next execute clears them.
		if(importer == null)
			importer = new IliasQuestionImport();

		((QtiImportData)data).file = fileChooser.getFile();
		importer.context = (QtiImportData) data;
		
		return importer;
	}

	@Override
	public final void onFinish()
	{
		super.onFinish();
		// == Show warnings ===
		if (!importer.warnings.isEmpty())
		{
			// Warnings are keyed by question text; each key becomes a bold heading followed by its
			// messages as list items.
			StringBuilder msg = new StringBuilder();
			msg.append("<HTML>");
			msg.append("<H2>Besonderheiten zum Import dieser Fragen</H2>");
	
			for (String question : (Set<String>) importer.warnings.keySet())
			{
				msg.append("<br><b>");
				msg.append(question);
				msg.append("</b><ul>");
				
				for (String s : (List<String>) importer.warnings.get(question))
				{
					msg.append("<li>");
					msg.append(s);
					msg.append("</li>");
				}
				msg.append("</ul>");
			}
			
			msg.append("</HTML>");
	
			UiFactory.showHtmlDialog("Besonderheiten zum Import dieser Fragen", msg.toString());
		}
	}
}
