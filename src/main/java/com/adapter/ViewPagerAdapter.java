/*
 * Pages through sponsor logos, creating one ImageView per sponsor with its picture loaded by
 * Picasso at 60x60 and stretched to fill the page.
 */
package com.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.model.Sponsers;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private Context mcontext;
    private List<Sponsers> sponsorsLogoImages;

    public ViewPagerAdapter(Context mcontext, List<Sponsers> sponsorsLogoImages) {
        this.mcontext = mcontext;
        this.sponsorsLogoImages=sponsorsLogoImages;
    }

    @Override
    public int getCount() {
        // The list is read live, so the caller must call notifyDataSetChanged after changing it.
        return sponsorsLogoImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a plain identity check
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView=new ImageView(mcontext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Picasso.with(mcontext).load(sponsorsLogoImages.get(position).getPic_url()).resize(60,60).into(imageView);
        // Inserted at child index 0; the pager positions pages itself, so this index does not set
        // the order.
        container.addView(imageView,0);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The key passed in is the ImageView from instantiateItem, so the cast always holds.
        container.removeView((ImageView)object);

    }

}
