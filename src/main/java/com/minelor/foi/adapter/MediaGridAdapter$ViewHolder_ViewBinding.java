/*
 * Fills and clears the two views of a MediaGridAdapter.ViewHolder. The constructor throws if
 * layoutCard or imageViewMedia is missing under the given view or has the wrong class. unbind
 * nulls both fields and may run once, since a second call throws.
 */
package com.minelor.foi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minelor.foi.R;

public class MediaGridAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MediaGridAdapter.ViewHolder target;

  @UiThread
  public MediaGridAdapter$ViewHolder_ViewBinding(MediaGridAdapter.ViewHolder target, View source) {
    this.target = target;

    target.layoutCard = Utils.findRequiredViewAsType(source, R.id.layoutCard, "field 'layoutCard'", RelativeLayout.class);
    target.imageViewMedia = Utils.findRequiredViewAsType(source, R.id.imageViewMedia, "field 'imageViewMedia'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaGridAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call is rejected.
    this.target = null;

    target.layoutCard = null;
    target.imageViewMedia = null;
  }
}
