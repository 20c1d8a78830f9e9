/*
 * A fast-scroll section indicator whose sections are plain strings. Each string passed to
 * setSection is shown directly as the indicator's title text, with no formatting or lookup.
 */
package zalnozo.vdesk.Modules.Grid.Utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import pl.zalnozo.fastscrollerindicator.sectionindicator.title.SectionTitleIndicator;

public class StringGroupSectionTitleIndicator extends SectionTitleIndicator<String> {
    public StringGroupSectionTitleIndicator(Context context) {
        super(context);
    }

    public StringGroupSectionTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StringGroupSectionTitleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSection(@NonNull String section) {
        setTitleText(section);
    }
}
