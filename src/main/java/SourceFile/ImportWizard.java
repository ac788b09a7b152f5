package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

/**
 * An evaluation import wizard.
 */
public final class ImportWizard extends LsfImportBase {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final BackgroundTask getPanel() {

		// Each call builds a new task configured from the model's values at that moment.
		ImportOptionsApplier importTask = new ImportOptionsApplier();

		importTask.configure(((ImportSettings) data).period, ((ImportSettings) data).subject,
		                     ((ImportSettings) data).deleteExisting, ((ImportSettings) data).lecturersById,
		                     ((ImportSettings) data).newCourses);

		return importTask;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final List createSteps() {
		List pageList = new ArrayList<>(5);
		// The wizard's steps, in the order they are listed here.
		pageList.add(new ServerUrlPage());
		pageList.add(new BasicDataPage2());
		pageList.add(new EvaluationCheckPage2());
		pageList.add(new DepartmentStep());
		pageList.add(new FilteredCourseSelectionPage());
		pageList.add(new SkippedCoursesReport());
		return pageList;
	}

	/**
	 * Returns whether the LSF import is enabled.
	 *
	 * @return whether the LSF import is enabled
	 */
	public static boolean isLsfEnabled() {
		return Initializer.isFeatureEnabled(Feature.LSF);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final DataHolder createModel() {
		// The model is created as FilteredImportSettings but read as ImportData5, so it must be both, or
		// the cast throws a ClassCastException.
		this.data = new FilteredImportSettings();
		((ImportSettings) this.data).deleteExisting = false;
		return (ImportSettings) this.data;
	}
}
