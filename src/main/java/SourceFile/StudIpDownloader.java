package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Downloads Stud.IP exports from a list of URLs via HTTP as a BackgroundTask and lets the export parser process each of them. The collected data is added
 * to the model.
 */
class StudIpDownloader extends BackgroundTask {
  private static final Logger log = Logger.getLogger( StudIpDownloader.class );

  private ArrayList urls;
  private StudipSettings model;
  private StudipImportTask exportParser;

  /**
   * Authorization code required to access Stud.IP data.
   */
  private String authCode;

  public StudIpDownloader( String url, StudipSettings model, StudipImportTask exportParser, String authCode ) {
    // make a list of the single sole url
    ArrayList list = new ArrayList( 1 );
    list.add( url );
    init( model, exportParser, list, authCode );
  }

  public StudIpDownloader( ArrayList urls, StudipSettings model, StudipImportTask exportParser, String authCode ) {
    init( model, exportParser, urls, authCode );
  }

  private void init( StudipSettings model, StudipImportTask exportParser, ArrayList urls, String authCode ) {
    this.model = model;
    this.exportParser = exportParser;
    this.urls = urls;
    this.authCode = authCode;
  }

  /**
   * Resets the model's received data, then downloads, parses and merges each URL in order. A
   * failure stops the loop; data merged from earlier URLs stays in the model.
   */
  @Override
  public void execute() {
    try {
      // reset the received fields in the model
      model.personMap = new HashMap();
      model.personHashMap = new HashMap();
      model.steps = new Vector();
      model.seminarList = new Vector();
      model.duplicateList = new Vector();
      model.matchMap = new HashMap();

      for( int i = 0; i < urls.size(); i++ ) {
        fireProgress( i, urls.size(), 5, 90, "Lade Daten", "Stelle Anfrage an Stud.IP-Server" );

        // progress range of this download within 5% to 95%
        int bottomLimit = 5 + (i * (90 / urls.size()));
        // Integer division: with 3 URLs each gets 30 points (5 to 35, 35 to 65, 65 to 95); with 7
        // each gets 12, and the last ends at 89.
        int topLimit = 5 + ((i + 1) * (90 / urls.size()));

        String url = (String) urls.get( i );
        try {
          // append authentication code, if given
          if( authCode != null && !authCode.isEmpty() ) {
            // URLs from buildUrl already hold a "?", so the code is added as one more parameter.
            url += "&authcode=" + Stuff.urlEncode( authCode );
          }

          File importTempFile = Initializer.createTempFile( "StudIpImport", ".xml", true );
          log.debug( "loading to: " + importTempFile.getAbsolutePath() );

          OutputStream out = new FileOutputStream( importTempFile, false );
          HttpURLConnection con = null;
          InputStream is = null;
          try {
          con = (HttpURLConnection) ConnectionFactory.openConnection( new URL( url ), false );
          is = con.getInputStream();
          byte[] buf = new byte[8*1024];
          // read returns -1 at end of stream, which ends the loop.
          int len = is.read( buf );
          long downloadSize = 0;
          while( len > 0 ) {
            downloadSize += len;
            long sizeKb = downloadSize / 1024;
            // The total is at least 1500 KB, so 300 KB fills a fifth of this URL's range. Larger
            // downloads stay near the top, and two points are left for parsing.
            fireProgress( sizeKb, (int) Math.max( 1500, sizeKb ), bottomLimit, topLimit - 2, "Lade Daten", sizeKb + " KB" );
            out.write( buf, 0, len );
            len = is.read( buf );
          }
          } finally {
            if( is != null ) {
              IOUtils.closeQuietly( is );
            } else if( con != null ) {
              con.disconnect();
            }
            IOUtils.closeQuietly( out );
          }

          // remember the file path
          model.sourcePath = importTempFile.getAbsolutePath();
          // force the export parser to take over the new data
          exportParser.configure( model.sourcePath, model.subject );
        } catch( MalformedURLException e ) {
          log.error( "", e );
          throw new AppException( "URL konnte nicht geladen werden:" + url, e );
        } catch( FileNotFoundException e ) {
          log.error( "", e );
          throw new AppException( "URL nicht gefunden: " + url );
        } catch( IOException e ) {
          log.error( "", e );
          throw new AppException( "Konnte nicht auf URL zugreifen: " + url + "\nGrund: " + e.getMessage() );
        }

        // Download done; the rest of the range covers parsing.
        fireProgress( topLimit, "Lade Daten", "Verarbeite Stud.IP-Export" );

        exportParser.execute();

        // add the new person and course drafts to the model
        for( Object key : exportParser.persons.keySet() ) {
          model.personMap.put( key, exportParser.persons.get( key ) );
        }
        model.personHashMap.putAll( exportParser.personHashes );
        model.steps.addAll( exportParser.seminars );
        model.seminarList.addAll( exportParser.duplicateSeminars );
        model.duplicateList.addAll( exportParser.matchedSeminars );
        model.matchMap.putAll( exportParser.matches );
        model.authCode = exportParser.semesterId;
      }
    } catch( Throwable t ) {
      throw sneakyThrow( t );
    }
  }

  /**
   * Builds the export URL for the Stud.IP course with the given ID on the given server.
   *
   * @param targetAddress the server address entered by the user
   * @param id the Stud.IP ID of the course
   * @return the export URL including the authentication arguments.
   */
  static String buildUrl( String targetAddress, String id ) {
    StringBuilder sb = new StringBuilder();
    // no protocol given, assume plain "http://"
    if( !(targetAddress.startsWith( "http://" ) || targetAddress.startsWith( "https://" )) ) {
      sb.append( "http://" );
    }

    // Add address given by the user.
    sb.append( targetAddress );

    // append a general "export.php" if necessary
    if( !targetAddress.contains( ".php" ) ) {
      // no PHP file addressed, assume a Stud.IP export
      sb.append( "/export.php" );
    }
    sb.append( "?" );

    // Arguments for requesting specific course data.
    sb.append( "range_id=" ).append( id ).append( "&" );
    sb.append( "o_mode=direct" ).append( "&" );
    sb.append( "ex_type" ).append( "=" ).append( "veranstaltung" ).append( "&" );
    sb.append( "ex_sem" ).append( "=" ).append( "current" ).append( "&" );
    sb.append( "ex_person_details" ).append( "=" ).append( "1&" );
    // Arguments for authentication
    String now = XmlRpcSettingsPanel.TIMESTAMP_FORMAT.format( new Date() );
    sb.append( "ex_tstamp" ).append( "=" ).append( now ).append( "&" );
    sb.append( "ex_hash" ).append( "=" ).append( AppFrames.cacheKey( now ) );
    return sb.toString();
  }

  @Override
  public String getName() {
    return "Lade Daten";
  }

  @Override
  public int progressDialogLevel() {
    return PROGRESS_DIALOG_LEVEL_SINGLE;
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings( "unchecked" )
  private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
    throw (T) thrown;
  }
}
