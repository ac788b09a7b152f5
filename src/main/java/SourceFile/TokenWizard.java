/*
 * Token wizard whose page order depends on the chosen token type: after the method step, e-mail
 * tokens end the wizard, direct tokens go from the count step to the preview, text output adds a
 * file step and PDF output a file step plus an options step. getPanel then copies the gathered
 * TokenWizardSettings into the one TokenGenerationAction, picks the listener run when it finishes,
 * and returns it as the task to execute. The settings are also kept in a field so the listeners
 * can read them.
 */
package SourceFile;

import org.apache.log4j.Logger;

/**
 * Wizard to generate tokens.
 */
public class TokenWizard extends AbstractNamedStep {

  /** logger instance for this class */
  private static final Logger LOG = Logger.getLogger(TokenWizard.class);

  private TokenMethodStep methodStep;
  private TokenCountStep countStep;
  private AsciiTokenFileStep asciiFileStep;
  private PdfTokenFileStep pdfFileStep;
  private PdfTokenOptionsStep pdfStep;
  private TokenPreviewStep previewStep;

  /**
   * Created once in the constructor and reconfigured by every getPanel call; ShowTokensListener
   * reads its token entries.
   */
  TokenGenerationAction action;

  public TokenWizard() {
    super(Messages.getDefaultMessage("qptokenwizard.ti", new Object[0])); //$NON-NLS-1$
    methodStep = new TokenMethodStep();
    countStep = new TokenCountStep();
    asciiFileStep = new AsciiTokenFileStep();
    pdfFileStep = new PdfTokenFileStep();
    pdfStep = new PdfTokenOptionsStep();
    previewStep = new TokenPreviewStep();
    action = new TokenGenerationAction();
    initialize();
  }


  @Override
  public final WizardPage getNextPage() {
    if (currentPage == methodStep) {
      if (((TokenWizardSettings) data).tokenType == TokenSelection.EMAIL) {
        return null;
      }
      return countStep;
    }
    if (currentPage == countStep) {
      // A type without a case here, such as EMAIL, falls through to the later checks and ends at
      // null.
      switch (((TokenWizardSettings) data).tokenType) {
        case DIRECT_TOKENS:
        case DIRECT_TOKEN_LINKS:
          return previewStep;
        case ASCII_TOKENS:
        case ASCII_TOKEN_LINKS:
          return asciiFileStep;
        case PDF:
          return pdfFileStep;
      }
    }
    if (currentPage == asciiFileStep) {
      return previewStep;
    }
    if (currentPage == pdfFileStep) {
      return pdfStep;
    }
    if (currentPage == pdfStep) {
      return previewStep;
    }
    return null;
  }


  @Override
  public final WizardPage getFirstPage() {
    return methodStep;
  }


  @Override
  public final boolean hasNextPage() {
    // Only the preview page is final; isLastPage is the exact opposite.
    if (currentPage == previewStep) {
      return false;
    }
    return true;
  }


  @Override
  public final boolean isLastPage() {
    if (currentPage == previewStep) {
      return true;
    }
    return false;
  }


  /** The settings of the run, for the listeners told when the action is done. */
  DataHolder settings;

  @Override
  public final BackgroundTask getPanel() {
    // Kept for OpenTokenFileListener and ShowTokensListener; it stays null until this method runs.
    settings = data;
    // defaults valid for all token types
    action.emailOnly = false;
    action.tokenCount = ((TokenWizardSettings) data).tokenCount;
    action.tokenMode = ((TokenWizardSettings) data).tokenType;

    if (((TokenWizardSettings) data).tokenType == TokenSelection.DIRECT_TOKENS
        || ((TokenWizardSettings) data).tokenType == TokenSelection.DIRECT_TOKEN_LINKS) {
      action.setFinishedListener(new ShowTokensListener(this));
    } else if (((TokenWizardSettings) data).tokenType == TokenSelection.PDF) {
      // The file comes from the file step's createTask, so this branch relies on that step having
      // run.
      action.filePath = ((TokenWizardSettings) data).outputFile.getAbsolutePath();
      action.setFinishedListener(new OpenTokenFileListener(this));
    } else if (((TokenWizardSettings) data).tokenType == TokenSelection.EMAIL) {
      // email tokens have no file step and no output file
      action.setFinishedListener(null);
    } else {
      // contains links or ascii tokens
      action.filePath = ((TokenWizardSettings) data).outputFile.getAbsolutePath();
      action.setFinishedListener(null);
    }

    // resolve the templates for the evaluation
    Evaluation project = AppContext.getCurrentEvaluation();

    // The subject, body and footer templates are resolved against the current evaluation's links
    // before they go into the action.
    action.headerText = AddressFormatter.replaceEvaluationLinks(((TokenWizardSettings) data).subjectTemplate,
        project);
    action.subtitleText = AddressFormatter.replaceEvaluationLinks(((TokenWizardSettings) data).bodyTemplate, project);
    action.footerText = AddressFormatter.replaceEvaluationLinks(((TokenWizardSettings) data).footerTemplate, project);

    AuthDomain domain = AuthDomain.findByEvaluation(project);
    action.configure(domain, project, true);

    // Tokens are prefixed with the evaluation's login URL.
    action.tokenPrefix = QuestorUrls.loginUrl(project);

    return action;
  }



  @Override
  public String getName() {
    return Messages.getDefaultMessage("qptokenwizard.ti", new Object[0]);
  }


  @Override
  public final ImportData5 createSettings() {
    return new TokenWizardSettings();
  }
}
