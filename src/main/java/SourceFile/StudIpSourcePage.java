/*
 * Collects Stud.IP course IDs, one per line, plus a server address and an authorization code, and
 * turns them into a download task. prepare fills the address from a global property and the code
 * from a property tied to the current subject. createTask stores the code back, builds one export
 * URL per ID line and returns a StudIpDownloader that fills the wizard's settings. The single
 * export parser is reused for every download started from this page.
 */
package SourceFile;

import java.awt.Component;
import java.util.ArrayList;
import java.util.StringTokenizer;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Page to enter the Stud.IP IDs of the courses to import together with the server address and the authorization code.
 */
public final class StudIpSourcePage extends WizardPage {
  private ScrollableMigPanel panel;
  private CommentTextArea idsArea;

  private StudipImportTask exportParser = new StudipImportTask();
  private TextField2 addressField;
  private TextField2 authCodeField;

  public StudIpSourcePage() {
    panel = new ScrollableMigPanel( new LC().wrapAfter( 1 ) );

    panel.add( UiFactory.createLabel( "<html>Bitte geben Sie hier die Stud.IP-IDs der Veranstaltungen ein,<br>" +
        "die importiert werden sollen (eine pro Zeile):</html>" ), new CC().spanX() );
    idsArea = new CommentTextArea( null );
    panel.add( UiFactory.createScrollPane( (Component) idsArea ), new CC().grow().push().minWidth( "300" ).height( "200:500:" ) );

    addressField = UiFactory.createFieldOfWidth( 20 );
    authCodeField = UiFactory.createFieldOfWidth( 20 );

    panel.add(UiFactory.createLabel("Adresse:"));
    panel.add( addressField, new CC().growX() );

    panel.add(UiFactory.createLabel("Autorisierungskode:"));
    panel.add( authCodeField, new CC().split( 2 ).growX() );
    panel.add( SourceSelectionPage.createAuthCodeHelpButton() );
  }

  @Override
  public Component getComponent() {
    return panel;
  }

  @Override
  public String getErrorMessage() {
    if( idsArea.getText().isEmpty() ) {
      return "Keine IDs eingegeben.";
    }

    // The address is trimmed only for this check; buildUrl receives the raw text.
    if( addressField.getText().trim().isEmpty() ) {
      return "Keine Serveradresse eingegeben.";
    }

    return null;
  }

  @Override
  public BackgroundTask createTask() {
    // remember the Stud.IP auth code
    DefaultProperty authcodeProp = DefaultProperty.get( "studip.authcode", AppContext.getCurrentSubject() );
    authcodeProp.setValue( authCodeField.getText() );
    authcodeProp.writeChanges();

    // Splitting on newlines without returning delimiters drops empty lines, so text with a blank
    // line between two IDs gives two URLs.
    StringTokenizer tokenizer = new StringTokenizer( idsArea.getText(), "\n", false );
    ArrayList tasks = new ArrayList();
    while( tokenizer.hasMoreTokens() ) {
      String s = tokenizer.nextToken();
      if( !s.isEmpty() ) {
        tasks.add( StudIpDownloader.buildUrl( addressField.getText(), s ) );
      }
    }

    // The code also goes to the downloader, which appends it to each URL as authcode when it is
    // not empty.
    return new StudIpDownloader( tasks, (StudipSettings) data, exportParser, authCodeField.getText() );
  }

  @Override
  public void prepare() {
    // read from the stored settings
    addressField.setText( DefaultProperty.get( "studip.source", Subject.getGlobal() ).getValue() );
    // Only the auth code is written back in createTask; the address property is read here but
    // never saved by this page.
    authCodeField.setText( DefaultProperty.get( "studip.authcode", AppContext.getCurrentSubject() ).getValue() );
  }

  @Override
  public String getTitle() {
    return "";
  }
}
