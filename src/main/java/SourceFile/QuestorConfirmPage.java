/*
 * Extends the custom HTML confirmation page stored under key "QuestorConfirm" with a target URL
 * for the finish link. reset and refresh first let CustomHtmlPage do its work, then load or save
 * that URL through DefaultSetting.finishRedirectUrl for the current evaluation. The save button
 * writes it immediately via SaveTargetUrlListener. targetUrlField is created in addExtraFields, so
 * that call must precede reset, refresh and saveTargetUrl.
 */
package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;

public final class QuestorConfirmPage extends CustomHtmlPage
{

	@Override
	public final void reset( )
	{
		super.reset( );
		targetUrlField.setText( DefaultSetting.finishRedirectUrl.getValue( AppContext.getCurrentEvaluation( ) ) );
	}

	@Override
	public final void refresh( )
	{
		super.refresh( );
		saveTargetUrl( );
	}

	@Override
	protected final String getTitle( )
	{
		return Messages.getDefaultMessage( "questorpro.confirmpageview.ti" );
	}

	@Override
	public final String getId( )
	{
		return Messages.getDefaultMessage( "questorpro.confirmpageview.bt" );
	}

	@Override
	public final String getTooltip( )
	{
		return Messages.getDefaultMessage( "questorpro.confirmpageview.ti" );
	}

	@Override
	protected final String getKey( )
	{
		return "QuestorConfirm";
	}

	@Override
	protected final String getHtmlBody( )
	{
		StringBuilder sb = new StringBuilder( );
		sb
				.append( "<h2>Verf\u00fcgbare Variablen</h2><p>Folgende Variablen stehen zur Verf\u00fcgung, die dynamisch wie folgt ersetzt werden:</p><ul>" );
		sb
				.append( "<li>$$abschlussurl$$ - Beenden-Link, wie oben konfiguriert</li>" );
		sb
				.append( "<li>$$weiterebefragungen$$ - Link zu weiteren Befragungen (wenn weitere Befragungen mit dem Zugangskennwort erlaubt sind)</li>" );
		sb
				.append( "<li>$$questionnairesummary$$ - Link, der eine neue Seite \u00f6ffnet. Dort befindet sich die Zusammenfassung der gerade gegebenen Antworten. Sie kann zum Ausdrucken benutzt werden, z.B. als Nachweis der Teilnahme.</li>" );
		sb.append( "</ul>" );
		return sb.toString( );
	}

	@Override
	protected final String filterText( String text )
	{
		return Stuff.replacePlaceholder( text, "thankYouMessage", OnlineLayoutPanel
				.thankYouMessage( AppContext.getCurrentEvaluation( ) ) );
	}

	@Override
	protected final String getUrl( )
	{
		return SelectionPageBase.getConfirmUrl( AppContext.getCurrentEvaluation( ) );
	}

	@Override
	protected final void addExtraFields( JPanel panel )
	{
		JRadioButton yesBtn = new JRadioButton( "ja" );
		yesBtn.addActionListener( new YesRadioListener( this ) );

		JRadioButton noBtn = new JRadioButton( "nein" );
		noBtn.addActionListener( new NoRadioListener( this ) );

		targetUrlField = new JTextField( 40 );
		JButton targetUrlSaveBtn = new JButton( "speichern" );
		targetUrlSaveBtn.addActionListener( new SaveTargetUrlListener( this ) );
		// split(3) places the label, the URL field and the save button in one spanning row.
		// sizeGroupX("bt") gives the button the same width as others in that group.
		panel.add(
				new JLabel( "Ziel des Beenden-Links (Leer f\u00fcr Startseite des Projekts)" ),
				new CC( ).spanX( ).split( 3 ) );
		panel.add( targetUrlField, new CC( ).growX( ) );
		panel.add( targetUrlSaveBtn, new CC( ).sizeGroupX( "bt" ).wrap( ) );

	}

	private JTextField targetUrlField;

	final void saveTargetUrl( )
	{
		DefaultSetting.finishRedirectUrl.setValue( AppContext.getCurrentEvaluation( ), targetUrlField.getText( ) );
	}

}
