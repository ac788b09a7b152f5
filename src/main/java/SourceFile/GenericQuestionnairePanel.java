/*
 * Entry view for creating a generic questionnaire from a form and a two-sided catalog chooser.
 * getValidationMessage does more than validate: it also creates and saves the course, returning an
 * error text on failure and null on success. The chooser is created in getExtraInputComponent and
 * refilled by onReset, so that method must run before a reset.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class GenericQuestionnairePanel extends AbstractEntryView
{
  private final static Logger log;
  
  static {
	  log = Logger.getLogger(GenericQuestionnairePanel.class);
  }
  
  private GenericQuestForm options;
  private LanguageList catalogChooser;

  public GenericQuestionnairePanel()
  {
    super();
  }

  protected final String getTitle()
  {
    return "Generischen Fragebogen anlegen";
  }

  final AbstractModelEditor getEntryEditor()
  {
    if (this.options == null)
    {
      this.options = new GenericQuestForm();
    }
    return this.options;
  }

  final String getButtonLabel()
  {
    return "Fragebogen anlegen";
  }

  final JComponent getExtraInputComponent()
  {
    ScrollableMigPanel selectionPanel = new ScrollableMigPanel();

    // A fresh chooser replaces the field on each call, and onReset and getValidationMessage use
    // whichever one was created last.
    catalogChooser = LanguageListFactory.createTopicSelectionPanel();

    DialogUtils.addLabel(selectionPanel, "Fragenkataloge");
    if (Initializer.showOnlyPublishedCatalogs())
    {
      final String infoText = "Es werden nur veröffentlichte Fragenkataloge angezeigt";
      selectionPanel.add(UiFactory.createLabel(infoText, UiConstants.ITALIC_TEXT_FONT),
          new CC().spanX().wrap());
    }

    selectionPanel.add(catalogChooser);

    return selectionPanel;
  }

  protected final void onReset()
  {
    this.catalogChooser.setLeftItems(QuestionCatalog2.getAllCatalogs());
    // All catalogs start on the left side and none are selected on the right.
    this.catalogChooser.setRightItems(new LinkedList());
  }

  @SuppressWarnings("unchecked")
  protected final String getValidationMessage()
  {
    // A non-null hint from the form stops the method here, before anything is created.
    String validationMessage = options.getHint();
    if (validationMessage != null)
    {
      return validationMessage;
    }

    final List<QuestionCatalog2> selectedCatalogs;
    selectedCatalogs = (List<QuestionCatalog2>) this.catalogChooser.getRightItems();

    final List<Language> languages;
    languages = QuestionCatalog2.intersectCompleteLanguages(selectedCatalogs);
    // When the selected catalogs share no complete language, or none are selected, the default
    // language is used, so the course always gets at least one language; the returned list must
    // therefore allow add.
    if (languages.isEmpty())
    {
      languages.add(Language.getDefaultLanguage());
    }

    CourseSpec courseSpec = this.options.createPartData();
    Course2 course = Course2.create(courseSpec);

    // Course2.create returning null is the only creation failure checked here.
    if (course == null)
    {
      return "Konnte generischen Fragebogen nicht anlegen";
    }

    course.replaceCatalogs(selectedCatalogs);
    course.setLanguages(languages);
    // Catalogs and languages are set first and then written together by writeChanges.
    course.writeChanges();

    String infoMessage = "Generischer Fragebogen \"" +
        course.getName() + "\" angelegt.";
    MessageBus.reportInfo(infoMessage);

    // After a successful creation, the new course's name becomes the help topic.
    this.helpTopic = course.getName();
    return null;
  }

  public final String getId()
  {
    return "Generische Fragebögen";
  }

  public final String getMenuText()
  {
    return "Generische Fragebögen anlegen";
  }
}
