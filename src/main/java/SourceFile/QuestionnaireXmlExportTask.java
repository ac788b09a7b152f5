/*
 * Writes one question catalog to a UTF-8 XML file. execute optionally builds the paper settings
 * element and its DTD, then passes the catalog's header data to a QuestionnaireXmlBuilder. It then
 * writes the top block through the recursive writePages and one string entry per indicator, and
 * finally serialises the builder to outputFile. writePages emits a page header with its filters,
 * then each child item by question type, descending into sub pages. questionnaire and outputFile
 * must be set before execute; QuestionnaireExportTask sets includeSettings, outputFile and
 * questionnaire on one shared instance before each call.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/** Implements exporting a questionnaire to a xml-file.
 * Exports both pages and indicator descriptions. */
public class QuestionnaireXmlExportTask extends BackgroundTask {

  /** The Logger. */
  private static final Logger logger =
      Logger.getLogger(QuestionnaireXmlExportTask.class);

  /** The questionnaire to export. */
  public QuestionCatalog2 questionnaire;

  /** The output file. */
  public File outputFile;

  /**
   * Package-private so QuestionnaireExportTask can set it; when true and the catalog has paper
   * settings, they are embedded together with their DTD.
   */
  boolean includeSettings;

  /**
   * Passed unchanged to the builder; empty unless a caller fills it.
   */
  public Map extraProperties = new HashMap();


  @Override
  public String getName() {
    return "Fragenkatalog nach XML exportieren";
  }

  @Override
  public int progressDialogLevel() {
    return PROGRESS_DIALOG_LEVEL_DELAYED;
  }

  /** Exports the questionnaire. */
  public void execute() {
    ListItem2 pqs = null;
    // When settings are not requested, or getPqs returns null, setting and dtd stay null and the
    // builder gets no settings block.
    if (this.includeSettings) {
      pqs = this.questionnaire.getPqs();
    }
    XmlElement setting = null;
    String dtd = null;

    if (pqs != null) {
      PqsExporter exporter = new PqsExporter();
      exporter.setQuestionnaire(pqs);
        setting = exporter.buildXml();
        StringBuilder dtdSb = new StringBuilder();
        // Only the DTD body is collected here, without the DOCTYPE wrapper that
        // PaperSettingsExportTask puts around it.
        PqsExporter.writeDtd(dtdSb);
        dtd = dtdSb.toString();
    }
    AbstractXmlWriter writer
        = new QuestionnaireXmlBuilder(
        this.questionnaire.getName10(),
        this.questionnaire.getTranslations(),
        this.questionnaire.getAbout(),
        this.questionnaire.getLanguage(),
        this.questionnaire.languages.getLanguages(), 
        true,
        dtd,setting,
            extraProperties);
    try {
      writer.setMetaEntries(this.questionnaire.attributes.getSurveyAttributeMap());
      // The top block is page 1; nested pages get their item position as page number instead.
      writePages(writer, this.questionnaire.getTopBlock(), 1);

      for (Object curObj : IndicatorItem.loadAll(this.questionnaire)) {
        IndicatorItem cur = (IndicatorItem) curObj;
        StringBuilder questionPlan = new StringBuilder();
        // Builds a comma-separated list of 1-based question positions within each question's block
        // settings; e.g. positions 0, 4 and 7 give "1,5,8".
        for (int quIdx=0, quMax=cur.questions.size(); quIdx<quMax; quIdx++) {
          Question3 quRef = cur.getQuestion(quIdx);
          int questionIndex =
              quRef.getBlockSettings().indexOfQuestion(quRef);
          questionPlan.append(questionIndex + 1);
          if (quIdx < quMax-1) {
            questionPlan.append(",");
          }
        }
         // The importance is written by its label, and the type is turned into text by string
         // concatenation.
         writer.writeStrings(cur.getAllNames(), cur.getUserId(),
                            cur.getImportance().label,
                            cur.getPlace(), questionPlan.toString(),
                            cur.getType() + "");

      } // for each indicator

      // The output file is opened only after all content is in the builder, so an error while
      // collecting leaves the target file unopened by this run.
      PrintWriter pwriter = new PrintWriter(
          new OutputStreamWriter(Stuff.createFileOutputStream(this.outputFile),"UTF-8")
      );
      writer.write(pwriter);
      pwriter.close();
    } catch (IOException e) {
      logger.error("while generating XML", e);
      throw new CatalogException("Could not generate XML Output. Reason:" +
                                              e.toString());
    }
  }


  /** Writes a single page of the questionnaire.
   * @param writer The target writer.
   * @param pageRef The input page.
   * @param pageNumber The number of this page. */
  private static void writePages(AbstractXmlWriter writer,
                                 QuestionBlock pageRef,
                                 int pageNumber) {

    // build the filter list
    List filters = new ArrayList(pageRef.filters.countFilters());
    // Each filter becomes a SortKey holding its own index, the 1-based position of its condition
    // question in the root block, the canonical-language answer labels, the context value and the
    // scale code.
    for (int filterIndex = 0, filterMax = pageRef.filters.countFilters();
         filterIndex < filterMax; filterIndex++) {
      QuestionCondition curFilter = pageRef.getFilter(filterIndex);
      
      int questionIndex = pageRef.getRootBlock().indexOfQuestion(curFilter.model) + 1;

      List labels = curFilter.getAnswers(Language.CANONICAL_LANGUAGE);
      
      
      filters.add(new SortKey(filterIndex, questionIndex, labels,
                                          curFilter.context.value,
                                          curFilter.scale.code));
    }

    // The page header is emitted before any item, so sub pages written by the recursive call below
    // follow the header and the items before them.
    writer.writeNamedFlags(pageRef.getName15(),
                                          pageRef.isRandomized(),
                                             pageRef.isTutor(), pageNumber,
                                             filters, pageRef.getTargetLayer().value, pageRef.settings.getFieldSpecMap());

    // items are numbered from 1 within each page
    int itemNumber = 1;
    // Every child advances itemNumber, including sub pages and children that are neither block nor
    // question, so numbers follow position in the page.
    for (Object curObj : pageRef.items.getElements()) {
      ChildElement childItem = (ChildElement) curObj;

      if (childItem.questionBlock != null) {
        // sub pages
        QuestionBlock curSubPage = childItem.questionBlock;
        // A sub page uses its item position as page number; e.g. a sub page that is the third item
        // is written with page number 3.
        writePages(writer, curSubPage, itemNumber);
      } else if (childItem.question != null) {
      Question3 curQuestion = childItem.question;
      QuestionType3 curType = curQuestion.getType();
      // The branches below add keys to this map with put before handing it to the writer.
      Map meta = curQuestion.attributes.getPageFieldMap();
      // Question types not matched below write nothing but still consume an item number.
      if (curType == QuestionType3.MCHOICE) {
        boolean pictures=false;

        // collect pictures
        @SuppressWarnings("unchecked")
        List<String> answerIds = curQuestion.getAnswerList(Language.CANONICAL_LANGUAGE);
        Vector pical = new Vector<String>();
        for (String curId : answerIds) {
          String caption = curQuestion.getAnswerLabel(curId);
          pical.add(caption); // add even empty captions

          if (caption != null) {
            pictures=true;
          }
        }
        // If every caption is null, the writer receives null instead of a list of nulls, so no
        // picture list is written.
        if (!pictures) {
          pical = null;
        }

        // add refuse answer
        if (curQuestion.hasRefuse()) {
          // The refuse and enter-other entries go into meta only when their label lookup is
          // non-null, wrapped as a canonical-language map.
          String label = curQuestion.getAnswerLabel(curQuestion.getRefuse(Language.CANONICAL_LANGUAGE));
          if (label != null) {
            meta.put("METAKEY_REFUSE_ANSWER_CODEPLAN",
                     Language.buildCanonicalLanguageMap(label));
          }
        }
        // add enter other answer
        if (curQuestion.hasEnterOther()) {
          String label = curQuestion.getAnswerLabel(curQuestion.getEnterOther(Language.CANONICAL_LANGUAGE));
          if (label != null) {
            meta.put("METAKEY_OTHER_ANSWER_CODEPLAN",
                     Language.buildCanonicalLanguageMap(label));
          }
        }
        Map answerMap = curQuestion.getAnswerListsMap();
        List scAnswer = curQuestion.getAnswerObjects();
        // For K-prim questions, codes and selections are thinned to every second entry. E.g. codes
        // [a1, a0, b1, b0] become ["1", "1"], and selection values [1, 0, 0, 1] become [1, 0].
        if (curQuestion.isKPrim()) {
          answerMap = QuestionnaireXmlExportTask.stripKeyPrefixes(answerMap);
          scAnswer = QuestionnaireXmlExportTask.toBinaryFlags(scAnswer);
        }
        writer.writeMainElement(curQuestion.getTexts(),
                                curQuestion.isTutor()?Boolean.TRUE:Boolean.FALSE,
                                curQuestion.isForced()?Boolean.TRUE:Boolean.FALSE,
                                curQuestion.getWeight(),
                                curQuestion.isMultipleSelection(),
                                answerMap,
                                pical,
                                scAnswer,
                                curQuestion.getRefuseMap(),
                                curQuestion.getEnterOtherMap(),
                                curQuestion.getNotesLabelMap(),
                                curQuestion.getNotesMap(),
                                itemNumber, meta);
      } else if (curType == QuestionType3.NUMBER) {
        writer.writeSecondaryElement(curQuestion.getTexts(),
                                     curQuestion.isTutor()?Boolean.TRUE:Boolean.FALSE,
                                     curQuestion.isForced()?Boolean.TRUE:Boolean.FALSE,
                                     curQuestion.getMinValue(),
                                     curQuestion.getRefuseMap(),
                                     curQuestion.getMaxValue(),
                                     curQuestion.getNotesLabelMap(),
                                     curQuestion.getNotesMap(),
                                     itemNumber, meta);

      } else if (curType == QuestionType3.IMAGE) {
        writer.writeNamedElement(curQuestion.getQuestionText(Language.CANONICAL_LANGUAGE),
                                                        curQuestion.getMinValue(),
                                                        curQuestion.getMaxValue(),
                                                        curQuestion.getImageNames(),
                                                        curQuestion.getImageFiles(),
                                                        itemNumber, meta);

      } else if (curType == QuestionType3.FREETEXT) {
        // put weight and points restriction into meta entry list
        Integer weight = curQuestion.getWeight();
        // A weight is recorded only when positive; null or zero adds no entry.
        if (weight != null && weight.intValue() > 0) {
          meta.put("FREETEXTWEIGHT",
                   Language.buildCanonicalLanguageMap(String.valueOf(weight)));
        }
        List pointsRestriction = curQuestion.getPointsRestriction();
        // Restrictions are joined with ";", e.g. [5, 10] gives "5;10"; an empty list adds no
        // entry.
        if (!pointsRestriction.isEmpty()) {
          meta.put("FREETEXT_POINTS_RESTRICTION",
                   Language.buildCanonicalLanguageMap(Stuff.join((Collection) pointsRestriction, ";")));
        }
        writer.writeFlaggedElement(curQuestion.getTexts(),
                                   curQuestion.isTutor()?Boolean.TRUE:Boolean.FALSE,
                                   curQuestion.isForced()?Boolean.TRUE:Boolean.FALSE,
                                   curQuestion.isPublic(),
                                   curQuestion.getMaxValue(),
                                   curQuestion.getNotesLabelMap(),
                                   curQuestion.getNotesMap(),
                                   itemNumber,meta,
                null);
      } else if (curType == QuestionType3.SCALED) {

        AnswerRange2 scale = curQuestion.getScale();

        // The coded-histogram flag is read as a string from the scale's answer map in the scale's
        // own language. Boolean.valueOf gives false when the entry is missing or anything other
        // than "true" ignoring case.
        writer.writeTertiaryElement(
            curQuestion.getTexts(),
            curQuestion.isTutor()?Boolean.TRUE:Boolean.FALSE,
            curQuestion.isForced()?Boolean.TRUE:Boolean.FALSE,
            scale.getMinMaxMap(), scale.getMaxMap(),
            scale.getSteps(),
            scale.getOptimum().code,
            Boolean.valueOf((String)scale.getAnswerMap(scale.getLanguage()).get(AnswerCode.OPTION_CODED_HISTOGRAM_ANSWERS)).booleanValue(),
            curQuestion.getWeight(),
            curQuestion.getNotesLabelMap(),
            curQuestion.getNotesMap(),
            itemNumber, meta,
            curQuestion.getScale().getTypeTexts(),
            curQuestion.getScale().getAnswerTexts()
        );
      } else if (curType == QuestionType3.SUB_HEADING) {

        // Sub headings and explanations carry only texts, the tutor flag, the item position and
        // meta.
        writer.writeCountedElement(curQuestion.getTexts(),
                                              Boolean.valueOf(curQuestion.isTutor()),
                                       itemNumber, meta);

      }
      else if (curType == QuestionType3.EXPLANATION) {
        writer.writeCountedEntries(curQuestion.getTexts(),
                                              Boolean.valueOf(curQuestion.isTutor()),
                                       itemNumber, meta);
      }
      }
      itemNumber++;
    }
    // Each page's output ends with a writeMap call on an empty map, after all its items and nested
    // pages.
    writer.writeMap(new HashMap());
  }


  /** Converts every second entry of the list to a flag,
   * 1 if the entry is 1 and 0 otherwise.
   * @param input The raw list.
   * @return The target converted list. */
  private static List toBinaryFlags(List input) {
    List result = new ArrayList();
    // Only even indexes are read, and each read element must be a non-null Integer. With an odd
    // length the last element is still read, e.g. [1, 0, 2] gives [1, 0].
    for (int idx = 0; idx < input.size(); idx = idx + 2) {
      if (((Integer) input.get(idx)).intValue() == 1) {
        result.add(Integer.valueOf(1));
      } else {
        result.add(Integer.valueOf(0));
      }
    }
    return result;
  }

  /** Removes the first character from every second answer code.
   * @param input The input list.
   * @return The cleaned up map. */
  private static Map stripKeyPrefixes(Map input) {
    Map result = new HashMap();
    // Each language's code list is processed separately into a new map; the input map and lists
    // are not modified.
    for (Map.Entry cur : (Set<Map.Entry>) input.entrySet()) {
      Language lang = (Language) cur.getKey();
      List<String> codes = (List<String>) cur.getValue();
      List<String> cleanCodes = new ArrayList<>();
      // Odd positions are dropped and each kept code loses its first character; an empty code
      // makes substring(1) throw.
      for (int idx = 0; idx < codes.size(); idx = idx + 2) {
        String curCode = codes.get(idx);
        cleanCodes.add(curCode.substring(1));
      }
      result.put(lang, cleanCodes);
    }
    return result;
  }

}
