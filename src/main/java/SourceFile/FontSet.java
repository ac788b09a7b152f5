/*
 * Lazily builds and caches the fonts used to lay out a questionnaire PDF. Each getter creates its
 * FontFamily on the first call, from PdfFormatter.getFontList() and the matching font spec of
 * config.pqsQuestionnaire, and returns the cached object on later calls. Spec changes made after
 * that first call are therefore not picked up. The footer and caption fonts can instead be seeded
 * with a caller's FontFamily, but only before they are first resolved.
 */
package SourceFile;

public final class FontSet {
   /**
    * These fields are visible to the whole package, so code there can set them directly, and a
    * getter returns any non-null value as it is.
    */
   FontFamily titleFont;
   FontFamily headerFont;
   FontFamily bodyFont;
   FontFamily pageNumberFont;
   FontFamily footerFont;
   FontFamily sectionFont;
   FontFamily questionFont;
   FontFamily subtitleFont;
   FontFamily captionFont;
   FontFamily textFont;
   private AbstractCreatePaper config;

   protected FontSet(AbstractCreatePaper config) {
      this.config = config;
   }

   protected final FontFamily getTitleFont() {
      if (this.titleFont == null) {
         this.titleFont = FontFamily.create(PdfFormatter.getFontList(), this.config.pqsQuestionnaire.getTitleFontSpec(), 0);
      }

      return this.titleFont;
   }

   /**
    * The header and caption fonts pass 1 as the last argument to FontFamily.create, while all the
    * others pass 0.
    */
   protected final FontFamily getHeaderFont() {
      if (this.headerFont == null) {
         this.headerFont = FontFamily.create(PdfFormatter.getFontList(), this.config.pqsQuestionnaire.getHeaderFontSpec(), 1);
      }

      return this.headerFont;
   }

   protected final FontFamily getBodyFont() {
      if (this.bodyFont == null) {
         this.bodyFont = FontFamily.create(PdfFormatter.getFontList(), this.config.pqsQuestionnaire.getBodyFontSpec(), 0);
      }

      return this.bodyFont;
   }

   protected final FontFamily getPageNumberFont() {
      if (this.pageNumberFont == null) {
         this.pageNumberFont = FontFamily.create(PdfFormatter.getFontList(), this.config.pqsQuestionnaire.getPageNumberFontSpec(), 0);
      }

      return this.pageNumberFont;
   }

   protected final FontFamily getFooterFont() {
      return this.resolveFooterFont(null);
   }

   /**
    * The first resolution wins: once a footer font is cached, by this method or by getFooterFont,
    * the argument is ignored. So getFooterFont() followed by resolveFooterFont(f) returns the spec
    * font, not f.
    */
   protected final FontFamily resolveFooterFont(FontFamily fontFamily) {
      if (this.footerFont == null) {
         if (fontFamily == null) {
            this.footerFont = FontFamily.create(PdfFormatter.getFontList(), this.config.pqsQuestionnaire.getFooterFontSpec(), 0);
         } else {
            this.footerFont = fontFamily;
         }
      }

      return this.footerFont;
   }

   protected final FontFamily getSectionFont() {
      if (this.sectionFont == null) {
         this.sectionFont = FontFamily.create(PdfFormatter.getFontList(), this.config.pqsQuestionnaire.getSectionFontSpec(), 0);
      }

      return this.sectionFont;
   }

   protected final FontFamily getQuestionFont() {
      if (this.questionFont == null) {
         this.questionFont = FontFamily.create(PdfFormatter.getFontList(), this.config.pqsQuestionnaire.getQuestionFontSpec(), 0);
      }

      return this.questionFont;
   }

   protected final FontFamily getSubtitleFont() {
      if (this.subtitleFont == null) {
         this.subtitleFont = FontFamily.create(PdfFormatter.getFontList(), this.config.pqsQuestionnaire.getSubtitleFontSpec(), 0);
      }

      return this.subtitleFont;
   }

   protected final FontFamily getCaptionFont() {
      return this.resolveCaptionFont(null);
   }

   /**
    * Follows the same first-call rule as resolveFooterFont; a null argument builds the caption
    * font from its spec.
    */
   protected final FontFamily resolveCaptionFont(FontFamily fontFamily) {
      if (this.captionFont == null) {
         if (fontFamily == null) {
            this.captionFont = FontFamily.create(PdfFormatter.getFontList(), this.config.pqsQuestionnaire.getCaptionFontSpec(), 1);
         } else {
            this.captionFont = fontFamily;
         }
      }

      return this.captionFont;
   }

   protected final FontFamily getTextFont() {
      if (this.textFont == null) {
         this.textFont = FontFamily.create(PdfFormatter.getFontList(), this.config.pqsQuestionnaire.getTextFontSpec(), 0);
      }

      return this.textFont;
   }

   /**
    * Font of the fillable fields of a PDF form: the text font, in which answers are written.
    */
   protected final FontFamily getFormStyle() {
      return getTextFont();
   }
}
