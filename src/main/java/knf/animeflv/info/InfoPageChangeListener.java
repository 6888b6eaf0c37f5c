/*
 * Keeps the app bar in step with the pager: selecting page 1 collapses it, and other pages expand
 * it. The expanded flag on InfoFragments records which state was last requested.
 */
package knf.animeflv.info;

import androidx.viewpager.widget.ViewPager;

class InfoPageChangeListener implements ViewPager.OnPageChangeListener {
    final InfoFragments infoFragments;
    InfoPageChangeListener(InfoFragments infoFragments) {
        this.infoFragments = infoFragments;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    public void onPageSelected(int position) {
        // Collapse the app bar (animated) for 1, expand it otherwise
        if (position == 1) {
            infoFragments.expanded = false;
            infoFragments.barLayout.setExpanded(false, true);
        } else {
            infoFragments.expanded = true;
            infoFragments.barLayout.setExpanded(true, true);
        }
        // Rebuilds the options menu so it can reflect the new expanded value.
        infoFragments.supportInvalidateOptionsMenu();
    }
}
