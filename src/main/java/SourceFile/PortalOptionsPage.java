/*
 * Builds and drives the portal settings view for the root subject. createContent builds every
 * widget and property holder that reset and refresh later use, so it must run before either. reset
 * reloads widgets from stored properties, and refresh commits them back. Which rows exist depends
 * on multi-user mode, enabled features, the static evalSortingEnabled flag and the Questor
 * distribution check. The package-level listener classes reach the package-private fields (radios,
 * redirectUrl, welcomeTextArea, homeText, homeDisplayOption, knownContextsField), and some of them
 * write settings immediately rather than on refresh.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class PortalOptionsPage extends AbstractView
{
	/**
	 * Derives the base URL from the current evaluation's impressum URL, normalized through
	 * Stuff.normalize.
	 */
	protected static String getBaseUrl( )
	{
		return Stuff.normalize( EvaluationPageBase.getImpressumUrl( AppContext.getCurrentEvaluation( ) ) );
	}

	@Override
	public final void reset( )
	{
		if( Initializer.isQuestorAnyDistribution( ) )
		{
			baseUrlField.setText( getBaseUrl( ) );
			// creates the legal notice page on first use
			if( !BoxFactory.existsForFach( "ImpressumPage", Subject.getRoot( ) ) )
			{
				// The new page gets the default-language title from "generic.legalnotice" and an
				// empty body, and is stored before being registered under "ImpressumPage".
				BoxFactory box = BoxFactory.create( new IdName( ) );
				box.setText( Language.getDefaultLanguage( ),
						new TranslationEntry( Messages.getDefaultMessage( "generic.legalnotice" ), "" ) );
				box.store( );
				BoxFactory.addPage( "ImpressumPage", Subject.getRoot( ), box, true );
			}
			// The lookup runs after the creation step so that it always finds a page.
			BoxFactory box = BoxFactory.findByFachAndPage( "ImpressumPage", Subject.getRoot( ) );
			legalNoticeArea.setText( box.getDescription( ) );
		}
		portalTitle.clear( );
		portalUrl.clear( );
		navigationOption.clear( );

		redirectUrl.clear( );
		homeDisplayOption.dispose( );
		// true selects the redirect option and false the text option. Both radios share one
		// ButtonGroup, so exactly one ends up selected.
		baseUrlRedirectRadio.setSelected( homeDisplayOption.isTrue( ) );
		baseUrlTextRadio.setSelected( !homeDisplayOption.isTrue( ) );

		homeText.dispose( );
		if( Initializer.isQuestorAnyDistribution( ) )
		{
			welcomeTextArea.setText( homeText.getValue( ) );
		}

		// Must match the flag value that was in effect when createContent ran, since
		// evalSortingField exists only if it was true then.
		if( evalSortingEnabled )
		{
			evalSortingField.clear( );
		}
	}

	@Override
	public final void refresh( )
	{
		portalTitle.commitNow( );
		portalUrl.commitNow( );
		navigationOption.commitNow( );

		redirectUrl.commitNow( );
		homeText.writeChanges( );
		homeDisplayOption.writeChanges( );

		if( evalSortingEnabled )
		{
			evalSortingField.saveValue( true );
		}

		saveLegalNotice( );
	}

	@Override
	public final String getGroupKey( )
	{
		return "verwalten";
	}

	@Override
	@SuppressWarnings( "unchecked" )
	protected final JComponent createContent( )
	{
		// wrapAfter(2) lays components out in label/value pairs, so each add pair below forms one
		// row unless a CC overrides it.
		ScrollableMigPanel panel = new ScrollableMigPanel( new LC( ).wrapAfter( 2 ) );

		portalTitle = new LabeledTextPanel(
				DefaultProperty.get( "portal.title", Subject.getRoot( ) ),
				Messages.getDefaultMessage( "portaloptions.portaltitle" ) );
		portalUrl = new LabeledTextPanel(
				DefaultProperty.get( "portal.url", Subject.getRoot( ) ),
				Messages.getDefaultMessage( "portaloptions.portalurl" ) );

		redirectUrl = new LabeledTextPanel(
				DefaultProperty.get( "portal.home.redirect.url", Subject.getRoot( ) ),
				"Umleitung auf andere URL" );

		homeText = DefaultProperty.get( "qp_home_text", Subject.getRoot( ) );
		if( evalSortingEnabled )
		{
			evalSortingField = new ChoiceField( new ChoiceParameter( "portal_eval_sorting",
					"Reihenfolge der Evaluationen im Portal", AppContext.getCurrentSubject( ),
					ChoiceParameter.COLUMN_NAMES, ChoiceParameter.COLUMN_NAMES ) );
		}
		navigationOption = new YesNoPanel(
				DefaultProperty.get( "portal.show.navigation", Subject.getRoot( ) ),
				Messages.getDefaultMessage( "portaloptions.shownavigation" ) );
		homeDisplayOption = DefaultProperty.get( "qp_home_display_type", Subject.getRoot( ) );

		baseUrlRedirectRadio = UiFactory.createOptionList(
				new RedirectRadioListener( this, (byte) 0 ) );
		baseUrlTextRadio = UiFactory.createOptionList( new TextRadioListener( this, (byte) 0 ) );
		ButtonGroup group = new ButtonGroup( );
		group.add( baseUrlRedirectRadio );
		group.add( baseUrlTextRadio );

		panel.add( portalTitle.getLabel( ) );
		panel.add( portalTitle.getComponent( ), new CC( ).growX( ).pushX( ) );

		panel.add( portalUrl.getLabel( ) );
		panel.add( portalUrl.getComponent( ), new CC( ).growX( ).pushX( ) );
		if( AppContext.isMultiUser( ) )
		{
			// The checkbox and the known-contexts field persist their values through their own
			// listeners on each change, not through refresh.
			rootPathCheckBox = UiFactory.createCheckBox( "Kurzlinks auf Serveradresse k\u00fcrzen",
					DefaultProperty.get( "portal.take.rootpath", Subject.getRoot( ) ).isTrue( ) );
			rootPathCheckBox.addItemListener( new RootPathItemListener( this ) );

			knownContextsField = UiFactory.createFieldWithBinding( 10,
					new ContextsChangeListener( this ) );
			String contexts = DefaultProperty.get( "portal.known.contexts",
					Subject.getRoot( ) ).getValue( );
			knownContextsField.setText( contexts );

			panel.add( UiFactory.createLabel( "Bekannte Kontexte (kommasepariert):" ) );
			panel.add( knownContextsField, new CC( ).growX( ) );

			// skip(1) leaves the label column empty, so the checkbox lines up under the value
			// column.
			panel.add( rootPathCheckBox, new CC( ).skip( 1 ) );
		}
		if( evalSortingEnabled )
		{
			panel.add( evalSortingField.getLabel( ) );
			panel.add( evalSortingField.getComponent( ), new CC( ).growX( ).pushX( ) );
		}
		if( Initializer.isFeatureEnabled( Feature.TC_MANAGER )
				|| Initializer.isFeatureEnabled( Feature.STUD_IP ) )
		{
			panel.add( navigationOption.getLabel( ) );
			panel.add( navigationOption.getComponent( ), new CC( ).growX( ).pushX( ) );
		}
		// Created outside the distribution check so that it always exists, but it is only added to
		// the panel for Questor distributions.
		legalNoticeArea = UiFactory.createTextEditor( 5, 40, null );
		if( Initializer.isQuestorAnyDistribution( ) )
		{
			LogoChooser chooser =
					new ResultDocumentPanel( "ologo", new Dimension( 150, 70 ), true,
							AppContext.getCurrentEvaluation( ), ImageType.WEB_LOGO );
			JLabel preLabel = new JLabel(
					Messages.getDefaultMessage( "questorpro.simplewebsettings.logo.ti" ) );
			panel.add( preLabel );
			panel.add( chooser.preview, new CC( ).wrap( ) );
			JLabel spacer = UiFactory.createLabel( "" );
			panel.add( spacer );
			panel.add( chooser.chooseButton );
			panel.add( UiFactory.createLabel( "Optionen f\u00fcr den Aufruf der Basis-URL" ),
					new CC( ).wrap( ) );
			// split(2) places the radio and the following label together in one cell, ahead of the
			// redirect URL field.
			panel.add( baseUrlRedirectRadio, new CC( ).split( 2 ).pushX( ) );
			panel.add( redirectUrl.getLabel( ) );
			panel.add( redirectUrl.getComponent( ), new CC( ).split( 2 ).growX( ).pushX( ) );
			panel.add( UiFactory.createNamedButton( "Umleitungsziel f\u00fcr die Basis-URL",
					"<html><p>Auf diese Webseite werden Teilnehmerinnen und Teilnehmer umgeleitet, wenn sie die Basis-URL ohne Parameter aufrufen und"
							+ "die entsprechende Option gew\u00e4hlt wurde.</p>"
							+ "<p>Das kann z.B. passieren, wenn jemand versucht, mit seinem Browser einen Teil der URL anzusprechen, ohne die Parameter,"
							+ " die auf eine Login- oder Fragebogenseite einer bestimmten Befragung f\u00fchren.</p>"
							+ "<p>Wenn diese Option gew\u00e4hlt ist, Sie hier aber nichts eintragen, erscheint eine leere Seite. Sie k\u00f6nnen aber z.B. auf Ihre eigene"
							+ " Homepage verlinken.</p></html>" ),
					new CC( ).alignY( "top" ) );

			panel.add( baseUrlTextRadio, new CC( ).split( 2 ).pushX( ).alignY( "top" ) );
			panel.add( UiFactory.createLabel( "Text auf der Seite anzeigen:" ),
					new CC( ).growX( ).alignY( "top" ).wrap( ) );

			welcomeTextArea =
					UiFactory.createTextEditor( new WelcomeTextListener( this, (byte) 0 ) );
			welcomeTextArea.setWrapStyleWord( true );
			welcomeTextArea.setLineWrap( true );
			panel.add(
					UiFactory.createScrollPane( (Component) welcomeTextArea ),
					new CC( ).grow( ).spanX( ).push( ).split( 2 ) );
			panel.add( UiFactory.createNamedButton(
					"Text auf der Seite der Basis-URL",
					"<html>"
							+ "<p>Dieser Text wird Teilnehmerinnen und Teilnehmern angezeigt, wenn die Basis-URL ohne Parameter aufgerufen wird und "
							+ "die entsprechende Option gew\u00e4hlt wurde.</p>"
							+ "<p>Das kann z.B. passieren, wenn jemand versucht, mit seinem Browser einen Teil der URL anzusprechen, ohne die Parameter,"
							+ " die auf eine Login- oder Fragebogenseite einer bestimmten Befragung f\u00fchren.</p>"
							+ "<p>Zur Gestaltung des Textes kann HTML verwendet werden.</p>"
							+ PortalHelpTexts.getFormattingHelp( true ) + "</html>" ),
					new CC( ).alignY( "top" ) );

			legalNoticeArea.setWrapStyleWord( true );
			legalNoticeArea.setLineWrap( true );
			baseUrlField = UiFactory.createFieldOfWidth( 100 );
			// Read-only display of getBaseUrl, filled in by reset.
			baseUrlField.setEditable( false );
			openUrlButton = UiFactory.createButton( Messages.getDefaultMessage( "generic.bt.openurl" ) );
			openUrlButton.addActionListener( new OpenBaseUrlListener( this ) );

			JScrollPane p = UiFactory.createScrollPane( (Component) legalNoticeArea );
			panel.add(
					UiFactory.createLabel( Messages.getDefaultMessage( "generic.legalnotice" ) ),
					new CC( ).gapY( "unrel", "rel" ).spanX( ).wrap( ) );
			panel.add( p, new CC( ).grow( ).spanX( ).push( ).split( 2 ) );
			panel.add( UiFactory.createNamedButton(
					Messages.getDefaultMessage( "generic.formatoptions" ),
					PortalHelpTexts.getHelpText( "ImpressumPage" ) ) );
			panel.add( baseUrlField, new CC( ).growX( ).pushX( ).spanX( ).split( 2 ) );
			panel.add( openUrlButton );

			// Initial radio state mirrors reset: true means redirect, false means show the welcome
			// text.
			baseUrlRedirectRadio.setSelected( homeDisplayOption.isTrue( ) );
			baseUrlTextRadio.setSelected( !homeDisplayOption.isTrue( ) );
		}

		return panel;
	}

	@Override
	protected final String getTitle( )
	{
		return Messages.getDefaultMessage( "portaloptions.ti" );
	}

	@Override
	public final String getId( )
	{
		return Messages.getDefaultMessage( "portaloptions.catti" );
	}

	@Override
	public final String getTooltip( )
	{
		return Messages.getDefaultMessage( "portaloptions.tt" );
	}

	/**
	 * Keeps the stored title of the "ImpressumPage" and replaces only its default-language body
	 * with the editor text. It relies on the page that reset creates.
	 */
	final void saveLegalNotice( )
	{
		if( Initializer.isQuestorAnyDistribution( ) )
		{
			BoxFactory box = BoxFactory.findByFachAndPage( "ImpressumPage", Subject.getRoot( ) );
			TranslationEntry trans = box.getText( Language.getDefaultLanguage( ) );
			trans = new TranslationEntry( trans.title, legalNoticeArea.getText( ) );
			box.setText( Language.getDefaultLanguage( ), trans );
			box.store( );
		}
	}

	/**
	 * Static, so it applies to every instance. Set it before createContent runs, because reset and
	 * refresh read it again and expect evalSortingField to exist when it is true.
	 */
	private static boolean evalSortingEnabled;

	public static void setEvalSortingEnabled( boolean evalSortingEnabled )
	{
		PortalOptionsPage.evalSortingEnabled = evalSortingEnabled;
	}

	private LabeledTextPanel portalTitle;

	private LabeledTextPanel portalUrl;

	LabeledTextPanel redirectUrl;

	private JCheckBox rootPathCheckBox;

	TextField2 knownContextsField;

	private FormField evalSortingField;

	DefaultProperty homeText;

	CommentTextArea welcomeTextArea;

	private LabeledTextPanel navigationOption;

	private CommentTextArea legalNoticeArea;

	private TextField2 baseUrlField;

	private TooltipButton openUrlButton;

	DefaultProperty homeDisplayOption;

	ActionRadioButton baseUrlRedirectRadio;

	ActionRadioButton baseUrlTextRadio;

	/**
	 * Questor distributions get the evaluation-specific login query, and all others get a fixed
	 * service query string.
	 */
	public static String getEvalUrl( Evaluation catalog )
	{
		if( Initializer.isQuestorAnyDistribution( ) )
		{
			return QuestorUrls.loginQuery( catalog );
		}
		else
		{
			return "?service=pex/EvalWahlPage";
		}
	}
}
