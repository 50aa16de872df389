/*
 * Robolectric tests for ad removal. They reach PremiumActivity from the settings and check the ad
 * banners on the main screen and on a new document screen. A purchase that does not complete
 * leaves Utils.isRimozionePubblicitaOK false and both banners visible. An OK purchase reported
 * through onPurchasesUpdated sets the flag and hides both. With ads removed, the last test checks
 * that the add button and the bottom action row sit low on their screens and that the name field
 * is still visible.
 */
package com.minelor.foi;

import static com.minelor.foi.Schermo.clicca;
import static com.minelor.foi.Schermo.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.minelor.foi.model.DocumentoModel;
import com.minelor.foi.tipi.Utils;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * Set by premiumDalleImpostazioni and read by banner, so banner must run after it.
     */
    private MainActivity main;

    private PremiumActivity premiumDalleImpostazioni() {
        main = Schermo.avvia().get();
        clicca(main, R.id.btnGoPreferenze);
        clicca(main, R.id.btnPremium);
        // Robolectric only records the start; the test checks its target and then builds
        // PremiumActivity from that same intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
    }

    /** The banner of the main screen, back from the settings, and of a new document. */
    private int[] banner() {
        // Goes back from the settings to the list and opens a new document screen. It returns
        // {main banner visibility, document banner visibility}.
        main.onBackPressed();
        idle();
        SingoloActivity singolo = Robolectric.buildActivity(SingoloActivity.class, new Intent().putExtra("is_new", true)).setup().get();
        return new int[]{main.findViewById(R.id.adView).getVisibility(), singolo.findViewById(R.id.adView).getVisibility()};
    }

    @Test
    public void senzaPlayStoreLAcquistoNonSiCompletaEIlBannerResta() {
        PremiumActivity premium = premiumDalleImpostazioni();
        // In the test environment the purchase started by btnAcquista does not complete.
        clicca(premium, R.id.btnAcquista);

        assertEquals(premium.getString(R.string.premium_acquisto_non_completato),
                ((TextView) premium.findViewById(R.id.labelStatoAcquisto)).getText().toString());
        assertFalse(Utils.isRimozionePubblicitaOK());
        assertArrayEquals(new int[]{View.VISIBLE, View.VISIBLE}, banner());
    }

    @Test
    public void lAcquistoCompletatoNascondeIBanner() throws JSONException {
        PremiumActivity premium = premiumDalleImpostazioni();
        // A purchase of the ad-removal product in purchased state (0) with a test token and an
        // empty signature.
        Purchase acquisto = new Purchase("{\"productId\":\"" + PremiumActivity.SKU_RIMOZIONE_PUBBLICITA
                + "\",\"purchaseState\":0,\"purchaseToken\":\"token-di-prova\"}", "");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

        // The billing callback is called directly with an OK result.
        premium.onPurchasesUpdated(ok, Collections.singletonList(acquisto));

        assertTrue(Utils.isRimozionePubblicitaOK());
        assertArrayEquals(new int[]{View.GONE, View.GONE}, banner());
    }

    @Test
    public void senzaBannerIlPiuELaRigaDiSottoRestanoInBasso() {
        // Ads are turned off before the main screen is created.
        Utils.settaRimozionePubblicita();
        main = Schermo.avvia().get();
        View piu = main.findViewById(R.id.fabAddNuovoDocumento);
        View schermo = (View) piu.getParent();
        // The add button sits below the header and in the lower half of its parent.
        assertTrue(piu.getTop() >= main.findViewById(R.id.layoutIntestazione).getBottom());
        assertTrue(piu.getBottom() > schermo.getHeight() / 2);

        long id = new DocumentoModel("Patente", "", "", "0", "3").save();
        SingoloActivity singolo = Schermo.apri(new Intent().putExtra("id_documento", id).putExtra("is_new", false));
        View riga = singolo.findViewById(R.id.layoutRigaBottoneAzioneDocumento);
        // The action row reaches the bottom of its parent, and the name field is still at least
        // partly on screen.
        assertEquals(((View) riga.getParent()).getHeight(), riga.getBottom());
        assertTrue(singolo.findViewById(R.id.editTextNomeDocumento).getGlobalVisibleRect(new Rect()));
    }
}
