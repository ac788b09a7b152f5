/*
 * Fetches master data for one location and reporting date from a SOAP service and sorts it into
 * the shared ImportSession. execute posts a request built from session fields, parses the XML
 * reply, walks down to the response element and hands it to processResponse, which fills the
 * session with persons, degrees and course records. checkExisting then splits the records into
 * courses already present in the current evaluation, duplicate export entries and records still to
 * import. Progress is reported at steps 5, 50 and 75, with the last stretch up to 99 spread over
 * the record check.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class CampusDualImportTask extends BackgroundTask {

  private static final Logger LOG = Logger.getLogger(CampusDualImportTask.class);

  private ImportSession selection;

  /**
   * Formats the reporting date for I_STICHTAG as a four-digit year, month and day joined by
   * hyphens.
   */
  private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

  public CampusDualImportTask(final ImportSession sourceSelection) {
    selection = sourceSelection;
  }

  @Override
  public void execute() {
    URL url;
    try {
      fireProgress(5, "Lade Daten", "Stelle Anfrage an Campus Dual Server");
      url = new URL(CampusDualConfig.getUrl());
      // Posts the envelope over a basic-auth connection to the configured URL, using the user and
      // password from CampusDualConfig. It sends selection.delimiter as I_SPRACHE, selection.title
      // (the location code set by LocationDateStep.createTask) as I_STANDORT, and the session
      // calendar as I_STICHTAG.
      BufferedReader reader = ConnectionFactory.postSoap(ConnectionFactory.openWithBasicAuth(url, true, CampusDualConfig.getUser(),
          CampusDualConfig.getPassword()), "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
          + "xmlns:urn=\"urn:sap-com:document:sap:rfc:functions\">"
          + "\n   <soapenv:Header/>"
          + "\n   <soapenv:Body>"
          + "\n      <urn:Z_BA_UNIZENSUS_GET_MASTERDATA>"
          + "\n         <I_L_PERSONEN>X</I_L_PERSONEN>"
          + "\n         <I_L_STUDIENGAENGE>X</I_L_STUDIENGAENGE>"
          + "\n         <I_L_VERANSTALTUNGEN>X</I_L_VERANSTALTUNGEN>"
          + "\n         <I_SPRACHE>" + selection.delimiter + "</I_SPRACHE>"
          + "\n         <I_STANDORT>" + selection.title + "</I_STANDORT>"
          + "\n         <I_STICHTAG>" + dateFormat.format(selection.calendar.getTime())
          + "</I_STICHTAG>"
          + "\n         <OT_MELDUNGEN></OT_MELDUNGEN>"
          + "\n         <OT_PERSONEN></OT_PERSONEN>"
          + "\n         <OT_STUDIENGAENGE></OT_STUDIENGAENGE>"
          + "\n         <OT_VERANSTALTUNGEN></OT_VERANSTALTUNGEN>"
          + "\n      </urn:Z_BA_UNIZENSUS_GET_MASTERDATA>"
          + "\n   </soapenv:Body>"
          + "\n</soapenv:Envelope>", "Z_BA_UNIZENSUS_GET_MASTERDATA");
      // The reader is closed in the finally block, so the stream is released even when parsing
      // throws.
      XmlElement document = new XmlElement();
      try {
        document.parse(reader);
      } finally {
        reader.close();
      }
      XmlElement response = document;
      // descend along the first child until the response element is reached
      while (!response.name.equals("urn:Z_BA_UNIZENSUS_GET_MASTERDATA.Response"))
        response = (XmlElement) response.getPath().firstElement();
      fireProgress(50, "Lade Daten", "Verarbeite XML");
      // processResponse must run before checkExisting, which reads and replaces the records it
      // appends.
      processResponse(response);
      fireProgress(75, "Lade Daten", "Prüfe auf bereits vorhandene Veranstaltungen");
      checkExisting();
    } catch (IOException e) {
      // IO failures are logged and rethrown as InstitutionLoadException, with the original as its
      // cause.
      LOG.error("", e);
      throw new InstitutionLoadException(e.getMessage(), e);
    }
  }

  @SuppressWarnings("unchecked")
  private void processResponse(final XmlElement response) {
    for (Enumeration ee = response.children.elements(); ee.hasMoreElements();) {
      final XmlElement x = (XmlElement) ee.nextElement();
      if ("O_LETZTER_ABRUF_DATUM".equals(x.name)) {
        // ignored
      } else if ("O_LETZTER_ABRUF_ZEIT".equals(x.name)) {
        // ignored
      } else if ("O_STANDORT_TEXT".equals(x.name)) {
        // ignored
      } else if ("OT_MELDUNGEN".equals(x.name)) {
        // ignored
      } else if ("OT_PERSONEN".equals(x.name)) {
        Subject rootSubject = AppContext.getRootSubject();
        for (Enumeration ee2 = x.children.elements(); ee2.hasMoreElements();) {
          XmlElement y = (XmlElement) ee2.nextElement();
          if ("item".equals(y.name)) {
            final Subject parent = rootSubject;
            String personId = "";
            String email = "";
            String lastName = "";
            String firstName = "";
            String title = "";
            String consent = "";
            for (Enumeration ee3 = y.children.elements(); ee3.hasMoreElements();) {
              XmlElement c = (XmlElement) ee3.nextElement();
              if ("PERS_ID".equals(c.name))
                personId = c.text;
              else if ("EMAIL".equals(c.name))
                email = c.text;
              else if ("NACHNAME".equals(c.name))
                lastName = c.text;
              else if ("VORNAME".equals(c.name))
                firstName = c.text;
              else if ("TITEL".equals(c.name))
                title = c.text;
              else if ("FULLNAME".equals(c.name)) {
                // not imported
              } else if ("ZUSTIMMUNG_EVAL".equals(c.name))
                consent = c.text;
            }
            // Builds the person with fixed defaults (no secretariat, default language) and wraps
            // the consent text in a one-element array.
            ParticipantInfo person =
                new ParticipantInfo(email, lastName, firstName, Secretariat.none, "",
                    Boolean.TRUE, Boolean.FALSE, parent, title, Language.getDefaultLanguage(),
                    new String[] { consent }, null);
            // Persons are stored in selection.courses keyed by PERS_ID, which is the key
            // CourseImportPreview uses to look up lecturer ids.
            selection.courses.put(personId, person);
          }
        }
      } else if ("OT_STUDIENGAENGE".equals(x.name)) {
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        for (Enumeration ee2 = x.children.elements(); ee2.hasMoreElements();) {
          final XmlElement y = (XmlElement) ee2.nextElement();
          if ("item".equals(y.name)) {
            String cdId = "";
            String degreeCode = "";
            String degreeTitle = "";
            for (Enumeration ee3 = y.children.elements(); ee3.hasMoreElements();) {
              final XmlElement c = (XmlElement) ee3.nextElement();
              if ("STG_ID".equals(c.name))
                cdId = c.text;
              else if ("STG_CODE".equals(c.name))
                degreeCode = c.text;
              else if ("STG_NAME".equals(c.name))
                degreeTitle = c.text;
            }
            // Degrees go into selection.lecturers keyed by STG_ID, each bound to the evaluation
            // read once before the loop.
            selection.lecturers.put(cdId,
                                    new DegreeData(degreeTitle, degreeCode, evaluation));
          }
        }
      } else if ("OT_VERANSTALTUNGEN".equals(x.name)) {
        for (Enumeration ee2 = x.children.elements(); ee2.hasMoreElements();) {
          final XmlElement y = (XmlElement) ee2.nextElement();
          if ("item".equals(y.name)) {
            final List records = selection.records;
            final CourseImportRecord record = new CourseImportRecord();
            for (Enumeration ee3 = y.children.elements(); ee3.hasMoreElements();) {
              final XmlElement c = (XmlElement) ee3.nextElement();
              if ("VERANST_ID".equals(c.name)) {
                record.externalId = c.text;
              } else if ("KVVNR".equals(c.name)) {
                record.name = c.text;
              } else if ("NAME".equals(c.name)) {
                record.description = c.text;
              } else if ("DOZENTEN".equals(c.name)) {
                // Splitting an empty text yields one empty string, so the isEmpty check on the
                // first element leaves lecturerIds untouched. For example, "12,34" gives ["12",
                // "34"], while spaces after commas are kept.
                List list = Arrays.asList(c.text.split(","));
                if (list.size() > 0 && !Stuff.isEmpty((String) list.get(0))) {
                  record.lecturerIds = list;
                }
              } else if ("KATEGORIE".equals(c.name)) {
                record.category = c.text;
              } else if ("TYP".equals(c.name)) {
                record.type = c.text;
              } else if ("ANZAHL_TN".equals(c.name)) {
                // An empty count leaves participants unset; a non-numeric count throws
                // NumberFormatException, which execute does not catch.
                if (!Stuff.isEmpty(c.text))
                  record.participants = Integer.parseInt(c.text);
              } else if ("STUDIENGAENGE".equals(c.name)) {
                // Same empty-text guard as for DOZENTEN, applied here to the comma-separated
                // degree ids.
                List list = Arrays.asList(c.text.split(","));
                if (list.size() > 0 && !Stuff.isEmpty((String) list.get(0))) {
                  record.tagIds = list;
                }
              } else if ("MODUL_CODE".equals(c.name)) {
                record.note = c.text;
              }
            }
            records.add(record);
          }
        }
      }
    }
  }

  /**
   * Rebuilds selection.records to hold only importable entries. A record whose externalId matches
   * a course in the current evaluation goes to successes. Otherwise the first record with that id
   * is kept and later ones go to failures. Example: ids A, B, A with only B existing gives records
   * [A], successes [B] and failures [second A].
   */
  private void checkExisting() {
    Set failureIds = new HashSet(); // Set von .externalIds
    int i = 0;
    int total = selection.records.size();
    List list = new LinkedList();
    for (Iterator ii = selection.records.iterator(); ii.hasNext();) {
      CourseImportRecord a = (CourseImportRecord) ii.next();
      String id = a.externalId;
      // Passes record index i of total with the 75 and 99 bounds, labelling it with the
      // description shortened via Stuff.abbreviate with limit 25.
      fireProgress(i++, total, 75, 99, "Lade Daten", "Prüfe, ob bereits vorhanden: "
          + Stuff.abbreviate(a.description, 25));
      Evaluation evaluation = AppContext.getCurrentEvaluation();
      // A Campus Dual id may match courses in several evaluations, so only a match in the current
      // evaluation counts as already present.
      List allMatchingCourses = Course2.findAllByAttribute(AttributeKey.CAMPUS_DUAL_ID, id);
      Course2 c = null;
      for (Iterator ii2 = allMatchingCourses.iterator(); ii2.hasNext();) {
        Course2 x = (Course2) ii2.next();
        if (x.getEvaluation().equals(evaluation)) {
          c = x;
          break;
        }
      }
      if (c != null) {
        selection.successes.add(a);
      } else {
        if (failureIds.contains(id))
          selection.failures.add(a);
        else
          list.add(a);
        // Only ids without an existing course are recorded here, so every duplicate of an existing
        // course lands in successes rather than failures.
        failureIds.add(id);
      }
    }
    // The original list is replaced, so records moved to successes or failures no longer appear in
    // it.
    selection.records = list;
  }

  @Override
  public String getName() {
    return "Lade Daten";
  }

  @Override
  public int progressDialogLevel() {
    return PROGRESS_DIALOG_LEVEL_SINGLE;
  }

}
