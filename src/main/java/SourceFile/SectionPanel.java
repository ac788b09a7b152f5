/*
 * Lays a list of PageSection objects into one scrollable MigLayout panel and runs validation,
 * loading and saving over them in list order. buildPanel must be called first; every other public
 * method throws IllegalStateException until then.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;

public final class SectionPanel {
   private JPanel panel;
   private List sections;

   protected SectionPanel() {
   }

   protected final void buildPanel(List sections) {
      this.sections = sections;
      // Three columns per row, fixed, growing and fixed right-aligned; hideMode(3) makes invisible
      // components take no space.
      this.panel = new ScrollableMigPanel((new LC()).wrapAfter(3).hideMode(3), (new AC()).grow(0.0F).gap("rel").grow(1.0F).gap("rel").grow(0.0F).align("right"));
      Iterator iterator = sections.iterator();

      while(iterator.hasNext()) {
         PageSection pageSection = (PageSection)iterator.next();
         // Each section adds its own components, so the rows follow the order of the list.
         pageSection.addTo(this.panel);
      }

   }

   private void checkInitialized() {
      if (this.sections == null) {
         throw new IllegalStateException("not initialized yet");
      }
   }

   public final JComponent getPanel() {
      this.checkInitialized();
      return this.panel;
   }

   public final String getFirstError() {
      this.checkInitialized();
      Iterator iterator = this.sections.iterator();

      String error;
      // Stops at the first section whose validate2 returns non-null; later sections are not
      // validated. An empty list, or one where every section is valid, yields null.
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         PageSection section = (PageSection)iterator.next();
         error = section.validate2();
      } while(error == null);

      return error;
   }

   public final void loadAll() {
      this.checkInitialized();
      Iterator iterator = this.sections.iterator();

      while(iterator.hasNext()) {
         PageSection section = (PageSection)iterator.next();
         section.load();
      }

   }

   public final void saveAll() {
      this.checkInitialized();
      Iterator iterator = this.sections.iterator();

      while(iterator.hasNext()) {
         PageSection section = (PageSection)iterator.next();
         section.save();
      }

   }
}
