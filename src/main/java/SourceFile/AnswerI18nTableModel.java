/*
 * Holds the answer texts of one multiple-choice question for its base language and each catalog
 * language, and shows them as a table in one of two layouts. loadFrom fills columnsByLanguage with
 * one list per language, pads translations with empty strings up to the base row count, and hides
 * languages that are not unlocked unless all languages are requested. In transposed layout each
 * language has its own column and each row is one answer. Otherwise rows interleave the languages,
 * so row y shows answer y/languageCount in language y%languageCount. Column definitions are cached
 * until the next load.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;

/**  Objekte:
 *   ======
 *
 * - columnsByLanguage HashMap[Language,List[String]] enthält die Antworten
 *                     je Sprache.
 * - languages         ArrayList[Language] enthält Sprachen, für die
 *                     Antworttexte verwaltet werden.
 *        0 ist immer die Basissprache
 */
public final class AnswerI18nTableModel
      extends BaseTableModel
{
   /** dies ist die Hauptspeicherstruktur */
   protected HashMap columnsByLanguage = new HashMap();

   /** die verwalteten Sprachen, beginnend mit der Basissprache */
   private List languages = new ArrayList();

   /**
    * Notified through notifyDesigner; may be null, in which case notifications are dropped.
    */
   private Refreshable designer;

   /** wenn true, erhält jede Sprache eine eigene Spalte */
   private boolean transposed;

   /** Sprachen, deren Antworten nicht bearbeitet werden dürfen */
   Set hiddenLanguages = new HashSet();

   // berechnete Eigenschaften

   private TableColumn2[] columnModels;

   /**
    * Set by loadFrom to the question's own language, which is always element 0 of languages.
    */
   Language baseLanguage;

   /**
    * Equals languages.size() after loadFrom and is the divisor and modulus of the interleaved row
    * mapping.
    */
   public int languageCount;

   /**
    * Number of base-language answers; every translation list is padded to at least this length.
    */
   private int rowsPerLanguage;

   /**
    * Master switch checked first by isCellEditable2; while false, no cell can be edited.
    */
   public boolean editable;

   public AnswerI18nTableModel(Refreshable designer,
               boolean transposed)
   {
      super(false);
      this.designer=designer;
      this.transposed = transposed;
      applyColumnSettings();
   }

   @Override
   public @NonNls String getModelName()
   {
      return "de.talvano.zensus.gui.designer2"
             +".model.DAnswerTableI18nModel";
   }

   public final void loadFrom(MultipleChoiceQuestion question,
                              boolean allLanguages,
                              Map translations)
   {
      // All three structures are cleared, so a reload fully replaces the previous question.
      columnsByLanguage.clear();
      languages.clear();
      hiddenLanguages.clear();
      baseLanguage = question.language;
      languages.add(baseLanguage);

      // The list is copied, so edits made through setAnswer do not touch the list the question
      // returned.
      final List answers = new ArrayList(question.getChoices(
                                          baseLanguage));

      rowsPerLanguage = answers.size();
      columnsByLanguage.put(baseLanguage, answers);

      // Übersetzungsänderungen protokollieren
      if (!question.isUnlockedFor(baseLanguage))
      {
         // Locked languages get a separate copy of their texts in translations, so the caller
         // keeps the state from before editing even after table edits.
         if (translations!=null)
            translations.put(baseLanguage, new ArrayList(answers));
         if (!allLanguages)
            hiddenLanguages.add(baseLanguage);
      } 

      // Catalog languages follow the base language in catalog order, which fixes their column and
      // row order.
      for (Language language2 : (List<Language>) question.getCatalogItems())
      {
         languages.add(language2);

         // bestehende Übersetzung übernehmen
         List choices = new ArrayList(question.getChoices(language2));

         if (!question.isUnlockedFor(language2))
         {
            if (translations != null) {
               translations.put(language2, new ArrayList(choices));
            }
            if (!allLanguages)
               hiddenLanguages.add(language2);
         }

         // Short translations are padded, while longer ones stay as they are. For example, 4 base
         // answers and 2 translated ones give two extra "" entries.
         while (choices.size() < rowsPerLanguage)
            choices.add("");
         columnsByLanguage.put(language2, choices);         
      }

      languageCount = languages.size();
      // Dropping the cache makes getColumnDefinitions rebuild the columns for the new language
      // set.
      columnModels = null;
      applyColumnSettings();

      // A structure event is needed because the column count changes with the language count in
      // transposed layout.
      fireTableStructureChanged();
   }

   @Override
   public final int getRowCount()
   {
      // In transposed layout each language is a column, so rows count answers only.
      if (transposed)
      {
         return rowsPerLanguage;
      }
      // For example, 3 languages with 4 answers each give 12 rows.
      return languageCount * rowsPerLanguage;
   }

   @Override
   public final TableColumn2[] getColumnDefinitions()
   {
      if (columnModels == null)
      {
         if (transposed)
         {
            final ArrayList list = new ArrayList();
            // Columns are built in the order of languages, so column x belongs to
            // languages.get(x), which isCellEditable2 relies on.
            for (final Iterator sang = languages.iterator();
                 sang.hasNext(); )
            {
               final Language lang = (Language)sang.next();
               list.add(new LanguageColumn(this, lang));
            }
            columnModels = (TableColumn2[])list.toArray(new
                  TableColumn2[list.size()]);
         } else {
            columnModels = new TableColumn2[] {
               new PositionColumn(this),
               new TranslatedAnswerColumn(this),
            };
         }
      }
      return columnModels;
   }

   public final String getTitle()
   {
      return null;
   }

   public final void setTitle(String zTitle)
   {
      // nicht vorgesehen
   }

   /** Tabellenmodel von einem alten synchronisieren.
    *
    * Achtung!!
    *
    * 1.) Nur die ColumnsByLanguage 
    *     werden in das neue Objekt geschrieben.
    *     Tabellenspalten bleiben die gleichen.
    */
   public final void copyFrom(AnswerI18nTableModel src)
   {
      // Each language list of src is copied into this model, replacing any list with the same key.
      // Languages absent from src keep their lists, and the languages list, hidden languages and
      // counts are left unchanged.
      Map.Entry element;
      final Set colentries = src.columnsByLanguage.entrySet();
      for (Iterator i = colentries.iterator();
           i.hasNext(); ) {
         element = (Map.Entry)i.next();
         columnsByLanguage.put(element.getKey(),
            new ArrayList((Collection)element.getValue()));
      }
   }

   /** den Designer über Änderungen informieren */
   public final void notifyDesigner()
   {
      if (designer != null)
          designer.refresh7();
   }

   String getAnswer(Language language, int y)
   {
      // The row is mapped to an answer index first, and the language must have a list from
      // loadFrom or copyFrom.
      final int index = rowToIndex(y);
      final List answers = (List)columnsByLanguage.get(
         language);
      return (String)answers.get(index);
   }

   /** Stores the answer text of the given language for the answer shown in the given row. */
   static void setAnswer(AnswerI18nTableModel model, String text, Language language, int y)
   {
      // This uses the same row mapping as getAnswer. List.set replaces an existing element, so the
      // index must lie inside the language's list.
      final List answers = (List)model.columnsByLanguage.get(language);
      answers.set(model.rowToIndex(y), text);
   }

   /** Indexwert für Antworten-Tabellen finden */
   final int rowToIndex(int y)
   {
      // For example, with 3 languages row 7 maps to answer index 2, and columnToLanguage(7) yields
      // the language at index 1.
      if (transposed) {
         return y;
      } else {
         return y/languageCount;
      }
   }

   /** Sprache finden */
   final Language columnToLanguage(int x)
   {
      // In the interleaved layout this receives a row number, and the modulus walks through the
      // languages in order.
      return (Language)languages.get(x % languageCount);
   }

   public final List getAnswers(Language language)
   {
      return (List)columnsByLanguage.get(language);
   }

   public static Color colorFor(int languageIndex)
   {
      return Language.getColor(languageIndex);
   }

   /**
    * Checks run in this order: the editable flag, then the position column (interleaved only),
    * then hidden languages, then the current text. Only cells whose text is still empty can be
    * edited.
    */
   public final boolean isCellEditable2(int row, int column)
   {
      if (!editable)
         return false;

      final Language memberOf;
      if (transposed)
      {
         memberOf = (Language)languages.get(column);
      } else
      {
         if (column == 0)
            return false;
         memberOf = columnToLanguage(row);
      }
      if (hiddenLanguages.contains(memberOf))
      {
         return false;
      }
      return Stuff.isEmpty(getAnswer(memberOf, row));
   }

   @Override
   public final Object getRowValue(int y) { return null; }

}
