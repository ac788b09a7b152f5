/*
 * Enumerates the two audiences a question can target, each with a storage code, a short label and
 * a description.
 */
package SourceFile;

public enum AudienceType {
  DOZENT("doz", "Doz.", "DozentInnen"), BETREUER("betr", "Meta", "Meta, nicht für DozentInnen relevant");

	AudienceType(String code,String shortLabel, String description) {
		this.code = code;
		this.shortLabel = shortLabel;
		this.description=description;
	}

	String code, shortLabel;
	public String description;

	/**
	 * Matches by code with a linear scan; an unknown or null code falls back to DOZENT instead of
	 * failing.
	 */
	public static AudienceType fromCode(String code) {
		for (AudienceType e : AudienceType.values()) {
		  if (e.code.equals(code)) return e;
		}
		return DOZENT;
	}
}
