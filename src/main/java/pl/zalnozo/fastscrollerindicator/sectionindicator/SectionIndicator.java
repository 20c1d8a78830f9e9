package pl.zalnozo.fastscrollerindicator.sectionindicator;

/**
 * A view that follows the scroller handle and shows the current section.
 */
public interface SectionIndicator<T> {

    /**
     * Progress runs from 0 (top) to 1 (bottom).
     */
    void setProgress(float progress);

    /**
     * Section of type T to show in the indicator.
     */
    void setSection(T section);

    /**
     * Fades the indicator towards targetAlpha, from 0 hidden to 1 opaque.
     */
    void animateAlpha(float targetAlpha);
}
