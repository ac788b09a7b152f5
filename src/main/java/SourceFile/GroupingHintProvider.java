/*
 * Builds the cover letter help text. It starts from the shared variable help and, only when
 * evaluation grouping is enabled, appends the grouping variables and Stuff's additional help, then
 * wraps everything as description HTML.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

final class GroupingHintProvider implements Describable {
    
    @Override public final String describe() {
      String desc = SwitchableTextSection.HELP_TEXT;
      if (Initializer.isFeatureEnabled( Feature.EVALUATION_GROUPING )) {
            desc += "<li>$$bereich$$ wird durch den Namen des Bereichs der Evaluation ersetzt." 
                + "</li><li>$$dozBereichsMittelwert$$" 
                + " wird durch den zeitlichen Mittelwert des Rankings über alle Veranstaltungen der Dozentin/ des Dozenten im Bereich "
                + "der aktuellen Evaluation ersetzt.</li>";
        desc += Stuff.getAdditionalHelp();
        }
      return UiFactory.buildDescriptionHtml((String) null, PdfFormatter.variablesFormatting, desc );
    }
}
