/*
 * Multi-selection table of the persons tied to one course, who receive result emails. Callers set
 * the course field from outside before a reload. reloadData builds the model if needed and fills
 * it with the course's persons. When Feature.UEBUNGSGRUPPEN is enabled on the device, it also adds
 * the course's tutors and skips any already listed. The listener passed at construction is
 * attached when the model is first created. A RecipientTabUpdateHandler refreshes the table when
 * persons change.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelListener;

/**
 * Tabelle der Lehrenden einer Veranstaltung als E-Mail-Empfänger
 */
final class MailRecipientTab extends AbstractTableView {
	private LecturerTableModel model;
	Course2           course;
	private TableModelListener listener;
	private List               multiActions;

	@Override
	protected final List getMultiActions() {
		if (multiActions == null) {
			multiActions = new ArrayList();
			multiActions.add(new MailSendAction(this, (byte) 0));
			if (Initializer.isFeatureEnabled(Feature.MAIL_LOG_FILES)) {
				multiActions.add(new ShippingLogPage());
			}
		}

		return multiActions;
	}

	private MailRecipientTab(final TableModelListener listener) {
		if (model != null) {
			model.addTableModelListener(listener);
		}
		this.listener = listener;
	}

	@Override
	protected final AbstractModelEditor getEditModel() {
		return null;
	}

	@Override
	protected final List getViewList() {
		return null;
	}

	@Override
	protected final BaseTableModel getTableModel() {
		if (model == null) {
			model = new LecturerTableModel(new Vector(1));
			model.addTableModelListener(listener);
		}

		return model;
	}

	@Override
	protected final boolean hasDefaultView() {
		return false;
	}

	@Override
	protected final DataChangeListener createSessionHandle() {
		return new RecipientTabUpdateHandler(this);
	}

	@Override
	public final void reloadData() {
		// Makes sure model exists before it is dereferenced below.
		if (model == null) {
			getTableModel();
		}
		if (course != null) {
			LecturerTableModel _model;
			(_model = model).course = course;
			final Vector all = course.getAllPersons();
			if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
				for (final Person person : (List<Person>) course.getTutors()) {
					// contains uses Person equality, so a tutor who is already among the course's
					// persons appears only once.
					if (!all.contains(person)) {
						all.add(person);
					}
				}
			}
			_model.setRows(all);
		}
	}

	@Override
	protected final boolean isSingleSelectionMode() {
		return false;
	}

	@Override
	protected final String getTitle() {
		return null;
	}

	@Override
	public final String getId() {
		return null;
	}

	@Override
	public final String getToolTip() {
		return null;
	}

	@Override
	protected final void commitValue(final Object obj) {
		;
	}

	@Override
	protected final void loadValue(final Object obj) {
		;
	}

	/**
	 * The byte argument is ignored; it only selects this package-visible constructor instead of
	 * the private one.
	 */
	MailRecipientTab(final TableModelListener listener, final byte b) {
		this(listener);
	}
}
