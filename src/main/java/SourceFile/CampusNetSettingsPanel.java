/*
 * Builds a form for the campus server connection settings and copies values between its widgets
 * and stored properties. Each text field and combo box maps to one property key. The combo boxes
 * are filled in createPanel, and a non-editable JComboBox ignores setSelectedItem for items not in
 * its list. So loadSettings only restores the combo selections after createPanel has run. The two
 * test buttons lazily create testers and keep them in the package-visible fields.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class CampusNetSettingsPanel {

	private TextField2 urlField = UiFactory.createField( 50, 250 );
	private TextField2 userField = UiFactory.createSquareField( 50 );
	private TextField2 passwordField = UiFactory.createSquareField( 50 );
	private TextField2 ttlField = UiFactory.createSquareField( 50 );
	private TextField2 concurrencyField = UiFactory.createSquareField( 50 );
	private JComboBox degreeCombo = new JComboBox();
	private JComboBox categoryCombo = new JComboBox();
	/**
	 * Created on first use by the test listener and then reused.
	 */
	XmlRpcTester xmlRpcTester;
	ImportTestDialog importTester;

	public final JComponent createPanel() {
		TooltipButton bvb = new TooltipButton( "XML-RPC-Schnittstelle testen" );
		bvb.addActionListener( new CampusNetXmlRpcTestListener( this ) );
		TooltipButton ib = new TooltipButton( "Import testen" );
		ib.addActionListener( new CampusNetImportTestListener( this ) );
		ScrollableMigPanel panel = new ScrollableMigPanel( new LC().wrapAfter( 2 ), new AC().gap().grow() );
		TooltipButton save = UiFactory.createButton( "speichern" );
		save.addActionListener( new ActionDelegate( this ) );

		panel.add( UiFactory.createLabel( "URL zum CampusNet-Server" ), new CC().alignX( "right" ) );
		panel.add( urlField );
		panel.add( UiFactory.createLabel( "Autorisierung: Benutzername" ), new CC().alignX( "right" ) );
		panel.add( userField );
		panel.add( UiFactory.createLabel( "Autorisierung: Passwort" ), new CC().alignX( "right" ) );
		panel.add( passwordField );
		panel.add( UiFactory.createLabel( "Geheimnis 1" ), new CC().alignX( "right" ) );
		panel.add( ttlField );
		panel.add( UiFactory.createLabel( "Geheimnis 2" ), new CC().alignX( "right" ) );
		panel.add( concurrencyField );
		// The combo is filled even when the feature flag hides it, so saveSettings can still read
		// a selection from it.
		for ( ExamRegulationMode mode : ExamRegulationMode.values() ) {
			degreeCombo.addItem( mode );
		}
		if ( Initializer.isFeatureEnabled( Feature.STUDIENGAENGE ) ) {
			panel.add( UiFactory.createLabel( "Studiengänge importieren aus" ) );
			panel.add( degreeCombo, new CC().sizeGroupX( "combo" ) );
		}
		for ( CourseGroupingMode mode : CourseGroupingMode.values() ) {
			categoryCombo.addItem( mode );
		}
		panel.add( UiFactory.createLabel( "Kategorie/Typ-Zuordnung" ) );
		panel.add( categoryCombo, new CC().sizeGroupX( "combo" ) );
		// skip(1) places the buttons in the field column. split(2) puts both test buttons into a
		// single cell.
		panel.add( save, new CC().skip( 1 ) );
		panel.add( bvb, new CC().skip( 1 ).split( 2 ).gapTop( "unrel" ) );
		panel.add( ib, new CC().gapTop( "unrel" ) );
		return panel;
	}

	public final void loadSettings() {
		urlField.setText( DefaultProperty.getValue( "campusnet.url" ) );
		userField.setText( DefaultProperty.getValue( "campusnet.user" ) );
		passwordField.setText( DefaultProperty.getValue( "campusnet.pass" ) );
		ttlField.setText( DefaultProperty.getValue( "campusnet.ttl" ) );
		concurrencyField.setText( DefaultProperty.getValue( "campusnet.read.concurrency" ) );
		degreeCombo.setSelectedItem( loadDegreeSource() );
		categoryCombo.setSelectedItem( loadCategoryType() );
	}

	/**
	 * Static, so other code can read the stored choice without a panel instance.
	 */
	public static ExamRegulationMode loadDegreeSource() {
		String degreeSrc = DefaultProperty.getValue( "campusnet.degree.src" );
		return ExamRegulationMode.fromKey( degreeSrc );
	}

	public static CourseGroupingMode loadCategoryType() {
		String typeSwitch = DefaultProperty.getValue( "campusnet.cat.type.switch" );
		return CourseGroupingMode.fromCode( typeSwitch );
	}

	/**
	 * Every other value is written before the URL is checked. A URL that java.net.URL rejects,
	 * such as host/path with no scheme, shows an error and stores an empty URL instead.
	 */
	public final void saveSettings() {
		DefaultProperty.setValue( "campusnet.user", userField.getText() );
		DefaultProperty.setValue( "campusnet.pass", passwordField.getText() );
		DefaultProperty.setValue( "campusnet.ttl", ttlField.getText() );
		DefaultProperty.setValue( "campusnet.read.concurrency", concurrencyField.getText() );
		ExamRegulationMode selectedItem = ( ExamRegulationMode ) degreeCombo.getSelectedItem();
		DefaultProperty.setValue( "campusnet.degree.src", selectedItem.key );
		CourseGroupingMode selectedCategory = ( CourseGroupingMode ) categoryCombo.getSelectedItem();
		DefaultProperty.setValue( "campusnet.cat.type.switch", selectedCategory.code );
		try {
			new URL( urlField.getText() );
			DefaultProperty.setValue( "campusnet.url", urlField.getText() );
		} catch ( MalformedURLException e ) {
			UiFactory.showErrorMessage( "Ungültige URL zum CampusNet-Server" );
			DefaultProperty.setValue( "campusnet.url", "" );
		}
	}
}
