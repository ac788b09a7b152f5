/*
 * Selects which participants a questionnaire batch prints personalised forms for.
 */
package SourceFile;

public enum ParticipantFilter {
  ALL, UNPRINTED, UNANSWERED, NONE;
}
