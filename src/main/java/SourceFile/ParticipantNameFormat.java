package SourceFile;

/**
 * Describe additional name format for advanced help.
 */
final class ParticipantNameFormat implements Describable {

  /**
   * Surrounding dialog.
   */
  private ParticipantNameImporter owner;

  /**
   * Store owning dialog.
   * @param nameImporter reference.
   */
  ParticipantNameFormat(ParticipantNameImporter nameImporter) {
    owner = nameImporter;
  }

  /**
   * @return description
   */
  @Override
  public final String describe() {
    // With two option sets the described format includes the alias column. This matches parseLine,
    // which only then reads a fourth field.
    if (Application.hasTwoOptionSets()) {
      return Messages.getDefaultMessage("importpartnames.he.file.format.with.alias");
    }
    return Messages.getDefaultMessage("importpartnames.he.file.format");
  }

}
