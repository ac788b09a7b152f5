/*
 * Raw-data export dialog that passes 1 to its superclass and supplies the courses as the inherited
 * target cast to a List.
 */
package SourceFile;

import java.util.List;

import org.apache.log4j.Logger;

public class CourseRawDataExportDialog  extends RawDataExportDialog  {
	
	
	private final static Logger logger = Logger.getLogger(CourseRawDataExportDialog.class);
	 
	 public CourseRawDataExportDialog() {
			super(1);
		
	}
	 
	 @Override
	 protected final List getCourses() {
		 return (List) target;
	 }

	
}
