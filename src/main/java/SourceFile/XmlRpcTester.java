/*
 * Provides a dialog that sends course-status queries to an XML-RPC servlet and shows the answer.
 * The constructor replaces the process-wide default SSL socket factory and hostname verifier of
 * HttpsURLConnection, then builds the dialog. In createContent, the send button's listener
 * assembles version 1 or version 3 parameters and signs version 3 requests through buildSignature.
 * It calls a list method or a single method depending on whether the ID field contains a comma.
 * The reply goes to showResultList or showResult, which fill the shared answer labels and store a
 * text dump in lastResult for the details button.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/**
 * Diese Klasse stellt einen Tester für XML-RPC-Schnittstellen dar.
 */
public class XmlRpcTester extends ZensusDialog {

  static final Logger logger = Logger.getLogger (XmlRpcTester.class);

  /**
   * Shared formatter for the version 3 timestamp with minute resolution, so identical ids and
   * participant give identical signed data within the same minute.
   */
  static SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd-HH-mm");
  /**
   * Preset system type; when null, createContent shows a type selector and starts it at the first
   * constant.
   */
  private CampusSystemType systemType;

  /**
   * The answer labels are fields rather than locals because showResult and showResultList fill
   * them long after createContent has returned.
   */
  JLabel statusLabel;
  JLabel previewLabel;
  JLabel questionnaireLabel;
  JLabel resultsLabel;
  JLabel pdfDetailLabel;
  JLabel idLabel;

  /**
   * Text dump of the latest successful reply; it stays null until the first call succeeds, and
   * until then the details button does nothing.
   */
  String lastResult;
    
  /**
   * Konstruktor.
   * Zertifikate und Hostnamen werden wie sonst im Programm geprüft.
   *
   * @param systemType Systemtyp.
   * @throws KeyManagementException Wenn ein Schlüsselproblem existiert.
   * @throws NoSuchAlgorithmException Wenn der Algorithmus nicht existiert.
   */
  public XmlRpcTester (final CampusSystemType systemType) throws KeyManagementException, NoSuchAlgorithmException {
    this.systemType = systemType;
    // Install the platform's trust managers
    SSLContext sc = SSLContext.getInstance ("SSL");
    // Host name verifier for names that fail the standard check: refuse them
    HostnameVerifier otherHostsRefused = new HostnameVerifier() {
      @Override
      public final boolean verify (String hostname, SSLSession session) {
        // Called only for host names that fail the default check; returning false rejects such
        // connections.
        return false;
      }
    };
    // Null key managers and trust managers make the context fall back to the platform defaults, so
    // server certificates are checked against the JVM's default trust store.
    sc.init (null, null, new SecureRandom ());
    // Both settings are static defaults of HttpsURLConnection, so they affect every HTTPS
    // connection opened later in the same JVM, not only this dialog's requests.
    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory ());
    HttpsURLConnection.setDefaultHostnameVerifier (otherHostsRefused);
    // Runs last, so the dialog is built only after the SSL setup succeeded; an exception above
    // leaves it unbuilt.
    initDialog ();
  }

  /**
   * Produces the version 3 signature for a data string by passing a key read from DefaultProperty
   * and the data to AppFrames.hmacMd5. The key source depends on the type: Stud.IP concatenates
   * two property values into the key. Any type other than the three handled throws
   * IllegalArgumentException, which the send listener does not catch.
   */
  static String buildSignature (final CampusSystemType systemType, final String data) {
    final String ttlKey;
    switch (systemType) {
      case CAMPUS_NET_TYPE:
        ttlKey = "campusnet.ttl";
        return AppFrames.hmacMd5 (DefaultProperty.getValue (ttlKey), data);
      case STUD_IP_TYPE: {
        final String ttlValue = DefaultProperty.getValue ("studip.ttl");
        final String read = DefaultProperty.getValue ("studip.read.concurrency");
        return AppFrames.hmacMd5 (ttlValue + read, data);
      }
      case CAMPUS_DUAL_TYPE: {
        final String secretKey = "campusdual.secret";
        return AppFrames.hmacMd5 (DefaultProperty.getValue (secretKey), data);
      }
      default: throw new IllegalArgumentException ();
    }
  }

  /*
   * Diese Methode liefert den Titel für den Eingabedialog.
   */
  @Override
  public final String getDialogTitle () {
    return "XML-RPC Test";
  }

  /*
   * Validierung besteht immer.
   */
  @Override
  public final boolean validate3 () {
    return true;
  }

  /*
   * Diese Methode erzeugt den Inhalt des Dialogs.
   */
  @Override
  public final JComponent createContent () {


    // Free-text ID field; a comma anywhere in it switches the request to the list variant.
    final TextField2 idsField = UiFactory.createFieldOfWidth (50);
    final TextField2 participantIdField = UiFactory.createFieldOfWidth (8);
    // Holds the API versions as strings; the send listener compares these exact strings, so a new
    // version needs a matching branch there.
    final JComboBox versionBox = UiFactory.createComboBox (null);
    versionBox.addItem ("1");
    versionBox.addItem ("3");
    versionBox.setSelectedItem ("3");
    final JButton sendButton = new JButton ("Anfrage senden.");
    statusLabel = UiFactory.createEmptyLabel ();
    previewLabel = UiFactory.createEmptyLabel ();
    questionnaireLabel = UiFactory.createEmptyLabel ();
    resultsLabel = UiFactory.createEmptyLabel ();
    pdfDetailLabel = UiFactory.createEmptyLabel ();
    idLabel = UiFactory.createEmptyLabel ();

    final TextField2 urlField = UiFactory.createFieldOfWidth (50);
    // The default endpoint is the application's base URL followed by remote; the user may edit it
    // before each send.
    urlField.setText (AccessPanel.getBaseUrl () + "remote");
    final JLabel idHintLabel = UiFactory.createEmptyLabel ();
    // Offers every constant, including those whose display name is empty.
    final JComboBox systemTypeBox = new JComboBox<CampusSystemType> (CampusSystemType.values ());
    if (systemType != null) {
      systemTypeBox.setSelectedItem (systemType);
    } else {
      systemTypeBox.setSelectedIndex (0);
    }
    final CampusSystemType selectedType = (CampusSystemType) systemTypeBox.getSelectedItem ();
    // The initial hint must be set here because the listener below reacts only to later selection
    // changes.
    idHintLabel.setText (selectedType.displayName + "-ID/IDs (kommasep.)");
    systemTypeBox.addActionListener (
      new ActionListener () {
        @Override
        public final void actionPerformed (final ActionEvent e) {
          final CampusSystemType selection = (CampusSystemType) systemTypeBox.getSelectedItem ();
          idHintLabel.setText (selection.displayName + "-ID/IDs (kommasep.)");
        }
      }
    );

    sendButton.addActionListener (
      new ActionListener () {
        @Override
        public final void actionPerformed (final ActionEvent e) {
          // Clears every answer label first, so values from an earlier reply don't survive a
          // failed call; lastResult is left as it was.
          statusLabel.setText ("");
          previewLabel.setText ("");
          questionnaireLabel.setText ("");
          resultsLabel.setText ("");
          pdfDetailLabel.setText ("");
          idLabel.setText ("");

        final XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl ();
        try {
          config.setServerURL (new URL (urlField.getText ()));
        } catch (final MalformedURLException ex) {
          UiFactory.showErrorMessage ("Ung\u00fcltige URL" + urlField.getText ());
        }
        final XmlRpcClient client = new XmlRpcClient ();
        client.setConfig (config);
        final String ids = idsField.getText ();
        final CampusSystemType type = (CampusSystemType) systemTypeBox.getSelectedItem ();
        final String participantId = participantIdField.getText ();
        final String version = (String) versionBox.getSelectedItem ();
        // Version 1 sends no signature. The parameters are the ids (one string or an array), the
        // display name and, only when it is not blank, the participant id, giving two or three
        // elements.
        if (version.equals ("1")) {
          if (ids.indexOf (',') != -1) {
            // split keeps whitespace, so typing 12, 34 sends 12 and a second part with a leading
            // space.
            final String[] idParts = ids.split (",");
            final Object[] params;
            if (participantId.trim ().isEmpty ()) {
              params = new Object[]{idParts, type.displayName};
            } else {
              params = new Object[]{idParts, type.displayName, participantId};
            }
            try {
              // The list method's reply is treated as an array of maps, one per evaluation.
              final Object[] result = (Object[]) client.execute ("info.course_status_list", params);
              showResultList (result);
            } catch (XmlRpcException ex) {
              UiFactory.showErrorMessage ("XML-RPC-Fehler:" + ex.getMessage ());
              logger.error ("XML-RPC-Fehler", ex);
            }
          } else {
            final Object[] params;
            if (participantId.trim ().isEmpty ()) {
              params = new Object[]{ids, type.displayName};
            } else {
              params = new Object[]{ids, type.displayName, participantId};
            }
            try {
              // The single method replies with one map.
              final Map result = (Map) client.execute ("info.course_status", params);
              showResult (result);
            } catch (XmlRpcException ex) {
              UiFactory.showErrorMessage ("XML-RPC-Fehler:" + ex.getMessage ());
              logger.error ("XML-RPC-Fehler", ex);
            }
          }
        } else if (version.equals ("3")) {
          // Version 3 adds a minute timestamp and a signature built from the same values the
          // server receives.
          final String participant = participantId.trim ();
          final String timeStamp = dateFormat.format (new Date ());
          if (ids.indexOf (',') != -1) {
            // The signed data joins the ids without commas, the timestamp and the trimmed
            // participant. For ids 12,34 and participant 7 it is 1234, then the timestamp, then 7;
            // an empty participant adds nothing.
            final String signature = buildSignature (type, ids.replaceAll (",", "") + timeStamp + participant);
            final String[] idParts = ids.split (",");
            final Object[] params;
            if (participant.trim ().isEmpty ()) {
              params = new Object[]{idParts, type.displayName, timeStamp, signature};
            } else {
              params = new Object[]{idParts, type.displayName, type.displayName, timeStamp, signature, participant};
            }
            try {
              final Object[] result = (Object[]) client.execute ("info.course_status_list_v3", params);
              showResultList (result);
            } catch (XmlRpcException ex) {
              UiFactory.showErrorMessage ("XML-RPC-Fehler:" + ex.getMessage ());
              logger.error ("XML-RPC-Fehler", ex);
            }
          } else {
            // A single id is signed exactly as typed, followed by the timestamp and the
            // participant.
            final String signature = buildSignature (type, ids + timeStamp + participant);
            final Object[] params;
            if (participant.isEmpty ()) {
              params = new Object[]{ids, type.displayName, timeStamp, signature};
            } else {
              params = new Object[]{ids, type.displayName, timeStamp, signature, participant};
            }
            try {
              final Map result = (Map) client.execute ("info.course_status_v3", params);
              showResult (result);
            } catch (XmlRpcException ex) {
              UiFactory.showErrorMessage ("XML-RPC-Fehler:" + ex.getMessage ());
              logger.error ("XML-RPC-Fehler", ex);
            }
          }
        }
      }
    });

    TooltipButton settingsButton = UiFactory.createButton ("Einstellungen");
    settingsButton.addActionListener (
      new ActionListener () {
        @Override
        public final void actionPerformed (final ActionEvent e) {
          // Reads the selector at click time, so it follows the current choice; it still holds the
          // preset type when the selector is not shown.
          final CampusSystemType selectedType = (CampusSystemType) systemTypeBox.getSelectedItem ();
          switch (selectedType) {
            case CAMPUS_NET_TYPE:
              ActionRunner.execute (new CampusNetSettingsDialog ());
              break;
            case STUD_IP_TYPE:
              ActionRunner.execute (new StudIpSettingsDialog ());
              break;
            // Only CampusNet and Stud.IP have settings dialogs; every other type gets an error
            // message.
            default:
              UiFactory.showErrorMessage ("Noch kein Einstellungsdialog, sorry.");
              break;
          }
        }
      }
    );

    TooltipButton resultButton = UiFactory.createButton ("Response-Details");
    resultButton.addActionListener (
      new ActionListener () {
        @Override
        public final void actionPerformed (final ActionEvent e) {
          // Nothing is shown before the first successful reply.
          if (lastResult != null) {
            UiFactory.showHtmlDialog ("Letztes Ergebnis", lastResult);
          }
        }
      }
    );

    // Two-column layout that wraps after every second component: right-aligned captions on the
    // left, growing fields on the right. Each add below fills one cell, so captions and fields
    // must be added in pairs.
    ScrollableMigPanel contentPanel = new ScrollableMigPanel (new LC ().wrapAfter (2), new AC ().align ("right").gap ().align ("left").grow ().fill ());
    DialogUtils.addLabel (contentPanel, "Parameter");
    contentPanel.add (UiFactory.createLabel ("XML-RPC Servlet URL"));
    contentPanel.add (urlField);
    contentPanel.add (idHintLabel);
    contentPanel.add (idsField);
    contentPanel.add (UiFactory.createLabel ("Teilnehmer-ID (optional)"));
    contentPanel.add (participantIdField);
    contentPanel.add (UiFactory.createLabel ("API-Version"));
    contentPanel.add (versionBox);
    // The selector row appears only without a preset type; the empty caption keeps the pairing
    // intact.
    if (systemType == null) {
      contentPanel.add (UiFactory.createLabel (""));
      contentPanel.add (systemTypeBox);
    }
    // The settings and send buttons share one row.
    contentPanel.add (settingsButton);
    contentPanel.add (sendButton);
    DialogUtils.addLabel (contentPanel, "Antwort");
    contentPanel.add (UiFactory.createLabel ("Status"));
    contentPanel.add (statusLabel);
    contentPanel.add (UiFactory.createLabel ("Vorschau verf\u00fcgbar"));
    contentPanel.add (previewLabel);
    contentPanel.add (UiFactory.createLabel ("Fragebogen verf\u00fcgbar"));
    contentPanel.add (questionnaireLabel);
    contentPanel.add (UiFactory.createLabel ("Ergebnisse verf\u00fcgbar"));
    contentPanel.add (resultsLabel);
    contentPanel.add (UiFactory.createLabel ("PDF Freetext Detail Ergebnisse verf\u00fcgbar"));
    contentPanel.add (pdfDetailLabel);
    // The empty caption keeps the ID label in the value column.
    contentPanel.add (UiFactory.createLabel (""));
    contentPanel.add (idLabel);
    // skip(1) leaves the caption cell empty, so the button sits under the values.
    contentPanel.add (resultButton, new CC ().skip (1));
    return contentPanel;
  }

  /*
   * Diese Methode zeigt ein Ergebnis für eine Evaluations-Liste an.
   */
  private void showResultList (final Object[] objects) {
    // Builds one comma-separated text per field across all evaluations in reply order, so the nth
    // item of each label belongs to the same evaluation; for two replies with status a and b the
    // status label shows a, b.
    final StringBuilder allStatuses = new StringBuilder ();
    final StringBuilder allPreviews = new StringBuilder ();
    final StringBuilder allQuestionnaires = new StringBuilder ();
    final StringBuilder allResults = new StringBuilder ();
    final StringBuilder allPdfDetails = new StringBuilder ();
    final StringBuilder allIds = new StringBuilder ();
    boolean first = true;
    final StringBuilder log = new StringBuilder ();
    // Numbers the log blocks from 0.
    int i = 0;
    // Ergebnis durchlaufen.
    for (Object object: objects) {
      final Map evaluation = (Map) object;
      // Ergebnis protokollieren.
      log.append ("\n====");
      log.append (i++);
      log.append ("====\n");
      appendMap (evaluation, log, 0);
      // Separators go into every builder together, keeping the positions aligned; a missing
      // pdfdetailfreetexts entry leaves an empty slot between two separators.
      if (first) {
        first = false;
      } else {
        allStatuses.append (", ");
        allPreviews.append (", ");
        allQuestionnaires.append (", ");
        allResults.append (", ");
        allPdfDetails.append (", ");
        allIds.append (", ");
      }
      // Felder sammeln.
      final String status = (String) evaluation.get ("status");
      allStatuses.append (status);
      final String id = (String) evaluation.get ("id");
      allIds.append (id);
      // preview, questionnaire and results must be present Booleans, because toYesNo unboxes them.
      final Boolean preview = (Boolean) evaluation.get ("preview");
      allPreviews.append (toYesNo (preview));
      final Boolean questionnaire = (Boolean) evaluation.get ("questionnaire");
      allQuestionnaires.append (toYesNo (questionnaire));
      final Boolean results = (Boolean) evaluation.get ("results");
      allResults.append (toYesNo (results));
      // Only a Boolean is shown; an absent value or another type adds nothing.
      final Object pdfDetail = evaluation.get ("pdfdetailfreetexts");
      if (pdfDetail instanceof Boolean) {
        allPdfDetails.append (toYesNo ((Boolean) pdfDetail));
      }
    }
    statusLabel.setText (allStatuses.toString ());
    pdfDetailLabel.setText (allPdfDetails.toString ());
    previewLabel.setText (allPreviews.toString ());
    questionnaireLabel.setText (allQuestionnaires.toString ());
    resultsLabel.setText (allResults.toString ());
    idLabel.setText (allIds.toString ());
    // The details button shows this dump.
    lastResult = log.toString ();
  }

  /*
   * Diese Methode zeigt ein Einzel-Ergebnis.
   */
  private void showResult (final Map result) {
    // A single reply fills the labels directly; idLabel stays empty because the send listener
    // cleared it.
    final String status = (String) result.get ("status");
    final Boolean preview = (Boolean) result.get ("preview");
    final Boolean questionnaire = (Boolean) result.get ("questionnaire");
    final Boolean results = (Boolean) result.get ("results");
    // A missing or non-Boolean value gives an empty label rather than yes or no.
    final Object pdfDetail = result.get ("pdfdetailfreetexts");
    if (pdfDetail instanceof Boolean) {
      pdfDetailLabel.setText (toYesNo ((Boolean) pdfDetail));
    } else {
      pdfDetailLabel.setText ("");
    }
    statusLabel.setText (status);
    previewLabel.setText (toYesNo (preview));
    questionnaireLabel.setText (toYesNo (questionnaire));
    resultsLabel.setText (toYesNo (results));
    final StringBuilder log = new StringBuilder ();
    appendMap (result, log, 0);
    lastResult = log.toString ();
  }

  /*
   * Diese Methode protokolliert eine Map.
   */
  private void appendMap (final Map result, final StringBuilder log, final int level) {
    // The indent grows by two spaces per nesting level; entries get no line breaks, so the prefix
    // is their only separation.
    String prefix = "";
    for (int i = 0; i < level; i++) {
      prefix += "  ";
    }
    final ArrayList<String> keys = new ArrayList<String> (result.keySet ());
    if (keys.isEmpty ()) {
      log.append ("{}");
    } else {
      // Sorting the keys makes the dump order independent of the map's iteration order.
      Collections.sort (keys);
      log.append ("{");
      for (String key: keys) {
        log.append (prefix);
        log.append (key);
        log.append (" => ");
        // Nested values go one level deeper through appendValue, which recurses back into
        // appendMap or appendArray.
        appendValue (result.get (key), log, level);
      }
      log.append (prefix);
      log.append ("}");
    }
  }

  /*
   * Diese Methode protokolliert einen Wert.
   */
  private void appendValue (final Object value, final StringBuilder log, final int level) {
    // value must be non-null, since getClass on null throws NullPointerException; arrays are cast
    // to Object[], as XML-RPC arrays arrive.
    if (value.getClass ().isArray ()) {
      appendArray ((Object[]) value, log, level + 1);
    } else if (value instanceof Map) {
      appendMap ((Map) value, log, level + 1);
    } else {
      log.append (value);
    }
  }

  /*
   * Diese Methode protokolliert ein Array.
   */
  private void appendArray (final Object[] values, final StringBuilder log, final int level) {
    String prefix = "";
    for (int i = 0; i < level; i++) {
      prefix += "  ";
    }
    // An empty array prints [] and the loop adds nothing.
    if (values.length == 0) {
      log.append ("[]");
    }
    for (int i = 0; i < values.length; i++) {
      log.append (prefix);
      log.append ("[");
      log.append (i);
      log.append ("] = ");
      // Elements keep the same level; appendValue adds one only for nested containers.
      appendValue (values[i], log, level);
    }
  }

  /*
   * Diese Methode konvertiert ein Boolean-Feld in "yes" oder "no".
   */
  private static String toYesNo (final Boolean result) {
    // Requires a non-null argument, because unboxing null throws NullPointerException; the texts
    // come from the message keys generic.yes and generic.no.
    if (result) {
      return Messages.getDefaultMessage ("generic.yes");
    }
    return Messages.getDefaultMessage ("generic.no");
  }

  @Override
  public final void beforeShow () {
  }

}
