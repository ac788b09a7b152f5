/*
 * Identifies a template by name and evaluation. Names compare through Messages.equalsCollated and
 * evaluations by equals, with two null evaluations counting as equal.
 */
package SourceFile;

import java.io.Serializable;

public final class MailTemplateKey implements Serializable {
	public String name;
	Evaluation evaluation;

	/**
	 * Leaves both fields null for a record to fill in.
	 */
	MailTemplateKey() {
	}

	MailTemplateKey(String name, Evaluation evaluation) {
		this.name = name;
		this.evaluation = evaluation;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MailTemplateKey)) {
			return false;
		}
		MailTemplateKey key = (MailTemplateKey) o;
		if (evaluation != null ? !evaluation.equals(key.evaluation) : key.evaluation != null) {
			return false;
		}
		if (!Messages.equalsCollated(name, key.name)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		// The name's collation key, so names that equals finds equal under collation hash alike.
		int result = (name != null ? Messages.getCollator().getCollationKey(name).hashCode() : 0);
		// Combines the name hash and the evaluation hash with multiplier 29.
		result = result * 29 + (evaluation != null ? evaluation.hashCode() : 0);
		return result;
	}
}
