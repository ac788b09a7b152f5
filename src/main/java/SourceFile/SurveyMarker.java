/*
 * Marker interface: it declares no methods, so implementing it adds only a type.
 */
package SourceFile;

public interface SurveyMarker {
}
