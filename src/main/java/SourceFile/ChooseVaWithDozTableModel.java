package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Used to select Veranstaltungsdozent pairs.
 */
@SuppressWarnings("unchecked")
public final class ChooseVaWithDozTableModel extends ResultTableModel {
    /** Selected elements. */
    HashSet<CourseLecturerPair> selected = new HashSet<>();
    /** Werden Veranstaltung und Dozent gemeinsam dargestellt? */
    private boolean courseMode;

    /**
     * Konstruktor.
     *
     * @param courses Liste aller Veranstaltungen
     * @param courseMode True if VA and lecturers are shown in one common row
     */
    public ChooseVaWithDozTableModel(Collection<Course2> courses, boolean courseMode) {
        // selected is initialised at its declaration, which runs before this constructor body, so
        // setData can already prune it.
        setData(courses, courseMode);
    }

    /** {@inheritDoc} */
    @Override
    public final String getModelName() {
        return "de.talvano.zensus.gui.views.TableModelChooseVaWithDoz";
    }

    /** {@inheritDoc} */
    @Override
    public final ArrayList buildColumns() {
        // The order added here is the column order. Feature-dependent columns only appear when
        // their key is enabled.
        ArrayList<TableColumn2> columns = new ArrayList<>();
        columns.add(new SelectColumnModel());
        columns.add(new NrColumn(this));
        columns.add(new NumericNrColumn(this));
        columns.add(new EntityNameColumn(this));
        columns.add(new CourseCategoryColumn(this));
        columns.add(new CourseTypeColumn(this));
        columns.add(new ResultLabelColumn(this));
        columns.add(new AdditionalLecturersColumn(this));

        if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
            columns.add(new ExerciseGroupsColumn(this));
        }

        if (Initializer.isFeatureEnabled(Feature.STUDIENGAENGE)) {
            columns.add(new DegreeProgramsColumn(this));
        }

        columns.add(new QuestionnaireSetsColumn(this));

        if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
            columns.add(new TutorCountColumn(this));
        }

        columns.add(new LecturerCountColumn(this));
        columns.add(new QuestionnaireCountColumn(this));
        columns.add(new OnlineStatusColumn(this));
        columns.add(new CoverSheetIdColumn(this));
        columns.add(new VoteCountColumn(this));
        columns.add(new ParticipantCountColumn(this));
        columns.add(new EventTokensColumn(this, false));
        columns.add(new ResultPublishedColumn(this));
        columns.add(new QuestionnaireHintColumn(this));

        if (Initializer.isFeatureEnabled(Feature.STUD_IP)) {
            columns.add(new StudIpIdColumn(this));
            columns.add(new StudIpSemesterColumn(this));
        }

        // The free person field columns added after this call are not passed to addColumns.
        addColumns(columns, false);

        // Field numbers run from 1 to countPersonFreeNames inclusive, and a number without a title
        // gets no column.
        for (int i = 1; i <= Initializer.countPersonFreeNames(); i++) {
            String title = Initializer.getPersonFreeName(i);

            if (title != null) {
                columns.add(new ResultTextColumn(this, i));
            }
        }

        return columns;
    }

    /**
     * Find all available VA-Dozent pairs.
     *
     * @param courses Collection of courses
     * @param courseMode Wenn {@code true} werden Vanstaltung und Dozent in einer gemeinsamen Zeile dargestellt
     */
    public final void setData(Collection<Course2> courses, boolean courseMode) {
        this.courseMode = courseMode;
        List<CourseLecturerPair> pairs;

        // In course mode the pairs come from Course.fromCollection. Otherwise each course gets
        // exactly one pair with its main lecturer.
        if (courseMode) {
            pairs = Course2.toLecturerPairs(courses);
        } else {
            pairs = new ArrayList<>(courses.size());

            for (Course2 course : courses) {
                pairs.add(new CourseLecturerPair(course, course.getLecturer(), false));
            }
        }

        super.setRows2(pairs);

        // drop selections that are no longer in the table
        if (selected != null) {
            for (Iterator iterator = selected.iterator(); iterator.hasNext();) {
                CourseLecturerPair checkPair = (CourseLecturerPair) iterator.next();

                if (!rows.contains(checkPair)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns a list with all selected pairs.
     *
     * @return selected pairs in row order
     */
    public final ArrayList<CourseLecturerPair> getSelectedPairs() {
        ArrayList<CourseLecturerPair> res = new ArrayList<>();

        for (int i = 0; i < getRowCount(); i++) {
            CourseLecturerPair pair = getCell(i);

            if (selected.contains(pair)) {
                res.add(pair);
            }
        }

        return res;
    }

    /**
     * Select all given items.
     *
     * @param toSelect Elemente, die ausgewählt werden sollen
     */
    public final void selectAll(List<CourseLecturerPair> toSelect) {
        for (CourseLecturerPair pair : toSelect) {
            selected.add(pair);
        }
    }

    /**
     * Remove the given items from the selection.
     *
     * @param toDeselect Elemente, die abgewählt werden sollen
     */
    public final void removeFromSelection(List<CourseLecturerPair> toDeselect) {
        for (CourseLecturerPair pair : toDeselect) {
            selected.remove(pair);
        }
    }

    /**
     * Replaces the selection with all pairs which have at least the given number of answers.
     *
     * @param minAnswerCount Minmale Anzahl zum auswählen
     */
    public final void selectAtLeast(int minAnswerCount) {
        // The old selection is cleared first, so rows below the threshold end up unselected. With
        // 5, a row with 4 answers is dropped and rows with 5 or more are kept.
        selected.clear();

        for (int i = 0; i < getRowCount(); i++) {
            Course2 va = getEntity(i);
            int count = va.countAnswers(getLabelAt(i), true);

            if (count >= minAnswerCount) {
                selected.add(getCell(i));
            }
        }
    }

    /**
     * Selects all entries which have the specified value for the specified person field.
     *
     * @param number Feldnummer
     * @param value Wert
     */
    public final void selectByValue(int number, String value) {
        // This only adds to the selection: pairs already selected are skipped and nothing is
        // deselected.
        for (Object row : rows) {
            CourseLecturerPair pair = (CourseLecturerPair) row;
            if (selected.contains(pair)) {
                continue;
            }

            Course2 course = pair.course;
            // Course groups and pooled courses in course mode match on the pair's own lecturer
            // only. Other rows match if any lecturer of the course has the value.
            boolean special = courseMode && (ParallelCourseConfig.isCourseGroup(course) || ParallelCourseConfig.isPooled(course));

            if (special) {
                String doz = pair.lecturer.getFree(number);

                // A lecturer without that field never matches, even when value is null.
                if ((doz != null) && doz.equals(value)) {
                    selected.add(pair);
                }

                continue;
            }

            for (Object person : course.getAllPersons()) {
                Person lecturer = (Person) person;
                String foundValue = lecturer.getFree(number);

                if ((foundValue != null) && foundValue.equals(value)) {
                    selected.add(pair);
                    break;
                }
            }
        }
    }

    /**
     * Column which selects if an entry is selected or not. Not sortable, non filterable but editable.
     */
    private final class SelectColumnModel extends TableColumn2 {
        /** {@inheritDoc} */
        @Override
        public boolean isSelectable() {
            return false;
        }

        /** {@inheritDoc} */
        @Override
        public boolean isFrozen() {
            return true;
        }

        /** {@inheritDoc} */
        @Override
        public Class getType() {
            return Boolean.class;
        }

        /** {@inheritDoc} */
        @Override
        public String getTitle() {
            return "Auswählen";
        }

        /** {@inheritDoc} */
        @Override
        public boolean isEditable() {
            return true;
        }

        /** {@inheritDoc} */
        @Override
        public void setRawValue(Object cellValue, int row) {
            // A null cell value throws here on unboxing.
            boolean v = (Boolean) cellValue;

            if (v) {
                selected.add(getCell(row));
            } else {
                selected.remove(getCell(row));
            }
        }

        /** {@inheritDoc} */
        @Override
        public Object getValue(int row) {
            // The check mark is read from the selected set rather than from the row, so sorting or
            // reloading keeps each pair's state.
            if (selected.contains(getCell(row))) {
                return Boolean.TRUE;
            }

            return Boolean.FALSE;
        }
    }
}
