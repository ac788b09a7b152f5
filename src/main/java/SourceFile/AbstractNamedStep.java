package SourceFile;

/**
 * Named step of a wizard.
 */
public abstract class AbstractNamedStep extends WizardDialog2 {

  /**
   * Create new step.
   *
   * @param componentName name of the step.
   */
  protected AbstractNamedStep(String componentName) {
    // The name is passed to WizardDialog2 unchanged.
    super(componentName);
  }
}
