/*
 * Keeps the date range ordered: when the end spinner changes and its date is earlier than the
 * start date, the end is set to the start date.
 */
package SourceFile;

import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class DateRangeOrderListener implements ChangeListener {
	private DateRangePage owner;
	DateRangeOrderListener(DateRangePage range) {
		this.owner = range;
	};
	@Override
	public final void stateChanged(ChangeEvent e) {
		if (((Date) this.owner.endDate.commit()).compareTo((Date) this.owner.startDate.commit()) < 0) {
			this.owner.endDate.setValue((Date) this.owner.startDate.commit());
		};
	};
};
