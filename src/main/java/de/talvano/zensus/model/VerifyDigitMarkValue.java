/*
 * Marks the verification state of a digit; nextValue sends SVM_CLASSIFIED and CORRECT to WRONG,
 * and every other value to CORRECT.
 */
package de.talvano.zensus.model;

public enum VerifyDigitMarkValue {
	CORRECT,
	WRONG,
	SVM_CLASSIFIED,
	SVM_COULD_NOT_CLASSIFY,
	MANUALLY_CORRECTED
	;
	
	public final VerifyDigitMarkValue nextValue(){
		if(this == SVM_CLASSIFIED || this == CORRECT){
			return WRONG;
		} else {
			return CORRECT;
		}
	}
	
	public final boolean needsCorrection(){
		if(this == WRONG || this == SVM_COULD_NOT_CLASSIFY){
			return true;
		} else {
			return false;
		}
	}
}
