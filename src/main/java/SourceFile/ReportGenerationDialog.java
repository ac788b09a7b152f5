/*
 * Collects the settings for generating result documents and turns them into a configured
 * ReportGenerator. createContent builds the check boxes and wires them to small Refreshable and
 * listener classes. Those classes call back into the update methods to keep the combine, cover and
 * notice options consistent with the selected types and output format. execute prepares the
 * language list before the dialog is shown. getActionCommand validates the input and returns a
 * message or null. getPanel stores the choices as preferences and configures the generator,
 * reading renderer titles and pattern properties that the file-name dialog wrote.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class ReportGenerationDialog extends BaseActionDialog2
{
	/**
	 * Renderer types offered. Index i of this list corresponds to index i of typeCheckBoxes.
	 */
	private List evaluationTypes;

	/**
	 * One box per type. A slot stays null when its type is skipped.
	 */
	private BoundCheckBox[] typeCheckBoxes;

	private BoundCheckBox aushangBox;

	BoundCheckBox groupBox;

	private BoundCheckBox aushangOnePdfBox;

	BoundCheckBox personOnePdfBox;

	BoundCheckBox lecturerBox;

	private BoundCheckBox coverBox;

	BoundCheckBox categoryOnePdfBox;

	private BoundCheckBox everythingOnePdfBox;

	private AutoSizeComboBox docTypeBox;

	private FileSettingField targetDirChooser;

	FileNameSettingsDialog fileNameDialog;

	/**
	 * When set, the per-notice, per-person and per-category options are neither shown nor saved.
	 */
	boolean singleEvaluation;

	private LanguageNotice languageBox;

	private String title;

	private ReportGenerator resultBuilder = new ReportGenerator();
	
	/**
	 * Set by execute to keep the combined-notice box disabled. updateAushangOption then leaves the
	 * box alone.
	 */
	private boolean aushangDisabled;
	
	protected static final TextDescriber languageRenderer = new LanguageRenderer();


	/**
	 * Default Constructor
	 */
	public ReportGenerationDialog()
	{
		this( null, "Auswertungen erzeugen" );
	}


	/**
	 * Standard Constructor
	 */
	public ReportGenerationDialog( PdfRenderer type, String title )
	{
		super( title );
		this.title = title;
		// A given type yields a one-element list. Otherwise the notice, lecturer and text
		// renderers are offered in that order, and createContent relies on that order when mapping
		// boxes.
		if ( type != null )
		{
			this.evaluationTypes = new ArrayList();
			this.evaluationTypes.add( type );
		}
		else
		{
			this.evaluationTypes = Collections.unmodifiableList( Arrays.asList( new PdfRenderer[]
			{
				NoticeSettings.getInstance(), DozentSettings.getInstance(), TextPdfRenderer.getInstance()
			} ) );
		}
		this.typeCheckBoxes = new BoundCheckBox[this.evaluationTypes.size()];
		// Registers a completion check on the shared generator, which getPanel reconfigures on
		// every run.
		addCompletionListener( new AutoOpenChecker( this.resultBuilder ) );

		buildLayout();
	}


	@Override
	public final JComponent createContent()
	{
		ScrollableMigPanel panel = new ScrollableMigPanel( new LC().wrapAfter( 1 ).fill() );

		// The language selector exists only when questionnaire translation is enabled. Otherwise
		// getSelectedLanguage falls back to the default language.
		if ( Initializer.isFeatureEnabled( Feature.QUESTIONNAIRE_I18N ) )
		{
			if(this.singleEvaluation)
			{
				this.languageBox = new LanguageNotice( null );
			}
			else
			{
				this.languageBox = new LanguageNotice( null, "<Erste Sprache der jeweiligen Veranstaltung>", null );
			}
			this.languageBox.setTextDescriber( languageRenderer );
		}

		this.targetDirChooser = new FileSettingField( FileChooserMode.SAVE_DIR, "genallresults" );

		UpdateAllAction updateAllAction = new UpdateAllAction(this);
		UpdateCoverAction updateCoverAction = new UpdateCoverAction(this);

		this.aushangOnePdfBox = UiFactory.createSelector( "Alle Aushänge in einer Datei speichern." );
		// Both type boxes share one action, since either change affects person and category
		// combining.
		this.lecturerBox = UiFactory.createSelector(updateAllAction);
		this.groupBox = UiFactory.createSelector(updateAllAction);
		this.aushangBox = UiFactory.createSelector( new AushangOptionAction(this) );

		this.coverBox = UiFactory.createSelector( "Deckblätter erzeugen" );
		this.personOnePdfBox = UiFactory.createSelector( "Nur ein Ergebnisdokument für jede Person erzeugen", updateCoverAction);
		this.categoryOnePdfBox = UiFactory.createSelector( "Nur ein Ergebnisdokument für jede Kategorie erzeugen", updateCoverAction );
		this.everythingOnePdfBox = UiFactory.createSelector( "Alle erzeugten Auswertungen in einem Dokument zusammenfassen", new EverythingOptionAction(this) );

		TooltipButton fileNameButton = UiFactory.createButton( "Dateinamen-Einstellungen..." );
		fileNameButton.addActionListener( new FileNameSettingsAction(this) );
		this.docTypeBox = UiFactory.createComboBox( (Refreshable) null );
		this.docTypeBox.setArrayItems( OutputFormat.values() );
		this.docTypeBox.addActionListener( new DocTypeChangeAction(this) );

		// Sets the initial enablement. It needs docTypeBox, created above, because the update
		// methods call isNotDocx.
		boolean group = (this.lecturerBox != null && this.lecturerBox.isSelected()) | (this.groupBox != null && this.groupBox.isSelected());
		updatePersonOption(group);
		updateCoverOption();
		updateEverythingOption();
		
		int i = 0;

		for ( Iterator itTypen = this.evaluationTypes.iterator(); itTypen.hasNext(); )
		{
			PdfRenderer type = (PdfRenderer) itTypen.next();

			if ( type == NoticeSettings.getInstance() )
			{
				this.typeCheckBoxes[i] = this.aushangBox;
			}
			else if ( type == DozentSettings.getInstance() )
			{
				this.typeCheckBoxes[i] = this.lecturerBox;
			}
			else if ( type == TextPdfRenderer.getInstance() )
			{
				// With exercise groups unavailable, the loop continues without advancing i, so the
				// group slot stays null. As the last default type, skipping it shifts no other
				// box.
				if ( !Initializer.isFeatureEnabledOnDevice( Feature.UEBUNGSGRUPPEN ) )
				{
					continue;
				}
				this.typeCheckBoxes[i] = this.groupBox;
			}
			else
			{
				this.typeCheckBoxes[i] = UiFactory.createSelector();
			}

			// With a single type no box is shown; it is selected automatically further down.
			if ( this.evaluationTypes.size() > 1 )
			{
				panel.add( this.typeCheckBoxes[i] );
				this.typeCheckBoxes[i].setText( type.getShortTitle() );
			}
			i++;
		}

		if ( !this.singleEvaluation )
		{
			// Restores the choices that getPanel saved under the same keys.
			this.aushangOnePdfBox.setSelected( AppPreferences.getBoolean( "results.onepdfforaushang" ) );
			this.coverBox.setSelected( AppPreferences.getBoolean( "results.createcover" ) );
			this.categoryOnePdfBox.setSelected( AppPreferences.getBoolean( "results.onepdfpercategory" ) );
			this.personOnePdfBox.setSelected( AppPreferences.getBoolean( "results.onepdfperperson" ) );
		}
		this.everythingOnePdfBox.setSelected( AppPreferences.getBoolean( "results.onepdfforeverything" ) );
		this.docTypeBox.setSelectedItem( OutputFormat.fromCode( AppPreferences.getInt( "results.doctype" ) ) );

		// The null check covers a single group type whose box was skipped.
		if ( this.evaluationTypes.size() == 1 && this.typeCheckBoxes[0] != null )
		{
			this.typeCheckBoxes[0].setSelected( true );
		}

		if ( !this.singleEvaluation )
		{
			if ( this.evaluationTypes.contains( NoticeSettings.getInstance() ) )
			{
				// Runs again now that the notice box may have been selected.
				updateAushangOption();
				panel.add( this.aushangOnePdfBox );
			}
			if ( this.evaluationTypes.contains( DozentSettings.getInstance() ) )
			{
				panel.add( this.personOnePdfBox );
				panel.add( this.categoryOnePdfBox );
				panel.add( this.coverBox );
			}
		}

		panel.add( this.everythingOnePdfBox );
		panel.add( fileNameButton, new CC().grow() );

		if ( this.languageBox != null )
		{
			panel.add( UiFactory.createLabel( "Sprache" ), new CC().split( 2 ) );
			panel.add( this.languageBox );
		}

		panel.add( UiFactory.createLabel( "Dokumententyp" ), new CC().split( 2 ) );
		panel.add( this.docTypeBox );
		panel.add( UiFactory.createLabelWithTooltip( "Zielverzeichnis:", "Das Verzeichnis, in das die Dokumente gespeichert werden." ), new CC().split( 2 ) );
		panel.add( this.targetDirChooser.getPathField() );
		panel.add( this.targetDirChooser.browseButton );

		// LinkedHashMap keeps insertion order, which sets both the row order and the field indices
		// in the file-name dialog.
		Map patternMap = new LinkedHashMap();

		if ( !this.singleEvaluation )
		{
			// The per-person pattern is offered only when lecturer documents can be produced.
			if ( this.evaluationTypes.contains( DozentSettings.getInstance() ) )
			{
				patternMap.put( "onePDFperPersonPattern", "Sammeldokument pro Dozent/in" );
			}
			patternMap.put( "onePDFperCategoryPattern", "Sammeldokument pro Kategorie" );
		}
		patternMap.put( "onePDFforEverythingPattern", "Sammeldokument für alle Dokumente" );

		if ( this.evaluationTypes.size() > 1 )
		{
			this.fileNameDialog = new FileNameSettingsDialog( this.evaluationTypes, patternMap );
		}
		else
		{
			// A single type is copied into a new list instead of passing evaluationTypes itself.
			List singleList = new Vector();
			singleList.add( this.evaluationTypes.get( 0 ) );
			this.fileNameDialog = new FileNameSettingsDialog( singleList, patternMap );
		}

		return panel;
	}

	/**
	 * Updates the "aushang" option depending on "everything..." and file type.
	 */
	final void updateAushangOption()
	{
		// Enabled only when notices are produced, not everything is combined, and the format is
		// not DOCX.
		boolean enable = this.aushangBox.isSelected() && !this.everythingOnePdfBox.isSelected() && isNotDocx();
		// Once execute has disabled the notice option, it stays disabled and keeps execute's
		// tooltip.
		if(aushangDisabled) return;
		this.aushangOnePdfBox.setEnabled( enable );
		if ( !this.aushangOnePdfBox.isEnabled() )
		{
			aushangOnePdfBox.setToolTipText( "Aushänge können nur dann in einer Datei zusammengefasst werden, wenn "
					+ "Aushänge erzeugt werden (und nicht alle Auswertungen in einer Datei zusammengefasst werden)." );
		}
		else
		{
			aushangOnePdfBox.setToolTipText( null );
		}
	}

	final boolean isNotDocx()
	{
		// Compares by identity against the DOCX constant, so a null selection counts as not DOCX.
		return this.docTypeBox.getSelectedItem() != OutputFormat.DOCX;
	}

	/**
	 * Updates the "everything..." option depending on the selected types and file type.
	 */
	final void updateEverythingOption()
	{
		boolean lecturerSelected = this.lecturerBox != null && this.lecturerBox.isSelected();
		boolean groupSelected = this.groupBox != null && this.groupBox.isSelected();
		boolean aushangSelected = this.aushangBox != null && this.aushangBox.isSelected();
		// Combining everything needs at least one selected type and a non-DOCX format. The null
		// checks cover boxes that were never created.
		everythingOnePdfBox.setEnabled( (lecturerSelected | groupSelected | aushangSelected) && isNotDocx() );
	}

	/**
	 * Updates the "cover" option depending on the person and category options.
	 */
	final void updateCoverOption()
	{
		// Covers are only possible when person or category combining is both enabled and selected.
		// A selected but disabled box does not count.
		coverBox.setEnabled( (personOnePdfBox.isEnabled() && personOnePdfBox.isSelected()) || (categoryOnePdfBox.isEnabled() && categoryOnePdfBox.isSelected()) );
		if ( !this.coverBox.isEnabled() )
		{
			coverBox.setToolTipText( "Deckblätter können nur erzeugt werden, wenn alle Ergebnisse für eine Person in einer Datei gespeichert werden." );
		}
		else
		{
			coverBox.setToolTipText( null );
		}
	}

	/**
	 * Enables or disables the person-all-in-one option.
	 */
	final void updatePersonOption(boolean enable)
	{
		this.personOnePdfBox.setEnabled( enable );
		if ( !this.personOnePdfBox.isEnabled() )
		{
			this.personOnePdfBox.setToolTipText( "Auswertungen können nur dann für eine Person zusammengefasst " +
					"werden, wenn andere Ergebnisdokumente als nur Aushänge erzeugt werden. Zudem dürfen die " +
					"Auswertungen nicht nach Kategorien zusammengefasst werden." );
		}
		else
		{
			this.personOnePdfBox.setToolTipText( null );
		}
	}

	@Override
	public final String getErrorTitle()
	{
		return this.title;
	}

	@Override
	public final String getActionCommand()
	{
		// Returns the first failing check as a message, or null when everything passes. Checks run
		// in this order: temp directory, target directory, type selection, ratings, text
		// completeness.
		if ( !Initializer.isTempDirUsable() )
		{
			return "Temporäres Verzeichnis nicht benutzbar.\nBitte in den Einstellungen ein les- und schreibbares Verzeichnis angeben.";
		}

		String pathToResults = this.targetDirChooser.getPath();

		if ( pathToResults == null )
		{
			return "Kein Zielverzeichnis gewählt.";
		}
		if ( !Stuff.isWritableDirectory( pathToResults ) )
		{
			return "Zielverzeichnis nicht benutzbar.";
		}

		boolean typeSelected = false;

		// At least one non-null type box must be selected.
		for ( int i = 0; i < this.typeCheckBoxes.length; i++ )
		{
			if ( this.typeCheckBoxes[i] != null )
			{
				typeSelected |= this.typeCheckBoxes[i].isSelected();
			}
		}

		if ( !typeSelected )
		{
			return "Bitte mindestens einen Auswertungstyp wählen.";
		}

		Evaluation evaluation;

		// Without a target, the whole evaluation is used and must contain ratings. With a target,
		// the first course's evaluation is checked, which requires the list to be non-empty.
		if ( target == null )
		{
			evaluation = AppContext.getEvaluation();
			if ( evaluation.countByType( EvaluationSource.ALL ) == 0 )
			{
				return "Es liegen keine Bewertungen vor.";
			}
		}
		else
		{
			evaluation = ( ( Course2 ) ( ( List ) target ).get( 0 ) ).getEvaluation();
		}

		if ( Initializer.isFeatureEnabled( Feature.QUESTIONNAIRE_I18N ) )
		{
			Vector<PdfRenderer> selectedTypes = this.getSelectedTypes();

			for (PdfRenderer type : selectedTypes)
			{
				// Each selected type is checked against the languages to be produced. Answering No
				// stops the action with a non-null result.
				String message = type.findIncompleteTexts( evaluation, getSelectedLanguageAsSortedSet() );
				if ( message != null )
				{
					int option = JOptionPane.showConfirmDialog( this, message,
							"Texte unvollständig",
							JOptionPane.YES_NO_OPTION );
					if ( option == JOptionPane.NO_OPTION )
					{
						return "DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER";
					}
				}
			}
		}

		return null;
	}

	/**
	 * Ermittle die zu prüfenden Sprachen: die explizite Auswahl oder sonst die jeweils erste Sprache der Kurse.
	 */
	private SortedSet getSelectedLanguageAsSortedSet()
	{
		// An explicit language gives a one-element set. Otherwise the first language of each
		// course is collected in natural order: courses starting with A, A and B give {A, B}, and
		// courses with no languages add nothing.
		SortedSet languages = new TreeSet();
		Language language = getSelectedLanguage();
		if ( language != null && language != Language.CANONICAL_LANGUAGE )
		{
			languages.add( language );
		}
		else
		{
			List courses;
			if ( this.target == null )
			{
				courses = Course2.findAll( AppContext.getEvaluation() );
			}
			else
			{
				courses = ( List ) this.target;
			}
			for ( Iterator it = courses.iterator(); it.hasNext(); )
			{
				List courseLanguages = ( ( Course2 ) it.next() ).getLanguagesList();
				if ( !courseLanguages.isEmpty() )
				{
					languages.add( courseLanguages.get( 0 ) );
				}
			}
		}
		return languages;
	}

	@Override
	public final BackgroundTask getPanel()
	{
		// The choices are stored as preferences first, so the next dialog restores them.
		OutputFormat docType = ( OutputFormat ) this.docTypeBox.getSelectedItem();

		if ( !this.singleEvaluation )
		{
			AppPreferences.setBoolean( "results.onepdfperperson", this.personOnePdfBox.isSelected(), false );
			AppPreferences.setBoolean( "results.createcover", this.coverBox.isSelected(), false );
			AppPreferences.setBoolean( "results.onepdfforaushang", this.aushangOnePdfBox.isSelected(), false );
			AppPreferences.setBoolean( "results.onepdfpercategory", this.categoryOnePdfBox.isSelected(), false );
		}

		AppPreferences.setBoolean( "results.onepdfforeverything", this.everythingOnePdfBox.isSelected(), false );

		OutputFormat outputFormat = docType;

		AppPreferences.setInt( "results.doctype", outputFormat.code, false );
		AppPreferences.save();

		Vector types = this.getSelectedTypes();
		HashMap typNameMap = new HashMap();
		// Titles come from the file-name dialog's list, which validate3 updates when the user
		// confirms new patterns.
		for ( Iterator it = this.fileNameDialog.types.iterator(); it.hasNext(); )
		{
			PdfRenderer type = ( PdfRenderer ) it.next();
			typNameMap.put( type, type.getTitle() );
		}

		// Each option needs its box both enabled and selected, so a selection left on a disabled
		// box has no effect. DOCX turns off all combining and covers. The notice, person and
		// category options are off in single-evaluation mode.
		boolean onePdfForAushang = !this.singleEvaluation && isNotDocx() && this.aushangOnePdfBox.isEnabled()
		&& this.aushangOnePdfBox.isSelected();
		boolean onePdfForOwner = !this.singleEvaluation && isNotDocx() && this.personOnePdfBox.isEnabled()
		&& this.personOnePdfBox.isSelected();
		boolean onePdfForCategory = !this.singleEvaluation && isNotDocx() && this.categoryOnePdfBox.isEnabled()
		&& this.categoryOnePdfBox.isSelected();
		boolean onePdfForEverything = isNotDocx() && this.everythingOnePdfBox.isEnabled()
		&& this.everythingOnePdfBox.isSelected();
		boolean addCover = isNotDocx() && this.coverBox.isEnabled() && this.coverBox.isSelected();

		// Patterns are read from the properties that FileNameSettingsDialog.validate3 writes.
		FileNameGenerator ownerFileNameGenerator = new FileNameGenerator( EvalProperty.get( "onePDFperPersonPattern", AppContext.getEvaluation() ).getValue(), EvaluationScope.PERSON );

		FileNameGenerator everythingFileNameGenerator = new FileNameGenerator( EvalProperty.get( "onePDFforEverythingPattern", AppContext.getEvaluation() ).getValue(), EvaluationScope.SUMMERY );

		FileNameGenerator categoryFileNameGenerator = new FileNameGenerator( EvalProperty.get( "onePDFperCategoryPattern", AppContext.getEvaluation() ).getValue(), EvaluationScope.CATEGORY );

		//Liegt eine explizite Auswahl im Kombobox vor?
		Language language = getSelectedLanguage();
		//Falls die explizite Auswahl gleich der kanonischen Sprache ist, dann verwenden wir die bevorzugten Sprachen der Personen.
		boolean usePreferredLanguage = language == Language.CANONICAL_LANGUAGE;
		if(usePreferredLanguage)
		{
			//..und der entsprechende Wert darf nicht explizit gesetzt werden.
			language = null;
		}

		if ( this.target == null )
		{
			Evaluation evaluation = AppContext.getEvaluation();
			List courses;
			//Aushänge in einer Datei werden nach KVV-Nummer sortiert.
			if ( onePdfForAushang )
			{
				courses = Course2.findByOrder( evaluation, SortOrder.BY_KVVID );
			}
			else
			{
				courses = Course2.getSortedCourses( evaluation );
			}
			// Each run configures the shared generator with a new OutputFileRegistry.
			this.resultBuilder.configure( this.targetDirChooser.getPath(), types,
					addCover, onePdfForOwner, onePdfForAushang, onePdfForCategory, onePdfForEverything, typNameMap, courses, new OutputFileRegistry( "pdf" ), ownerFileNameGenerator, everythingFileNameGenerator, categoryFileNameGenerator, outputFormat, language, usePreferredLanguage );
		}

		else
		{
			this.resultBuilder.configure( this.targetDirChooser.getPath(), types,
					addCover, onePdfForOwner, onePdfForAushang, onePdfForCategory, onePdfForEverything, typNameMap, ( List ) this.target, new OutputFileRegistry("pdf"), ownerFileNameGenerator, everythingFileNameGenerator, categoryFileNameGenerator, outputFormat, language, usePreferredLanguage );
		}

		return this.resultBuilder;
	}

	/**
	 * Ermittle die explizite Sprachauswahl; ohne Sprachauswahl wird die Standardsprache zurueckgegeben.
	 */
	private Language getSelectedLanguage()
	{
		// Without a language box (translation feature off), the default language is used.
		Language language = this.languageBox == null ? Language.getDefaultLanguage() : (Language)this.languageBox.getSelectedValue();
		return language;
	}

	private Vector getSelectedTypes()
	{
		Vector types;
		// With one type, that type is returned whatever its box shows. Otherwise box i selects
		// type i.
		if ( evaluationTypes.size() == 1 )
		{
			types = new Vector( 1 );
			types.add( evaluationTypes.get( 0 ) );
		}
		else
		{
			types = new Vector();
			for ( int i = 0; i < typeCheckBoxes.length; i++ )
			{
				if ( typeCheckBoxes[i] != null && typeCheckBoxes[i].isSelected() )
				{
					types.add( evaluationTypes.get( i ) );
				}
			}
		}
		return types;
	}

	@Override
	public final String getHelpText()
	{
		return "Ergebnisdokumente generieren";
	}

	@Override
	public final String getName()
	{
		return this.title;
	}

	@Override
	public final void execute()
	{
		if ( languageBox != null )
		{
			List languages;
			if ( this.target != null )
			{
				//Ermittle alle verwendeten Sprachen.
				languages = Course2.collectLanguages( ( ( List ) this.target ) );
			}
			else
			{
				//Sollte immer eine Liste von Courses sein.
				languages = Course2.collectLanguages( Course2.findAll( AppContext.getEvaluation() ) );
			}
	
			//Setze einen Pseudo-Eintrag an die erste Stelle, der fuer die bevorzugte Sprache der Person steht.
			languages.add( 0, Language.CANONICAL_LANGUAGE );
	
			languageBox.fillItems(languages, true, 1);
		}

		// Without a non-empty target, the notice state is not recomputed and aushangDisabled keeps
		// its previous value.
		if (this.target == null || ((List)this.target).isEmpty()) return;
		
		// A single evaluation that includes notices cannot combine notices, so the box is cleared,
		// disabled and locked through aushangDisabled.
		if ( this.evaluationTypes.contains( NoticeSettings.getInstance() ) && this.singleEvaluation )
		{
			this.aushangOnePdfBox.setSelected( false );
			this.aushangOnePdfBox.setEnabled( false );
			this.aushangOnePdfBox.setToolTipText( "Um diese Option nutzen zu können, müssen mindestens zwei Aushänge generiert werden." );
			aushangDisabled = true;
		}
		else
		{
			aushangDisabled = false;
		}
	}

	@Override
	public final String format2(Object input)
	{
		List courses = (List)input;
        return checkRatingsExist(courses);
	}

	/**
	 * Returns null as soon as one course has answers. An empty list, or one with no answers,
	 * yields the message.
	 */
	public static String checkRatingsExist(List courseList)
	{
		for (Iterator it = courseList.iterator(); it.hasNext();)
		{
			Course2 kurs = (Course2) it.next();
			if (kurs.hasAnyAnswers())
			{
				return null;
			}
		}

		return "Es existieren keine Bewertungen.";
	}
}
