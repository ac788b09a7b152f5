/*
 * Describes any object by its toString(); a null argument throws NullPointerException.
 */
package SourceFile;

final class DefaultStringConverter implements TextDescriber {
	@Override
	public final String describe(Object obj) {
		return obj.toString();
	}
}
