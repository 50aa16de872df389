/*
 * Feeds a ViewPager one page per string in the list it is given. Each page inflates the
 * viewpager_image layout and sets its ImageView to the bitmap that Utils.getBitmapFromBase64
 * builds from that string. The pager then adds the page to its container and later removes it.
 */
package com.minelor.foi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minelor.foi.R;
import com.minelor.foi.tipi.Utils;

import java.util.ArrayList;

/**
 * Classe Adapter per View Pager. Prepara l'array delle immagini
 */

public class ViewPagerImageAdapter extends PagerAdapter {

    //inflater per gli item
    LayoutInflater mLayoutInflater;
    //context
    Context mContext;
    //array risorse
    ArrayList<String> mResources;

    //Costruttore
    public ViewPagerImageAdapter(Context context, ArrayList<String> resources){
        this.mContext=context;
        this.mResources=resources;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's key object is the inflated view itself, since instantiateItem returns that
        // view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //inflate di viewpager_image.xml
        View itemView = mLayoutInflater.inflate(R.layout.viewpager_image, container, false);
        ImageView imageView=itemView.findViewById(R.id.imageView);
        // The pager only asks for positions below getCount, which is the list size, so this index
        // stays in range.
        imageView.setImageBitmap(Utils.getBitmapFromBase64(mResources.get(position)));
        container.addView(itemView);
        return itemView;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This removes the view that instantiateItem added; the cast requires the root of the
        // viewpager_image layout to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

}
