/*
 * Renders a location code as its place name from LocationDateStep.LOCATIONS, giving null for an
 * unknown code.
 */
package SourceFile;

final class LocationNameResolver implements CellRenderer {

  private LocationDateStep step;

  LocationNameResolver(final LocationDateStep locationStep) {
    step = locationStep;
  }

  @Override
  public final String describe(final Object object) {
    return (String) LocationDateStep.LOCATIONS.get(object);
  }

}
