/*
 * Extends the permutation handling so that each referenced ID also records the order of its
 * answers: the comma-separated ANSWERS value "2,0,1" becomes the list [2, 0, 1], stored under that
 * ID in answerIndexMap, which endPermutation copies into the page.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

public final class ChoiceAnswerImporter extends SurveyXmlImporter {

  public ChoiceAnswerImporter(KlausImportTask importContext) {
    super(importContext);
  }

  @Override
  public final void startExternalIdRef(Attributes atts) {
    // The superclass call comes first so the ID and its number are still recorded in the same
    // order as the answer list.
    super.startExternalIdRef(atts);
    String id = atts.getValue("ID");
    String items = atts.getValue("ANSWERS");
    List itemList = new ArrayList();
    StringTokenizer st = new StringTokenizer(items, ",");
    while (st.hasMoreTokens()) {
      int itemIndex = Integer.parseInt(st.nextToken());
      itemList.add(itemIndex);
    }
    answerIndexMap.put(id, itemList);
  }
}
