/*
 * Wraps a possibly null Date as a comparable, printable value: equality and hash follow the
 * wrapped date, toString gives an empty string when there is no date, and ordering puts a missing
 * date before any present one.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class DateValue implements Comparable {

	private Date date;

	public DateValue(Date date) {
		this.date = date;
	}

	/**
	 * A null timestamp leaves date null, which gives the empty value.
	 */
	public DateValue(Long timestampMillis) {
		if (timestampMillis != null)
			this.date = new Date(timestampMillis);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DateValue dateCellValue = (DateValue) o;

		if (date != null ? !date.equals(dateCellValue.date) : dateCellValue.date != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		if (this.date != null)
			return this.date.hashCode();
		else return 0;
	}

	@Override
	public String toString() {
		if (this.date == null)
			return "";
		else
			return Stuff.formatDate(this.date);
	}

	@Override
	public int compareTo(@NotNull Object o) {
		// Any argument that is not a DateValue fails here with a ClassCastException.
		DateValue other = (DateValue) o;
		// Exactly one side lacks a date: the side with a date sorts higher, so a present date
		// against a null one returns 1.
		if ((this.date == null) != (other.date == null)) {
			if (this.date != null)
				return 1;
			else
				return -1;
		}
		else if (this.date == null)
			return 0;
		else
			return this.date.compareTo(other.date);
	}
}
