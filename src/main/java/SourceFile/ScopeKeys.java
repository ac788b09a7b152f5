/*
 * Maps a course to a comparison key and a key to its courses.
 */
package SourceFile;

import java.util.List;

interface ScopeKeys {

    public List vasForKey(Evaluation eval, Object o);

    public Object keyOf(Course2 c);
}// interface ScopeKeys
