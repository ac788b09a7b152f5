/*
 * Imports free-text questions that may carry a field image. When the question starts, its size
 * attributes are recorded as a question attribute. When it ends, the image file written earlier
 * during image data parsing is stored as a document tied to the question. Everything else matches
 * the inherited free-text handling.
 */
package SourceFile;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

public class ImageFreeTextImporter extends SurveyXmlImporter {
  private static final Logger logger = Logger.getLogger(ImageFreeTextImporter.class);

  public ImageFreeTextImporter(KlausImportTask importContext) {
    super(importContext);
  }

  @Override
  public final void startFreeQuestion(Attributes atts) {
    String title = atts.getValue("TEXT");
    Boolean anonymous = getBooleanAttribute(atts, "PUBLIC");
    Boolean needed = getBooleanAttribute(atts, "ZWANG");
    Boolean tutor = getBooleanAttribute(atts, "TUTOR");
    Integer rows = getIntAttribute3(atts, "ROWS");
    String noteLabel = atts.getValue("NOTELABEL");
    String notes = atts.getValue("NOTE");
    Integer imageWidth = getIntAttribute3(atts, "FIELD_IMAGE_WIDTH");
    Integer imageHeight = getIntAttribute3(atts, "FIELD_IMAGE_HEIGHT");
    // A ROWS of 0 means the attribute was missing or unparseable, because getIntAttribute3 returns
    // 0 then; null is passed on instead of 0.
    if (rows == 0)
      rows = null;
    int place = getPlace(atts);

    question = Question3.createFromData(new QuestionData(null, null, title, QuestionType3.FREETEXT,
                                        currentGroup, place, tutor, needed, null, rows, anonymous, noteLabel,
                                        notes) , null);
    question.setOrder(place);
    // Both sizes must be positive for the pair to be stored; for example a width of 0 with a
    // height of 100 stores no image attribute.
    if (imageHeight > 0 && imageWidth > 0)
      question.setAttribute(QuestionMetaKey.FREETEXT_FIELD_IMAGE, QuestionMetaKey.joinPair(imageWidth, imageHeight));
    questions.add(question);
  }

  @Override
  public final void endFreeQuestion() {
    // Only a question that reports a field image reads imageFile, the temporary file filled from
    // the Base64 image data before this end callback.
    if (question.getFieldImage() != null) {
      try (FileInputStream imageStream = new FileInputStream(imageFile)) {
        // The document is filed under the subject of the question's evaluation and attached to the
        // question reloaded from the database by its id.
        Subject subject = question.getBlockSettings().getEvaluation().getSubject();
        String mimetype = MimeTypes.getImageMimeTypeByExtension(FileNames.getExtension(imageFile));
        Document2.create(Question3.loadFromDB2(question.getId()), subject,
                                 mimetype, imageStream, imageFile.length(), "");
      } catch (FileNotFoundException e) {
        logger.error("Internal error, file should be there.", e);
      } catch (IOException e) {
        logger.error("Could not close image file.", e);
      }
    }
  }
}
