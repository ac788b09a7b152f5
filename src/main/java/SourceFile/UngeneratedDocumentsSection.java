/*
 * Extends the import result dialog with a section listing documents that were not generated. The
 * list is shown as scrollable HTML and is also appended as text to the log. Nothing is added when
 * the map is null.
 */
package SourceFile;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.layout.CC;

/**
 * Ergebnisdialog mit einem zusätzlichen Abschnitt für nicht erzeugte Dokumente.
 */
public final class UngeneratedDocumentsSection extends ImportResultDialog
{
  private HashMap notGenerated;

  public UngeneratedDocumentsSection(String text, Vector itemNames, Vector counts, Vector keys, HashMap notGenerated)
  {
    super(text, itemNames, counts, keys, false);
    // Stored before buildLayout, so the map is already set when the layout is built.
    this.notGenerated = notGenerated;
    this.buildLayout();
  }

  @SuppressWarnings("unchecked")
  @Override
  public void appendContent(ScrollableMigPanel pane, StringBuffer logHtml)
  {
    if (this.notGenerated != null)
    {
      // The report is built twice from the same map: as HTML for the pane here, and with other
      // flags as text for the log below.
      JEditorPane editor = new JEditorPane("text/html", AddressFormatter.buildSkippedDocumentsReport(this.notGenerated, true, 0, false));
      editor.setEditable(false);
      JScrollPane scrollPane = UiFactory.createScrollPane(editor);
      scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

      pane.add(UiFactory.createLabel("Nicht erzeugte Dokumente"), new CC().gapTop("unrel"));
      // The pane shares its width with the boxes size group and stops growing at a height of 150.
      pane.add(scrollPane, new CC().sizeGroupX("boxes").maxHeight("150"));

      logHtml.append("\nNicht erzeugte Dokumente\n\n");
      logHtml.append(AddressFormatter.buildSkippedDocumentsReport(this.notGenerated, false, 72, true));
    }
  }
}
