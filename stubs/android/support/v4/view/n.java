/*
 * Stand-in for the support library's pager adapter, under the obfuscated name the app extends.
 */
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class n {
    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /**
     * Abstract here; PagerAdapter returns POSITION_UNCHANGED.
     */
    public abstract int getItemPosition(Object object);
}
