/*
 * Turns the groups from getGroups into a flat Vector of questionnaire rows, asking the ItemPolicy
 * which items, scales, footers and selectors appear. Three pieces of state decide the output
 * during the walk: currentGroup is the open answer scale, pendingRecord a sub-heading not yet
 * written and headerPending a group title not yet written. The flush methods write the pending row
 * and clear that state. After the walk the last scale is closed and the selector rows are put at
 * the top.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * ErgebnisZeilen-Baumeister. Die Anfangs- und Endzeilen der Gruppen werden hier
 * verwaltet. Soll die Gruppierung nur am Anfang und Ende der Bl√∂cke gezeigt
 * werden so muss das Quellelement entsprechend konfiguriert werden.
 */
public abstract class ReportRowBuilder
{
  private static final Logger LOG =
          Logger.getLogger (ReportRowBuilder.class);
  private ItemPolicy source;
  private Vector items = new Vector();
  private AnswerRange3 currentGroup;
  private boolean hasFlagged;
  private boolean hasUnflagged;
  private Question3 pendingRecord;
  private boolean headerPending;
  private boolean showHeaders;
  private boolean showSummary;
  private boolean omitFlagged;
  private boolean trackChanges;
  private int count;
  private Language language;

  protected ReportRowBuilder (ItemPolicy source,
                              boolean showHeaders,
                              boolean showSummary,
                              boolean showNonvoting,
                              boolean trackChanges,
                              Language language)
  {
    // When omitFlagged is true, tutor items also pass the filter in build.
    omitFlagged = showNonvoting;
    this.showSummary = showSummary;
    this.source = source;
    this.showHeaders = showHeaders;
    this.trackChanges = false;
    this.count = 0;
    this.language = language;
  }

  private void addQuestionnaire (Question3 item)
  {
    // A manual page break follows an item when its block lists the item's order plus one among the
    // questionnaire breaks; order 4 breaks when 5 is listed. The open scale is closed first.
    if (item.getQuestionBlock ().getPageBreakPositions (
            PageBreakType.QUESTIONNAIRE).contains (
            item.getOrder ().intValue () + 1))
    {
      flushGroup ();
      items.add (QuestionnaireRow.manualPageBreak ());
    }
  }

  private void flushRecord ()
  {
    if (pendingRecord != null)
    {
      items.add (QuestionnaireRow.subHeading (pendingRecord.getQuestionText (language),
                                              pendingRecord));
      pendingRecord = null;
      // Clearing the scale makes the next ranged question open a fresh scale heading below the
      // sub-heading.
      currentGroup = null;
    }
  }

  private void addHeader (QuestionCatalog2 block)
  {
    // The title is written at most once per group; blank text is skipped but still counts as
    // written.
    if (headerPending)
    {
      headerPending = false;
      String test = block.getTextIn (language);
      if (!Stuff.isBlank (test, true))
      {
        items.add (QuestionnaireRow.title (test));
      }
      currentGroup = null;
    }
  }

  private void flushGroup ()
  {
    if (currentGroup != null)
    {
      if (source.isPrintable ())
      {
        items.add (QuestionnaireRow.scaleFooter ());
      }
      currentGroup = null;
    }
  }

  public final Vector build ()
  {
    AnswerRange3 newGroup;
    for (Iterator containerIterator = getGroups ().iterator ();
            containerIterator.hasNext ();)
    {
      QuestionCatalog2 container = (QuestionCatalog2) containerIterator.next ();
      // Titles are pending only for editable sources and groups with a display name. Without
      // showHeaders, the title waits for the first explanation or question.
      headerPending = source.isEditable () && !container.getDisplayName ().isEmpty ();
      if (showHeaders)
      {
        addHeader (container);
      }
      pendingRecord = null;
      for (Iterator dependGroupAddInfoIterator =
              source.copyItems (container).iterator (); dependGroupAddInfoIterator.
              hasNext ();)
      {
        Question3 item = (Question3) dependGroupAddInfoIterator.next ();
        // Items the policy forbids are skipped but still reach addQuestionnaire below, so their
        // page breaks are kept.
        if ((omitFlagged || !item.isTutor ())
            && source.isAllowed (item, null))
        {
          if (item.isMultipleChoice ()
              || item.isScaled ()
              || item.isNumber ()
              || item.isFreeText ())
          {
            // Only answerable kinds decide whether the tutor and dozent selectors are added at the
            // end.
            hasFlagged |= item.isTutor ();
            hasUnflagged |= !item.isTutor ();
          }
          if (item.isSubHeading ())
          {
            pendingRecord = item;
            if (showHeaders)
            {
              flushRecord ();
            }
          }
          else
          {
            if (item.isExplanation ())
            {
              addHeader (container);
              flushRecord ();
              items.add (QuestionnaireRow.
                      explanation (item.getQuestionText (language), item));
            }
            else
            {
              // die laufende Gruppe bleibt offen, wenn die Frage zur selben Skala gehört
              boolean groupChanged = currentGroup != null;
              // The open scale stays open when the item's range equals it or has the same texts,
              // or, with trackChanges off, when a scaled item's range matches it on texts.
              if (groupChanged && source.hasRangeItem (item) && isSameGroup (item)
                  || !trackChanges && item.isScaled ()
                     && sameKey (source.buildRange (item, language), currentGroup))
              {
                groupChanged = false;
              }
              boolean close =
                      groupChanged || pendingRecord != null
                       || headerPending;
              if (close)
              {
                flushGroup ();
              }
              addHeader (container);
              flushRecord ();
              // A differing range means the old scale was just flushed, so a new scale heading
              // opens; its numbers come from the range's sort order and the item's first block
              // value.
              if (source.hasRangeItem (item) && !isSameGroup (item))
              {
                currentGroup = source.buildRange (item, language);
                if (source.isPrintable ())
                {
                  newGroup = currentGroup;
                  items.add (QuestionnaireRow.scaleHeading (newGroup.getText (
                          language), newGroup.getDescription (language),
                          newGroup.getRefusalText (language),
                          newGroup.sortOrder.intValue (),
                          item.getBlockValue (0).intValue ()));
                }
              }
              if (item.isImage ())
              {
                items.add (QuestionnaireRow.fullWidthImage (item, item.getImageFile (language)));
                // An image ends the scale without a footer, so the next ranged question opens a
                // new heading.
                currentGroup = null;
              }
              else
              {
                items.add (QuestionnaireRow.questionRow (item));
              }
            }
          }
        }
        addQuestionnaire (item);
      }
    }
    flushGroup ();
    if (hasFlagged && source.showsProgress ())
    {
      // Both selectors are inserted at index 0, so when both apply the dozent selector ends up
      // first.
      items.insertElementAt (QuestionnaireRow.tutorSelect (), 0);
    }
    if (hasUnflagged && source.showsNumbers () && showSummary)
    {
      items.insertElementAt (QuestionnaireRow.dozentSelect (), 0);
    }
    if (LOG.isDebugEnabled ())
    {
      LOG.debug (items);
    }
    return items;
  }

  protected abstract List getGroups ();

  private boolean isSameGroup (Question3 item)
  {
    AnswerRange3 newGroup = source.buildRange (item, language);
    // Ranges match when they are equal or when sameKey finds the same texts.
    if (!newGroup.equals (currentGroup) && !sameKey (currentGroup, newGroup))
    {
      return false;
    }
    return true;
  }

  private boolean sameKey (AnswerRange3 keyA, AnswerRange3 keyB)
  {
    // Two null ranges count as equal; otherwise text, description and refusal text must all match
    // under collated comparison.
    if (keyA == null)
    {
      return keyB == null;
    }
    if (keyB == null)
    {
      return false;
    }
    if (Messages.equalsCollated (keyA.getText (language),
                                 keyB.getText (language)))
    {
      if (Messages.equalsCollated (keyA.getDescription (language),
                                   keyB.getDescription (language)))
      {
        if (Messages.equalsCollated (keyA.getRefusalText (language),
                                     keyB.getRefusalText (language)))
        {
          return true;
        }
      }
    }
    return false;
  }
}
