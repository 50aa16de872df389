/*
 * Binds the views of SingoloActivity's layout into the activity's fields, routes clicks on nine of
 * them to its handler methods, and undoes all of it in unbind. The constructor looks up each view
 * by id under a root view and attaches a debouncing click listener to the nine clickable ones. It
 * also keeps those nine views in its own fields so unbind can detach their listeners later. unbind
 * clears the activity's view fields, then removes the listeners, and may run only once per binder.
 */
package com.minelor.foi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightGridView;
import com.google.android.gms.ads.AdView;

public class SingoloActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and that null is how a second unbind call is
   * detected and rejected.
   */
  private SingoloActivity target;

  /**
   * This and the eight view fields after it each hold one view that got a click listener. In order
   * they are btnLeft, btnRight, btnLeftFullScreen, btnRightFullScreen, btnSotto,
   * btnSceltaCategoria, btnSceltaScadenza, btnSceltaPromemoria and btnCaricaNuovaFoto. Only unbind
   * reads them back.
   */
  private View view2131361957;

  private View view2131361961;

  private View view2131361964;

  private View view2131361959;

  private View view2131361960;

  private View view2131361967;

  private View view2131361968;

  private View view2131361969;

  private View view2131361970;

  @UiThread
  public SingoloActivity_ViewBinding(SingoloActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs. Otherwise the required lookups find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingoloActivity_ViewBinding(final SingoloActivity target, View source) {
    this.target = target;

    View view;
    // The view is fetched untyped first and cast afterwards, because the plain View reference is
    // also needed for the listener field and setOnClickListener.
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'doBtnLeft'");
    target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageButton.class);
    view2131361957 = view;
    // ButterKnife's DebouncingOnClickListener ignores rapid repeated clicks and passes the
    // remaining ones to doClick. The anonymous listener holds the final target, so it keeps a
    // reference to the activity for as long as it is attached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBtnLeft(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRight, "field 'btnRight' and method 'doBtnRight'");
    target.btnRight = Utils.castView(view, R.id.btnRight, "field 'btnRight'", ImageButton.class);
    view2131361961 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBtnRight(p0);
      }
    });
    target.textViewTitlePage = Utils.findRequiredViewAsType(source, R.id.textViewTitlePage, "field 'textViewTitlePage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnLeftFullScreen, "field 'btnLeftFullScreen' and method 'doBtnLeftFullScreen'");
    target.btnLeftFullScreen = Utils.castView(view, R.id.btnLeftFullScreen, "field 'btnLeftFullScreen'", ImageButton.class);
    view2131361964 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBtnLeftFullScreen(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRightFullScreen, "field 'btnRightFullScreen' and method 'doBtnRightFullScreen'");
    target.btnRightFullScreen = Utils.castView(view, R.id.btnRightFullScreen, "field 'btnRightFullScreen'", ImageButton.class);
    view2131361959 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBtnRightFullScreen(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSotto, "field 'btnSotto' and method 'doBtnSotto'");
    target.btnSotto = Utils.castView(view, R.id.btnSotto, "field 'btnSotto'", Button.class);
    view2131361960 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBtnSotto(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSceltaCategoria, "field 'btnSceltaCategoria' and method 'doBtnSceltaCategoria'");
    target.btnSceltaCategoria = Utils.castView(view, R.id.btnSceltaCategoria, "field 'btnSceltaCategoria'", Button.class);
    view2131361967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike most handlers here, doBtnSceltaCategoria takes no argument, so the clicked view
        // is not forwarded.
        target.doBtnSceltaCategoria();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSceltaScadenza, "field 'btnSceltaScadenza' and method 'doBtnSceltaScadenza'");
    target.btnSceltaScadenza = Utils.castView(view, R.id.btnSceltaScadenza, "field 'btnSceltaScadenza'", Button.class);
    view2131361968 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBtnSceltaScadenza(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSceltaPromemoria, "field 'btnSceltaPromemoria' and method 'doBtnSceltaPromemoria'");
    target.btnSceltaPromemoria = Utils.castView(view, R.id.btnSceltaPromemoria, "field 'btnSceltaPromemoria'", Button.class);
    view2131361969 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBtnSceltaPromemoria(p0);
      }
    });
    // From here on the views only fill activity fields and get no listener. That is why this
    // binder stores no reference to them.
    target.layoutRigaBottoneAzioneDocumento = Utils.findRequiredViewAsType(source, R.id.layoutRigaBottoneAzioneDocumento, "field 'layoutRigaBottoneAzioneDocumento'", RelativeLayout.class);
    target.editTextCategoriaDocumento = Utils.findRequiredViewAsType(source, R.id.editTextCategoriaDocumento, "field 'editTextCategoriaDocumento'", EditText.class);
    target.editTextNomeDocumento = Utils.findRequiredViewAsType(source, R.id.editTextNomeDocumento, "field 'editTextNomeDocumento'", EditText.class);
    target.editTextNoteDocumento = Utils.findRequiredViewAsType(source, R.id.editTextNoteDocumento, "field 'editTextNoteDocumento'", EditText.class);
    target.editTextScadenzaDocumento = Utils.findRequiredViewAsType(source, R.id.editTextScadenzaDocumento, "field 'editTextScadenzaDocumento'", EditText.class);
    target.editTextPromemoriaDocumento = Utils.findRequiredViewAsType(source, R.id.editTextPromemoriaDocumento, "field 'editTextPromemoriaDocumento'", EditText.class);
    target.labelIntestazioneBottoneEliminaDocumento = Utils.findRequiredViewAsType(source, R.id.labelIntestazioneBottoneEliminaDocumento, "field 'labelIntestazioneBottoneEliminaDocumento'", TextView.class);
    target.labelIntestazioneBottoneCondividiDocumento = Utils.findRequiredViewAsType(source, R.id.labelIntestazioneBottoneCondividiDocumento, "field 'labelIntestazioneBottoneCondividiDocumento'", TextView.class);
    target.imageBottoneCondividiDocumento = Utils.findRequiredViewAsType(source, R.id.imageBottoneCondividiDocumento, "field 'imageBottoneCondividiDocumento'", ImageView.class);
    target.layoutFullScreen = Utils.findRequiredViewAsType(source, R.id.layoutFullScreen, "field 'layoutFullScreen'", RelativeLayout.class);
    target.pagerFullScreen = Utils.findRequiredViewAsType(source, R.id.pagerFullScreen, "field 'pagerFullScreen'", ViewPager.class);
    target.layoutRigaCategoriaDocumento = Utils.findRequiredViewAsType(source, R.id.layoutRigaCategoriaDocumento, "field 'layoutRigaCategoriaDocumento'", RelativeLayout.class);
    target.layoutRigaPromemoriaDocumento = Utils.findRequiredViewAsType(source, R.id.layoutRigaPromemoriaDocumento, "field 'layoutRigaPromemoriaDocumento'", RelativeLayout.class);
    target.layoutRigaScadenzaDocumento = Utils.findRequiredViewAsType(source, R.id.layoutRigaScadenzaDocumento, "field 'layoutRigaScadenzaDocumento'", RelativeLayout.class);
    target.layoutRigaNoteDocumento = Utils.findRequiredViewAsType(source, R.id.layoutRigaNoteDocumento, "field 'layoutRigaNoteDocumento'", RelativeLayout.class);
    target.gridViewImmagini = Utils.findRequiredViewAsType(source, R.id.gridViewImmagini, "field 'gridViewImmagini'", ExpandableHeightGridView.class);
    view = Utils.findRequiredView(source, R.id.btnCaricaNuovaFoto, "field 'btnCaricaNuovaFoto' and method 'doBtnAggiungiImmagine'");
    target.btnCaricaNuovaFoto = Utils.castView(view, R.id.btnCaricaNuovaFoto, "field 'btnCaricaNuovaFoto'", Button.class);
    view2131361970 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // doBtnAggiungiImmagine is called without the clicked view. The button is bound to the
        // btnCaricaNuovaFoto field but handled by a method with a different name.
        target.doBtnAggiungiImmagine();
      }
    });
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingoloActivity target = this.target;
    // A second call, or a call after the target was cleared, fails here before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call is rejected even if this call
    // later throws.
    this.target = null;

    // Nulling every bound field stops the activity from holding its views after unbind. Code in
    // the activity that reads these fields afterwards will get null.
    target.btnLeft = null;
    target.btnRight = null;
    target.textViewTitlePage = null;
    target.btnLeftFullScreen = null;
    target.btnRightFullScreen = null;
    target.btnSotto = null;
    target.btnSceltaCategoria = null;
    target.btnSceltaScadenza = null;
    target.btnSceltaPromemoria = null;
    target.layoutRigaBottoneAzioneDocumento = null;
    target.editTextCategoriaDocumento = null;
    target.editTextNomeDocumento = null;
    target.editTextNoteDocumento = null;
    target.editTextScadenzaDocumento = null;
    target.editTextPromemoriaDocumento = null;
    target.labelIntestazioneBottoneEliminaDocumento = null;
    target.labelIntestazioneBottoneCondividiDocumento = null;
    target.imageBottoneCondividiDocumento = null;
    target.layoutFullScreen = null;
    target.pagerFullScreen = null;
    target.layoutRigaCategoriaDocumento = null;
    target.layoutRigaPromemoriaDocumento = null;
    target.layoutRigaScadenzaDocumento = null;
    target.layoutRigaNoteDocumento = null;
    target.gridViewImmagini = null;
    target.btnCaricaNuovaFoto = null;
    target.adView = null;

    // Removing each listener cuts the link from the view back to the activity through the
    // anonymous listener. Clicks after unbind then reach no handler. This relies on the
    // constructor having set all nine fields.
    view2131361957.setOnClickListener(null);
    view2131361957 = null;
    view2131361961.setOnClickListener(null);
    view2131361961 = null;
    view2131361964.setOnClickListener(null);
    view2131361964 = null;
    view2131361959.setOnClickListener(null);
    view2131361959 = null;
    view2131361960.setOnClickListener(null);
    view2131361960 = null;
    view2131361967.setOnClickListener(null);
    view2131361967 = null;
    view2131361968.setOnClickListener(null);
    view2131361968 = null;
    view2131361969.setOnClickListener(null);
    view2131361969 = null;
    view2131361970.setOnClickListener(null);
    view2131361970 = null;
  }
}
