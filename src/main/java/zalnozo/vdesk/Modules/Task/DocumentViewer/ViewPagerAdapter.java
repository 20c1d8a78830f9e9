/*
 * Base pager adapter whose pages are plain views. instantiateItem asks the subclass's getView for
 * a position, adds the view to the pager and returns that view as the page key; destroyItem
 * removes it, and isViewFromObject matches by identity.
 */
package zalnozo.vdesk.Modules.Task.DocumentViewer;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

abstract public class ViewPagerAdapter extends PagerAdapter {
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast assumes the container is a ViewPager; any other ViewGroup throws
        // ClassCastException.
        ViewPager viewPager = (ViewPager) container;

        View view = getView(position, viewPager);
        viewPager.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager viewPager = (ViewPager) container;
        View view = (View) object;
        viewPager.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    abstract public View getView(int position, ViewPager container);
}
