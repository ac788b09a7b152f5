package SourceFile;

/**
 * special base class which has no evaluation dependency, so this view is 
 * always enabled.
 */
abstract class AlwaysEnabledBasePage extends FormPanelBase {

	/**
	 * ALWAYS means this page does not depend on an evaluation.
	 */
	protected RuleMode getEvalMode() {
		return RuleMode.ALWAYS;
	}

}
