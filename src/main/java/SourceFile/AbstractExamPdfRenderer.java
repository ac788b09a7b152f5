/*
 * Renders exam answer sheets as PDF on top of AbstractCreatePaper. It adjusts the header, the
 * variant label, option tables (including K-prim yes/no grids and colour-encoded rows), free-text
 * areas with score scales, and footers. execute clears per-run state, pushes the configured set,
 * paper and copy indexes into the questionnaire, derives the header and variant fonts, and then
 * delegates to the base run. writeOutput draws footer, variant and header text straight onto the
 * writer's content and can add random simulated marks, which execute finally stores as JSON.
 * outputMode decides how answer chunks are tagged: NONE, CODEPLAN labels, or PDFFORM field names
 * that handleGenericTag turns into checkboxes, radio options and text fields, and that finishForm
 * completes.
 */
package SourceFile;

import lombok.SneakyThrows;

import com.esotericsoftware.jsonbeans.Json;
import com.esotericsoftware.jsonbeans.OutputType;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.RadioCheckField;
import com.lowagie.text.pdf.TextField;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.common.pdf.PdfUtils.OType;
import de.talvano.common.pdf.QuestionType;
import de.talvano.klaus.SimulationData;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;
import de.talvano.zensus.paper.RecoState;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.log4j.Logger;

/**
 * Hooks such as getTitleText, getHeaderSuffix, isConceptPageEnabled, useCustomFooter, isEnabledFor
 * and isLeftAligned return neutral defaults here: empty strings or false. The template steps stay
 * final.
 */
public abstract class AbstractExamPdfRenderer extends AbstractCreatePaper
{
   private static final Logger log = Logger.getLogger(AbstractExamPdfRenderer.class);

   /**
    * Created lazily by getFormatter and reset to null at the start of every execute, so each run
    * gets a fresh resolver. The same instance also serves as the item filter through createFilter.
    */
   protected ItemOrderResolver formatter;
   /**
    * Set by setVariantData. When it is not blank, hasVariant is true, which derives variantFont in
    * execute and prints this text at the top right in writeOutput.
    */
   protected String variantText;

   /**
    * Raw variant map. execute hands it to the formatter's setQuestionIndexes, and its value under
    * the exam definition key seeds answerMapper.
    */
   protected HashMap variants;

   /**
    * When non-null, writeTextBlock uses it in place of whatever intro text the caller passed.
    */
   private String customText;

   /**
    * If true, the questions in this paper are described by their points, if possible.
    */
   public boolean showPoints;
   /**
    * When non-null, every multiple-choice question text gets this template appended. Its
    * placeholder messages var.dd.true, var.dd.false and var.dd.neutral are replaced by the three
    * counts from Application.countAnswerStates.
    */
   public String dropdownTemplate;

   /**
    * Start of the header text, which getHeaderText passes through course-detail substitution
    * before appending the suffix.
    */
   private String prefixText;
   /**
    * Header font size. When null, execute falls back to PrintOption.normalFontSize.
    */
   public Integer fontSize;
   /**
    * Gates getQuestionPrefix and getQuestionSuffix; when false, both return null.
    */
   public boolean boldEnabled;
   /**
    * A null value is replaced with NO_DUPLEX by the first getRowList call.
    */
   protected DuplexMode duplex;

   /**
    * Stays null until setScale; getSpacing returns it unchanged, so null means the base spacing
    * applies.
    */
   private Double scaleFactor = null;

   /**
    * Remaps option indexes to the order of the current variant. It is null when setVariantData got
    * no map, and then indexes are used as given.
    */
   protected AnswerOrder answerMapper;

   /**
    * Font of the first chunk of the header text. It is null when the header is blank, and
    * applyMargins then sizes the top margin by the title font alone.
    */
   protected Font questionFont;
   protected Font variantFont;

   /**
    * When non-null, execute sets the questionnaire's set index, start set and end set all to this
    * one value.
    */
   public Integer setIndex;

   /**
    * This field and the next two are pushed into the questionnaire only when non-null, so a null
    * leaves the questionnaire's own value in place.
    */
   Integer paperIndex;
   public Integer paperId;
   public Integer copyIndex;
   /**
    * hasSpacer returns false for every element unless this is set.
    */
   public boolean hasExternalIds;

   /**
    * Created in writeOutput when the questionnaire payload asks for a simulation. It collects
    * every crossed answer and is persisted at the end of execute.
    */
   private SimulationData simulationData;
   /**
    * Exists only in PDFFORM mode, created by registerWriter. handleGenericTag and finishForm read
    * it, so the writer must be registered before any form tag is handled.
    */
   private PdfFormWriter formFields;
   /**
    * Selects the tagging strategy in setAnswerTag and enables the form-only paths through
    * isPdfForm and isPreviewForm.
    */
   public OutputMode outputMode = OutputMode.NONE;

   protected AbstractExamPdfRenderer()
   {
      super();
   }

   @Override
   protected OType[] getPermutationTypes()
   {
      // Every permutation gets a circle symbol. The array length follows the exam definition's
      // permutation count, so zero permutations give an empty array.
      OType[] res = new OType[Application.getExamDefinition().permutations.count()];
      for (int i = 0; i < res.length; i++)
         res[i] = OType.CIRCLE;
      return res;
   }

   @Override
   @SneakyThrows
   protected final void writeVariantChooser(Document document, SurveyElement element)
   {
      // White bold heading text, made readable by the black background of the cell spanning the
      // table below.
      Paragraph choosePara = new Paragraph(Messages.getDefaultMessage("klausfixedanswersheet.choosevariant"), new Font(Font.HELVETICA, 10, Font.BOLD, Color.WHITE));
      // Only PERMUTATION_SELECTION elements contribute their answers and scale size. Any other
      // element yields an empty choice list and maxCount 0.
      List list = (element.type == ElementType.PERMUTATION_SELECTION ? element.answers : new LinkedList());
      int maxCount = (element.type == ElementType.PERMUTATION_SELECTION ? element.scaleSize.intValue() : 0);
      // Fewer than four variants use width 8, otherwise 3. For example, a scale size of 3 gives 8
      // and a scale size of 5 gives 3, and maxCount 0 also gives 8.
      int width = (maxCount < 4 ? 8 : 3);
      PdfPTable choosePermTab = createTypedChoiceTable("-4", list, width, getPermutationTypes(), QuestionType.PERMUTATION_QUESTION);
      choosePermTab.setWidthPercentage(100);
      choosePermTab.setSpacingAfter(0);
      // The 1:25:1 columns put the choice table between two narrow empty spacer cells, and the
      // heading cell spans all three.
      PdfPTable surround = new PdfPTable(new float[]
      {
            1, 25, 1
      });
      surround.setSpacingBefore(5);
      PdfPCell cell = new PdfPCell(choosePara);
      cell.setColspan(3);
      cell.setBackgroundColor(Color.BLACK);
      cell.setPaddingBottom(5);
      surround.addCell(cell);
      surround.addCell(createSpacerCell());
      surround.addCell(choosePermTab);
      surround.addCell(createSpacerCell());
      surround.setWidthPercentage(100);
      document.add(surround);
   }

   @Override
   protected final void applyMargins(Document document)
   {
      FontFamily qss = styles.getTitleFont();
      // The top margin fits the taller of one text line and the header. A family size of 10 gives
      // 12; a 14-point header font with header text gives 28. MARK_WIDTH plus 3.5 is then added.
      float lineHeight = qss.fontSize * 1.2f;
      // The header font counts only once execute has derived it. Text in the header doubles its
      // height, so two stacked lines fit.
      if (this.questionFont != null)
      {
         float hHeight = questionFont.getSize();
         if (!Stuff.isBlank(this.getHeaderText(), true))
            hHeight *= 2;
         lineHeight = Math.max(lineHeight, hHeight);
      }
      lineHeight += MARK_WIDTH + 3.5f;
      // Left, right and bottom margins are fixed at 36 points. Only the top margin varies.
      document.setMargins(36, 36, lineHeight, 36);
   }

   @Override
   public final void init(Course2 pqs, Language lang, ListItem2 deleg)
   {
      super.init(pqs, lang, deleg);
      // Set after the base initialization has run, so every sheet from this renderer uses bordered
      // cells.
      this.borderedCells = true;
   }

   @Override
   @SneakyThrows
   public void execute()
   {
      // Fonts, the simulation and the formatter are cleared so nothing from a previous run leaks
      // into this one. The formatter is rebuilt on the next getFormatter call.
      simulationData = null;
      this.questionFont = null;
      this.variantFont = null;
      formatter = null;

      // These overrides are applied before prepare() runs on the questionnaire.
      if (setIndex != null)
      {
         pqsQuestionnaire.setSetIndex(setIndex);
         pqsQuestionnaire.setStartSet(setIndex);
         pqsQuestionnaire.setEndSet(setIndex);
      }
      if (paperIndex != null)
         pqsQuestionnaire.setPaperIndex(paperIndex);
      if (paperId != null)
         pqsQuestionnaire.setPaperId(paperId);
      if (copyIndex != null)
         pqsQuestionnaire.setCopyIndex(copyIndex);

      pqsQuestionnaire.prepare();

      String qString = this.getHeaderText();
      if (!Stuff.isBlank(qString, true))
      {
         // Only the first chunk of the converted header is kept, and its font serves for the whole
         // header line drawn in writeOutput.
         float fontSize = this.fontSize == null ? Float.valueOf(PrintOption.normalFontSize) : this.fontSize.intValue();
         FontFamily qss = FontFamily.create(PdfFormatter.getFontList(), fontSize, Font.BOLD);
         Vector cont = PdfUtils.toChunks(qString, qss);
         Chunk ch = (Chunk) cont.get(0);
         questionFont = ch.getFont();
      }
      if (hasVariant())
      {
         // The size comes from the user.variant.fontsize preference. Float.parseFloat throws when
         // that value is missing or not a number, and SneakyThrows lets the exception propagate.
         float variantSize = Float.parseFloat(AppPreferences.getProperty("user.variant.fontsize"));
         FontFamily qss = FontFamily.create(PdfFormatter.getFontList(), variantSize, Font.BOLD);
         Vector cont = PdfUtils.toChunks(variantText, qss);
         Chunk ch = (Chunk) cont.get(0);
         variantFont = ch.getFont();
      }
      // The variant map reaches the formatter before the base run starts laying out questions.
      getFormatter().setQuestionIndexes(variants);
      super.execute();

      // Reached only when writeOutput created or kept a simulation. The data is serialized as JSON
      // with javascript output type, encoded with Stuff.encode, stored in free field 10 and saved.
      if (simulationData != null)
      {
         Course2 pq2 = pqs;
         SimulationData data = simulationData;
         Json json = new Json(OutputType.javascript);
         StringWriter sw = new StringWriter();
         json.toJson(data, SimulationData.class, sw);
         pq2.setFreeField(10, Stuff.encode(sw.toString()));
         pq2.writeChanges();
      }
   }

   @Override
   @SneakyThrows
   protected void addAnswerRows(SurveyElement element, PdfPTable table, int freeSpace, boolean answersAvailable)
   {
      // No writing space means the element gets only a score scale. That scale adds nothing itself
      // when the question weight is 0.
      if (freeSpace <= 0)
      {
         addScoreScale(element.getQuestion(), table);
         return;
      }
      StringBuilder sb = new StringBuilder();
      // Each line is a non-breaking space, a space and a non-breaking space, followed by a
      // newline. For freeSpace 3 this gives three lines, and the justify-all alignment spreads
      // them across the cell width.
      for (int i = 0; i < freeSpace; i++)
         sb.append("\u00A0 \u00A0\n");
      Paragraph p = new Paragraph();
      PdfFormatter.addTextLine(sb.toString(), getTextStyle(), p);
      // Only the first chunk of the paragraph receives the tag, so the whole blank area carries
      // one tag.
      Chunk chunk = (Chunk) p.get(0);

      if (isPdfForm())
      {
         // In form mode the question's max value goes into the index slot of the tag.
         // handleGenericTag reads that slot of an ft tag as the number of lines.
         int maxLength = element.getQuestion().getMaxValue();
         setPdfFormTag(element.getQuestion(), Integer.valueOf(maxLength), chunk);
      }
      else
      {
         // The tag has the form idKey;0;type; with a trailing semicolon. For example, an element
         // whose idKey is Q7 gets Q7, then 0, then the free-text type constant, each followed by a
         // semicolon.
         String id = element.idKey() + ";" + 0 + ";" + QuestionType.FREETEXT_QUESTION + ";";
         chunk.setGenericTag(id);
      }

      Phrase phrase = new Phrase(chunk);
      PdfPCell cell = new PdfPCell(phrase);
      cell.setHorizontalAlignment(Element.ALIGN_JUSTIFIED_ALL);
      cell.setBorder(Rectangle.TOP);
      cell.setBorderColor(Color.gray);
      Question3 question = element.getQuestion();
      // With a field image, the text cell and a right-aligned image share a 1:50 two-column table.
      // The outer cell then carries the top border in place of the text cell.
      if (question.getFieldImage() != null)
      {
         PdfPTable imageTable = new PdfPTable(new float[]
         {
               1, 50
         });

         FieldImage img = question.getFieldImage();
         Document2 imageDoc = Document2.getInstance(Question3.loadFromDB2(question.getId()), question.getQuestionBlock().getRootBlock().getOwner());
         try
         {
            Image image = Image.getInstance(imageDoc.getFile().getAbsolutePath());
            image.setAlignment(Image.ALIGN_RIGHT);
            // The stored width and height are divided by 10 before conversion from centimetres, so
            // they count tenths of a centimetre. The image scales to fit inside that box while
            // keeping its proportions.
            image.scaleToFit(PdfUtils.cmToPoints(img.width / 10f), PdfUtils.cmToPoints(img.height / 10f));
            PdfPCell imageCell = new PdfPCell(image, false);
            imageCell.setBorder(Rectangle.NO_BORDER);
            imageCell.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
            cell.setBorder(Rectangle.NO_BORDER);

            imageTable.addCell(cell);
            imageTable.addCell(imageCell);

            PdfPCell mainCell = new PdfPCell(imageTable);
            mainCell.setBorder(Rectangle.TOP);
            table.addCell(mainCell);
         }
         catch (IOException e)
         {
            log.error("Could not insert free field image", e);
            table.addCell(cell);
         }
      }
      else
         table.addCell(cell);

      // Form output leaves out the score scale under the text field.
      if (!isPdfForm())
         addScoreScale(element.getQuestion(), table);
   }

   @Override
   protected final Color getBackgroundColor()
   {
      // Colour encoding is driven by the evaluation property exam_encode_into_radios. An unknown
      // code yields null, which disables encoding elsewhere.
      if (EvalProperty.isDefined("exam_encode_into_radios", AppContext.getCurrentEvaluation()))
      {
         String val = EvalProperty.get("exam_encode_into_radios", AppContext.getCurrentEvaluation()).getString();
         SignalColor color = SignalColor.fromCode(val);
         if (color == null)
            return null;
         // GREY is a placeholder that resolves to the colour named by the blind.color preference.
         if (color == SignalColor.GREY)
            color = SignalColor.fromLabel(AppPreferences.getProperty("blind.color"));
         return color.color;
      }
      return null;
   }

   @Override
   void writeOutput(PdfWriter writer, Document document, List blocks)
   {
      // The footer is drawn first, then the variant label and header text, and last any simulated
      // marks, so the marks lie on top.
      writeFooter(writer);
      PdfContentByte cb = writer.getDirectContent();
      if (hasVariant())
      {
         cb.beginText();
         BaseFont bfont = variantFont.getBaseFont();
         cb.setFontAndSize(bfont, variantFont.getSize());
         // The baseline sits one font size below page height minus MARK_WIDTH plus 3.5. The label
         // is right-aligned by starting at document.right() minus the text's measured width.
         float height = document.getPageSize().getHeight() - AbstractExamPdfRenderer.MARK_WIDTH + 3.5f - variantFont.getSize();
         float textWidth = bfont.getWidthPoint(variantText, variantFont.getSize());
         float xPos = document.right() - textWidth;
         cb.setTextMatrix(xPos, height);
         cb.showText(variantText);
         cb.endText();
      }
      String headerText = getHeaderText();
      if (!Stuff.isBlank(headerText, true))
      {
         cb.beginText();
         BaseFont bfont = questionFont.getBaseFont();
         cb.setFontAndSize(bfont, questionFont.getSize());
         float height = document.getPageSize().getHeight() - AbstractExamPdfRenderer.MARK_WIDTH + 3.5f - questionFont.getSize();
         // The header text moves down by the tallest of the title line, the variant text and the
         // page numbers of the page header so they do not overlap.
         if (hasTitleLine || hasVariant() || pageNumbersVisible)
         {
            // Page numbers reserve their font size plus 3.5, and the title and variant fonts count
            // by size. For example, an 8 pt page-number font (11.5), a 14 pt title (14) and an 18
            // pt variant (18) move the header down by 18.
            float below = pageNumbersVisible ? getPageHeaderFont().fontSize + 3.5f : 0;
            if (hasTitleLine)
            {
               FontFamily family = this.styles.getTitleFont();
               below = Math.max(below, family.fontSize);
            }
            if (hasVariant())
            {
               below = Math.max(below, variantFont.getSize());
            }
            height -= below;
         }
         float textWidth = bfont.getWidthPoint(headerText, questionFont.getSize());
         float xPos = document.right() - textWidth;
         cb.setTextMatrix(xPos, height);
         cb.showText(headerText);
         cb.endText();
      }
      // Simulated marks are drawn only in NORMAL render mode. A new simulation starts when the
      // payload compares equal to create, with a line width of RandomStrings2.between(10, 25)
      // divided by 10.
      if (mode == RenderMode.NORMAL)
      {
         if (simulationData == null && Messages.equalsCollated(SimulationData.readPayload(pqs), "create"))
         {
            //create a new simulation
            simulationData = new SimulationData((float) (RandomStrings2.between(10, 25) / 10d));
         }
         if (simulationData != null)
         {
            int currentPage = writer.getPageNumber();
            for (QuestionBlock2 qb : (List<QuestionBlock2>) blocks)
            {
               // Blocks with a non-positive index are skipped, because the index is used as the
               // question id for findById.
               if (qb.index <= 0)
                  continue;
               List<PrintPosition> places = qb.items;
               // only begin creating simulations on present pages!
               if (places.isEmpty() || places.get(0).page != currentPage)
                  continue;
               Question3 question = Question3.findById(Integer.valueOf(qb.index));
               Integer qId = question.getId();
               if (question.isFreeText())
               {
                  // The first position and positions without a target are excluded from free-text
                  // marks; if none remain there is nothing to mark.
                  List questionPlaces = new ArrayList();
                  // Starting at position 1 excludes the first position, as the comment above says.
                  // A block with a single position leaves an empty list and is skipped.
                  for (PrintPosition candidate : places.subList(1, places.size()))
                     if (candidate != null && candidate.target != null)
                        questionPlaces.add(candidate);
                  if (questionPlaces.isEmpty())
                     continue;
                  PrintPosition place = (PrintPosition) RandomStrings2.pick(questionPlaces);
                  if (place == null)
                     continue;
                  while (place == null || place.target == null)
                     place = (PrintPosition) RandomStrings2.pick(questionPlaces);
                  drawMark(simulationData, writer, qId, place);
               }
               // hidden questions and questions without choices get no marks here
               if (question.isHidden() || !question.isMultipleChoice())
                  continue;
               // For K-prim questions the whole question may be left blank, depending on a chance
               // draw. Otherwise each yes/no pair gets a mark on one side, sometimes on both, and
               // sometimes the pair is skipped.
               if (question.isKPrim())
               {
                  if (!RandomStrings2.chance(1))
                  {
                     ArrayList answers = new ArrayList(places);
                     // Sorting with AnswerComparator lays out the positions as consecutive pairs,
                     // so index i and index i + 1 belong to the same statement. The loop reads i +
                     // 1 for every even i, so it relies on an even number of positions.
                     Collections.sort(answers, new AnswerComparator(this));
                     // answers come in yes/no pairs
                     for (int i = 0; i < answers.size(); i += 2)
                     {
                        if (RandomStrings2.chance(1) && RandomStrings2.chance(50))
                           continue;
                        PrintPosition place;
                        if (RandomStrings2.chance(50))
                        {
                           place = (PrintPosition) answers.get(i);
                           // two clicks once in a while
                           if (RandomStrings2.chance(1))
                              drawMark(simulationData, writer, qId, (PrintPosition) answers.get(i + 1));
                        }
                        else
                           place = (PrintPosition) answers.get(i + 1);

                        drawMark(simulationData, writer, qId, place);
                     }
                  }
               }
               else
               {
                  // leave the question unanswered now and then
                  if (!RandomStrings2.chance(3))
                  {
                     // Single selection draws one index at random. With more than one position a
                     // draw may add a second, distinct index, and with more than two positions
                     // possibly a third. Each loop that redraws until the index differs ends,
                     // because enough distinct positions exist.
                     if (!question.isMultipleSelection())
                     {
                        int fIndex = RandomStrings2.below(places.size());
                        drawMark(simulationData, writer, qId, places.get(fIndex));
                        if (places.size() > 1)
                        {
                           // The argument passed to chance is 2 when there are more than two
                           // positions and 1 otherwise.
                           int count = (places.size() > 2 ? 2 : 1);
                           if (RandomStrings2.chance(count))
                           {
                              int sIndex = RandomStrings2.below(places.size());
                              while (sIndex == fIndex)
                                 sIndex = RandomStrings2.below(places.size());
                              drawMark(simulationData, writer, qId, places.get(sIndex));

                              if (places.size() > 2 && RandomStrings2.chance(50))
                              {
                                 int tIndex = RandomStrings2.below(places.size());
                                 while (tIndex == fIndex || tIndex == sIndex)
                                    tIndex = RandomStrings2.below(places.size());
                                 drawMark(simulationData, writer, qId, places.get(tIndex));
                              }
                           }
                        }
                     }
                     else
                     {
                        // mark a random number of answers
                        List answers = new ArrayList(places);
                        Collections.shuffle(answers);
                        // Multiple selection marks the first markCount positions of a shuffled
                        // copy. markCount is below(size - 1) + 1, and a single position always
                        // gets exactly one mark.
                        int markCount = answers.size() > 1 ? RandomStrings2.below(answers.size() - 1) + 1 : 1;
                        for (int i = 0; i < markCount; i++)
                           drawMark(simulationData, writer, qId, (PrintPosition) answers.get(i));
                     }
                  }
               }
            }
         }
      }
   }

   @SneakyThrows
   protected void writeFooter(PdfWriter writer)
   {
      // The footer text depends on the mode. Demo mode picks the inst or plain demo lines by
      // licence level, a licence shows its owner, and with no licence the devel lines are used.
      BufferedImage logoImage = IconLoader.loadImage("klaus_grau.png");
      ClientInfo licence = Initializer.getLicence();
      boolean restricted = licence != null && !licence.isUnrestricted();
      // restricted ends up true only for a licence that is not unrestricted and whose expiry is
      // not NO_EXPIRY. isUnlimited adds that the licence is not an IMS licence, and only then is
      // the expiry printed in the time-restricted footer.
      restricted = restricted && (licence.isUnrestricted() || !Messages.equalsCollated(licence.getExpiry(), ClientInfo.NO_EXPIRY));
      boolean isUnlimited = restricted && !KlausMain.isImsLicence();
      String footer1;
      String footer2;
      if (Initializer.isDemoMode())
      {
         if (KlausMain.isAdvancedLicence())
         {
            footer1 = Messages.getDefaultMessage("klauspq.footer.demo-inst.line1") + " ";
            footer2 = Messages.getDefaultMessage("klauspq.footer.demo-inst.line2");
         }
         else
         {
            footer1 = Messages.getDefaultMessage("klauspq.footer.demo.line1") + " ";
            footer2 = Messages.getDefaultMessage("klauspq.footer.demo.line2");
         }
      }
      else if (licence != null)
      {
         if (KlausMain.isAdvancedLicence())
         {
            footer1 = licence.owner + " ";
            if (isUnlimited)
               footer2 = Messages.getDefaultMessage("klauspq.footer.institutional.line1.timerestricted", licence.getExpiry());
            else
               footer2 = Messages.getDefaultMessage("klauspq.footer.institutional.line1.nottimerestricted");
         }
         else
         {
            footer1 = Messages.getDefaultMessage("klauspq.footer.normal.line1.withinfix", licence.owner) + " ";
            String footer1short = Messages.getDefaultMessage("klauspq.footer.normal.line1.withoutinfix", licence.owner) + " ";
            // The owner line with infix is used while it is at most 115 characters long; longer
            // lines switch to the shorter version without infix.
            if (footer1.length() <= 115)
               footer1 = footer1;
            else
               footer1 = footer1short;

            if (isUnlimited)
               footer2 = Messages.getDefaultMessage("klauspq.footer.normal.line2.timerestricted", (licence).getExpiry());
            else
               footer2 = Messages.getDefaultMessage("klauspq.footer.normal.line2.nottimerestricted");
         }
      }
      else
      {
         footer1 = Messages.getDefaultMessage("klauspq.footer.devel.line1") + "\n";
         footer2 = Messages.getDefaultMessage("klauspq.footer.devel.line2");
      }

      // The footer column starts 80 points from the left. With a subtitle it starts at 60 points
      // plus 3.5 cm, which makes room for the subtitle and drops the logo.
      int startPosition = 80;

      String subtitle = getSubtitle();
      if (null != subtitle)
      {
         startPosition = 60 + (int) PdfUtils.cmToPoints(3.5f);
      }

      PdfContentByte cb = writer.getDirectContent();
      ColumnText ct = new ColumnText(cb);
      // The column box runs from the start position to 16.7 cm across and from 0.2 cm to 1.6 cm up
      // from the page bottom. Negative extra paragraph space tightens the gap between the two
      // footer parts.
      ct.setSimpleColumn(startPosition, PdfUtils.cmToPoints(0.2f), PdfUtils.cmToPoints(16.7f), PdfUtils.cmToPoints(1.6f));
      ct.setExtraParagraphSpace(-7);
      FontFamily family = FontFamily.create(PdfFormatter.getFontList(), 7, Font.NORMAL);
      // Both footer strings flow into the same column. The trailing space, or the newline in the
      // devel case, added to footer1 decides whether footer2 continues on the same line.
      Vector cont = PdfUtils.toChunks(footer1, family);
      for (Object aCont : cont)
      {
         Chunk chunk = (Chunk) aCont;
         ct.addText(chunk);
      }
      cont = PdfUtils.toChunks(footer2, family);
      for (Object aCont : cont)
      {
         Chunk chunk = (Chunk) aCont;
         ct.addText(chunk);
      }
      ct.go();

      // The 16 by 21 logo sits at x 50 inside a graphics area of 16.7 by 1.2 cm, and only when
      // there is no subtitle.
      if (subtitle == null)
      {
         Graphics2D g2d = cb.createGraphics(PdfUtils.cmToPoints(16.7f), PdfUtils.cmToPoints(1.2f));
         int logoWidth = 16;
         int logoHeight = 21;
         g2d.drawImage(logoImage, 50, 0, logoWidth, logoHeight, null);
         g2d.dispose();
      }
   }

   /**
    * Records the answer in the simulation before drawing, so the stored crosses match the page
    * exactly. Each mark gets its own random shape and line width.
    */
   private static void drawMark(SimulationData simulationData, PdfWriter writer, Integer qId, PrintPosition answerPosition)
   {
      simulationData.addCrossedAnswer(qId, answerPosition.answerId);
      float deviation = simulationData.lineWidth;
      // The base line width of the simulation is shifted by between(0, 6) divided by 10, minus
      // 0.3, so marks on one sheet differ slightly.
      deviation += (RandomStrings2.between(0, 6) / 10f) - 0.3f;
      PdfContentByte canvas = writer.getDirectContent();
      // The graphics area covers a full A4 page, and the position's centimetre box is converted to
      // points for drawing.
      Graphics2D g2d = canvas.createGraphics(PageSize.A4.getWidth(), PageSize.A4.getHeight());
      Rectangle rectangle = new Rectangle(PdfUtils.cmToPoints(answerPosition.x), PdfUtils.cmToPoints(answerPosition.y), PdfUtils.cmToPoints(answerPosition.x + answerPosition.width), PdfUtils.cmToPoints(answerPosition.y
            + answerPosition.height));
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      double xx1 = RandomStrings2.between(30, 70) / 100.0;
      double yy1 = RandomStrings2.between(30, 70) / 100.0;
      double xx3 = RandomStrings2.between(50, 100) / 100.0;
      double yy3 = RandomStrings2.between(50, 100) / 100.0;
      double xx2 = RandomStrings2.between(0, 20) / 100.0;
      double yy2 = RandomStrings2.between(0, 20) / 100.0;
      // These angles start at pi/4 and pi/2 and are shifted either way by up to 0.392 radians,
      // with a random sign, so the stroke directions vary from cross to cross.
      double xx4 = Math.PI / 4 + ((RandomStrings2.chance(50) ? 1 : -1) * RandomStrings2.between(0, 392) / 1000.0);
      double yy4 = Math.PI / 2 + ((RandomStrings2.chance(50) ? 1 : -1) * RandomStrings2.between(0, 392) / 1000.0);

      CrossMarkShape shape = new CrossMarkShape(xx1, yy1, xx3, yy3, xx2, yy2, xx4, yy4);
      MarkSpec spec = new MarkSpec(shape, deviation, 1.0F, RecoState.MARKED);
      // The stroke width grows with the box. For example, a spec width of 1.5 on a 10 pt wide box
      // gives 1.2 pt.
      g2d.setStroke(new BasicStroke((spec.width * rectangle.getWidth() / 12.5f), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
      g2d.setColor(new Color(0f, 0f, 0f, spec.alpha));
      spec.mark.draw(g2d, rectangle);
      g2d.dispose();
   }

   @Override
   public boolean writeIntroText(Document document, float pageWidth)
   {
      // PDF forms take their intro from the pdfForm.intro text. Other sheets use the
      // questionnaire's question text in the default language.
      if (isPdfForm())
         return writeTextBlock(document, pageWidth, AppPreferences.getText("pdfForm.intro"));
      else
         return writeTextBlock(document, pageWidth, pqsQuestionnaire.getQuestionText(Language.getDefaultLanguage()));
   }

   private boolean writeTextBlock(Document document, float questionWidth, String intro)
   {
      // A custom text set through setCustomText overrides the intro argument in every case.
      if (customText != null)
         intro = customText;

      String introText = AddressFormatter.replaceCourseDetails(pqs, intro, this.useCustomFooter());
      if (questionWidth > 0f)
      {
         introText = Stuff.normalize(introText);
         // Linienabstand beachten
         int availableLines = 8;
         // Counting tokens with the delimiters returned, n line breaks give about 2n + 1 tokens,
         // so dividing by 2 estimates the number of breaks.
         StringTokenizer st = new StringTokenizer(introText, "\n", true);
         int enters = st.countTokens() / 2;
         // Short intros are padded to reserve the room of about four lines. For example, "a\nb"
         // has 3 tokens and so 1 break, and the loop appends 2 newlines; a text without newlines
         // gets 3.
         if (enters < availableLines / 2 && introText.length() < 120)
         {
            String mirror = "";
            enters = availableLines / 2 - enters;
            for (int i = 1; i < enters; i++)
            {
               mirror += "\n";
            }
            introText += mirror;
         }
      }
      // Returns true only when non-empty text was actually added to the document.
      if (!Stuff.isEmpty(introText))
      {
         PdfFormatter.addTextToDocumentIndented(document, introText, this.getLabelStyle(), this.getCaptionStyle(), questionWidth, PdfFormatter.lineSpacing);
         return true;
      }
      return false;
   }

   @Override
   protected final PdfPTable createOptionTable(Question3 question, List answerList, String nativeVariant, String singleWrapper, String translatedVariant, int repeatBlank, ColumnOrder co)
   {
      boolean isKPrim = question.isKPrim();
      // There are three layouts. Non-K-prim questions with colour encoding get a single row of
      // coloured symbols, other non-K-prim questions use the base table, and K-prim questions get
      // a yes/no grid.
      final Color backgroundColor = getBackgroundColor();
      if (!isKPrim && backgroundColor != null)
      {
         // colour encoded options in a single row
         PdfPTable table = new PdfPTable(1);
         Paragraph p = new Paragraph();
         // The native items are iterated here. Each one's first character becomes the encode
         // character of its coloured symbol.
         List nativeOptions = question.getKPrimItems(language);
         for (Object nativeOption1 : nativeOptions)
         {
            String nativeOption = (String) nativeOption1;
            OType type = getOptionKind(question, nativeOption);
            int index;
            // The native variant item gets index -2. The single-wrapper item gets -3 and completes
            // the current row, and every other item uses its position among the native options.
            if (Messages.equalsCollated(nativeOption, nativeVariant))
            {
               index = -2;
            }
            else if (Messages.equalsCollated(nativeOption, singleWrapper))
            {
               index = -3;
               table.completeRow();
            }
            else
            {
               index = Messages.indexOfEquivalent(nativeOption, nativeOptions);
            }
            Chunk ch;
            if (question.isMultipleSelection())
            {
               if (question.isKPrim())
               {
                  ch = PdfUtils.createColoredTaggedSymbolChunk(type, translatedVariant, index, QuestionType.K_PRIM, false, nativeOption.charAt(0), backgroundColor);
               }
               else
               {
                  ch = PdfUtils.createColoredTaggedSymbolChunk(type, translatedVariant, index, QuestionType.MULTI_SEL_QUESTION, false, nativeOption.charAt(0), backgroundColor);
               }
            }
            else
            {
               ch = PdfUtils.createColoredTaggedSymbolChunk(type, translatedVariant, index, QuestionType.SINGLE_SEL_QUESTION, false, nativeOption.charAt(0), backgroundColor);
            }
            setAnswerTag(question, index, ch);
            p.add(ch);
            p.add("  ");
         }
         PdfPCell cell = new PdfPCell(p);
         // Leading is 4 when the first option draws as a circle, 3 otherwise. The first native
         // option decides for the whole row.
         if (getOptionKind(question, (String) nativeOptions.get(0)) == OType.CIRCLE)
         {
            cell.setLeading(4, 1);
         }
         else
         {
            cell.setLeading(3, 1);
         }
         cell.setVerticalAlignment(Element.ALIGN_TOP);
         cell.setHorizontalAlignment(Element.ALIGN_LEFT);
         cell.setBorder(Rectangle.NO_BORDER);
         cell.setPadding(4);
         cell.setPaddingTop(2);
         cell.setPaddingBottom(2);
         List cells = new LinkedList();
         cells.add(cell);
         // The list always holds exactly one cell here, so the cell is added straight away.
         if (cells.size() == 1)
         {
            addRowCells(cells, table);
            cells.clear();
         }
         return table;
      }

      PdfPTable result;
      if (!isKPrim)
         result = super.createOptionTable(question, question.getAnswerDisplay(language), nativeVariant, singleWrapper, translatedVariant, repeatBlank, co);
      else
      {
         // One label column plus one column per statement. Widths are 4 each, and the label column
         // narrows to 1.2 below 4 columns and widens to 8 above 8; for example, 2 answers give
         // widths 1.2, 4, 4.
         int columns = getAnswerCount(question) + 1;
         float[] widths = new float[columns];
         for (int i = 0; i < widths.length; i++)
            widths[i] = 4;
         if (columns < 4)
            widths[0] = 1.2f;
         else if (columns > 8)
            widths[0] = 8;
         result = new PdfPTable(widths);
         result.setExtendLastRow(false);
         List options = new ArrayList();
         int optionCount = question.getAnswerCount();
         if (question.isKPrim())
            options.addAll(question.getKPrimItems(language));
         else
         {
            for (int i = 0; i < optionCount; i++)
            {
               options.add(getOptionText(question, i));
            }
         }
         // Options come as yes/no pairs, so the number of statements is half the option count,
         // spread over columns - 1 per block. For example, 8 options with 3 columns give ceil(4 /
         // 2) = 2 blocks.
         int rows = (int) Math.ceil((optionCount / 2.0) / (columns - 1d));
         for (int block = 0; block < rows; block++)
         {
            // each block: option texts (without colour), a yes row and a no row
            float topspace;
            // The first block gets less top space without colour (2) and more with colour (8);
            // later blocks always get 5.
            if (backgroundColor == null)
            {
               topspace = block > 0 ? 5 : 2;
            }
            else
            {
               topspace = block > 0 ? 5 : 8;
            }
            if (backgroundColor == null)
            {
               // add the option text row
               PdfPCell current = new PdfPCell();
               FontFamily bss = this.getTextStyle();
               FontFamily iss = this.getCaptionStyle();
               PdfFormatter.addTextToCell(current, "", bss, iss, PdfFormatter.lineSpacing);
               current.setBorder(Rectangle.NO_BORDER);
               result.addCell(current);

               List features = new ArrayList();
               // j runs over the statement columns of this block, so currentNumber is block ×
               // (columns - 1) plus the column offset. Doubling it gives the even index of the
               // statement's yes item; for example, with 3 columns, block 1 gives idx 4 and 6.
               for (int j = block * columns + 1; j < (block + 1) * columns; j++)
               {
                  int currentNumber = j - block - 1;
                  int idx = currentNumber << 1;
                  // Past the last statement, empty cells pad the row so the table keeps its column
                  // count.
                  if (idx >= optionCount)
                  {
                     current = new PdfPCell();
                     current.setBorder(Rectangle.NO_BORDER);
                     features.add(current);
                     if (features.size() == columns)
                     {
                        addRowCells(features, result);
                        features.clear();
                     }
                     continue;
                  }
                  // The first character of each K-prim item is a marker and is dropped from the
                  // displayed statement text.
                  String feature = ((String) options.get(idx)).substring(1);
                  current = new PdfPCell();
                  float maxHeight = PdfFormatter.lineSpacing.computeSize(bss);
                  float shift = 0;
                  // The dot is a sentinel. If maybeDemoAnswer returns something else, demo mode
                  // replaced the text and that replacement is shown.
                  String nativeOption = maybeDemoAnswer(".");
                  List paras = new ArrayList();
                  if (!nativeOption.equals("."))
                  {
                     ContentBlock fakePara = PdfFormatter.buildParagraphWithOptions(Arrays.asList(new TextOrChunk(nativeOption)), bss, iss, 0, 0, Paragraph.ALIGN_CENTER, false, PdfFormatter.lineSpacing, null, 1.0f);
                     paras.add(fakePara);
                  }
                  else if (!feature.isEmpty())
                  {
                     StringTokenizer tok;
                     feature = PdfFormatter.replaceMathTags(feature);
                     tok = new StringTokenizer(feature, "\n", true);
                     boolean lastWasNewline = false;
                     while (tok.hasMoreTokens())
                     {
                        String next = tok.nextToken();
                        // A single newline is dropped. A second newline in a row falls through and
                        // becomes an empty paragraph, which keeps a blank line.
                        if (next.equals("\n") && !lastWasNewline)
                        {
                           lastWasNewline = true;
                           continue;
                        }
                        lastWasNewline = false;
                        List content = new ArrayList();
                        // Each MathML fragment is split into the text before it, a rendered chunk,
                        // and the remainder, which is scanned again until no MathML is left.
                        while (MathMlUtils.containsMathMl(next))
                        {
                           StringBuilder before = new StringBuilder();
                           StringBuilder after = new StringBuilder();
                           Chunk chunk = MathMlUtils.buildChunk(next, tok, bss, before, after);
                           content.add(new TextOrChunk(before.toString()));
                           content.add(new TextOrChunk(chunk));
                           next = after.toString();
                        }
                        content.add(new TextOrChunk(next));
                        ContentBlock para = PdfFormatter.buildParagraphWithOptions(content, bss, iss, 0, 0, Paragraph.ALIGN_CENTER, false, PdfFormatter.lineSpacing, null, 1.0f);
                        paras.add(para);
                     }
                  }
                  for (Object para : paras)
                  {
                     ContentBlock block1 = (ContentBlock) para;
                     // The cell takes the leading of its tallest line and a bottom padding of at
                     // least 5, or the largest spacing adjustment among its paragraphs.
                     shift = Math.max(shift, block1.adjustSpacingAfter());
                     maxHeight = Math.max(maxHeight, block1.lineHeight);
                     current.addElement(block1.getContent());
                  }
                  current.setLeading(maxHeight, 0);
                  current.setVerticalAlignment(Element.ALIGN_MIDDLE);
                  current.setHorizontalAlignment(Element.ALIGN_CENTER);
                  current.setBorder(Rectangle.NO_BORDER);
                  current.setPadding(1);
                  current.setPaddingBottom(Math.max(shift, 5));
                  current.setPaddingTop(topspace);
                  features.add(current);
                  if (features.size() == columns)
                  {
                     addRowCells(features, result);
                     features.clear();
                  }
               }
               if (!features.isEmpty())
               {
                  addRowCells(features, result);
                  features.clear();
               }
            }
            PdfPCell jaCell = new PdfPCell();
            PdfFormatter.addTextToCellAligned(jaCell, Messages.getDefaultMessage("kprim.yes"), this.getTextStyle(), this.getCaptionStyle(), Paragraph.ALIGN_RIGHT, PdfFormatter.lineSpacing);
            jaCell.setBorder(Rectangle.NO_BORDER);
            jaCell.setVerticalAlignment(Element.ALIGN_TOP);
            if (backgroundColor == null)
            {
               // Negative leading and padding pull the yes label up beside its symbols. With
               // colour, top space is added back to match the padded symbol cells.
               jaCell.setLeading(-8, 1);
               jaCell.setPaddingTop(-this.getTextStyle().fontSize / 3 - 2);
            }
            else
            {
               jaCell.setLeading(-4, 1);
               jaCell.setPaddingTop(topspace - this.getTextStyle().fontSize / 3 - 2);
            }
            jaCell.setPaddingRight(4);
            jaCell.setPaddingBottom(-this.getTextStyle().fontSize / 3 - 2);
            result.addCell(jaCell);
            List nativeOptions = question.getKPrimItems(language);
            for (int j = block * columns + 1; j < (block + 1) * columns; j++)
            {
               int currentNumber = j - block - 1;
               int idx = currentNumber << 1;
               if (idx < optionCount)
               {
                  String feature = (String) options.get(idx);
                  Character encodeChar = null;
                  if (backgroundColor != null)
                  {
                     // In colour mode the second character of the native item supplies the encode
                     // character for the K-prim symbol.
                     String val = (String) nativeOptions.get(idx);
                     encodeChar = val.charAt(1);
                  }
                  Paragraph para = createParagraph(translatedVariant, idx, question.getQuestionType(), getOptionKind(question, feature), encodeChar, backgroundColor);
                  // Only the symbol chunk of the paragraph is tagged, so codeplan labels and form
                  // fields attach to the answer box itself.
                  Chunk ch = (Chunk) para.getChunks().get(0);
                  setAnswerTag(question, idx, ch);
                  PdfPCell current = new PdfPCell(para);
                  current.setBorder(Rectangle.NO_BORDER);
                  current.setVerticalAlignment(Element.ALIGN_TOP);
                  current.setHorizontalAlignment(Element.ALIGN_CENTER);
                  current.setPadding(0);
                  current.setPaddingBottom(4);
                  if (backgroundColor != null)
                  {
                     current.setPaddingTop(topspace);
                  }
                  result.addCell(current);
               }
               else
               {
                  PdfPCell current = new PdfPCell();
                  current.setBorder(Rectangle.NO_BORDER);
                  result.addCell(current);
               }
            }
            PdfPCell neinCell = new PdfPCell();
            PdfFormatter.addTextToCellAligned(neinCell, Messages.getDefaultMessage("kprim.no"), this.getTextStyle(), this.getCaptionStyle(), Paragraph.ALIGN_RIGHT, PdfFormatter.lineSpacing);
            neinCell.setBorder(Rectangle.NO_BORDER);
            neinCell.setVerticalAlignment(Element.ALIGN_TOP);
            neinCell.setPaddingRight(4);
            neinCell.setPaddingBottom(3);
            neinCell.setLeading(-4, 1);
            neinCell.setPaddingTop(-this.getTextStyle().fontSize / 3);
            result.addCell(neinCell);
            for (int j = block * columns + 1; j < (block + 1) * columns; j++)
            {
               int currentNumber = j - block - 1;
               // The no row uses the odd index right after each statement's yes index.
               int idx = (currentNumber << 1) + 1;
               if (idx < optionCount)
               {
                  String feature = (String) options.get(idx);
                  Character encodeChar = null;
                  if (backgroundColor != null)
                  {
                     String val = (String) nativeOptions.get(idx);
                     encodeChar = val.charAt(1);
                  }
                  Paragraph para = createParagraph(translatedVariant, idx, question.getQuestionType(), getOptionKind(question, feature), encodeChar, backgroundColor);
                  Chunk ch = (Chunk) para.getChunks().get(0);
                  setAnswerTag(question, idx, ch);
                  PdfPCell current = new PdfPCell(para);
                  current.setBorder(Rectangle.NO_BORDER);
                  current.setVerticalAlignment(Element.ALIGN_TOP);
                  current.setHorizontalAlignment(Element.ALIGN_CENTER);
                  current.setPadding(0);
                  current.setPaddingTop(2);
                  current.setPaddingBottom(4);
                  result.addCell(current);
               }
               else
               {
                  PdfPCell current = new PdfPCell();
                  current.setBorder(Rectangle.NO_BORDER);
                  result.addCell(current);
               }
            }
         }
      }

      // The single-cell wrapper shifts the table slightly up and to the right through small or
      // negative paddings.
      PdfPTable wrapTable = new PdfPTable(1);
      PdfPCell wrapper = new PdfPCell(result);
      wrapper.setVerticalAlignment(Element.ALIGN_MIDDLE);
      wrapper.setBorder(Rectangle.NO_BORDER);
      wrapper.setPaddingRight(0);
      wrapper.setPaddingLeft(3);
      wrapper.setPaddingTop(-2.5f);
      wrapper.setPaddingBottom(-1);
      wrapTable.addCell(wrapper);
      return wrapTable;
   }

   @Override
   protected final void setAnswerTag(Question3 question, Integer originalIndex, Chunk ch)
   {
      // A NONE mode leaves the chunk untagged.
      switch (outputMode)
      {
         case NONE:
            break;
         case CODEPLAN:
            setCodeplanTag(question, originalIndex, ch);
            break;
         case PDFFORM:
            setPdfFormTag(question, originalIndex, ch);
            break;
      }
   }

   private void setPdfFormTag(Question3 question, Integer originalIndex, Chunk ch)
   {
      Language defaultLanguage = Language.getDefaultLanguage();
      String value = "";
      // Free-text questions keep an empty value and the unmapped index. Choice questions map the
      // index through the variant and take the native K-prim item at that index as the field
      // value.
      if (!question.isFreeText())
      {
         if (answerMapper != null && !question.isFreeText())
            originalIndex = answerMapper.mapIndex(originalIndex, question);
         value = (String) question.getKPrimItems(defaultLanguage).get(originalIndex);
      }
      // Preview forms use a random id in place of the question id, so their field names do not
      // match those of the real questionnaire.
      if (isPreviewForm())
      {
         ch.setGenericTag(PdfFormWriter.buildFieldName(ThreadLocalRandom.current().nextInt(), question.getQuestionType(), originalIndex, value));
      }
      else
      {
         ch.setGenericTag(PdfFormWriter.buildFieldName(question.getId(), question.getQuestionType(), originalIndex, value));
      }
   }

   private void setCodeplanTag(Question3 question, Integer originalIndex, Chunk ch)
   {
      String target = null;
      boolean red = false;
      int offset = 3;
      // Answer chunks get the label of the mapped answer, and an index outside the list gives no
      // tag. A null index means the question itself, labelled by its external id; a negative index
      // gets no tag.
      if (originalIndex != null && originalIndex >= 0)
      {
         if (this.answerMapper != null)
         {
            originalIndex = this.answerMapper.mapIndex(originalIndex, question);
         }
         List answers = question.getAnswerList(language);
         if (originalIndex >= 0 && originalIndex < answers.size())
            target = question.getAnswerLabel((String) answers.get(originalIndex));
      }
      else if (originalIndex == null)
      {
         target = question.getAttribute(QuestionMetaKey.EXTERNAL_ID);
         red = true;
         offset = 4;
      }
      if (target != null)
      {
         // Labels are cut to their last three characters, or four for external ids. For example,
         // external id AB12345 gives the tag codeplan:%%blue:2345.
         if (target.length() > offset)
            target = target.substring(target.length() - offset);
         ch.setGenericTag("codeplan:" + (red ? "%%blue:" : "") + target);
      }
   }

   @Override
   final void addConceptPages(Document document)
   {
      // Concept pages appear only when a subclass enables them and this is not a single-question
      // preview. A count of 0 adds nothing.
      if (isConceptPageEnabled() && !Application.isQuestionPreview())
      {
         EvalProperty ep = EvalProperty.get("print.concept.page.count", AppContext.getCurrentEvaluation());
         int count = ep.getInt();
         if (count == 0)
            return;
         ep = EvalProperty.get("print.concept.page.text", AppContext.getCurrentEvaluation());
         String text = Stuff.normalize(ep.getString());
         // Empty text becomes one space, so each new page still gets content.
         if (Stuff.isEmpty(text))
            text = " ";
         for (int i = 0; i < count; i++)
         {
            document.newPage();
            PdfFormatter.addTextToDocument(document, text, getSmallStyle(), getSmallStyle().scaledUp(), PdfFormatter.lineSpacing);
         }
      }
   }

   protected boolean isConceptPageEnabled()
   {
      return false;
   }

   int getAnswerCount(Question3 question)
   {
      McQuestionLayout mcq;
      mcq = question.getPaperLayout();
      // A fixed paper layout dictates the column count. Otherwise a layout is chosen from the
      // K-prim items or the answer list, with the width left after the block's column ratio.
      if (mcq != null && mcq.fixed)
      {
         return mcq.columns;
      }

      if (question.isKPrim())
      {
         mcq = McQuestionLayout.chooseLayout(question.getKPrimItems(Language.getDefaultLanguage()), question.getQuestionText(Language.getDefaultLanguage()), question.getAnswerType(Language.getDefaultLanguage()), question.getPaperTransposeOrDefault(), true, false, 100 - question.getBlockValue(pqsQuestionnaire.getColumnRatio()).intValue());
         return mcq.columns;
      }
      mcq = McQuestionLayout.chooseLayout(question.getAnswerList(Language.getDefaultLanguage()), question.getQuestionText(Language.getDefaultLanguage()), question.getAnswerType(Language.getDefaultLanguage()), question.getPaperTransposeOrDefault(), true, false, 100 - question.getBlockValue(pqsQuestionnaire.getColumnRatio()).intValue());
      return mcq.columns;
   }

   @Override
   protected OType getOptionKind(Question3 question, String nativeOption)
   {
      // Form output uses big circles for every question. Otherwise multiple choice follows the
      // question's output type, free text uses pentagons, and everything else circles.
      if (isPdfForm())
         return OType.BIG_CIRCLE;
      else if (question.isMultipleChoice())
      {
         return question.getOutputType();
      }
      else if (question.isFreeText())
      {
         return OType.PENTAGON;
      }
      else
         return OType.CIRCLE;
   }

   @Override
   String maybeDemoQuestion(String original)
   {
      // Only in demo mode, and only when the chance draw succeeds, is the question text swapped
      // for the demo message.
      if (Initializer.isDemoMode())
         if (RandomStrings2.chance(10))
            original = Messages.getDefaultMessage("klauspq.demo.questiontext");
      return original;
   }

   @Override
   String maybeDemoAnswer(String original)
   {
      if (Initializer.isDemoMode())
      {
         // In demo mode a chance draw, then a coin flip, decides between the two demo answer
         // texts.
         if (RandomStrings2.chance(30))
         {
            if (RandomStrings2.coinFlip())
               original = Messages.getDefaultMessage("klauspq.demo.answertext1");
            else
               original = Messages.getDefaultMessage("klauspq.demo.answertext2");
         }
      }
      return original;
   }

   @Override
   protected PdfPCell createQuestionHeaderCell(String qPrefix, String qLabel, Question3 question, boolean repeatable)
   {
      // create question text
      PdfPCell questionCell = new PdfPCell();

      Vector prefixPhrases = null;
      float width = 0;
      // The prefix width is measured and capped at 20 points. It becomes the hanging indent of the
      // question text.
      if (qPrefix != null)
      {
         prefixPhrases = PdfFormatter.toElements(qPrefix, this.getTextStyle(), this.getCaptionStyle(), 0, 0, question.getPaperAlignmentOrDefault(pqsQuestionnaire).code, false, PdfFormatter.lineSpacing);
         for (Iterator iterator = prefixPhrases.iterator(); iterator.hasNext();)
         {
            Element element = (Element) iterator.next();
            width += PdfFormatter.measureWidth(element);
         }
         width = Math.min(width, 20);
         // Labels beginning with one of these two-character markers get a leading newline, so the
         // marker starts its own line after the prefix.
         if (qLabel.startsWith("::") || qLabel.startsWith(">>") || qLabel.startsWith("!!") || qLabel.startsWith("**") || qLabel.startsWith("##"))
            qLabel = "\n" + qLabel;
      }
      Vector questionPhrases;
      questionPhrases = PdfFormatter.toElements(qLabel, this.getTextStyle(), this.getCaptionStyle(), width, 0, question.getPaperAlignmentOrDefault(pqsQuestionnaire).code, false, PdfFormatter.lineSpacing);

      // set question text
      if (prefixPhrases != null)
      {
         // When the question starts with a paragraph, the prefix is merged into it with a negative
         // first-line indent of the same width. Otherwise the prefix elements are added before the
         // question elements.
         boolean startInFirstParagraph = false;
         if (!questionPhrases.isEmpty())
         {
            Element test = (Element) questionPhrases.get(0);
            if (test instanceof Paragraph)
            {
               Paragraph par = (Paragraph) test;
               par.addAll(0, prefixPhrases);
               par.setFirstLineIndent(-width);
               startInFirstParagraph = true;
            }
         }
         if (!startInFirstParagraph)
         {
            for (Object prefixPhrase : prefixPhrases)
            {
               Element element = (Element) prefixPhrase;
               questionCell.addElement(element);
            }
         }
      }
      for (Object questionPhrase : questionPhrases)
      {
         Element element = (Element) questionPhrase;
         questionCell.addElement(element);
      }

      // appearance of question cell
      questionCell.setPaddingBottom(questionCell.getPaddingTop() + 4);
      questionCell.setVerticalAlignment(Element.ALIGN_TOP);

      // In codeplan output a cell event labels the cell with the last four characters of the
      // external id. The label is checked for multiple-selection questions.
      if (isPersistent())
      {
         String extId = question.getAttribute(QuestionMetaKey.EXTERNAL_ID);
         if (extId != null)
         {
            if (extId.length() > 4)
            {
               extId = extId.substring(extId.length() - 4);
            }
            CheckBoxCellLabel label = new CheckBoxCellLabel();
            label.text = extId;
            label.fontSize = this.getTextStyle().fontSize;
            label.checked = question.isMultipleSelection();
            questionCell.setCellEvent(label);
         }
      }
      return questionCell;
   }

   @Override
   protected boolean[] getCheckedCells(int id, int repetition)
   {
      // The page code pattern comes from PageCodec for the given id and repetition.
      return PageCodec.encodeSmallIdPage(id, repetition);
   }

   @Override
   protected PdfPCell createQuestionCell(SurveyElement element, PdfPTable table)
   {
      // Elements with blank text get no question cell at all.
      if (Stuff.isBlank(element.getText(), true))
         return null;
      return super.createQuestionCell(element, table);
   }

   @Override
   protected int getPageHeight()
   {
      // A single-question preview gets 1, every other sheet 127.
      return Application.isQuestionPreview() ? 1 : 127;
   }

   protected void addScoreScale(Question3 question, PdfPTable table)
   {
      int maxValue = question.getWeight();
      // The column count is computed before the weight check, so a zero weight still reaches
      // scaleColumnCount before returning.
      int columns = scaleColumnCount(question);
      if (maxValue == 0)
         return;
      PdfPTable scalaTable = new PdfPTable(columns);
      // The heading is the questionnaire's error text and spans all columns when it is not blank.
      String headline = pqsQuestionnaire.getErrorText(language);
      if (!Stuff.isBlank(headline, true))
      {
         Paragraph caption = new Paragraph();
         PdfFormatter.addTextLine(headline, this.getTextStyle(), caption);
         PdfPCell scaleCell = new PdfPCell(caption);
         scaleCell.setColspan(columns);
         scaleCell.setBorder(Rectangle.NO_BORDER);
         scalaTable.addCell(scaleCell);
      }

      PointsInterval line = question.getPointsInterval();
      final int val = line.durationMs;

      // An explicit restriction list is used as is. Otherwise the values run from 0 to the weight
      // in steps of the interval. For example, weight 2000 in steps of 500 gives 0, 500, 1000,
      // 1500 and 2000, five cells.
      List attractions = question.getPointsRestriction();
      if (attractions.isEmpty())
      {
         attractions = new ArrayList();
         for (int i = 0; i <= maxValue; i += val)
         {
            attractions.add(Integer.valueOf(i));
         }
      }

      for (Object attraction1 : attractions)
      {
         int attraction = (Integer) attraction1;
         // Every value is a pentagon symbol tagged with the question id and the value, followed by
         // its formatted label.
         Paragraph p = createParagraph(String.valueOf(question.getId()), attraction, QuestionType.FREETEXT_QUESTION, OType.PENTAGON);
         PdfFormatter.addTextLine("  " + line.format(attraction), this.getTextStyle(), p);
         PdfPCell valueCell = new PdfPCell(p);
         valueCell.setBorder(Rectangle.NO_BORDER);
         valueCell.setHorizontalAlignment(Element.ALIGN_LEFT);
         valueCell.setPadding(5);
         scalaTable.addCell(valueCell);
      }
      scalaTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
      // completeRow fills the last partial row, so the nested table renders inside the outer cell.
      scalaTable.completeRow();
      PdfPCell cell = new PdfPCell(scalaTable);
      styleScaleCell(cell, question);
      table.addCell(cell);
   }

   @Override
   protected Paragraph createParagraphFor(String variant, Question3 question)
   {
      // An empty variant gives no paragraph, and the base is never asked.
      if (Stuff.isEmpty(variant))
         return null;
      return super.createParagraphFor(variant, question);
   }

   /**
    * An empty borderless cell that keeps space beside a table.
    */
   protected PdfPCell createSpacerCell()
   {
      PdfPCell cell = new PdfPCell();
      cell.setBorder(PdfPCell.NO_BORDER);
      return cell;
   }

   /**
    * True when this renderer leaves out the items of the catalog, as the sample solution does for
    * every catalog but the exam definition; by default no catalog is left out.
    */
   public boolean isEnabledFor(QuestionCatalog2 catalog)
   {
      return false;
   }

   /**
    * The default style is a grey top border; subclasses can restyle the scale cell.
    */
   protected void styleScaleCell(PdfPCell cell, Question3 q)
   {
      cell.setBorder(Rectangle.TOP);
      cell.setBorderColor(Color.gray);
   }

   protected int scaleColumnCount(Question3 question)
   {
      // Weights are stored in thousandths. Decimals, and maxima of 10 or more and of 100 or more,
      // take width away from 14 columns. For example, weight 12500 with 1 decimal gives 2 + 1 = 3,
      // ceil(3 / 1.6) = 2, so 12 columns; weight 5000 with no decimals keeps 14.
      int maxValue = question.getWeight().intValue() / 1000;
      int decimalPlaces = question.getPointsInterval().getDecimalPlaces();

      if (decimalPlaces > 0)
         decimalPlaces++;
      if (maxValue >= 10)
         decimalPlaces++;
      if (maxValue >= 100)
         decimalPlaces++;

      int existSpan = 0;
      if (decimalPlaces > 0)
      {
         existSpan = (int) Math.ceil((decimalPlaces / 1.6));
      }

      int columns = 14 - existSpan;
      return columns;
   }

   @Override
   protected final void addEmptyContent(Document document)
   {
   }

   @Override
   protected Paragraph createTitleParagraph()
   {
      String headline = this.getTitleText();
      // With the default empty title text this returns null, so no title paragraph is made unless
      // a subclass supplies text.
      if (Stuff.isBlank(headline, true))
         return null;
      Paragraph caption = new Paragraph();
      PdfFormatter.addTextLine(headline, this.getCaptionStyle(), caption);
      caption.setAlignment(Paragraph.ALIGN_LEFT);
      return caption;
   }

   protected boolean hasVariant()
   {
      return !Stuff.isBlank(variantText, true);
   }

   @Override
   protected String formatNumber(long current)
   {
      // Every number is shown as the same blank line to fill in, whatever the value.
      return " ____ ";
   }

   @Override
   protected String getNumberLabel(int sequence, long cellIndex, String date)
   {
      return "";
   }

   @Override
   protected String getFillerText(int questionNumber, long fillCount, String name, String type, String cellCount)
   {
      return "";
   }

   @Override
   protected long getMaxValue(Question3 question)
   {
      // Computes 10 to the power of the question's max value through exp and log, truncates the
      // result to long and subtracts one.
      long count = (long) Math.exp(question.getMaxValue().intValue() * Math.log(10));
      count--;
      return count;
   }

   @Override
   protected int getDefaultValue(Question3 question)
   {
      return 0;
   }

   @Override
   final String getHint()
   {
      return null;
   }

   @Override
   String getQuestionLabel(Question3 question)
   {
      QuestionBlock block = question.getQuestionBlock();
      // Questions in a suppressed block get no label. Other labels come from the formatter's
      // external id.
      if (block != null && block.isSuppressed())
         return "";
      ItemOrderResolver isfr = getFormatter();
      return isfr.getExternalId(question);
   }

   @Override
   protected final String getOptionText(Question3 question, int i)
   {
      // The display index is mapped into the variant's answer order before the lookup, so each
      // variant shows its own permutation.
      if (this.answerMapper != null)
         i = this.answerMapper.mapIndex(i, question);
      List answers = question.getAnswerList(language);
      return (String) answers.get(i);
   }

   public final void setVariantData(HashMap variants, String variantName)
   {
      this.variants = variants;
      variantText = variantName;
      // The mapper is keyed by the exam definition's entry in the map. Call this before execute,
      // which passes the map on to the formatter.
      if (variants != null)
         answerMapper = new AnswerOrder((Integer) variants.get(Application.getExamDefinition()));
      else
         answerMapper = null;
   }

   protected ItemOrderResolver getFormatter()
   {
      if (formatter == null)
         formatter = new ItemOrderResolver(this);
      return formatter;
   }

   public final void setCustomText(String text)
   {
      customText = text;
   }

   protected String getHeaderText()
   {
      // The header is the course-substituted prefix plus the suffix, which is empty by default.
      String prefix = AddressFormatter.replaceCourseDetails(pqs, prefixText, useCustomFooter());
      String suffix = getHeaderSuffix();
      return prefix + suffix;
   }

   protected final boolean showsChoiceList(Question3 question)
   {
      // A choice list is shown for K-prim questions, for MATRIX and FIXED sheets, and for
      // multiple-choice questions under colour encoding; otherwise it is not.
      if (!question.isKPrim() && getQuestionnaireMode() != AnswerSheetType.MATRIX && getQuestionnaireMode() != AnswerSheetType.FIXED && !(question.isMultipleChoice() && getBackgroundColor() != null))
         return false;
      return true;
   }

   protected String getTitleText()
   {
      return "";
   }

   protected String getHeaderSuffix()
   {
      return "";
   }

   protected final void addNoteRow(SurveyElement element, PdfPTable table)
   {
      String sol = element.getQuestion().getSampleSolution();
      // A question without a sample solution adds no row. Otherwise the solution appears in
      // italics under a grey top border.
      if (sol == null)
         return;
      PdfPCell cell = new PdfPCell();
      FontFamily codeStyle = FontFamily.derive(getTextStyle(), Font.ITALIC);
      PdfFormatter.addTextToCell(cell, sol, codeStyle, null, PdfFormatter.lineSpacing);
      cell.setBorder(Rectangle.TOP);
      cell.setBorderColor(Color.gray);
      table.addCell(cell);
   }

   public boolean isLeftAligned(QuestionCatalog2 exam)
   {
      return false;
   }

   @Override
   protected String getSubtitle()
   {
      // Only advanced licences get a subtitle, taken from the exam's GUI prefix with date tokens
      // replaced. Blank prefixes give null, which also keeps the footer logo.
      if (KlausMain.isAdvancedLicence())
      {
         String guiPrefix = Application.getExamDefinition().getGuiPrefix();
         if (Stuff.isBlank(guiPrefix, true))
            return null;
         return replaceDateTokens(guiPrefix);
      }
      else
      {
         return null;
      }
   }

   @Override
   public String getFooter()
   {
      return Application.getExamDefinition().getName10();
   }

   @Override
   protected final boolean hasSpacer(SurveyElement element)
   {
      // A spacer appears only when external ids are on and the question belongs to a vignette
      // block.
      if (!hasExternalIds)
         return false;
      Question3 question = element.getQuestion();
      if (question != null && question.getQuestionBlock().isVignette())
         return true;
      return false;
   }

   @Override
   protected final boolean isPersistent()
   {
      // Only codeplan output counts as persistent. That enables the external-id label in
      // createQuestionHeaderCell.
      if (outputMode == OutputMode.CODEPLAN)
         return true;
      return false;
   }

   @Override
   final String appendOptionLines(String s, Question3 question)
   {
      // Always decorated, so a choice list may be added depending on showsChoiceList.
      return buildQuestionText(s, question, true);
   }

   protected final String appendChoiceList(String questionText, Question3 question)
   {
      StringBuilder sb = new StringBuilder();
      sb.append(questionText);
      sb.append("\n");
      List displayChoices = question.getAnswerList(language);
      List blankFields = question.getKPrimItems(language);
      // Each choice becomes a line of ## followed by the mark and the choice text.
      for (int i = 0; i < displayChoices.size(); i++)
      {
         String choice = getOptionText(question, i);
         String mark = (String) blankFields.get(i);
         // K-prim items drop their marker character, and i++ skips the partner item, so one line
         // per statement is written. For example, 4 items give lines for indexes 0 and 2.
         if (question.isKPrim())
         {
            choice = choice.substring(1);
            mark = mark.substring(1);
            i++;
         }
         sb.append("##");
         sb.append(mark);
         sb.append(" ");
         sb.append(choice);
         sb.append("\n");
      }
      return sb.toString();
   }

   protected AnswerSheetType getQuestionnaireMode()
   {
      return Application.getLook();
   }

   final String buildQuestionText(String questionText, Question3 question, boolean decorate)
   {
      StringBuilder result = new StringBuilder();
      boolean chooseOrder = showsChoiceList(question);
      if (!decorate || !chooseOrder)
      {
         result.append(questionText);
      }
      else
      {
         result.append(appendChoiceList(questionText, question));
      }
      StringBuilder attributes = new StringBuilder();
      String pt;

      // Points and the dropdown template share one pair of parentheses, separated by a comma, as
      // in "(P, T)".
      if (this.showPoints && !Stuff.isEmpty(pt = this.getPointsText(question)))
      {
         attributes.append("(");
         attributes.append(pt);
      }
      if (dropdownTemplate != null && question.isMultipleChoice())
      {
         if (attributes.length() == 0)
         {
            attributes.append("(");
         }
         else
         {
            attributes.append(", ");
         }

         int[] values = Application.countAnswerStates(question);
         String template = dropdownTemplate;

         String justifiedTrue = Messages.getDefaultMessage("var.dd.true");
         String justifiedFalse = Messages.getDefaultMessage("var.dd.false");
         String justifiedNeutral = Messages.getDefaultMessage("var.dd.neutral");

         template = Stuff.replace(template, justifiedTrue, String.valueOf(values[0]));
         template = Stuff.replace(template, justifiedFalse, String.valueOf(values[1]));
         template = Stuff.replace(template, justifiedNeutral, String.valueOf(values[2]));
         attributes.append(template);
      }
      if (attributes.length() > 0)
      {
         // The attributes go on a new line when a choice list was added or the text has a newline
         // after its first character; otherwise they follow a space.
         if (chooseOrder || questionText.indexOf("\n") > 0)
         {
            result.append("\n");
         }
         else
         {
            result.append(" ");
         }
         attributes.append(")");
         result.append(attributes);
      }
      return result.toString();
   }

   protected String getPointsText(Question3 question)
   {
      String result;
      if (question.getQuestionBlock().isSuppressed())
      {
         result = "";
      }
      else
      {
         // Weights are in thousandths, so 1500 means 1.5 points. Decimal places come from the
         // question for free text and from the block settings otherwise.
         double points = question.getWeight().intValue() / 1000d;
         PointsInterval pi = question.getPointsInterval();
         if (question.isFreeText())
         {
            pi = question.getPointsInterval();
         }
         else
         {
            pi = question.getBlockSettings().getPointsInterval();
         }
         int decimalPlaces = pi.getDecimalPlaces();
         // The singular message is used only for exactly 1 point shown without decimals; 1.0 shown
         // with decimals uses the plural.
         if (points == 1.0 && decimalPlaces == 0)
            result = Messages.getDefaultMessage("abstractcreatepq.pointsstring.singular", Stuff.format(points, decimalPlaces));
         else
            result = Messages.getDefaultMessage("abstractcreatepq.pointsstring.plural", Stuff.format(points, decimalPlaces));
      }
      return result;
   }

   public final void setPrefix(String prefixText)
   {
      this.prefixText = prefixText;
   }

   @Override
   protected final String getQuestionSuffix(Question3 question)
   {
      // When bold labels are enabled, the label is wrapped in bold markup; for example, A3 becomes
      // [b]A3[/b] followed by a space. A blank label gives null.
      if (!boldEnabled)
         return null;
      String label = getQuestionLabel(question);
      if (Stuff.isBlank(label, true))
         return null;
      return "[b]" + label + "[/b] ";
   }

   @Override
   protected final String getQuestionPrefix(Question3 question)
   {
      if (!boldEnabled)
         return null;
      return super.getQuestionPrefix(question);
   }

   @Override
   protected boolean isRepeatable()
   {
      return false;
   }

   public void setDuplex(DuplexMode mode)
   {
      duplex = mode;
   }

   @Override
   protected final ArrayList getRowList()
   {
      ArrayList result = new ArrayList();
      if (duplex == null)
         setDuplex(DuplexMode.NO_DUPLEX);
      // Only duplex output adds a participant-count row option, built with the current paper
      // stamp.
      if (duplex != DuplexMode.NO_DUPLEX)
      {
         result.add(new ParticipantCountOption(1, duplex, paperStamp));
      }
      return result;
   }

   public final void setScale(Integer scale)
   {
      // Converts a percentage into a factor, so 90 becomes 0.9. A null scale throws when it is
      // unboxed.
      scaleFactor = scale.doubleValue() / 100.0;
   }

   @Override
   protected final Double getSpacing()
   {
      return scaleFactor;
   }

   @Override
   protected final String getPageLabel(int page)
   {
      if (page >= 0)
      {
         Question3 associated = null;
         // In a single-question preview, the page number indexes the exam's question list.
         // Otherwise it is read as a question id; a miss falls back to the base label.
         if (Application.isQuestionPreview())
         {
            List questions = Application.getExamDefinition().getQuestions();
            if (page < questions.size())
            {
               associated = (Question3) questions.get(page);
            }
         }
         else
         {
            associated = Question3.findById(Integer.valueOf(page));
         }
         if (associated != null)
            return ExamPerspective.getQuestionLabel(associated) + " " + associated.getQuestionText(Language.CANONICAL_LANGUAGE);
      }

      return super.getPageLabel(page);
   }

   protected boolean useCustomFooter()
   {
      return false;
   }

   @Override
   protected final void registerWriter(PdfWriter writer)
   {
      // Form output starts with a hidden text field _QS_VRFY holding a random string. The same
      // string is stored on the questionnaire as KLAUS_FORM_VERIFIER and saved.
      if (outputMode == OutputMode.PDFFORM)
      {
         String tag = isPreviewForm() ? "preview" : String.valueOf(pqs.getId());
         formFields = new PdfFormWriter(writer, tag);
         String random = RandomStrings2.randomString();
         formFields.addTextField("_QS_VRFY", random);
         pqs.setAttribute(AttributeKey.KLAUS_FORM_VERIFIER, random);
         pqs.writeChanges();
         formFields.fontSize = styles.getFormStyle().fontSize;
      }
   }

   @Override
   protected void finishForm(PdfWriter writer, Document document)
   {
      // Each collected radio group gets a zero-size, unchecked extra option with an empty
      // on-value, and is then added as one annotation. A failure is reported and the loop moves to
      // the next group.
      if (isPdfForm())
      {
         PdfFormWriter builder = formFields;
         for (String key : (Set<String>) builder.radioGroups.keySet())
         {
            RadioGroupField group = (RadioGroupField) builder.radioGroups.get(key);
            try
            {
               group.radioCheck.setOnValue("");
               group.radioCheck.setChecked(false);
               group.radioCheck.setVisibility(1);
               group.radioCheck.setBox(new Rectangle(0, 0, 0, 0));
               PdfFormField radioField = group.radioCheck.getRadioField();
               radioField.setFieldFlags(294912);
               group.group.addKid(radioField);
               group.owner.writer.addAnnotation(group.group);
            }
            catch (IOException | DocumentException e)
            {
               ErrorDispatcher.report("Could not finalize a radio group", e, false, null, group.getClass());
            }
         }
         // The groups are cleared, so a later call does not add them again.
         builder.radioGroups.clear();
      }
      super.finishForm(writer, document);
   }

   @Override
   protected final void handleGenericTag(PdfWriter writer, Document document, Rectangle box, String s, List placePos, List fillPos)
   {
      if (outputMode == OutputMode.PDFFORM && s.startsWith("pdfform"))
      {
         // create a form field; tag layout: pdfform:kind:id:index[:value]
         PdfFormWriter builder = formFields;
         String[] parts = s.split(":");
         String kind = parts[1];
         String fieldId = parts[2];
         String index = parts[3];
         // ms creates one checkbox named id-index that starts in the Off state. Any other kind
         // ends in a report.
         switch (kind)
         {
            case "ms":
            {
               String name = fieldId + "-" + index;
               try
               {
                  RadioCheckField field = new RadioCheckField(builder.writer, box, name, "On");
                  field.setCheckType(3);
                  PdfFormField checkField = field.getCheckField();
                  checkField.setWidget(box, PdfAnnotation.HIGHLIGHT_NONE);
                  checkField.setValueAsName("Off");
                  checkField.setAppearanceState("Off");
                  builder.writer.addAnnotation(checkField);
                  break;
               }
               catch (IOException | DocumentException e)
               {
                  ErrorDispatcher.report("Could not create a checkbox.", e, false, null, builder.getClass());
                  return;
               }
            }
            case "kp":
            {
               // K-prim indexes pair up into one radio group per statement, with even indexes
               // giving + and odd giving -. For example, index 5 joins group id-2 as -.
               int parseInt = Integer.parseInt(index);
               builder.addRadioOption(fieldId + "-" + parseInt / 2, parseInt % 2 == 0 ? "+" : "-", box);
               return;
            }
            case "ew":
               builder.addRadioOption(fieldId, parts[4], box);
               return;
            case "ft":
            {
               // The index slot carries the line count here. Only the first box for a field id
               // creates the field, so later lines of the same area add nothing.
               int lines = Integer.parseInt(parts[3]);
               if (!builder.usedNames.contains(fieldId))
               {
                  // getBottom minus getTop is negative for a normal box, so the field grows
                  // downward. For example, top 500, bottom 488 and 3 lines give a field from 501
                  // down to 463.
                  float lineHeight = box.getBottom() - box.getTop();
                  float totalHeight = lineHeight * lines;
                  Rectangle fieldBox = new Rectangle(box.getLeft(), box.getTop() + 1, box.getRight(), box.getTop() + totalHeight - 1);
                  TextField field = new TextField(builder.writer, fieldBox, fieldId);
                  field.setBox(fieldBox);
                  field.setFieldName(fieldId);
                  field.setOptions(8654848);
                  field.setFontSize(builder.fontSize);
                  field.setText("");
                  try
                  {
                     builder.writer.addAnnotation(field.getTextField());
                  }
                  catch (DocumentException | IOException e)
                  {
                     ErrorDispatcher.report("Could not create a textfield.", e, false, null, builder.getClass());
                  }
                  builder.usedNames.add(fieldId);
               }
               return;
            }
            default:
               ErrorDispatcher.report("unknown questiontype:" + kind, null, false, null, builder.getClass());
               break;
         }
         return;
      }
      super.handleGenericTag(writer, document, box, s, placePos, fillPos);
   }

   public final boolean isPreviewForm()
   {
      // True only for form output in PREVIEW render mode; that switches field names to random ids
      // and the form tag to preview.
      if (outputMode == OutputMode.PDFFORM && mode == RenderMode.PREVIEW)
         return true;
      return false;
   }

   protected boolean isPdfForm()
   {
      if (outputMode == OutputMode.PDFFORM)
         return true;
      return false;
   }

   @Override
   protected boolean isRepeatableOnPage()
   {
      // Form output never repeats content on a page, even when the base allows it.
      if (!super.isRepeatableOnPage())
         return false;
      if (!isPdfForm())
         return true;
      return false;
   }

   @Override
   protected final Questionnaire createQuestionnaire()
   {
      Questionnaire retval = super.createQuestionnaire();
      // In form mode a normal questionnaire is marked as a PDF form type. Other types keep their
      // type.
      if (retval.getType() == QuestionnaireType.TYPE_NORMAL)
      {
         if (isPdfForm())
            retval.setType(QuestionnaireType.TYPE_PDFFORM);
      }
      return retval;
   }

   @Override
   public void fireErrorEvent()
   {
      super.fireErrorEvent();
   }

   @Override
   protected ItemPolicy createFilter()
   {
      // The shared formatter doubles as the item filter, so filtering and ordering use the same
      // instance.
      return getFormatter();
   }

}
