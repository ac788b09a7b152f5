/*
 * Models a scale of answer steps in a question catalog: a step count, min and max labels as
 * localized texts, an optimum side, per-language maps from answer code to text, and an optional
 * secondary range. Instances are built from raw values or from an AnswerRange2 data object, turned
 * back into one by toData, and compared with one by matches. When minTexts is not canonical, the
 * min and max labels come from the first and last step texts instead of minTexts and maxTexts.
 * Setters go through markChanged, which also refreshes the catalog's property widgets.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/** Ein Bereich von Antworten (allgemein) - im Fragenkatalog */
public class AnswerRange extends Block
{
   static { Logger.getLogger(AnswerRange.class); }

   /** zugehöriger Katalog */
   public QuestionCatalog catalog;

   /** optionaler zweiter Bereich */
   public AnswerRange secondary;

   /**  (aktuelle) Anzahl der Stufen */
   public int steps;

   /** Bezeichnungen für Minimum und Maximum */
   private LocalizedText minTexts, maxTexts;

   /**
    * Compared by identity in matches and equalsIgnoring; toString reads its label directly, so it
    * must be non-null there.
    */
   public OptimumSide optimum;

   /** die Antworttexte je Sprache
    *
    * Map(Language -> Map(AnswerCode -> String))
    */
   private Map texts;

   /**
    * @param cat  der zugehörige Katalog
    * @param steps  Anzahl der Schritte
    * @param minText Bezeichnung der minimalen Antwort
    * @param maxText Bezeichnung der maximalen Antwort
    */
   private AnswerRange(QuestionCatalog cat, int steps,
                       LocalizedText minText, LocalizedText maxText,
                       OptimumSide optimum, Map texts,
                       AnswerRange secondary)
   {
      // The texts map is stored as given without copying; copy supplies freshly built maps.
      super( null, cat.language );
      this.catalog = cat;
      this.texts = texts;
      this.steps = steps;
      this.secondary = secondary;
      // The null check runs after the other fields are assigned, so a failed construction leaves
      // nothing usable behind.
      if (( minText == null ) ||
          ( maxText == null ))
      {
            throw new IllegalArgumentException("min and max must not be null");
      }
      this.minTexts = minText;
      this.maxTexts = maxText;
      this.optimum = optimum;
   }

   /**
    * @param cat  der zugehörige Katalog
    * @param steps  Anzahl der Schritte
    * @param minText Bezeichnung der minimalen Antwort
    * @param maxText Bezeichnung der maximalen Antwort
    */
   public AnswerRange(QuestionCatalog cat, int steps,
                      String minText, String maxText,
                      OptimumSide optimum, Map texts, AnswerRange secondary)
   {
      // In this constructor texts is the answer map of the catalog language alone and is wrapped
      // in a new map keyed by that language.
      super( null, cat.language );
      this.catalog = cat;
      this.secondary = secondary;

      final Language language = catalog.language;
      this.steps = steps;
      this.minTexts = 
            new LocalizedText(language, minText, true);
      this.maxTexts =
            new LocalizedText(language, maxText, true);
      this.optimum = optimum;
      this.texts = new HashMap(1);
      this.texts.put(language, texts);
   }

   public AnswerRange(AnswerRange2 b, QuestionCatalog catalog)
   {
      this(b, null, catalog);
   }

   public AnswerRange(AnswerRange2 singleAnswerRange,
                      AnswerRange2 secondaryRange,
                      QuestionCatalog catalog)
   {
      super(null, catalog.language);
      this.catalog = catalog;
  
      final Language language = catalog.language;

      // Antworten und Refuses 

      texts = new HashMap();
      // The canonical-language answers are stored under the catalog language. The translated
      // languages are put afterwards, so an entry for the catalog language among them would
      // replace this one.
      texts.put(language, singleAnswerRange.getAnswerMap(
                           Language.CANONICAL_LANGUAGE));

      for (Language lang : singleAnswerRange.data.getTranslatedLanguages()) {
         texts.put(lang, singleAnswerRange.getAnswerMap(lang));
      }

      steps = singleAnswerRange.getSteps();
      optimum = singleAnswerRange.getOptimum();
      // Min and max start from the canonical-language texts, with the catalog language as default.
      minTexts 
           = new LocalizedText(language, 
                               singleAnswerRange.getMin(
                                   Language.CANONICAL_LANGUAGE), true);

      maxTexts =  new LocalizedText(language, 
                               singleAnswerRange.getMax(
                                   Language.CANONICAL_LANGUAGE), true);
      
      // min, max übernehmen
      if (minTexts.isCanonical()) { 
         // Translated min and max are copied only when minTexts is canonical, and the max texts
         // follow the same min-based check.
         for (Language lang : singleAnswerRange.data.getTranslatedLanguages()) {
            minTexts.setText(lang, singleAnswerRange.getMin(lang));
            maxTexts.setText(lang, singleAnswerRange.getMax(lang));
         }
      }
 
      // secondary: 
      if (secondaryRange != null) {
         // The secondary is built without a secondary of its own, so this path nests only one
         // level.
         secondary = new AnswerRange(secondaryRange, null, catalog);
      }
   }


   /** aktuelle Sprache */
   public final Map getTextMap()
   {
      // Uses the range's current language, inherited from Block.
      return getTextMap(language);
   }

   /** für bestimmte Sprache */
   public final Map getTextMap(Language language)
   {
      // Never returns null. A missing map is created and stored, so even a read adds an entry that
      // later counts in equals, hashCode and toString.
      Map t = (Map)texts.get(language);
      if (t != null)
      {
         return t;
      }
      t = new HashMap();
      texts.put(language, t);
      return t;
   }

   /** Für Antwortbereiche mit Stufenbeschreibungen. */
   public final boolean hasStepLabels()
   {
      // Step labels are in use whenever minTexts is not canonical, and then min and max are read
      // from the text map.
      return !minTexts.isCanonical();
   }

   public final String getMinText()
   {
      return getMinText(language);
   }

   public final String getMinText(Language language)
   {
      if (hasStepLabels())
      {
         // The minimum is the text of the first step code; it is null if that key is absent.
         return (String)getTextMap(language).get(AnswerCode.SCALE_0);
      } else
         return minTexts.getText(language);
   }

   public final String getMaxText()
   {
      return getMaxText(language);
   }

   public final String getMaxText(Language language)
   {
      if (hasStepLabels())
      {
         // The maximum is the last step; for example, steps = 5 reads scaleFromIndex(4).
         return (String)getTextMap(language).get(AnswerCode.scaleFromIndex(steps-1));
      } else {
         return maxTexts.getText(language);
      }
   }

   /** Stimmt dieser Bereich mit einem AnswerRange2 überein?
    * Der catalog wird nicht geprüft.
    *
    * @param otherAnswerRange zu vergleichendes Objekt
    * @return wahr bei Übereinstimmung
    */
   public final boolean matches(AnswerRange2 otherAnswerRange) {
      // A null argument never matches.
      if (otherAnswerRange == null) {
         return false;
      } else {
         // Vergleich Grundeigenschaften
         if (steps != otherAnswerRange.getSteps().intValue()) {
            return false;
         }
         // Checks run in this order: step count, max and min in the range's own language, then max
         // and min in each catalog language, then optimum, then the whole per-language text map.
         // The first difference returns false.
         Language language = this.language;
         if (!Messages.equalsInLanguage(language, getMaxText(language),
                        otherAnswerRange.getMax(language))) {
            return false;
         }
         if (!Messages.equalsInLanguage(language, getMinText(language),
                        otherAnswerRange.getMin(language))) {
            return false;
         }
         for (Language secondLang : (List<Language>) getCatalogItems()) {
            if (!Messages.equalsInLanguage(secondLang, getMaxText(secondLang), otherAnswerRange.getMax(secondLang))) {
               return false;
            }
            if (!Messages.equalsInLanguage(secondLang, getMinText(secondLang), otherAnswerRange.getMin(secondLang))) {
               return false;
            }
         }
         if (optimum != otherAnswerRange.getOptimum()) {
            return false;
         }
         // Map.equals compares the nested per-language maps entry by entry.
         if (texts != null) {
            if (!texts.equals(otherAnswerRange.getRangeMap())) {
               return false;
            }
         } else if (otherAnswerRange.getRangeMap() != null) {
            return false;
         }

         return true;
      }
   }

   @Override
   public boolean equals(Object o)
   {
      // Full equality includes the catalog.
      return equalsIgnoring(o, false);
   }

   /** Vergleich, wahlweise ohne den Catalog 
    **/
   boolean equalsIgnoring(Object o, boolean ignoreCatalog)
   {
      // The ignoreCatalog flag affects only the catalog field of this object.
      if (this == o)
         return true;
      if (o == null || getClass() != o.getClass())
         return false;

      AnswerRange that = (AnswerRange) o;

      if (!ignoreCatalog && (catalog != null ? !catalog.equals(that.catalog) 
                         : that.catalog != null))
         return false;
      if (steps != that.steps)
         return false;
      if (texts != null ? !texts.equals(that.texts) 
                        : that.texts != null)
         return false;
      if (maxTexts != null ? !maxTexts.equals(that.maxTexts) : that.maxTexts != null)
         return false;
      if (minTexts != null ? !minTexts.equals(that.minTexts) : that.minTexts != null)
         return false;
      if (optimum != that.optimum)
         return false;
      // The secondary is compared with equals, which does include its catalog even when
      // ignoreCatalog is true.
      if (secondary != null ? (that.secondary == null || !secondary.equals(that.secondary)) : that.secondary != null)
         return false;

      return true;
   }

   @Override
   public int hashCode()
   {
      // Starts from Block's hash and folds in the same fields as equalsIgnoring, except the
      // catalog, each with multiplier 31 and 0 for null.
      int result = super.hashCode();
      result = 31 * result + steps;
      result = 31 * result + (minTexts != null ? minTexts.hashCode() : 0);
      result = 31 * result + (maxTexts != null ? maxTexts.hashCode() : 0);
      result = 31 * result + ((optimum != null) ? optimum.hashCode() : 0);
      result = 31 * result + (texts != null ? texts.hashCode() : 0);
      result = 31 * result + ((secondary != null) ? secondary.hashCode() : 0);
      return result;
   }

   @Override
   public String toString()
   {
      // Produces for example "low | 5 Stufen | high | <optimum label> ist Optimum | AA: 2", where
      // AA is the number of languages with a text map.
      StringBuilder sb = new StringBuilder();
      sb.append(getMinText());
      sb.append(" | ");
      sb.append(steps);
      sb.append(" Stufen | ");
      sb.append(getMaxText());
      sb.append(" | ");
      sb.append(optimum.label);
      sb.append(" ist Optimum | AA: ");
      sb.append((texts != null) ? texts.size() : 0);
      if (secondary != null) {
         sb.append(" secondary: ");
         sb.append(secondary);
      }

      return sb.toString();
   }

   /** DB-Datenobjekt in aktueller Sprache */
   public final AnswerRange2 toData()
   {
      // Min and max are passed only when their LocalizedText is canonical; otherwise null is sent
      // and the step labels carry them.
      final Language language = this.language;

      String minText = null;
      String maxText = null;

      if (minTexts.isCanonical()) {
         minText = getMinText();
      }
      if (maxTexts.isCanonical()) {
         maxText = getMaxText();
      }

      final Map minMax = (new HashMap());
      final Map stepLabels = (new HashMap());
      for (final Language lang : (List<Language>) getCatalogItems())
      { 
         // Per-language min/max pairs are added only when a canonical min text exists, and each
         // pair is read through getMinText and getMaxText.
         if (minText != null) {
            minMax.put(lang, 
                  new TextPair(getMinText(lang), getMaxText(lang))); 
         }
         // Each catalog language gets a copy of its step map. getTextMap creates an empty map here
         // for languages that have none yet.
         stepLabels.put(lang, new HashMap(getTextMap(lang))); 
      }

      return AnswerRange2.createWithBounds(language, 
                                        minText, maxText, 
                                        minMax, 
                                        Integer.valueOf(steps),
                                        optimum,
                                        getTextMap(),
                                        stepLabels);

   }

   /** ein paar Informationen über diesen Fragenbereich */
   public final String buildLabel()
   {
      // With step labels the result is like "a - b - <leer>", where missing steps are shown as
      // "<leer>". Otherwise it is like "min — 5 Schritte — max". A non-null refuse text is
      // appended as " | text".
      StringBuilder s = new StringBuilder();
      if (hasStepLabels())
      {
         int i;
         boolean toplevel = true;
         final Map texts = getTextMap();
         // Because toplevel turns false after the first step, the separator is placed before every
         // step except the first.
         for (i = 0; i < steps; i++, toplevel = false)
         {
            if (!toplevel)
            {
               s.append(" - ");
            }
            s.append(Stuff.defaultIfEmpty((String)texts.get(AnswerCode.scaleFromIndex(i)), "<leer>"));
         }
      } else {
         s.append(getMinText());
         s.append(" — ");
         s.append(steps);
         s.append(" Schritte — ");
         s.append(getMaxText());
      }
      // getTextMap never returns null, so this check always passes.
      Map m = getTextMap();
      if (m != null)
      {
         if (m.containsKey(AnswerCode.REFUSE))
         {
            String texts = (String)m.get(AnswerCode.REFUSE);
            if (texts != null)
            {
               s.append(" | ");
               s.append(texts);
            }
         }
      }
      return s.toString();
   }

   // Verhalten

   @Override
   public final boolean isValid()
   {
      return false;
   }

   /** bei Änderungen */
   @Override
   protected final void markChanged()
   {
      // Besides Block's change marking, the owning catalog is asked to refresh the widgets that
      // show this range.
      super.markChanged();
      if (catalog != null)
      {
         catalog.refreshPropertyWidgets(this);
      }
   }

   // Qualitäten

   @Override
   public final String getDisplayName()
   {
      return buildLabel();
   }

   @Override
   public final BlockType getType()
   {
      return BlockType.ANSWERRANGE;
   }

   // notwendig zum Duplizieren von Items

   /** für Duplizieren von Bereichen */
   public final AnswerRange copy(String postfix,
                                 AbstractQuestionBlock block)
   {
      // Each per-language map is copied one level deep, so the copy and the original can be edited
      // independently; the strings themselves are shared.
      Map newtexts = new HashMap();
      AnswerRange secondary = null;

      Set s = texts.entrySet();
      for (Iterator i = s.iterator(); i.hasNext(); )
      {
         Map.Entry e = (Map.Entry)i.next();
         newtexts.put(e.getKey(), new HashMap((Map)e.getValue()));
      }

      if (this.secondary != null)
      {
         secondary = this.secondary.copy(postfix, block);
      }

      // The copy belongs to the target block's catalog, not to this range's catalog.
      return new AnswerRange(block.getCatalog(),
                             steps,
                             minTexts.withDefault((String) null),
                             maxTexts.withDefault((String) null),
                             optimum,
                             newtexts,
                             secondary);
   }

   @Override
   public final Question3 createWidget(QuestionBlock questionBlock, int index) {
      return null;
   }

   @Override
   public final void setWidget(Question3 question3)
   {
      // ignorieren
   }

   @Override
   public final void deleteStored()
   {
      // ignorieren
   }

   // Kataloge

   @Override
   public final boolean acceptsMode(int mode)
   {
      // Accepts a mode only when that bit is set in it.
      return (mode & 0x400) != 0;
   }

   @Override
   public final QuestionCatalog getCatalog()
   {
      return catalog;
   }

   public final void setOptimum(OptimumSide optimum)
   {
      this.optimum = optimum;
      markChanged();
   }

   public final void setSteps(Integer steps)
   {
      // Auto-unboxing means a null argument throws NullPointerException before markChanged runs.
      this.steps = steps;
      markChanged();
   }

   public final void setRefuseText(String refuseText)
   {
      setRefuseText(this.language,refuseText);
   }

   public final void setRefuseText(Language language, String refuseText)
   {
      // An empty refuse text in the range's own language clears the refuse entry in every
      // language. In another language it clears only that language's entry.
      if (Stuff.isEmpty(refuseText, true))
      {
         if (this.language.equals(language))
         {
            // Refuse entries are set to null rather than removed, so the key stays and buildLabel
            // still sees it but skips the null value.
            Iterator i = texts.values().iterator();
            while (i.hasNext())
            {
               Map m = (Map)i.next();
               m.put(AnswerCode.REFUSE, null);
            }
            markChanged();
            return;
         } else {
            refuseText = null;
         }
      }
      // getTextMap creates the language map if missing, so setting a refuse text in a new language
      // also registers that language.
      Map m = getTextMap(language);
      m.put(AnswerCode.REFUSE, refuseText);
      markChanged();
   }

   public final void setTexts(Language language, Map texts)
   {
      // The map is stored as given, so later changes by the caller show up here.
      this.texts.put(language, texts);
      markChanged();
   }

   public final void setMinText(String minText)
   {
      setMinText(this.language,minText);
   }

   public final void setMinText(Language language, String minText)
   {
      minTexts.setText(language,minText);
      markChanged();
   }

   public final void setMaxText(String maxText)
   {
      setMaxText(this.language,maxText);
   }

   public final void setMaxText(Language language, String maxText)
   {
      maxTexts.setText(language,maxText);
      markChanged();
   }

   @Override
   public final boolean isTranslationMissing(Language language) {
      // With step labels the answer depends only on the step texts: every non-empty step text in
      // the own language needs a non-empty counterpart, and refuse, min and max are not checked.
      // Otherwise the refuse text and then min/max decide.
      if (super.isTranslationMissing(language))
         return true;

      if (hasStepLabels())
      {
         Map stepTexts = (Map)texts.get(this.language);
         Map otherTexts = (Map)texts.get(language);
         if (otherTexts == null)
            return true;

         for (Iterator i = stepTexts.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry key = (Map.Entry)i.next();
            if (Stuff.isEmpty((String)key.getValue()))
               continue;

            if (Stuff.isEmpty((String)otherTexts.get(key.getKey()))) {
               return true;
            }
         }
         return false;
      }

      // A refuse text in the own language needs a non-empty counterpart in the given language.
      if (!Stuff.isEmpty((String)getTextMap(this.language).get(AnswerCode.REFUSE)))
      {
         Map refuseMap;
         refuseMap = (Map)texts.get(language);
         if (refuseMap == null)
            return true;
         if (Stuff.isEmpty((String)refuseMap.get(AnswerCode.REFUSE)))
            return true;
      }
      
      // auf min/max prüfen
      if (minTexts.isMissing(language) ||
          maxTexts.isMissing(language))
         return true;

      return false;
   }

   /** "this" ... */
   @Override
   public final AnswerRange asAnswerRange()
   {
      return this;
   }

   @Override
   public final void setLanguage(Language newLanguage)
   {
      // The text map moves from the old language key to the new one, and the old key is removed.
      Language language = this.language;
      super.setLanguage(newLanguage);
      texts.put(newLanguage, texts.remove(language));
      minTexts.setDefaultLanguage(newLanguage);
      maxTexts.setDefaultLanguage(newLanguage);
   }

   /** Hat diese AnswerRange einen secondary Bereich? **/
   public final boolean hasSecondary()
   {
      if (secondary != null)
         return true;

      return false;
   }

   @Override
   public final Block copyWithParent(String number,
                                      AbstractQuestionBlock parent)
   {
      // Copying with a parent is the same as copy, with number passed as the postfix.
      return copy(number, parent);
   }
}
