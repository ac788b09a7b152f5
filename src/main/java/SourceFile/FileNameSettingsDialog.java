/*
 * Lets the user edit output file-name patterns, with one text field per renderer type followed by
 * one per named pattern property. createContent builds the fields, beforeShow reloads them from
 * the renderer titles and stored properties, and validate3 checks that all patterns differ before
 * writing them back. All three methods share the field array: indices below types.size() belong to
 * the types, and the rest follow the pattern map in its iteration order.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTextField;

public final class FileNameSettingsDialog extends ZensusDialog
{
	/**
	 * Read by the report dialog to map each renderer to its title.
	 */
	List types;

	/**
	 * Keys are property names, and values are the row labels.
	 */
	private Map patterns;

	private JTextField[] patternFields;


	@Override
	public final String getDialogTitle()
	{
		return "Erweiterte Namenseinstellungen für Dateinamen";
	}


	/**
	 * Constructor.
	 */
	public FileNameSettingsDialog( List types, Map patterns )
	{
		super( "Erweiterte Namenseinstellungen" );

		this.types = types;
		this.patterns = patterns;

		buildLayout();
	}


	@Override
	public final boolean validate3()
	{
		// Prüfe, ob alle Dateinamen unterschiedlich sind.
		for (int i = 0; i < this.patternFields.length; i++)
		{
			String pattern1 = this.patternFields[i].getText();

			// Compares each pair once. With 4 fields that is 6 comparisons, and the first equal
			// pair aborts before anything is saved.
			for (int j = i + 1; j < this.patternFields.length; j++)
			{
				String pattern2 = this.patternFields[j].getText();

				if ( Messages.equalsLocalized(pattern1, pattern2) )
				{
					UiFactory.showErrorMessage( "Die Muster für Dateinamen müssen unterschiedlich sein." );

					return false;
				}
			}
		}

		for ( int i = 0; i < this.types.size(); i++ )
		{
			PdfRenderer type = (PdfRenderer) this.types.get( i );
			// Titles are normalised with a pdf extension before being stored on the renderer.
			type.setTitle( Stuff.normalizeFileName( this.patternFields[i].getText(), "pdf" ) );
		}

		int i = 0;

		for (Iterator it = this.patterns.keySet().iterator(); it.hasNext();)
		{
			String constName = (String) it.next();
			String pattern = (String) this.patterns.get(constName);

			if ((pattern != null) && (constName != null))
			{
				pattern =
					Stuff.normalizeFileName(
						this.patternFields[(this.patternFields.length - this.patterns.size()) + i++].getText(),
						"pdf");

				EvalProperty.set(constName, AppContext.getEvaluation(), pattern );
			}
		}

		return true;
	}


	@Override
	public final JComponent createContent()
	{
		GridPanel panel = new GridPanel( 1, 2 );

		this.patternFields = new JTextField[this.types.size() + this.patterns.size()];

		for (int i = 0; i < this.types.size(); i++)
		{
			PdfRenderer type = (PdfRenderer) this.types.get(i);

			panel.add(UiFactory.createLabel(type.getShortTitle()));

			JTextField textField = new JTextField(40);
			this.patternFields[i] = textField;
			textField.setText(type.getTitle());
			panel.add(textField);
		}

		int i = 0;

		for (Iterator it = this.patterns.keySet().iterator(); it.hasNext(); i++)
		{
			String constName = (String) it.next();
			String label = (String) this.patterns.get(constName);

			panel.add(UiFactory.createLabel(label));

			JTextField textField = new JTextField(40);
			// Uses the same offset as validate3 and beforeShow, so all three agree on which field
			// belongs to which property.
			this.patternFields[(this.patternFields.length - this.patterns.size()) + i] = textField;
			textField.setText(EvalProperty.get(constName, AppContext.getEvaluation()).getValue());
			panel.add(textField);
		}

		panel.addEmptyCell();
		panel.add(
			UiFactory.createNamedButton(
				"Namenseinstellungen",
				FileNameGenerator.buildHelp( false, false )));

		return panel;
	}


	@Override
	public final void beforeShow()
	{
		for ( int i = 0; i < this.types.size(); i++ )
		{
			PdfRenderer type = (PdfRenderer) this.types.get( i );
			// Reloads from the stored values each time the dialog opens, so text left from an
			// earlier opening is replaced.
			patternFields[i].setText( type.getTitle() );
		}

		int i = 0;

		for ( Iterator it = this.patterns.keySet().iterator(); it.hasNext(); i++)
		{
			String constName = (String) it.next();
			patternFields[( patternFields.length-this.patterns.size() )+i].setText( EvalProperty.get( constName, AppContext.getEvaluation() ).getValue() );
		}
	}
}
