/*
 * Dialog page built from PageSection objects held in a SectionPanel: the content is the section
 * panel, the action command is the first validation error, execute loads every section, and a
 * successful validate3 saves every section.
 */
package SourceFile;

import java.util.List;

import javax.swing.JComponent;

public abstract class ConfigurablePage extends BaseActionDialog2 {
   private SectionPanel sections;

   protected ConfigurablePage(String dialog) {
      super(dialog);
   }

   /**
    * Must run before createContent, getActionCommand or execute. Until then they throw
    * IllegalStateException.
    */
   protected final void initSections(List sections) {
      this.sections = new SectionPanel();
      this.sections.buildPanel(sections);
      // buildLayout runs only once the section panel exists.
      this.buildLayout();
   }

   private void checkInitialized() {
      if (this.sections == null) {
         throw new IllegalStateException("not initialized");
      }
   }

   @Override
   public final JComponent createContent() {
      this.checkInitialized();
      return this.sections.getPanel();
   }

   @Override
   public final String getActionCommand() {
      this.checkInitialized();
      return this.sections.getFirstError();
   }

   @Override
   public void execute() {
      this.checkInitialized();
      this.sections.loadAll();
   }

   @Override
   public final boolean validate3() {
      // Sections are saved only when the superclass validation succeeds.
      boolean valid = super.validate3();
      if (valid) {
         this.sections.saveAll();
      }

      return valid;
   }
}
