/*
 * Feeds intro pages to a ViewPager. The page count is the size of the pages list, yet no page
 * reads its string. instantiateItem inflates the page layout, fills the image, title and text from
 * three fixed four-entry resource tables by position, adds the view to the container and returns
 * it. That returned view is the key that isViewFromObject compares and destroyItem removes.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

/**
 * One intro page per list entry: an image, a title and a text, taken by the page's position.
 */
public class IntroPagerAdapter extends PagerAdapter {
    private static final int[] IMAGES = {DrawableIds.intro1, DrawableIds.intro2, DrawableIds.intro3, DrawableIds.intro4};
    private static final int[] TITLES = {StringIds.introTitle1, StringIds.introTitle2, StringIds.introTitle3, StringIds.introTitle4};
    private static final int[] TEXTS = {StringIds.introText1, StringIds.introText2, StringIds.introText3, StringIds.introText4};

    private final Context context;
    private final ArrayList<String> pages;

    public IntroPagerAdapter(Context context, ArrayList<String> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions past the tables wrap modulo the table length. Position 5 takes index 5 % 4 =
        // 1, the second image, title and text, so the three tables must stay aligned by index.
        View page = LayoutInflater.from(context).inflate(LayoutIds.itemIntroPage, container, false);
        ((ImageView) page.findViewById(ViewIds.ivIntroImage)).setImageResource(IMAGES[position % IMAGES.length]);
        ((TextView) page.findViewById(ViewIds.tvIntroTitle)).setText(TITLES[position % TITLES.length]);
        ((TextView) page.findViewById(ViewIds.tvIntroText)).setText(TEXTS[position % TEXTS.length]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
