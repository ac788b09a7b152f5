package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Verarbeitet SAX-Events für den EVV-Import.
 */
final class EvvXmlImportHandler extends DefaultHandler {
  /**
   * Flag für Verarbeitungsschritt.<pre>
   * 1: Überschrift wird analysiert
   * 2: Veranstaltung wird analysiert
   * </pre>
   * ,sonst auf -1.
   */
  private int state = -1;
  /**
   * Wenn state == 2 gesetzt.<pre>
   * 0: Nummer
   * 1: Typ
   * 2: Titel
   * 3: Dozenten-Vorname
   * 4: Dozenten-Nachname
   * 5: max Teilnehmer
   * </pre>
   * ,sonst auf -1.
   */
  private int fieldCode = -1;
  /**
   * Dient zum Sammeln der Zeichendaten für die Überschriften und
   * Verantstaltungen.
   */
  private String text;
  /**
   * Nummer der aktuellen Veranstaltung.
   */
  private String number;
  /**
   * Typ der aktuellen Veranstaltung (Vorlesung, Praktikum).
   */
  private String type;
  /**
   * Titel der aktuellen Veranstaltung.
   */
  private String title;
  /**
   * Liste der Dozenten-Vornamen für die aktuelle Veranstaltung.
   */
  private Vector firstNames = new Vector();
  /**
   * Liste der Dozenten-Nachnamen für die aktuelle Veranstaltung.
   */
  private Vector lastNames = new Vector();
  /**
   * Kategorie, der die Veranstaltungen momentan zugeordnet werden.
   */
  private Category currentCategory;
  
  /**
   * Determined once, at the end of the first selected heading, and then reused for all categories
   * and events.
   */
  private Evaluation evaluation;
  /**
   * Secretariat assigned to newly created lecturers. It is only set outside preview mode.
   */
  private Secretariat subject;

  /**
   * Fortlaufender Zähler für Kategorie-Priorität, wird bei Anlage einer neuen
   * Kategorie hochgezählt.
   */
  private int categoryCounter = 0;
  /**
   * Index des Element, wird bei start des Elements hochgezählt.
   */
  private int headingIndex = -1;
  /**
   * Momentaner Level der Überschriften.
   */
  private String currentLevel = "0";
  /**
   * Anzahl der bereits importierten Einträge.
   */
  private int progressCount = 0;
  /**
   * Anzahl der zugelassenen Teilnehmer.
   */
  private int participants;
  
  private EvvXmlImporter importer;
  
  /**
   * Initialisiert den Handler.
   */
  EvvXmlImportHandler(EvvXmlImporter importer) {
    super();
    this.importer = importer;
  } // EvvXmlImportHandler(EvvXmlImporter)


  /**
   * {@inheritDoc}
   */
  @Override
  public final void startElement(String uri, String localName, String qName, 
                                 Attributes attributes) {
    // Every element start discards collected text, so text only holds the character data since the
    // most recent start tag.
    text = "";                            
    // Only numbered headings such as "ueberschrift2" count. The prefix is 12 characters, so
    // substring(12) yields the level "2". The bare "ueberschrift" is excluded because its level
    // would be empty and parseInt would throw.
    if  ((qName != null) && qName.startsWith("ueberschrift") 
         && !qName.equals("ueberschrift")) {
      // Counts every numbered heading in document order, including the ones not handled below.
      // importer.pendingItems is indexed by this counter.
      headingIndex++;
      if (currentCategory == null) {
        handleCategoryStart(qName);                      
      } else if (Integer.parseInt(qName.substring(12)) 
                 <= Integer.parseInt(currentLevel)) {
        handleCategoryStart(qName);                      
      } // if else
    } else if ("veranstaltung".equals(qName)) {
      // Events outside a selected category are skipped: state is not set to 2, so their fields are
      // never collected.
      if (currentCategory != null) {
        // Resets all per-event fields so nothing carries over from the previous event.
        state = 2;
        fieldCode = -1;
        number = "";
        type = "";
        title = "";
        participants = 0;
        firstNames.clear();
        lastNames.clear();
      } // if
    } else if ("nummer".equals(qName)) {
      fieldCode = 0;
    } else if ("titel".equals(qName)) {
      fieldCode = 2;
    } else if ("art".equals(qName)) {
      fieldCode = 1;
    } else if ("name".equals(qName)) {
      fieldCode = 4;
    } else if ("vorname".equals(qName)) {
      fieldCode = 3;
    } else if ("max_teiln".equals(qName)) {
      // die Teilnehmerzahl wird hier nicht ausgewertet
    } // if else
  } // startElement(String, String, String, Attributes)


  /**
   * Behandelt den Beginn einer Überschrift: Ist die Kategorie ausgewählt,
   * wird ihre Ebene gemerkt, sonst wird die aktuelle Kategorie verworfen.
   * 
   * @param qName qualifizierter Name
   */
  private void handleCategoryStart(String qName) {
    EvvXmlImporter.logger.debug("baseElemIndex = " + headingIndex);
    // pendingItems must hold one Boolean per numbered heading. An index past its end throws.
    Boolean selectedCategory = (Boolean)importer.pendingItems
                                                    .get(headingIndex); 
    // Selected: state 1 makes characters() collect the heading text, and the level is kept for
    // nesting. Not selected: currentCategory becomes null, so the following events are skipped
    // until the next selected heading.
    if (selectedCategory.booleanValue()) {
      EvvXmlImporter.logger.debug("handle cat start qName = " + qName);
      state = 1;
      currentLevel = qName.substring(12);
    } else {
      EvvXmlImporter.logger.debug("handlecatstart false " + qName);
      currentCategory = null;
      state = -1;
    } // if else
  } // handleCategoryStart(String)


  /**
   * {@inheritDoc}
   */
  @Override
  public final void endElement(String uri, String localName, String qName) {
    if ((state == 2) && ("veranstaltung".equals(qName))) {
      state = -1;
      EvvXmlImporter.logger.debug("Create VA: typ = " + type + "; titel = " + title
                    + "; nummer = " + number);
      String basicLegen;
      String legen;                
      // Without any lecturer the event is still imported, with last name "N.N." and an empty first
      // name.
      if (lastNames.isEmpty()) {
        EvvXmlImporter.logger.error("*** no dozenten found");
        basicLegen = "N.N.";
        legen = "";
      } else {
        // The first name pair is the main lecturer. First and last names are paired by index, so
        // firstNames needs at least as many entries as lastNames.
        basicLegen = (String)lastNames.get(0);
        legen = (String)firstNames.get(0);
      } // if else
      // ignoreDuplicates works as a preview. It only writes text into importer.textBuffer, creates
      // no objects and reports no progress.
      if (importer.ignoreDuplicates) {
        importer.textBuffer.append("     ").append(title).append(" (")
                    .append(legen).append(" ").append(basicLegen);
        for (int i = 1; i < lastNames.size(); i++) {
          importer.textBuffer.append(", ")
                      .append((String)firstNames.get(i))
                      .append(" ").append((String)lastNames.get(i));
        } // for
        importer.textBuffer.append(")\n");
      } else {
        Person dozent = findOrCreateLecturer(basicLegen, legen);
        // The type is truncated before the lookup so that lookup and creation use the same name.
        type = Stuff.truncate(type, 30);
        CourseType txart = CourseType.findByName(type, 
                                                                evaluation);
        if (txart == null) {
          // nicht gefunden, neu anlegen
          txart = CourseType.create(new EventType(type, 
                                                                   evaluation));
        } // if
        // The title is cut to at most 100 characters before cleaning.
        if (title.length() > 100) {
          title = title.substring(0, 100);
        } // if
        title = Stuff.clean(title);
        EvvXmlImporter.logger.debug("new v" + number + " " + title);
        Course2 vsObj = Course2.create(new CourseSpec(evaluation, number, title, 
                                                                       dozent, currentCategory, 
                                                                       txart, null, participants, 
                                                                       Boolean.TRUE, null, null, 
                                                                       null, null, null, null, 
                                                                       null, null, null, null, 
                                                                       null, null));
        // Co-Dozenten eintragen
        ArrayList coDozenten = new ArrayList();
        for (int i = 1; i < lastNames.size(); i++) {
          coDozenten.add(findOrCreateLecturer((String)lastNames.get(i), 
                                              (String)firstNames.get(i)));
        } // for
        // A second store happens only when co-lecturers were added.
        if (!coDozenten.isEmpty()) {
          vsObj.addAdditional(coDozenten);
          vsObj.writeChanges();
        } // if
        advanceProgress();
      } // if else
    } else if ((this.state == 1)
               && qName.startsWith("ueberschrift")
               && !qName.equals("ueberschrift")) {
      // Überschrift abgeschlossen: Kategorie bestimmen
      if (evaluation == null) {
        if (importer.ignoreDuplicates) {
          evaluation = importer.degreeStore;
          if (evaluation == null) {
            evaluation = Evaluation.getById(1);
          } // if
        } else {
          if (importer.degreeStore == null) {
            // nur erzeugen wenn zuvor nicht übergeben wurde
            String kzFach = importer.progressSink.getName();
            // Names of 8 or more characters are cut to 8, so "Informatik" becomes "Informat".
            // Shorter names stay unchanged.
            if (kzFach.length() > 7) {
              kzFach = kzFach.substring(0, 8);
            } // if
            String kzPeriod = importer.importTarget.getName();
            // Period names of 6 or more characters are cut to 6.
            if (kzPeriod.length() > 5) {
              kzPeriod = kzPeriod.substring(0, 6);
            } // if
            evaluation = Evaluation.create(
                           kzFach + " - " + kzPeriod, importer.importTarget, 
                           importer.progressSink);
          } else {
            evaluation = importer.degreeStore;
          } // if else
          // All lecturers created by this import are assigned to the secretariat "unbekannt". It
          // is created on first use.
          subject = Secretariat.find("unbekannt", 
                                                          importer.importTarget);
          if (subject == null) {
            subject = Secretariat.createFrom(new SecretariatData("unbekannt", 
                                                                                importer.importTarget));
          } // if
        } // if else
      } // if
      
      // Category names are limited to 50 characters.
      if (text.length() > 50) {
        text = Stuff.truncate(text, 50);
      } // if
      if (importer.ignoreDuplicates) {
        importer.textBuffer.append("\nKategorie: ").append(text).append("\n");
        // In preview mode every heading maps to the category with id 1. Only the text output
        // distinguishes them.
        currentCategory = Category.forId(Integer.valueOf(1));
      } else {
        currentCategory = Category.findByName(text, evaluation);
        if (currentCategory == null) {
          // Only newly created categories take the next priority (0, 1, 2, ...) in document order.
          // Existing categories consume no number.
          currentCategory = Category.create(new Category2(text, evaluation, 
                                                               categoryCounter++));
        } // if
        EvvXmlImporter.logger.debug("curCategory = " + currentCategory);
        advanceProgress();
      } // if
      // Ends collection, so text after the heading is ignored until the next relevant element.
      state = -1;
    } else if (state == 2) {
      // Each field resets fieldCode to -1, so whitespace between the child elements of an event is
      // not collected.
      switch (fieldCode) {
        case 0:
          number = text;
          fieldCode = -1;
          break;
        case 1:
          type = text;
          fieldCode = -1;
          break;
        case 2:
          title = text;
          fieldCode = -1;
          break;
        case 3:
          // An empty name still adds an entry. This keeps firstNames and lastNames aligned by
          // index.
          if (text.length() == 0) {
            text = " ";
          } // if
          firstNames.add(text);
          fieldCode = -1;
          break;
        case 4:
          if (text.length() == 0) {
            text = " ";
          } // if
          lastNames.add(text);
          fieldCode = -1;
          break;
        case 5:
          try {
            participants = Integer.parseInt(text);
          } catch (NumberFormatException ex) {
            EvvXmlImporter.logger.error("Invalid int while parsing participants.", ex);
            participants = 0;
          } // try/catch
          fieldCode = -1;
          break;
        default: break;
      } //switch
    } //if
  } // endElement(String, String, String)


  /**
   * Erhöht den Zähler für importierte Einträge und meldet diesen Fortschritt
   * an den Importer.
   */
  private void advanceProgress() {
    progressCount++;
    // Progress is only reported while below lineCount. Reaching or exceeding it sends no event.
    if (progressCount < importer.lineCount) {
      importer.fireProgress(progressCount, importer.lineCount,
                            "Importiere aus eVV", "Importiere aus eVV");
    } // if
  } // advanceProgress()


  /** 
   * Sucht anhand des Namens einen Dozenten heraus oder legt ihn neu an.
   * 
   * @param sName Nachname
   * @param pName Vorname
   */
  private Person findOrCreateLecturer(String sName, String pName) {
    // An existing lecturer is matched by last and first name within importTarget. An archived
    // match is reactivated instead of duplicated.
    Person dozent = Person.findByFullName(sName, pName, importer.importTarget);
    if (dozent == null) {
      //es ist kein vorhandener Dozent
      dozent = Person.create(new ParticipantInfo("", 
                                                                 sName, pName, subject, 
                                                                 "",
                                                                 Boolean.TRUE, 
                                                                 Boolean.FALSE, 
                                                                 importer.importTarget,
                                                                 "",
                                                                 Language.getDefaultLanguage(),
                                                                 null));
    } else if (dozent.getArchived()) {
      dozent.unarchive();
    } // if else
    return dozent;
  } // findOrCreateLecturer()


  /**
   * {@inheritDoc}
   * 
   * Sammelt die Zeichenketten für Kategorien und Veranstaltungen.
   */
  @Override
  public final void characters(char[] ch, int start, int length) {
    // Text is collected only inside a selected heading (state 1) or inside an event field.
    if ((state == -1) || (state == 2 && fieldCode == -1)) {
      return; // außerhalb ignorieren
    } // if
    String neu = new String(ch, start, length);
    // Non-breaking spaces become ordinary spaces, so stored names and titles contain only plain
    // spaces.
    neu = neu.replaceAll("\u00a0", " ");
    // SAX may deliver one text node in several chunks, so the chunks are appended rather than
    // assigned.
    text += neu;
  } // characters(char[], int, int)

} // EvvXmlImportHandler
