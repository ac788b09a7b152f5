/*
 * Reads the selected text file line by line in the chosen encoding, drops lines that start with
 * "#", and hands the remaining lines to the selection model, reporting progress while it reads.
 */
package SourceFile;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class CsvImportTask extends BackgroundTask {

	public FileSelectionModel input;
	public Encoding encoding = Encoding.getDefault();

	@Override
	public final void execute() {

		BufferedReader reader = null;
		List ret = new ArrayList();

		try {
			
			long size = input.getFile().length();
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(input.getFile()), encoding.charsetName));
			String read = reader.readLine();
			int pos = 0;
			
			while (read != null) {
				
				pos += read.length();
				// Progress fires whenever the count of kept lines is a multiple of ten, which
				// includes zero on the first line.
				if (ret.size() % 10 == 0) {
					
					// progress is estimated from the characters read against the file size
					fireProgress(pos, size, "", "");
					
				}
				
				if (!read.startsWith("#")) {
					
					ret.add(read);
					
				}
				
				read = reader.readLine();
				
			}
			
		} catch (IOException e) {
			
			// A read error becomes a CatalogException with the I/O message appended, and setFiles
			// is then never reached.
			throw new CatalogException(Messages.getDefaultMessage("importcvs.err.could.not.read.file") + e.getMessage());
			
		} finally {
			
			if (reader != null) {
				
				try {
					
					reader.close();
					
				} catch (IOException e) {
				}
				
			}
			
		}

		// The model receives the kept lines in file order only after the whole file has been read.
		input.setFiles(ret);
		
	}

	@Override
	public final String getName() {
		
		return "Lese Daten";
		
	}

	@Override
	public final int progressDialogLevel() {
		
		return PROGRESS_DIALOG_LEVEL_SINGLE;
		
	}
	
}
