/*
 * Pairs a property name with a subject as the cache key; equals and hashCode both use these two
 * fields and treat null as equal to null, so keys that are equal hash alike.
 */
package SourceFile;

public final class DefaultPropertyKey {
	String key;
	Subject subject;

	public DefaultPropertyKey(String key, Subject subject) {
		this.key = key;
		this.subject = subject;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		DefaultPropertyKey other = (DefaultPropertyKey) obj;
		if (subject != null ? !subject.equals(other.subject) : other.subject != null) {
			return false;
		}
		if (key != null ? !key.equals(other.key) : other.key != null) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		return (key != null ? key.hashCode() : 0) * 29 + (subject != null ? subject.hashCode() : 0);
	}
}
