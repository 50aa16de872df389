/*
 * Connects an ImpostazioniFragment to its inflated view. The constructor looks up each bound
 * widget by id, casts it to the field's type, assigns it, and routes btnPremium clicks to
 * doGoPremium through a debouncing listener. unbind reverses this: it nulls each of the ten widget
 * fields and detaches the click listener, and it can succeed only once per binding.
 */
package com.minelor.foi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minelor.foi.R;

public class ImpostazioniFragment_ViewBinding implements Unbinder {
  private ImpostazioniFragment target;

  private View btnPremiumClickView;

  @UiThread
  public ImpostazioniFragment_ViewBinding(final ImpostazioniFragment target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view has another type, this lookup fails with an error that
    // names the field given in the description string.
    target.layoutRigaPin = Utils.findRequiredViewAsType(source, R.id.layoutRigaPin, "field 'layoutRigaPin'", RelativeLayout.class);
    target.layoutRigaFingerprint = Utils.findRequiredViewAsType(source, R.id.layoutRigaFingerprint, "field 'layoutRigaFingerprint'", RelativeLayout.class);
    target.testoSetPin = Utils.findRequiredViewAsType(source, R.id.testoSetPin, "field 'testoSetPin'", TextView.class);
    target.switchAbilitatoFingerPrint = Utils.findRequiredViewAsType(source, R.id.switchAbilitatoFingerPrint, "field 'switchAbilitatoFingerPrint'", Switch.class);
    target.labelVersione = Utils.findRequiredViewAsType(source, R.id.labelVersione, "field 'labelVersione'", TextView.class);
    target.btnLeftImpostazioni = Utils.findRequiredViewAsType(source, R.id.btnLeftImpostazioni, "field 'btnLeftImpostazioni'", ImageButton.class);
    target.btnOttieniAiuto = Utils.findRequiredViewAsType(source, R.id.btnOttieniAiuto, "field 'btnOttieniAiuto'", Button.class);
    target.btnEliminaDati = Utils.findRequiredViewAsType(source, R.id.btnEliminaDati, "field 'btnEliminaDati'", Button.class);
    target.btnSetPin = Utils.findRequiredViewAsType(source, R.id.btnSetPin, "field 'btnSetPin'", Button.class);
    // btnPremium is looked up once and kept in btnPremiumClickView, so unbind can remove the
    // listener from that same view after the fragment's field is cleared.
    view = Utils.findRequiredView(source, R.id.btnPremium, "field 'btnPremium' and method 'doGoPremium'");
    target.btnPremium = Utils.castView(view, R.id.btnPremium, "field 'btnPremium'", Button.class);
    btnPremiumClickView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap calls
    // doGoPremium only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doGoPremium(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImpostazioniFragment target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRigaPin = null;
    target.layoutRigaFingerprint = null;
    target.testoSetPin = null;
    target.switchAbilitatoFingerPrint = null;
    target.labelVersione = null;
    target.btnLeftImpostazioni = null;
    target.btnOttieniAiuto = null;
    target.btnEliminaDati = null;
    target.btnSetPin = null;
    target.btnPremium = null;

    // Detaching the listener drops its reference to the fragment, which the anonymous listener
    // holds through the captured target.
    btnPremiumClickView.setOnClickListener(null);
    btnPremiumClickView = null;
  }
}
