package de.talvano.zensus.paper;

/** Thrown when a rendered area contains no marked pixels. */
class RecoPageData$EmptyImageException extends Exception {
}
