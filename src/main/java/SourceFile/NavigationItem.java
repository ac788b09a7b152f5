package SourceFile;

/**
 * Navigation Item
 **/
public interface NavigationItem extends ActionProvider {
    String getHeader();

    /**
     * Titel der Navigation
     **/
    String getTitle();

    void reset3();

    void reload();

    /**
     * Beschreibung der Navigation
     **/
    String getDescription();

    /**
     * Tooltip der Navigation
     **/
    String getTooltip();

    String getSubtitle();

    String getIconName();

    boolean isEnabled4();

    /**
     * Gibt die Moduleinformationen zurück
     *
     * @return Moduleinformationen
     **/
    ModuleInfo getIcons();

    void activate();

    String describe();

    void update();
}
