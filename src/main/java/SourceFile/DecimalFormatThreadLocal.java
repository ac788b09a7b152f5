/*
 * Gives each thread its own five-decimal DecimalFormat, because DecimalFormat instances are not
 * thread-safe.
 */
package SourceFile;

import java.text.DecimalFormat;

final class DecimalFormatThreadLocal extends ThreadLocal {

	@Override
	protected final Object initialValue() {
		return new DecimalFormat("0.00000");
	}
}
