/*
 * Mutable state shared by the token wizard's pages: each page's task writes its fields, and the
 * wizard's getPanel reads them.
 */
package SourceFile;

import java.io.File;

/** Gespeicherte Einstellungen für den Wizard
 * 
 * 
 */
public final class TokenSettings2 implements ImportData5{
	
	TokenGenerationWizard wizard;
	TokenSelection 	method;
	File			outputFile;
	int 			count;
	int 			reserveAbsolute;
	int 			reservePercent;
	boolean			participantsBased;
	String			titleText;
	String			subtitleText;
	String 			footerText;
	
	AuthDomain courses;
	boolean evaluationMode;
	
	public TokenSettings2(TokenGenerationWizard w) {
		this.wizard = w;
		
		// Copied once here, so if the wizard later replaces its courses, this object still holds
		// the old reference.
		this.courses = w.courses;
		this.evaluationMode = w.global;
	}

}
