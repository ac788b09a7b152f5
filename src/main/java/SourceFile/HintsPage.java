/*
 * Abstract questionnaire page that only carries a public, mutable label text.
 */
package SourceFile;

public abstract class HintsPage extends BaseQuestionnairePage {
	public static String hintsLabel = "Hinweise";
}
