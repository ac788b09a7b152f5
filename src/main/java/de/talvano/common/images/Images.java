package de.talvano.common.images;

/**
 * Anchor for the program's icons and pictures: they are resources in this package, found with
 * Images.class.getResource(name) or getResourceAsStream(name).
 */
public final class Images {
    private Images() {
    }
}
