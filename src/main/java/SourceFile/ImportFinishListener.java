/*
 * Runs after an import task finishes and shows that task's hint, when it has one, in an HTML
 * dialog titled with the import-log message.
 */
package SourceFile;

final class ImportFinishListener implements Executable
{
	  private AbstractCsvImporter task;
	  private ImportPreviewStep parent;

	  ImportFinishListener(ImportPreviewStep parent, AbstractCsvImporter task)
	  {
	    this.parent = parent;
	    this.task = task;
	  }

	  @Override
	  public final void execute()
	  {
	    String str;
	    if((str = this.task.getHint()) != null)
	    {
	        UiFactory.showHtmlDialog(Messages.getDefaultMessage("importfile.ti.importlog"), str);
	    }
	  }
}
