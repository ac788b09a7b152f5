package SourceFile;

/**
 * Einfacher Cache, der einen "Erzeuger" adaptiert.
 */
public final class DelegatingResolver implements Cache {

  private CacheEntryFactory resolver;

  /**
   * Erzeugt eine neue Instanz.
   *
   * @param resolver der Resolver für Objekte.
   */
  public DelegatingResolver(final CacheEntryFactory resolver) {
    this.resolver = resolver;
  }

  /** {@inheritDoc} */
  @Override
  public final Loadable create(final Object key) {
    // Every call goes to the factory and nothing is stored, which is why reset has nothing to
    // clear.
    return resolver.create(key);
  }

  @Override
  public final void reset() {
    /* nichts zu tun */
  }

}
