/*
 * Entry page for creating a course. The edit panel gathers the course data and an extra list picks
 * tutors. getValidationMessage both checks the input and, when the input passes, creates the
 * course, so a null message means the course was created. Where the publish option is available,
 * the public-result choice is written to preferences before each refresh and before each creation
 * attempt.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.BorderLayout;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class EventCreatePage extends AbstractEntryView {
	private EventEditPanel formPanel;
	private LanguageList lecturerSelect;

	static {
		Logger.getLogger(EventCreatePage.class);
	}

	@Override
	protected final String getHeading() {
		return "Veranstaltungen anlegen";
	}

	@Override
	final AbstractModelEditor getEntryEditor() {
		// Created lazily; getValidationMessage and storePublishState assume it already exists.
		if (formPanel == null) {
			formPanel = new EventEditPanel();
		}

		return formPanel;
	}

	@Override
	public final void refresh() {
		// The panel may not exist yet on an early refresh, so the preference is stored only once
		// it does.
		if (formPanel != null) {
			storePublishState();
		}
		super.refresh();
	}

	private void storePublishState() {
		if (AppContext.isPublishOptionAvailable()) {
			AppPreferences.setBoolean("va.res.pub", formPanel.isPublicResult(), true);
		}
	}

	@Override
	final String getButtonLabel() {
		return "Veranstaltung anlegen";
	}

	@Override
	final JComponent getExtraInputComponent() {
		// The tutor list is always built, so onReset and course creation can use it, but it is
		// only shown when Feature.UEBUNGSGRUPPEN is enabled on the device.
		lecturerSelect = LanguageListFactory.createCategoryPanel(AppContext.getPersons());
		JPanel panel = new JPanel(new BorderLayout());
		lecturerSelect.setPreferredSize(null);
		if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
			panel.add(UiFactory.createLabel("\u00dcbungsleiterInnen"), "North");
			panel.add(lecturerSelect, "Center");
		}

		return panel;
	}

	@Override
	protected final void onReset() {
		lecturerSelect.setSelectedItems(new LinkedList());
	}

	@Override
	protected final String getValidationMessage() {
		String error;
		if ((error = formPanel.getInputError()) != null) {
			return error;
		} else {
			this.storePublishState();
			CourseSpec spec = formPanel.createPartData();
			// Category and lecturer are both required before Course2.create is tried; each missing
			// value yields its own message.
			if (spec.category == null) {
				return "Die Veranstaltung ben\u00f6tigt eine Kategorie,\nunter der sie im Portal einsortiert\nwerden kann.";
			} else if (spec.lecturer == null) {
				return "Die Veranstaltung ben\u00f6tigt einen Dozenten;\nbitte legen Sie eine Person an.";
			}
			Course2 course = Course2.create(spec);
			if (course != null) {
				course.setTutors(lecturerSelect.getRightItems());
				MessageBus.reportInfo("Veranstaltung " + course.getName() + " angelegt.");
				this.helpTopic = course.getName();
				// When parallel courses are enabled, the new course gets the parallel
				// configuration and flag, and writeChanges persists them.
				if (Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN)) {
					ParallelCourseConfig.apply(course, formPanel.selectedDozentMode());
					course.setParallel(formPanel.parallelCheck.isSelected());
					course.writeChanges();
				}

				return null;
			} else {
				return "Konnte Veranstaltung nicht anlegen";
			}
		}
	}

	@Override
	public final String getShortTitle() {
		return "Veranstaltungen";
	}

	@Override
	public final String getToolTip() {
		return "Veranstaltungen anlegen";
	}
}
