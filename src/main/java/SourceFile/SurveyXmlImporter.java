/*
 * Builds a question catalog from SAX callbacks on a survey XML stream, keeping the parse state in
 * fields between each start and end callback. The first question block creates and saves the
 * catalog with that block at the top. Nested blocks are tracked on groupStack, and each block
 * gathers filter links on listStack that are resolved and attached when it closes. Questions are
 * appended to the questions list, and the 1-based question references in filters and indicators
 * resolve against its 0-based positions, so the order of appends matters. Image data arrives as
 * element text and is streamed to a temporary file. Metadata entries are routed to the current
 * question, the pending answer, the pending image, exam settings or catalog options, and the
 * catalog options and permutation pages are applied when the questionnaire ends.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jetbrains.annotations.NonNls;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SurveyXmlImporter extends XmlImportHandler {
  /**
   * Stays null until the first question block is opened; getIndex and endQuestionnaire depend on
   * it.
   */
  QuestionCatalog2 survey;
  Question3 question;
  /**
   * Text of the last multiple-choice answer, kept so that a following EXTERNALID meta entry labels
   * that answer rather than the question.
   */
  private String pendingText;
  private QuestionData pendingImageDef;
  /**
   * Set in startImage and read in endImage to give the image question its order.
   */
  private int placeOffset;
  protected File imageFile;
  /**
   * Non-null only between startImageData and endImageData; while it is set, characters routes
   * element text into it.
   */
  private Base64OutputStream imageOutput;
  /**
   * Permutation state that startPermutation clears and endPermutation copies into a Page.
   */
  private ArrayList ids = new ArrayList();
  private ArrayList numbers = new ArrayList();
  private String title;
  private List pages = new ArrayList();
  /**
   * Maps a referenced ID to its answer order; filled by subclasses and copied per permutation.
   */
  HashMap answerIndexMap = new HashMap();
  /**
   * Holds the enclosing blocks of currentGroup, so that endQuestionBlock can return to the parent.
   */
  private Deque groupStack = new ArrayDeque(); // of QuestionBlock
  QuestionBlock currentGroup;
  private String externalId;
  /**
   * Next automatic number for an ID reference without NO; it restarts at 1 for each permutation.
   */
  private int noCounter = 1;
  private int elementCount;
  /**
   * Scale labels keyed by answer code, gathered between startScaledQuestion and endScaledQuestion.
   */
  private Map refuseLabels = new HashMap();
  private String surveyName;
  private String surveyDescription;
  private String surveyAbout;
  /**
   * False until the first block creates the catalog; startQuestionnaire resets it.
   */
  private boolean surveyStarted;
  /**
   * Every imported question in append order; filters and indicators look questions up by position
   * here.
   */
  Vector questions = new Vector();
  KlausImportTask importContext;
  /**
   * Stays null until a kdk-version meta entry selects exam settings; weights pass through
   * unchanged while it is null.
   */
  private PreviewSink kdkVersion;
  /**
   * Applied to the catalog only if its meta entry is read before the first question block.
   */
  private Boolean externalIdInRawData;
  /**
   * Catalog options collected from meta entries and written to the catalog in endQuestionnaire.
   */
  private HashMap attributeValues = new HashMap();
  private RankedItems currentChoice;
  /**
   * One list of filter links per open block, pushed and popped in step with the blocks.
   */
  private Deque listStack = new ArrayDeque(); // of List<RankedItems>

  public SurveyXmlImporter(KlausImportTask importContext) {
    this.importContext = importContext;
  }

  /**
   * Returns the catalog id once the first block has created the catalog, and null before that.
   */
  @Override
  public final Integer getIndex() {
    if (survey != null)
      return survey.getId();
    return null;
  }

  /**
   * A missing attribute and a non-numeric one both give 0, so callers cannot tell them apart from
   * an explicit 0.
   */
  public static int getIntAttribute3(Attributes atts, @NonNls String key) {
    if (atts.getValue(key) != null) {
      try {
        return Integer.parseInt(atts.getValue(key));
      } catch (NumberFormatException e) {
        return 0;
      }
    }
    return 0;
  }

  /**
   * While image data is open, each text char is cast to a byte and written to the image stream;
   * otherwise the text goes to the normal handler.
   */
  @Override
  public void characters(char[] chars, int offset, int length) throws SAXException {
    if (imageOutput != null) {
      for (int i = offset; i < offset + length; i++) {
        // The cast keeps only the low 8 bits, which preserves ASCII characters such as Base64
        // text.
        byte b = (byte) chars[i];
        try {
          imageOutput.write(b);
        } catch (IOException e) {
          // Write failures are stored in the inherited exception field rather than thrown, so
          // parsing goes on.
          exception = e;
        }
      }
    } else {
      super.characters(chars, offset, length);
    }
  }

  /**
   * Copies are taken because startPermutation clears the same lists and map for the next
   * permutation.
   */
  @Override
  public final void endPermutation() {
    ArrayList idd = new ArrayList(ids);
    ArrayList numl = new ArrayList(numbers);
    HashMap aidx = new HashMap(answerIndexMap);
    pages.add(new Page(title, idd, numl, aidx, "legacy"));
  }

  /**
   * The image question is built only here because the image file is written between startImage and
   * this callback.
   */
  @Override
  public final void endImage() {
    question = Question3.createImageFromData(imageFile, pendingImageDef);
    question.setExternalId(externalId);
    // Worked numbers: PLACE 3 gives placeOffset 2 and order 3. PLACE 1 gives placeOffset 0 and
    // order 1.
    question.setOrder(placeOffset + 1);
    question.save();
    questions.add(question);
    pendingImageDef = null;
    externalId = null;
  }


  /**
   * Runs only when labels were gathered, from a refuse text or from answer elements, and then
   * rebuilds the scale so that those labels sit alongside the original end texts.
   */
  @Override
  public final void endScaledQuestion() {
    if (question != null && !refuseLabels.isEmpty()) {
      // The first and last positions take the minimum and maximum texts; with 5 steps these are
      // indices 0 and 4.
      refuseLabels.put(AnswerCode.scaleFromIndex(0), question.getScale().getMin(Language.CANONICAL_LANGUAGE));
      refuseLabels.put(AnswerCode.scaleFromIndex(question.getScale().getSteps() - 1), question.getScale().getMax(Language.CANONICAL_LANGUAGE));
      AnswerRange2 scale = AnswerRange2.create(Language.getDefaultLanguage(), null, null, question.getScale().getSteps(),
                                  question.getScale().getOptimum(), refuseLabels);
      question.setScale(scale);
      question.save();
    }
  }

  /**
   * Multiple-choice questions are appended and saved only at their end, after their answers and
   * meta entries have been applied.
   */
  @Override
  public final void endMcQuestion() {
    if (question != null) {
      pendingText = null;
      // In K-prime mode each original answer becomes a pair of keys. With an answer "a" whose
      // value is 2, "+a" gets 1 and "-a" gets 0; with a value of 0, "+a" gets 0 and "-a" gets 1.
      if (question.isKPrim()) {
        List le = new ArrayList();
        // The answers are copied into a new list first because setAnswers then replaces them on
        // the question.
        le.addAll(question.getAnswerList(Language.CANONICAL_LANGUAGE));
        List<String> keys = new ArrayList<String>();
        List<Integer> values = new ArrayList<Integer>();
        List texts = new ArrayList();
        for (Iterator ii = le.iterator(); ii.hasNext();) {
          String orig = (String) ii.next();
          String origText = question.getAnswerLabel(orig);
          boolean correct = question.getAnswerValue(orig) > 0;
          keys.add("+" + orig);
          if (origText != null) {
            texts.add("+" + origText);
          } else {
            texts.add(null);
          }
          values.add(correct ? 1 : 0);
          keys.add("-" + orig);
          if (origText != null) {
            texts.add("-" + origText);
          } else {
            texts.add(null);
          }
          values.add(correct ? 0 : 1);
        }
        // Labels are set after setAnswers because the prefixed keys only exist from then on;
        // answers without a label keep none.
        question.setAnswers(keys, (Map) null, values);
        for (int i = 0; i < keys.size(); i++) {
          String key = keys.get(i);
          String text = (String) texts.get(i);
          if (text != null)
            question.setAnswerText(key, text);
        }
      }

      questions.add(question);
      question.save();
    }
  }

  /**
   * Closing flushes the stream into the temporary file; clearing the field returns characters to
   * normal text handling.
   */
  @Override
  public final void endImageData() {
    try {
      imageOutput.close();
    } catch (IOException e) {
      exception = e;
    }
    imageOutput = null;
  }

  /**
   * Resets the per-questionnaire state, so a later block creates a new catalog from these
   * attributes.
   */
  @Override
  public void startQuestionnaire(Attributes atts) {
    surveyName = atts.getValue("NAME");
    surveyDescription = atts.getValue("DESCRIPTION");
    surveyAbout = atts.getValue("ABOUT");
    attributeValues.clear();
    pages.clear();
    surveyStarted = false;
    currentGroup = null;
  }

  /**
   * Expects the catalog to exist, that is, at least one question block must have been read.
   */
  @Override
  public final void endQuestionnaire() {
    for (Iterator it = attributeValues.keySet().iterator(); it.hasNext();) {
      CatalogOption key = (CatalogOption) it.next();
      survey.setAttribute(key, (String) attributeValues.get(key));
    }
    // A single page is not stored as a permutation; only two or more pages are added.
    if (pages.size() > 1) {
      for (Iterator ii = pages.iterator(); ii.hasNext();)
        survey.addPermutation((Page) ii.next());
    }
    QuestionBlock rootGroup = survey.getTopBlock();
    rootGroup.items.reset();
    survey.setModified2();
    survey.save();
  }

  /**
   * QUESTION is 1-based in the XML and becomes a 0-based index into questions; for example
   * QUESTION 4 gives position 3.
   */
  @Override
  public final void startFilterQuestion(Attributes atts) {
    Integer position = getIntAttribute3(atts, "QUESTION") - 1;
    int qtype = getIntAttribute3(atts, "FILTERTYPE");
    int relation = getIntAttribute3(atts, "RELATION2NEXT");
    int condition = getIntAttribute3(atts, "PLACE");
    currentChoice = new RankedItems(condition, position, qtype, relation);
  }

  /**
   * Adds the finished filter link to the list of the innermost open block, where it waits until
   * that block ends.
   */
  @Override
  public final void endFilterQuestion() {
    ((List) listStack.peekFirst()).add(currentChoice);
    currentChoice = null;
  }

  /**
   * Each filter answer's TEXT is added to the items of the filter link currently being read.
   */
  @Override
  public final void startFilterAnswer(Attributes atts) {
    String index = atts.getValue("TEXT");
    currentChoice.addItem(index);
  }

  /**
   * The enclosing block is pushed before the new block replaces it, so endQuestionBlock can return
   * to the parent.
   */
  @Override
  public final void startQuestionBlock(Attributes atts) {
    String name = atts.getValue("NAME");
    Boolean randomized = Boolean.valueOf(atts.getValue("RANDOMIZED"));
    int place = getPlace(atts);
    if (currentGroup != null)
      groupStack.push(currentGroup);
    currentGroup = QuestionBlock.findByData(new QuestionBlockData(name, currentGroup, place, randomized, false, RepeatMode.VERANSTALTUNG));
    listStack.push(new ArrayList());
    // Only the first block creates the catalog, with that block as its top block.
    if (!surveyStarted) {
      survey = QuestionCatalog2.create(surveyName, Language.getDefaultLanguage(), importContext.importTarget,
                                      surveyDescription, surveyAbout, currentGroup, 0);
      // The raw-data option is set only if EXTERNALID_IN_RAWDATA was seen before this block.
      if (externalIdInRawData != null)
        survey.setAttribute(CatalogOption.USE_EXTID_IN_RAWDATA, String.valueOf(externalIdInRawData));
      survey.save();
      currentGroup.dispose();
      surveyStarted = true;
    }
  }

  /**
   * Each filter link takes its source question from questions by position; a source that is not
   * multiple choice throws IllegalArgumentException and stops the import.
   */
  @Override
  public final void endQuestionBlock() {
    List filterLinks = (List) listStack.pop();
    // Links are sorted using RankedItems's own ordering before they are attached.
    Collections.sort(filterLinks);
    for (Iterator ii = filterLinks.iterator(); ii.hasNext();) {
      RankedItems filterLink = (RankedItems) ii.next();
      Question3 source = (Question3) questions.get(filterLink.position);
      if (!source.isMultipleChoice())
        throw new IllegalArgumentException("Question " + source + " is no multiple choice question.");
      currentGroup.addFilter(new QuestionCondition(source, FilterCondition.fromValue(filterLink.minValue),
                                                   LogicOperator.fromCode(filterLink.maxValue), filterLink.items));
    }
    // The block is saved after its filters are attached; then the parent becomes current again, or
    // null after the outermost block.
    currentGroup.save();
    if (!groupStack.isEmpty())
      currentGroup = (QuestionBlock) groupStack.pop();
    else
      currentGroup = null;
  }

  /**
   * A heading is created here but only appended to questions in endHeading, and this class does
   * not save it.
   */
  @Override
  public void startHeading(Attributes atts) {
    String title = atts.getValue("NAME");
    int place = getPlace(atts);
    question = Question3.createFromData(new QuestionData(null, null, title, QuestionType3.SUB_HEADING,
                                        currentGroup, place, false, false, null, null, null, null, null),
                                        null);
    question.setOrder(place);
  }

  @Override
  public final void endHeading() {
    questions.add(question);
  }

  /**
   * An explanation is appended and saved only in endExplanation.
   */
  @Override
  public final void startExplanation(Attributes atts) {
    String title = atts.getValue("NAME");
    Boolean tutor = getBooleanAttribute(atts, "TUTOR");

    int place = getPlace(atts);
    question = Question3.createFromData(new QuestionData(null, null, title, QuestionType3.EXPLANATION,
                                        currentGroup, place, tutor, false, null, null, null, null, null),
                                        null);
    question.setOrder(place);
  }

  @Override
  public final void endExplanation() {
    if (question != null) {
      questions.add(question);
      question.save();
    }
  }

  /**
   * Clearing the labels here keeps labels from an earlier scaled question out of this one.
   */
  @Override
  public final void startScaledQuestion(Attributes atts) {
    refuseLabels.clear();
    String title = atts.getValue("TEXT");
    Boolean anonymous = getBooleanAttribute(atts, "PUBLIC");
    Boolean needed = getBooleanAttribute(atts, "ZWANG");
    Boolean tutor = getBooleanAttribute(atts, "TUTOR");
    String scaleMin = atts.getValue("MINTEXT");
    String scaleMax = atts.getValue("MAXTEXT");
    OptimumSide optimum = OptimumSide.fromCode(getIntAttribute3(atts, "OPTIMUM"));
    Integer scaleIntervals = getIntAttribute3(atts, "STEPS");
    Integer weight = getIntAttribute3(atts, "WEIGHT");
    String refuseText = atts.getValue("REFUSEANSWER");
    String noteLabel = atts.getValue("NOTELABEL");
    String notes = atts.getValue("NOTE");
    int place = getPlace(atts);
    // A non-empty refuse text goes both into the scale built now and into refuseLabels, so
    // endScaledQuestion keeps it when it rebuilds the scale.
    Map refuse = new HashMap(1);
    if (refuseText != null && !refuseText.isEmpty()) {
      refuseLabels.put(AnswerCode.REFUSE, refuseText);
      refuse.put(AnswerCode.REFUSE, refuseText);
    }
    AnswerRange2 scaleSpec = AnswerRange2.create(Language.getDefaultLanguage(), scaleMin, scaleMax, scaleIntervals,
                                           optimum, refuse);
    question = Question3.createFromData(new QuestionData(weight, scaleSpec, title, QuestionType3.SCALED,
                                        currentGroup, place, tutor, needed, null, null, anonymous, noteLabel, notes),
                                        null);
    question.setOrder(place);
    questions.add(question);
  }

  /**
   * Free-text and number questions are appended as soon as they start, unlike headings and
   * multiple-choice questions.
   */
  @Override
  public void startFreeQuestion(Attributes atts) {
    String title = atts.getValue("TEXT");
    Boolean anonymous = getBooleanAttribute(atts, "PUBLIC");
    Boolean needed = getBooleanAttribute(atts, "ZWANG");
    Boolean tutor = getBooleanAttribute(atts, "TUTOR");
    Integer rows = getIntAttribute3(atts, "ROWS");
    String noteLabel = atts.getValue("NOTELABEL");
    String notes = atts.getValue("NOTE");
    // ROWS of 0, which includes a missing attribute, is passed on as null.
    if (rows == 0)
      rows = null;
    int place = getPlace(atts);
    question = Question3.createFromData(new QuestionData(null, null, title, QuestionType3.FREETEXT,
                                        currentGroup, place, tutor, needed, null, rows, anonymous, noteLabel,
                                        notes) , null);
    question.setOrder(place);
    questions.add(question);
  }

  /**
   * A missing MIN or MAX becomes 0, and the weight is always 0.
   */
  @Override
  public final void startNumberQuestion(Attributes atts) {
    String title = atts.getValue("TEXT");
    Boolean anonymous = getBooleanAttribute(atts, "PUBLIC");
    Boolean needed = getBooleanAttribute(atts, "ZWANG");
    Boolean tutor = getBooleanAttribute(atts, "TUTOR");
    Integer min = getIntAttribute3(atts, "MIN");
    Integer max = getIntAttribute3(atts, "MAX");
    String noteLabel = atts.getValue("NOTELABEL");
    String notes = atts.getValue("NOTE");
    int place = getPlace(atts);

    question = Question3.createFromData(new QuestionData(0, null, title, QuestionType3.NUMBER,
                                        currentGroup, place, tutor, needed, min, max, anonymous, noteLabel, notes),
                                        null);
    question.setOrder(place);
    questions.add(question);
  }

  /**
   * Refuse and other answers are set only when their attributes are present; the question is
   * appended later in endMcQuestion.
   */
  @Override
  public final void startMcQuestion(Attributes atts) {
    String title = atts.getValue("TEXT");
    Boolean anonymous = getBooleanAttribute(atts, "PUBLIC");
    Boolean needed = getBooleanAttribute(atts, "ZWANG");
    Boolean tutor = getBooleanAttribute(atts, "TUTOR");
    // The weight is mapped through the exam settings selected by kdk-version, if there are any.
    Integer weight = mapKdkValue(getIntAttribute3(atts, "WEIGHT"));
    String refuse = atts.getValue("REFUSEANSWER");
    String other = atts.getValue("OTHERANSWER");
    String noteLabel = atts.getValue("NOTELABEL");
    String notes = atts.getValue("NOTE");
    int place = getPlace(atts);
    question = Question3.createFromData(new QuestionData(weight, null, title, QuestionType3.MCHOICE,
                                        currentGroup, place, tutor, needed, 0, null, anonymous, noteLabel,
                                        notes), null);
    if (refuse != null)
      question.setRefuse(refuse);
    if (other != null)
      question.setEnterOther(other);
    question.setOrder(place);
  }

  /**
   * Returns the value unchanged until a kdk-version meta entry has chosen the settings.
   */
  private int mapKdkValue(int kdkValue) {
    if (kdkVersion == null)
      return kdkValue;
    return kdkVersion.indexFor(kdkValue);
  }

  /**
   * The answer text is remembered so that an EXTERNALID meta entry that follows can label this
   * answer.
   */
  @Override
  public final void startAnswer(Attributes atts) {
    String text = atts.getValue("TEXT");
    int value = getIntAttribute3(atts, "WEIGHT");
    pendingText = text;
    if (question.isMultipleChoice()) {
      question.addAnswer(text, value, Question3.defaultKind);
    } else {
      // On a scale, answer PLACE is 1-based; PLACE 3 sets the label at scale index 2.
      int index = getIntAttribute3(atts, "PLACE");
      refuseLabels.put(AnswerCode.scaleFromIndex(index - 1), text);
    }
  }

  /**
   * Known keys are handled first and return at once. Any other key goes to the first question
   * attribute whose key matches under collated comparison, and failing that to the first matching
   * user-editable catalog option; keys that match neither are ignored.
   */
  @Override
  public final void startMeta(Attributes atts) {
    String key = atts.getValue("KEY");
    String value = atts.getValue("VALUE");
    if (key.equals("IS_MULTISELECT")) {
      boolean classified = getBooleanAttribute(atts, "VALUE");
      if (classified) {
        question.setAllowsNoValue(true);
        question.save();
      }
      return;
    }
    if (key.equals("KPRIM")) {
      boolean kprim = getBooleanAttribute(atts, "VALUE");
      if (kprim) {
        question.setKPrim(true);
        question.save();
      }
      return;
    }
    if (key.equals("EXTERNALID_IN_RAWDATA")) {
      externalIdInRawData = Boolean.valueOf(value);
      return;
    }
    // Only the values "3" and "3.2" select exam settings; any other value leaves the current
    // choice as it is.
    if ("kdk-version".equals(key)) {
      if (value.equals("3")) {
        kdkVersion = new HundredfoldExamSettings();
        return;
      }
      if (value.equals("3.2")) {
        kdkVersion = new PlainExamSettings();
        return;
      }
      return;
    } else if (key.startsWith("exam_")) {
      kdkVersion.processEntry(key, value, importContext.importTarget);
      return;
    } else if (key.equals("EXTERNALID")) {
      if (pendingImageDef != null) {
        externalId = value;
        return;
      }
      if (pendingText == null) {
        question.setExternalId(value);
        question.save();
        return;
      }
      question.setAnswerText(pendingText, value);
      pendingText = null;
      return;
    }
    else if (key.equals("FREETEXTWEIGHT")) {
      int weight = mapKdkValue(Integer.parseInt(value));
      question.setWeight(weight);
      question.save();
      return;
    }
    else if (key.equals("METAKEY_OTHER_ANSWER_CODEPLAN")) {
      question.setAnswerText(question.getEnterOther(Language.CANONICAL_LANGUAGE), value);
      return;
    }
    else if (key.equals("METAKEY_REFUSE_ANSWER_CODEPLAN")) {
      question.setAnswerText(question.getRefuse(Language.CANONICAL_LANGUAGE), value);
      return;
    }
    else if (key.equals("PARTICIPANTS")) {
      importContext.importTarget.setParticipantsFile(value);
      return;
    }
    boolean found = false;
    if (question != null) {
      for (QuestionMetaKey field : QuestionMetaKey.values()) {
        if (Messages.equalsCollated(key, field.metaKey)) {
          question.setAttribute(field, value);
          question.save();
          found = true;
          break;
        }
      }
    }
    // With no current question, the key is checked only against catalog options.
    if (!found) {
      List<CatalogOption> keys = CatalogOption.getUserEditable();
      for (CatalogOption attribute : keys) {
        if (Messages.equalsCollated(key, attribute.metaKey)) {
          attributeValues.put(attribute, value);
          break;
        }
      }
    }
  }

  /**
   * The definition is held until endImage, when the image file is available.
   */
  @Override
  public final void startImage(Attributes atts) {
    String title = atts.getValue("NAME");
    int width = getIntAttribute3(atts, "WIDTH");
    int height = getIntAttribute3(atts, "HEIGHT");
    int place = getPlace(atts);
    // placeOffset is PLACE minus 1, and endImage adds the 1 back, so the order equals PLACE.
    placeOffset = place - 1;
    pendingImageDef = new QuestionData(null, null, title, QuestionType3.IMAGE, currentGroup, place,
                                          false, false, width, height, null, null, null);
  }

  /**
   * Lets subclasses change how the position of an element is read.
   */
  protected int getPlace(Attributes atts) {
    return getIntAttribute3(atts, "PLACE");
  }

  @Override
  public final void startImageData(Attributes atts) {
    try {
      String mimetype = atts.getValue("MIMETYPE");
      // The file extension comes from the MIMETYPE attribute.
      imageFile = Initializer.createTempFile("qimage", "." + MimeTypes.getExtensionForMimeType(mimetype), true);
      FileOutputStream fos = new FileOutputStream(imageFile);
      imageOutput = new Base64OutputStream(fos, 0);
      // The temporary file is scheduled for removal when the JVM exits.
      imageFile.deleteOnExit();
    } catch (IOException e) {
      exception = e;
    }
  }

  @Override
  public final void startPermutation(Attributes atts) {
    noCounter = 1;
    ids.clear();
    numbers.clear();
    answerIndexMap.clear();
    title = atts.getValue("NAME");
  }

  /**
   * IDs and numbers are appended in parallel, so both lists keep the same order.
   */
  @Override
  public void startExternalIdRef(Attributes atts) {
    ids.add(atts.getValue("ID"));
    String no = atts.getValue("NO");
    // keine Nummer angegeben - selbst hochzaehlen
    if (no == null) {
      // With two references that lack NO, the first gets "1." and the second "2."; references that
      // carry NO do not advance the counter.
      no = noCounter + ".";
      noCounter++;
    }
    numbers.add(no);
  }

  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes attrs)
          throws SAXException {
    elementCount++;
    // Progress is the element count as a percentage of importContext.dataKind; for example 50 of
    // 200 gives 25.
    int progress = (int) (elementCount / (double) importContext.dataKind * 100);
    importContext.fireProgress(progress, Messages.getDefaultMessage("catalogimport.pr.title", new Object[0]),
                               Messages.getDefaultMessage("catalogimport.pr.progress", new Object[0]));
    super.startElement(namespaceURI, localName, qName, attrs);
  }

  /**
   * QUESTIONINDICES lists 1-based positions in questions; "1,3" adds the first and third imported
   * questions to the indicator.
   */
  @Override
  public void startIndicator(Attributes atts) {
    String title = atts.getValue("NAME");
    String refId = atts.getValue("USERID");
    String type = atts.getValue("TYPE");
    int importance = getIntAttribute3(atts, "IMPORTANCE");
    int place = getIntAttribute3(atts, "PLACE");
    String items = atts.getValue("QUESTIONINDICES");
    IndicatorItem item = IndicatorItem.create(new Evaluation2(title, Language.getDefaultLanguage(),
                                                                    refId, ScoringType.findByName(type),
                                                                    ReportType.fromImportance(importance), place));
    StringTokenizer st = new StringTokenizer(items, ","); 
    while (st.hasMoreTokens()) { 
      int itemIndex = Integer.parseInt(st.nextToken());
      item.addQuestion((Question3) questions.get(itemIndex - 1));
    }
    item.save();
  }
}
