/*
 * Provides a ViewPager with one full-screen, zoomable image per base64 string. instantiateItem
 * inflates full_screen_image, decodes the string at that position through
 * Utils.getBitmapFromBase64, and gives the bitmap to a SubsamplingScaleImageView. It then adds the
 * page to the container and returns the page view itself as the page key. isViewFromObject matches
 * that key by identity, and destroyItem removes the same view.
 */
package com.minelor.foi.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.minelor.foi.R;
import com.minelor.foi.tipi.Utils;

import java.util.ArrayList;

public class FullScreenImmaginiAdapter extends PagerAdapter {


  Context mContext;
  LayoutInflater mLayoutInflater;
  ArrayList<String> mResources;

  public FullScreenImmaginiAdapter(Context context, ArrayList<String> resources){
    mContext = context;
    mResources = resources;
    mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    return mResources.size();
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    // Identity works here because instantiateItem returns the inflated page view itself as the
    // key.
    return view == object;
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    View itemView = mLayoutInflater.inflate(R.layout.full_screen_image, container, false);
    SubsamplingScaleImageView imageView = itemView.findViewById(R.id.imageView);
    // The string is decoded again every time the pager creates this page. Nothing is cached
    // between pages or visits.
    imageView.setImage(ImageSource.bitmap(Utils.getBitmapFromBase64(mResources.get(position))));

    container.addView(itemView);
    return itemView;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
    // The cast assumes the root of full_screen_image is a LinearLayout.
    container.removeView((LinearLayout) view);
  }

}
