/*
 * Security check that wraps the given action in a ForEachAction and uses the default text
 * describer.
 */
package SourceFile;

public class SimpleSecurityCheckDialog extends SecurityCheckDialog {

	public SimpleSecurityCheckDialog(ActionBase action, String text, String message) {
		super(new ForEachAction(action), text, message);

	}
	
}
