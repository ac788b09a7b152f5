/*
 * Holds the help page's name, "HelpPage", as a public static field.
 */
package SourceFile;

public abstract class HelpPageConstants extends BaseQuestionnairePage {

	public static String helpPageName = "HelpPage";
}
