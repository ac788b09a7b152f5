/*
 * Turns a parsed course XML tree into XmlCourseEntry objects. collectCourses walks the tree
 * depth-first and appends one entry per course element to the caller's list. checkExisting works
 * only when the context is a FilteredImportSettings: it first moves entries whose exclusion code
 * is blank or N out of the list, then hands what remains to the inherited check.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CourseXmlParser extends CourseListTask {

    private static final Logger logger = Logger.getLogger(CourseXmlParser.class);

    // each <veranstaltung> element becomes one course entry; other elements are searched recursively
    @Override
    public final void collectCourses(XmlElement root, List collector) {
        // A matching element is not searched further, so course elements nested inside another
        // course element are never collected.
        if (root.name.equalsIgnoreCase("veranstaltung")) {
            String id = "";
            String number = "";
            String title = "";
            String type = "";
            String categoryName = "";

            // Stays -1 when the element has no tn child; a tn value that is not a plain integer
            // makes parseInt throw NumberFormatException and stops the walk.
            int attendees = -1;

            for (Iterator i = root.getChildren().iterator(); i.hasNext();) {
                XmlElement child = (XmlElement) i.next();
                String childName = child.name.toLowerCase();
                String value = child.text;

                // Child names are compared in lower case; unknown children are ignored and a
                // repeated child overwrites the earlier value.
                switch (childName) {
                    case "id":
                        id = value;
                        break;

                    case "nummer":
                        number = value;
                        break;

                    case "veranstaltungstitel":
                        title = value;
                        break;

                    case "veranstaltungsart":
                        type = value;
                        break;

                    case "art":
                        categoryName = value;
                        break;

                    case "tn":
                        attendees = Integer.parseInt(value);
                        break;
                }
            }

            // nummer becomes the kvvId, id the studIpId, art the exclusionCode and tn the
            // participantCount; the category is fixed and the lecturer list starts empty.
            collector.add(new XmlCourseEntry(number, title, new Vector(), "Allgemein", type, id, 0, categoryName, attendees));
        }
        else {
            for (Iterator i = root.getChildren().iterator(); i.hasNext();) {
                XmlElement child = (XmlElement) i.next();
                collectCourses(child, collector);
            }
        }
    }

    @Override
    public final void checkExisting(List courseEntries) {
        if (context instanceof FilteredImportSettings) {
            ((FilteredImportSettings)context).excludedCourses = new LinkedList();

            for (Iterator j = courseEntries.iterator(); j.hasNext(); ) {
                String exclusionCode;
                CourseEntry i = (CourseEntry) j.next();
                if (i instanceof XmlCourseEntry) {
                    // Matching entries are removed through the iterator so the loop can go on, and
                    // only the entries left in the list reach super.checkExisting.
                    if (Stuff.isBlank(exclusionCode = ((XmlCourseEntry) i).exclusionCode) || "N".equals(exclusionCode)) {
                        ((FilteredImportSettings) context).excludedCourses.add((XmlCourseEntry) i);
                        j.remove();
                    }
                }
            }
        }

        super.checkExisting(courseEntries);
    }
}
