/*
 * Shows one full-page photo per entry of a user's photo set, as used by the feed cards' photo
 * pager. Page i loads thumbList[i] and imageList[i] through AppGlobal.setImage, so both arrays
 * must be at least getCount() long.
 */
package com.renvenix.prompt.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvenix.prompt.R;
import com.renvenix.prompt.constants.AppGlobal;

public class MyPagerAdapter extends PagerAdapter {

    private LayoutInflater layoutInflater ;
    private Context context ;
    private String[] thumbList ;
    private String[] imageList ;

    public MyPagerAdapter(Context context, String[] thumbList, String[] imageList){
        this.context = context ;
        // The inflater is fetched once here and reused for every page.
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.thumbList = thumbList ;
        this.imageList = imageList ;
    }

    @Override
    public int getCount() {
        // The page count comes from thumbList alone. A shorter imageList throws
        // ArrayIndexOutOfBoundsException when a later page is built.
        return thumbList.length ;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view as its key.
        return view == object ;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = layoutInflater.inflate(R.layout.item_viewpager, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.image_ItemViewPager_DP);

        AppGlobal.setImage(context,imageView,thumbList[position],imageList[position]);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view is the only cleanup, so pages are re-inflated and their images
        // reloaded when they come back into range.
        container.removeView((View) object);
    }
}
