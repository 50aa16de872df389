/*
 * Shows a list of base64 images as fixed-height cards in a grid. getView inflates card_media only
 * when no recycled view is offered. In that case it builds a ViewHolder through ButterKnife,
 * stores it in the view's tag and sets the card height to mAltezza. A recycled view reuses its tag
 * and keeps the height it already has. Every call decodes the image at that position again.
 */
package com.minelor.foi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minelor.foi.R;
import com.minelor.foi.tipi.Utils;

import java.util.ArrayList;

public class MediaGridAdapter extends ArrayAdapter<String> {

  private ArrayList<String> mResources;
  /**
   * Card height in pixels, written straight into the layout params height.
   */
  private int mAltezza;
  private Context mContext;

  private LayoutInflater vi;

  public MediaGridAdapter(Context c, ArrayList<String> resources, int altezza) {
    super(c, 0 , resources);
    mResources = resources;
    mContext = c;
    mAltezza = altezza;
    vi = LayoutInflater.from(mContext);
  }

  @Override
  public int getCount() {
    return mResources.size();
  }

  @Override
  public String getItem(int i) {
    return mResources.get(i);
  }

  @Override
  public long getItemId(int i) {
    // The position doubles as the id, so ids are stable only while the list order stays the same.
    return i;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    ViewHolder viewHolder;
    if(convertView == null) {
      Log.i("MEDIAGRID", "rigaView");
      convertView = vi.inflate(R.layout.card_media, parent, false);

      viewHolder = new ViewHolder(convertView);
      convertView.setTag(viewHolder);

      // The height is set only when a card is first inflated. Recycled cards keep it, because
      // every card uses the same mAltezza.
      ViewGroup.LayoutParams layoutParams = viewHolder.layoutCard.getLayoutParams();
      layoutParams.height = mAltezza;
      viewHolder.layoutCard.setLayoutParams(layoutParams);

    } else {
      // A recycled view must have been made by this adapter, so its tag holds a ViewHolder.
      viewHolder = (ViewHolder) convertView.getTag();
    }

    // Decoded on every call, including for recycled views, so scrolling repeats the base64
    // decoding.
    Bitmap bitmap = Utils.getBitmapFromBase64(mResources.get(position));
    viewHolder.imageViewMedia.setImageBitmap(bitmap);

    return convertView;
  }

  static class ViewHolder {
    @BindView(R.id.layoutCard)
    RelativeLayout layoutCard;
    @BindView(R.id.imageViewMedia)
    ImageView imageViewMedia;

    ViewHolder(View view) {
      // Looks up layoutCard and imageViewMedia in the inflated card and fills both fields,
      // throwing if either is missing.
      ButterKnife.bind(this, view);
    }
  }

}
