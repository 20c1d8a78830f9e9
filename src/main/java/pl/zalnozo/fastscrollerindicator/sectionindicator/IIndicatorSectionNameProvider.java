package pl.zalnozo.fastscrollerindicator.sectionindicator;

/**
 * Names the section shown in the indicator for a position given by the scroller.
 */
public interface IIndicatorSectionNameProvider {
    /**
     * Called with a position chosen by the scroller; returns the indicator's text.
     */
    String getSectionName(int position);
}
