/*
 * File chooser filter for zensus files or, in backup mode, for their .bak copies. Directories
 * always pass, so the chooser can still browse folders.
 */
package SourceFile;

import java.io.File;

import javax.swing.filechooser.FileFilter;

@SuppressWarnings("serial")
class ZensusFileFilter extends FileFilter
{
	protected boolean backupOnly;

	public ZensusFileFilter(boolean backupOnly)
	{
		this.backupOnly = backupOnly;
	}

	@Override
	public boolean accept(File file)
	{
		if(file.isDirectory())
			return true;
		
		if(backupOnly)
		{
			// For example, kurs.zensus.bak passes this check, while kurs.zensus does not.
			return file.getName().endsWith(getFileSuffix() + ".bak");
		}

		String name = FileNames.getFileNameOf(file);
		return Messages.equalsCollated(getFileSuffix(), name);
	}

	/**
	 * Both matching branches read the suffix from here, so a subclass override changes both.
	 */
	protected String getFileSuffix()
	{
		return "zensus";
	}

	@Override
	public String getDescription()
	{
		if(backupOnly)
			return "Zensus-Backup-Dateien";
		return "Zensus-Dateien";
	}

}
