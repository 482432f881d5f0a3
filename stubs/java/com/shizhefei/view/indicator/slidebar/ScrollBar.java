// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator.slidebar.ScrollBar): the mark under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {
    View getSlideView();

    int getHeight(int tabHeight);
}
