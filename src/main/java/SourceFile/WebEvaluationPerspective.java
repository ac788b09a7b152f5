/*
 * Perspective for configuring web results, showing the portal detail settings, the portal profile
 * settings and the publication exceptions, in that order.
 */
package SourceFile;

import java.util.List;
import java.util.Vector;

public final class WebEvaluationPerspective extends GroupedPage {
  @Override
  protected final AbstractView[][] getEmptyRows() { return new AbstractView[0][]; }

  @Override
  public final ModuleInfo getIcons() {
    return ModuleInfo.ofIcons(null, IconLoader.loadIcon("ziab_ausw_web.png"));
  }

  @Override
  protected final AbstractView[][] getRows() {
    List<AbstractView> pages= new Vector<AbstractView>();

    pages.add(new QuestionnaireDialog(PortalDetailSettings.getInstance()));
    pages.add(new QuestionnaireDialog(PortalProfileSettings.getInstance()));
    pages.add(new PublicationExceptionsPanel());

    // Each of the three pages gets its own row with a single column; getEmptyRows returns no rows.
    AbstractView[][] rows= new AbstractView[pages.size()][1];
    for(int i= 0; i<rows.length; i++) {
      rows[i][0]= pages.get(i);
    }

    return rows;
  }

  @Override
  public final String getTitle() {
    return "Web-Auswertungen";
  }

  @Override
  public final String getTooltip() {
    return "Online-Auswertungen im Web konfigurieren";
  }

  @Override
  public final String getDescription() {
    return "Online-Auswertungen im Web konfigurieren";
  }
}
