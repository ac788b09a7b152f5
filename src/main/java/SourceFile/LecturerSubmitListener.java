/*
 * On save, writes the row's chosen additional lecturers into the panel's current course;
 * applyLecturers skips unchanged lists and refuses locked courses.
 */
package SourceFile;

final class LecturerSubmitListener implements SaveListener2 {

		private LecturerRow lecturerRow;

		private EvaluationManagementPanel parent;

		LecturerSubmitListener(EvaluationManagementPanel parent, LecturerRow lecturerRow) {
			this.parent = parent;
			this.lecturerRow = lecturerRow;
		}

		@Override
		public final void onSave() {
			lecturerRow.applyLecturers((Course2) parent
							.getValue());
		}

	}
