/*
 * Defines the template named "Inventar 01": one CompactCatalog section, no extra sections, and an
 * empty course type that collectApplicable passes to each section's build.
 */
package SourceFile;

public final class InventarSurveyTemplate
    extends SurveyTemplate
{
    @Override
    final Catalog[] getSections() {
        return new Catalog[] {new CompactCatalog ()};
    }

    @Override
    final Catalog[] getExtraSections() {
        return new Catalog [0];
    }
    
    @Override
    final String getName() {
        return "Inventar 01";
    }

    @Override
    final String getCourseType() {
        return "";
    }
    
}
