/*
 * Shows one photo per page on a visited-profile screen. The page count comes from thumbList, but
 * each page loads imageList at the same index through AppGlobal.loadImagesWithPlaceholder. Any
 * exception from that load is logged and leaves the page without its image.
 */
package com.renvenix.prompt.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvenix.prompt.R;
import com.renvenix.prompt.constants.AppGlobal;

import java.util.ArrayList;

public class MyPagerVisitProfileAdapter extends PagerAdapter {

    private LayoutInflater layoutInflater ;
    private Context context ;
    private ArrayList<String> thumbList ;
    private ArrayList<String> imageList ;

    public MyPagerVisitProfileAdapter(Context context, ArrayList<String> thumbList, ArrayList<String> imageList){

        this.context = context ;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.thumbList = thumbList ;
        this.imageList = imageList ;

    }

    @Override
    public int getCount() {
        // The count follows thumbList's size, so imageList needs at least as many entries for
        // every page to get a photo.
        return thumbList.size() ;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object ;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = layoutInflater.inflate(R.layout.item_viewpager_visit_profile, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.image_ItemViewPager_DP);

        // Errors, including an index past the end of imageList, are caught so a missing image does
        // not stop the pager. The page is still added, and the failure is logged under the
        // "Prompt" tag.
        try {
            AppGlobal.loadImagesWithPlaceholder(context, imageView, imageList.get(position));
        }catch (Exception e){
            Log.e("Prompt","Error : "+e.toString());
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed, so the image load runs again if the page is created again.
        container.removeView((View) object);
    }
}
