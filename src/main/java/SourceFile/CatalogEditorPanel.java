/*
 * Read-only property editor for a question catalog that shows the catalog's name, its title in the
 * catalog's own language and its about text, none of which can be edited. The fields exist only
 * after initComponents has run, so layoutComponents, resetEditor and fillFromCatalog depend on it
 * running first. setItemObject is the generic entry point and hands the item to fillFromCatalog.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Panel for the property editor
 * catalog dependent
 */
public class CatalogEditorPanel extends AbstractModelEditor
{
   static
   {
      Logger.getLogger(CatalogEditorPanel.class);
   }

   private TextField2 nameField;
   private TextField2 titleField;
   private CommentTextArea aboutField;
   private JScrollPane aboutScroll;

   public CatalogEditorPanel()
   {
      super();
   }

   @Override
   public final String getLabel()
   {
      return BlockType.QUESTION_CATALOG.label;
   }

   @Override
   public final String getHint()
   {
      return null;
   }

   @Override
   public final void setEditable2(boolean editable)
   {
      // The catalog is readonly
   }

   @Override
   public final JComponent getSelectorComponent()
   {
      return nameField;
   }

   /**
    * Hook metho for resetting the editor's GUI state.
    */
   @Override
   public final void resetEditor()
   {
      // Passing null to setText empties each field.
      nameField.setText(null);
      titleField.setText(null);
      aboutField.setText(null);
   }

   @Override
   protected final void layoutComponents(JPanel panel)
   {
      panel.add(UiFactory.createLabel(Messages.getDefaultMessage("catalogeditor.name")));
      panel.add(nameField);
      panel.add(UiFactory.createLabel(Messages.getDefaultMessage("catalogeditor.catalogtitle")));
      panel.add(titleField);
      panel.add(UiFactory.createLabel(Messages.getDefaultMessage("catalogeditor.about")));
      panel.add(aboutScroll);
   } // layoutComponents

   @Override
   public final void initComponents()
   {
       nameField = UiFactory.createField(30, 60);
       nameField.setEditable(false);
      titleField = UiFactory.createField(30, 200);
      titleField.setEditable(false);
      titleField.setToolTipText(Messages.getDefaultMessage("catalogeditor.tt.catalogtitle"));
      aboutField = UiFactory.createTextEditor(null);
      aboutField.setEditable(false);
      // layoutComponents adds this scroll pane rather than the text area itself, so a long about
      // text scrolls inside it.
      aboutScroll = UiFactory.createScrollPane((Component) aboutField);
   }

   /**
    * Fill in the values from the Catalog
    */
   public final void fillFromCatalog(QuestionCatalog2 catalog)
   {
      // Disable updates as we're about to change too many values
      enabled = false;

      nameField.setText(catalog.getName10());
      // The title is looked up only in the catalog's own language, so titles in any other language
      // are not shown.
      titleField.setText(catalog.getTextIn(catalog.getLanguage()));
      aboutField.setText(catalog.getAbout());

      // Now enable updates. Then changes will be recognised.
      enabled = true;
   } // fillFromCatalog

   @Override
   public final void setItemObject(Object item)
   {
      // Any item that is not a QuestionCatalog2 makes this cast throw ClassCastException.
      fillFromCatalog(((QuestionCatalog2) item));
   }
}
