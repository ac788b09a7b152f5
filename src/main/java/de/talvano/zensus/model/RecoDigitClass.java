/*
 * Lists the classes a recognized digit can take: ten digits, an invalid mark, and four states
 * outside the training set (not classified, not sure, wrongly classified, empty). Each constant
 * carries a database value, a directory suffix, display and annotation strings, German training
 * and correction texts, and a correctable flag. Static lookups map stored strings or integers back
 * to constants, and prev/next step through the contiguous range ZERO to INVALID.
 */
package de.talvano.zensus.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NonNls;

public enum RecoDigitClass {
	ZERO(0),
	ONE(1),
	TWO(2),
	THREE(3),
	FOUR(4),
	FIVE(5),
	SIX(6),
	SEVEN(7),
	EIGHT(8),
	NINE(9),
	INVALID("10","10","","X","ungültig markierte Ziffer","Bitte markieren Sie alle Bilder, die keine als ungültig markierte Ziffer darstellen.",true),
	NOT_CLASSIFIED(null,"nc","","","nichts (ist also keine Trainingsfrage)","",false),
	NOT_SURE(null,"ns","?","?","","",false),
	WRONGLY_CLASSIFIED(null,"wc","?","?","","",false),
	EMPTY(null,"em","","","","",false);
	
	/**
	 * Each cache is built once, on first call, under the class lock of its synchronized accessor,
	 * and is handed out as an unmodifiable list.
	 */
	private static List comboBoxValuesCache;
	private static List correctableValuesCache;

	@NonNls
	private String dbValue;
	
	@NonNls
	private String dirExt;
	
	@NonNls
	private String value;
	
	@NonNls
	private String annotationValue;
	
	@NonNls
	private String trainingDescription;
	
	@NonNls 
	private String correctDigitDescription;
	
	private boolean correctable;
	
	private RecoDigitClass(int value){
		
			// Example: FIVE gets "5" for dbValue, dirExt, value and annotationValue, German texts
			// naming the digit 5, and correctable true.
			this(String.valueOf(value),String.valueOf(value),String.valueOf(value),String.valueOf(value),"Ziffer \""+value+"\"","Bitte markieren Sie alle Bilder, die nicht die Ziffer \""+value+"\" darstellen.",true);
	}
	
	private RecoDigitClass(@NonNls String dbValue, @NonNls String dirExt,String value,String annotationValue, String trainingDescription, String correctDigitDescription, boolean correctable) {
		this.dbValue = dbValue;
		this.dirExt = dirExt;
		this.value = value;
		this.annotationValue = annotationValue;
		this.trainingDescription = trainingDescription;
		this.correctDigitDescription = correctDigitDescription;
		this.correctable = correctable;
	}
	
	public static RecoDigitClass getFirst(){
		return ZERO;
	}
	
	public static RecoDigitClass getLast(){
		return INVALID;
	}

	public final String getDbValue() {
		return dbValue;
	}

	public final String getDirExt() {
		return dirExt;
	}

	public final String getTrainingDescription() {
		return trainingDescription;
	}

	public static synchronized List comboBoxValues(){
		if(comboBoxValuesCache == null){
			
			// The list is copied into an ArrayList because the Arrays.asList view does not support
			// remove; what remains is ZERO to NINE, INVALID, then NOT_CLASSIFIED.
			List modParams = new ArrayList(Arrays.asList(RecoDigitClass.values()));
			modParams.remove(NOT_SURE);
			modParams.remove(WRONGLY_CLASSIFIED);
			modParams.remove(EMPTY);
			
			//cache the unmodifiable list
			comboBoxValuesCache = Collections.unmodifiableList(modParams);
		}
		return comboBoxValuesCache;
	}
	
	
	public static synchronized List correctableValues(){
		
		if(correctableValuesCache == null){
			List correctable = new ArrayList();
			
			for (RecoDigitClass digitClass : values()) {
				if(digitClass.correctable) {
					correctable.add(digitClass);
				}
			}
			correctableValuesCache = Collections.unmodifiableList(correctable);
		}
		
		return correctableValuesCache;
		
	}
	
	public static RecoDigitClass findByDbValue(String dbValue){
		//a null db value means not classified
		if(dbValue == null){
			return NOT_CLASSIFIED;
		}
		
		// Only combo-box constants are searched, and NOT_CLASSIFIED's dbValue is null so it never
		// matches; e.g. "10" gives INVALID, while any unknown string falls through to
		// NOT_CLASSIFIED.
		for (Object o : comboBoxValues()) {
			RecoDigitClass rdc = (RecoDigitClass) o;
			if(dbValue.equals(rdc.dbValue)){
				return rdc;
			}
		}
		return NOT_CLASSIFIED;
	}
	
	public final RecoDigitClass prev(){
		// Ordinal stepping relies on ZERO to INVALID being declared first and contiguously;
		// ZERO.prev() and INVALID.next() return the constant itself.
		if(this == getFirst()) return this;
		
		return values()[this.ordinal()-1];
	}
	
	public final RecoDigitClass next(){
		if(this == getLast()) return this;
		
		return values()[this.ordinal()+1];
	}

	public final String getCorrectDigitDescription() {
		return correctDigitDescription;
	}

	public final String getValue() {
		return value;
	}
	
	public final String getAnnotationValue(){
		return this.annotationValue;
	}


	public static RecoDigitClass findByValue(Integer value) {
		
		//if its null, then mark it as "invalid" on the first sight.
		if(value == null) return INVALID;
		
		// 11 is checked before the range test; 10 is rejected, so this method reaches INVALID only
		// through null.
		if(value == 11){
			return EMPTY;
		}
		
		//only values from 0 to 9 make sense!
		//EMPTY is also invalid, but it has a integer value 
		
		if(value < 0 || value > 9){
			throw new IllegalArgumentException("Must be between 0 and 9. Was: "+value);
		}
		
		// Indexing works because ZERO to NINE are declared first, so ordinal 0 to 9 equals the
		// digit.
		return RecoDigitClass.values()[value];
	}
	
	public final boolean needsCorrection(){
		if(this == WRONGLY_CLASSIFIED || this == NOT_SURE){
			return true;
		} else {
			return false;
		}
	}

}
