/*
 * Connects the views of the fragment layout to MainFragment's fields and its click methods. The
 * constructor looks up each id in the source view and fails if a required view is missing or has
 * the wrong type. It also attaches DebouncingOnClickListener wrappers that call goNotifiche,
 * goAddDocumento and goImpostazioni. unbind reverses all of this. It must be called at most once.
 */
package com.minelor.foi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.minelor.foi.R;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private MainFragment target;

  /**
   * The clickable views are kept separately so unbind can remove their listeners after the
   * fragment fields are cleared.
   */
  private View viewBtnNotifiche;

  private View viewFabAddNuovoDocumento;

  private View viewBtnGoPreferenze;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception message when the view is absent or of
    // another type.
    target.layoutMain = Utils.findRequiredViewAsType(source, R.id.layoutMain, "field 'layoutMain'", RelativeLayout.class);
    target.layoutPlaceholder = Utils.findRequiredViewAsType(source, R.id.layoutPlaceholder, "field 'layoutPlaceholder'", RelativeLayout.class);
    target.listViewDocumenti = Utils.findRequiredViewAsType(source, R.id.listViewDocumenti, "field 'listViewDocumenti'", ListView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    // One lookup serves both the field and the click method, then castView checks the type.
    view = Utils.findRequiredView(source, R.id.btnNotifiche, "field 'btnNotifiche' and method 'goNotifiche'");
    target.btnNotifiche = Utils.castView(view, R.id.btnNotifiche, "field 'btnNotifiche'", ImageButton.class);
    viewBtnNotifiche = view;
    // The debouncing wrapper drops a repeated click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNotifiche(p0);
      }
    });
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    view = Utils.findRequiredView(source, R.id.fabAddNuovoDocumento, "field 'fabAddNuovoDocumento' and method 'goAddDocumento'");
    target.fabAddNuovoDocumento = Utils.castView(view, R.id.fabAddNuovoDocumento, "field 'fabAddNuovoDocumento'", FloatingActionButton.class);
    viewFabAddNuovoDocumento = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goAddDocumento(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGoPreferenze, "field 'btnGoPreferenze' and method 'goImpostazioni'");
    target.btnGoPreferenze = Utils.castView(view, R.id.btnGoPreferenze, "field 'btnGoPreferenze'", ImageButton.class);
    viewBtnGoPreferenze = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goImpostazioni(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutMain = null;
    target.layoutPlaceholder = null;
    target.listViewDocumenti = null;
    target.searchView = null;
    target.btnNotifiche = null;
    target.adView = null;
    target.fabAddNuovoDocumento = null;
    target.btnGoPreferenze = null;

    // Removing the listeners ensures no click reaches the fragment methods after unbinding.
    viewBtnNotifiche.setOnClickListener(null);
    viewBtnNotifiche = null;
    viewFabAddNuovoDocumento.setOnClickListener(null);
    viewFabAddNuovoDocumento = null;
    viewBtnGoPreferenze.setOnClickListener(null);
    viewBtnGoPreferenze = null;
  }
}
