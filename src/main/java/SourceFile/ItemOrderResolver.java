/*
 * Reorders the children of a question catalog's blocks for rendering, and moves page breaks and
 * paper distances along with them. When a permutation index is set for a catalog, orderItems
 * rebuilds the item list in that permutation's external-id order and records each question's
 * display id, which getExternalId later returns. In the same case, getRows and getCells turn
 * breaks and distances into slot positions in the permuted sequence. Without an index, vignettes
 * and exam parts are reordered by sortItems, and breaks or distances are remapped to their items'
 * new indexes. When the renderer passed to the constructor is enabled for a catalog, orderItems,
 * getRows and getCells all yield empty results.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class ItemOrderResolver extends QuestionnaireResultFilter {

  private static final Logger logger = Logger.getLogger(ItemOrderResolver.class);
  /**
   * Maps each question to its display id. Only the permutation path of orderItems fills it, and
   * setQuestionIndexes empties it, so getExternalId falls back to the label whenever it is empty.
   */
  private Map resolvedItems = new HashMap();
  /**
   * Maps each catalog to its permutation index; while null, no permutation applies to any catalog.
   */
  private Map questionIndexes;
  private AbstractExamPdfRenderer filter;

  public ItemOrderResolver(AbstractExamPdfRenderer filter) {
    super(true);
    this.filter = filter;
  }

  public final void setQuestionIndexes(Map questionIndexes) {
    // New indexes drop the display ids of the previous permutation, so orderItems must run again
    // before getExternalId returns permuted ids.
    this.resolvedItems.clear();
    this.questionIndexes = questionIndexes;
  }

  @Override
  public boolean isAllowed(Question3 question, Person person) {
    // Explanations are rejected when Stuff.isEmpty returns true for their default-language text.
    // Everything else is decided by the superclass.
    if (question.isExplanation() && Stuff.isEmpty(question.getQuestionText(Language.getDefaultLanguage()), true)) {
      return false;
    }
    else {
      return super.isAllowed(question, person);
    }
  }

  @Override
  public final void orderItems(QuestionBlock block, List items) {
    QuestionCatalog2 catalog = block.getRootBlock();
    // A block with no root catalog keeps its items untouched, as does a catalog that has no entry
    // in the index map.
    if (catalog == null) {
      return;
    }
    if (filter != null && filter.isEnabledFor(catalog)) {
      items.clear();
    }
    else {
      if (questionIndexes != null) {
        final Integer questionindex = (Integer) questionIndexes.get(catalog);
        if (questionindex == null) {
          return;
        }
        items.clear();
        // idMap covers the whole block subtree, so permuted ids may name questions in nested
        // blocks; those questions are added here as direct children.
        Map idMap = collectIdMap(block);

        // Both arrays are read in parallel: position i gives the external id to look up and the
        // display id recorded for that question. Unknown ids are logged and skipped, so the list
        // can end shorter than the permutation.
        String[] externalIds = catalog.getPermutation(questionindex);
        String[] displayIds = catalog.permutations.getValues(questionindex);

        for(int i=0;i<externalIds.length;i++) {
          String s = externalIds[i];
          Question3 q = (Question3) idMap.get(s);
          if (q == null) {
            logger.error("unknown externalid "+s+" in cat "+catalog.getId());
          }
          else {
            items.add(new ChildElement(q));
            this.resolvedItems.put(q, displayIds[i]);
          }
        }
      }
      else {
        // Only vignettes and exam parts get the sortItems layout; other blocks keep their order.
        if (block.isVignette() || block.isExamPart()) {
          sortItems(items);
        }
      }
    }
  }

  // Puts sub heading, first explanation and first image in front, the second explanation at the end.
  private static void sortItems(List items) {
    // Each slot keeps only its first match. A later sub heading is handled like any other
    // question, a third explanation falls into rest, and child blocks (null question) always go to
    // rest in their original order. Example: [Q, E1, I, E2, S] becomes [S, E1, I, Q, E2].
    ChildElement titleElement = null;
    ChildElement vignetteElement = null;
    ChildElement subHeadElement = null;
    ChildElement topImage = null;

    List rest = new LinkedList();
    for(Object item1 : items) {
      ChildElement item = (ChildElement) item1;
      if (item.question != null) {
        Question3 q = item.question;
        if (q.isSubHeading() && subHeadElement == null) {
          subHeadElement = item;
        }
        else {
          if (q.isExplanation()) {
            if (titleElement == null) {
              titleElement = item;
            }
            else if (vignetteElement == null) {
              vignetteElement = item;
            }
            else {
              rest.add(item);
            }
          }
          else if (q.isImage() && topImage == null) {
            topImage = item;
          }
          else {
            rest.add(item);
          }
        }
      }
      else {
        rest.add(item);
      }
    }

    items.clear();
    if (subHeadElement != null) {
      items.add(subHeadElement);
    }
    if (titleElement != null) {
      items.add(titleElement);
    }
    if (topImage != null) {
      items.add(topImage);
    }

    if (!rest.isEmpty()) {
      items.addAll(rest);
    }
    if (vignetteElement != null) {
      items.add(vignetteElement);
    }
  }

  @Override
  public final List getRows(QuestionBlock block, PageBreakType pageBreakType) {
    QuestionCatalog2 catalog = block.getRootBlock();
    // Page breaks are only produced for the QUESTIONNAIRE type; any other type gets an empty list.
    if (catalog == null || pageBreakType != PageBreakType.QUESTIONNAIRE) {
      return new ArrayList();
    }
    if (filter != null && filter.isEnabledFor(catalog)) {
      return new ArrayList();
    }
    if (questionIndexes != null) {
      final Integer questionindex = (Integer) questionIndexes.get(catalog);
      if (questionindex == null) {
        return block.getPageBreakPositions(pageBreakType);
      }

      ArrayList modified = new ArrayList();

      // collectExternalIds walks the whole catalog from its top block. It yields one list per
      // question with an external id, holding that id and possibly a "before" or "after" marker.
      List stringArraysOfBlock = new ArrayList();
      collectExternalIds(catalog.getTopBlock(), stringArraysOfBlock);
      List stringArrays1 = Arrays.asList(catalog.getPermutation(questionindex));
      List stringArrays = new ArrayList();
      // Each permuted id is matched to the first collected list whose id is equal under
      // Messages.equalsCollated; ids with no match are dropped.
      for (Object o : stringArrays1) {
        final String eid = (String) o;
        for (final Object aStringArraysOfBlock : stringArraysOfBlock) {
          final List strings = (List) aStringArraysOfBlock;
          if (strings.isEmpty()) {
            continue;
          }
          if (Messages.equalsCollated((String) strings.get(0), eid)) {
            stringArrays.add(strings);
            break;
          }
        }
      }

      // Positions count items and breaks alike, starting at 1. A "before" break takes the slot
      // ahead of its item and an "after" break the slot behind it; only the first marker is read.
      // Example: A, B (marked after), C puts A at 1, B at 2, the break at 3 and C at 4, giving
      // [3].
      int aktPos = 1;
      for (Object stringArray : stringArrays) {
        final List strings = (List) stringArray;
        if (strings.size() > 1) {
          if (((String) strings.get(1)).equals("before")) {
            modified.add(aktPos++);
          }
          aktPos++;
          if (((String) strings.get(1)).equals("after")) {
            modified.add(aktPos++);
          }
        }
        else {
          aktPos++;
        }
      }
      return modified;
    }
    else {
      if (block.isVignette() || block.isExamPart()) {
        // The sorted copy shows where each original item now sits, so every break can follow its
        // item.
        List allOrig = block.items.getElements();
        List all = new ArrayList  ( allOrig );
        sortItems(all);

        List pagebreakPositions = block.getPageBreakPositions(pageBreakType);
        ArrayList newPageBreakPositions = new ArrayList();

        int oldPlace;
        int newPageBreakPosition;

        // Valid positions run from 2 up to the count of items plus breaks; any position outside
        // that range is skipped.
        int summe = allOrig.size() + pagebreakPositions.size();
        // cnt starts at 2 and rises with every break, skipped ones included, so the i-th break is
        // read as pointing at allOrig[position - (i + 2)], and the new index gets that offset
        // added back. Example: breaks [3, 6] read allOrig[1] and allOrig[3]; if sorting moves
        // allOrig[1] to index 0, the first break becomes 2.
        int cnt=2;
        for (int i=0;i<pagebreakPositions.size();i++,cnt++) {
          int oldPageBreakPosition = ((Integer) pagebreakPositions.get(i)).intValue();

          if (oldPageBreakPosition <= 1 || oldPageBreakPosition > summe) {
            continue;
          }
          oldPlace = oldPageBreakPosition;

          ChildElement el = (ChildElement) allOrig.get(oldPlace - cnt);
          newPageBreakPosition = all.indexOf(el);
          if (newPageBreakPosition >= 0) {
            newPageBreakPositions.add(newPageBreakPosition+cnt);
          }
          else {
            logger.error("Could not find new index for "+el);
          }
        }
        return newPageBreakPositions;
      }
      else {
        return block.getPageBreakPositions(pageBreakType);
      }
    }
  }

  @Override
  public final HashMap getCells(QuestionBlock block) {
    QuestionCatalog2 catalog = block.getRootBlock();
    if (catalog == null) {
      return new HashMap();
    }
    if (filter != null && filter.isEnabledFor(catalog)) {
      return new HashMap();
    }

    // Same permutation walk as getRows, except that the marker lists carry the paper distance as a
    // third entry. The result maps each break slot to that distance, parsed back to an Integer.
    if (questionIndexes != null) {
      final Integer questionindex = (Integer) questionIndexes.get(catalog);
      if (questionindex == null) {
        return block.getPaperDistances();
      }

      List stringArraysOfBlock = new ArrayList();
      collectExternalIdsWithMarkers(catalog.getTopBlock(), stringArraysOfBlock);
      List stringArrays1 = Arrays.asList(catalog.getPermutation(questionindex));
      List stringArrays = new ArrayList();
      for (Object o : stringArrays1) {
        final String eid = (String) o;
        for (final Object aStringArraysOfBlock : stringArraysOfBlock) {
          final List strings = (List) aStringArraysOfBlock;
          if (strings.isEmpty()) {
            continue;
          }
          if (Messages.equalsCollated((String) strings.get(0), eid)) {
            stringArrays.add(strings);
            break;
          }
        }
      }
      HashMap aktsLootChart = new HashMap();
      int aktPos=1;
      for (Object o : stringArrays) {
        List strings = (List) o;
        if (strings.size() > 1) {
          if (((String) strings.get(1)).equals("before")) {
            aktsLootChart.put(aktPos++, Integer.valueOf((String) strings.get(2)));
          }
          aktPos++;
          if (((String) strings.get(1)).equals("after")) {
            aktsLootChart.put(aktPos++, Integer.valueOf((String) strings.get(2)));
          }
        }
        else {
          aktPos++;
        }
      }
      return aktsLootChart;
    }
    else {
      // Blocks other than vignettes and exam parts keep their distances unchanged.
      if (!block.isVignette() && !block.isExamPart()) {
        return block.getPaperDistances();
      }
      List allOrig = block.items.getElements();
      List all = new ArrayList  ( allOrig );
      sortItems(all);

      HashMap newLootcharPositions = new HashMap();
      Map paperDistances = block.getPaperDistances();
      Integer newLootcharPosition;
      int summe = allOrig.size() + paperDistances.size();

      int cnt=2;
      // cnt advances once per key in the key set's iteration order, skipped keys included, and
      // each remapped key keeps its original distance value.
      for(Iterator i = paperDistances.keySet().iterator();i.hasNext(); cnt++) {
        Integer oldPlacer = (Integer) i.next();

        if (oldPlacer <= 1 || oldPlacer > summe) {
          continue;
        }

        // All keys use offset cnt, as in getRows. Example: with cnt 2, key 5 reads allOrig[3] and
        // key 4 reads allOrig[2].
        ChildElement el = (ChildElement) allOrig.get(oldPlacer - cnt);
        newLootcharPosition = all.indexOf(el);
        if (newLootcharPosition >= 0) {
          newLootcharPositions.put(newLootcharPosition+cnt, paperDistances.get(oldPlacer));
        }
        else {
         logger.error("Could not find new index for "+el);
        }
      }
      return newLootcharPositions;
    }
  }

  /**
   * Appends one list per question with a non-empty external id, depth-first in sortItems order. A
   * break after an item in a nested block marks that block's last list "after". A break in the
   * parentless top block is carried over and marks the first list added by the next item "before",
   * or is dropped if that item adds none.
   */
  private static void collectExternalIds(QuestionBlock block, @NonNls List stringArraysOfBlock) {
    final List pageBreaks = block.getPageBreakPositions(PageBreakType.QUESTIONNAIRE);
    List items = block.items.getElements();
    items = new ArrayList(items);
    sortItems(items);
    boolean vignette = false;
    for (Object anItems : items) {
      ChildElement item = (ChildElement) anItems;
      // size marks where this item's lists begin, so a pending "before" lands on its first list
      // even when recursion adds several.
      int size = stringArraysOfBlock.size();
      if (item.question != null) {
        String s = item.question.getAttribute(QuestionMetaKey.EXTERNAL_ID);
        if (!Stuff.isEmpty(s)) {
          List i = new ArrayList();
          i.add(s);
          stringArraysOfBlock.add(i);
        }
      }
      else {
        collectExternalIds(item.questionBlock, stringArraysOfBlock);
      }

      if (vignette) {
        vignette = false;
        if (stringArraysOfBlock.size() > size) {
          ((List) stringArraysOfBlock.get(size)).add("before");
        }
      }
      // A break counts as following this item when its position equals the item's place plus one.
      if (pageBreaks.contains(item.getPlace() + 1)) {
        if (block.getParent() == null) {
          vignette = true; // before next
        }
        else {
          ((List) stringArraysOfBlock.get(stringArraysOfBlock.size() - 1)).add("after");
        }
      }
    }
  }

  /**
   * Same walk as collectExternalIds, but driven by the block's paper distances rather than its
   * page breaks. Each marker is followed by its distance as a string, which getCells parses back.
   */
  private static void collectExternalIdsWithMarkers(QuestionBlock block, @NonNls List stringArraysOfBlock) {
    final Map dists = block.getPaperDistances();
    List items = block.items.getElements();
    items = new ArrayList(items);
    sortItems(items);

    // Holds the distance of a pending top-level break until the next item's lists are added; null
    // means none is pending.
    Integer vignette = null;
    for (Object anItems : items) {
      ChildElement item = (ChildElement) anItems;
      int size = stringArraysOfBlock.size();
      if (item.question != null) {
        String s = item.question.getAttribute(QuestionMetaKey.EXTERNAL_ID);
        if (!Stuff.isEmpty(s)) {
          List i = new ArrayList();
          i.add(s);
          stringArraysOfBlock.add(i);
        }
      }
      else {
        collectExternalIdsWithMarkers(item.questionBlock, stringArraysOfBlock);
      }

      if (vignette != null) {
        if (stringArraysOfBlock.size() > size) {
          final List strings = (List) stringArraysOfBlock.get(size);
          strings.add("before");
          strings.add(String.valueOf(vignette));
        }
        vignette = null;
      }
      Integer place = item.getPlace();
      if (dists.containsKey(place + 1)) {
        Integer dist = (Integer) dists.get(place + 1);
        if (block.getParent() == null) {
          vignette = dist; // before next
        }
        else {
          final List strings = (List) stringArraysOfBlock.get(stringArraysOfBlock.size() - 1);
          strings.add("after");
          strings.add(String.valueOf(dist));
        }
      }
    }
  }

  public final String getExternalId(Question3 question) {
    // Questions whose block settings differ from the exam definition get null. With no permutation
    // resolved, the ExamPerspective label is used; otherwise the recorded display id is returned,
    // which is null for a question the permutation did not place.
    if (!question.getBlockSettings().equals(Application.getExamDefinition())) {
      return null;
    }
    if (resolvedItems.isEmpty()) {
      return ExamPerspective.getQuestionLabel(question);
    }
    else {
      return (String) resolvedItems.get(question);
    }
  }

  /**
   * Flattens the block subtree into a map from external id to question; when ids repeat, the
   * question visited last wins.
   */
  private static Map collectIdMap(QuestionBlock block) {
    List items = block.items.getElements();
    Map idMap = new HashMap();
    for (Object item1 : items) {
      ChildElement item = (ChildElement) item1;
      if (item.question != null) {
        idMap.put(item.question.getAttribute(QuestionMetaKey.EXTERNAL_ID), item.question);
      }
      else {
        idMap.putAll(collectIdMap(item.questionBlock));
      }
    }
    return idMap;
  }

  @Override
  public final boolean isLocked() {
return false;
  }

  @Override
  public final boolean isAutoAdvance() {
return false;
  }

  @Override
  public final ArrayList copyItems(QuestionCatalog2 catalog) {
    // Always throws, whatever catalog is given.
    throw new UnsupportedOperationException("not supported any more, use reorderBlock with a QuestionnaireModel");
  }
}
