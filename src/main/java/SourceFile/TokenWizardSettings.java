package SourceFile;

import java.io.File;

/**
 * Settings gathered so far by the token wizard.
 */
public final class TokenWizardSettings implements ImportData5 {
  /**
   * way how tokens should be used
   */
  TokenSelection tokenType;

  /**
   * file to write the tokens to (depending on tokenType)
   */
  File outputFile;

  /**
   * number of tokens created
   */
  int tokenCount;

  /**
   * footer of the message
   */
  String footerTemplate;

  /**
   * body of the message
   */
  String bodyTemplate;

  /**
   * subject of the message
   */
  String subjectTemplate;
}
