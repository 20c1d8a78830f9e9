/*
 * Animates expanding and collapsing groups in an ExpandableListView. On expand, the group goes
 * into the adapter's expandingGroups set, getChildView gives each row it binds a
 * fade-and-slide-in, and a one-shot pre-draw listener takes the group out after the next layout.
 * On collapse, this view animates the group's visible rows itself, marks the group in
 * collapsingGroups and calls collapseGroup after ANIMATION_DURATION. With any other adapter type,
 * both methods fall back to the plain calls.
 */
package zalnozo.vdesk.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ExpandableListView whose groups can open with their rows sliding in and close with the visible
 * rows sliding out. Its adapter must extend AnimatedExpandableListAdapter for the animations.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 250;

    private AnimatedExpandableListAdapter adapter;
    private final Set<Integer> collapsingGroups = new HashSet<>();

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter type leaves this null, which turns off animation. Pending collapse
        // marks are dropped because they belonged to the old data.
        this.adapter = adapter instanceof AnimatedExpandableListAdapter
                ? (AnimatedExpandableListAdapter) adapter : null;
        collapsingGroups.clear();
    }

    public boolean expandGroupWithAnimation(final int groupPosition) {
        if (adapter == null) {
            return expandGroup(groupPosition);
        }
        adapter.expandingGroups.add(groupPosition);
        // The rows bound in the next layout pass slide in; rows bound later appear as usual.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself, so it runs for one frame only. Rows of this group
                // bound after that frame appear without animation, and returning true lets the
                // frame draw.
                getViewTreeObserver().removeOnPreDrawListener(this);
                adapter.expandingGroups.remove(groupPosition);
                return true;
            }
        });
        return expandGroup(groupPosition);
    }

    public boolean collapseGroupWithAnimation(final int groupPosition) {
        // A collapse still waiting on its delayed runnable is not started again; false tells the
        // caller nothing new was started.
        if (collapsingGroups.contains(groupPosition)) {
            return false;
        }
        final List<View> visibleChildren = new ArrayList<>();
        int firstVisible = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(firstVisible + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPosition) {
                visibleChildren.add(getChildAt(i));
            }
        }
        // With no rows of the group on screen, for example when it is scrolled off, the group
        // collapses at once.
        if (adapter == null || visibleChildren.isEmpty()) {
            return collapseGroup(groupPosition);
        }
        collapsingGroups.add(groupPosition);
        for (View child : visibleChildren) {
            child.startAnimation(createAnimation(false));
        }
        // The rows are animated with fill-after, so they stay faded and shifted until
        // clearAnimation runs. That is why the animations are cleared before the group actually
        // collapses.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                for (View child : visibleChildren) {
                    child.clearAnimation();
                }
                collapsingGroups.remove(groupPosition);
                collapseGroup(groupPosition);
            }
        }, ANIMATION_DURATION);
        return true;
    }

    private static Animation createAnimation(boolean expand) {
        // Combines a fade with a vertical move of half the row's own height. Expanding goes from
        // transparent and 50% above to opaque in place, and collapsing goes the reverse way. Only
        // the collapse keeps its end state.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(expand ? 0f : 1f, expand ? 1f : 0f));
        set.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, expand ? -0.5f : 0f, Animation.RELATIVE_TO_SELF, expand ? 0f : -0.5f));
        set.setDuration(ANIMATION_DURATION);
        set.setFillAfter(!expand);
        return set;
    }

    /**
     * Adapter for AnimatedExpandableListView: subclasses give their child rows through
     * getRealChildView and getRealChildrenCount.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        private final Set<Integer> expandingGroups = new HashSet<>();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // convertView may be a recycled row that still carries an animation. Rows outside an
            // expanding group therefore drop it, while rows of an expanding group start sliding
            // in.
            if (expandingGroups.contains(groupPosition)) {
                view.startAnimation(createAnimation(true));
            } else if (view.getAnimation() != null) {
                view.clearAnimation();
            }
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
