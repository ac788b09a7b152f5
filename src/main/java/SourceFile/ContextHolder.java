/*
 * Holds one mutable Person reference that users of this object can read and replace.
 */
package SourceFile;

final class ContextHolder {
	Person context;
	
	ContextHolder(Person context) {
		this.context = context;
	}
}
