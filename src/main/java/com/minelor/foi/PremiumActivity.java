/*
 * Sells the one-time in-app product that removes ads through the Play Billing client. Each tap
 * opens a connection, looks up the product details and launches the purchase flow. Play delivers
 * the outcome to onPurchasesUpdated, which records ad removal through Utils and acknowledges the
 * purchase. Every failed step, whether setup, lookup, disconnection, cancellation or no matching
 * purchase, ends in acquistoNonCompletato, which updates the status label. The client is built in
 * onCreate and released in onDestroy.
 */
package com.minelor.foi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.minelor.foi.tipi.Utils;

import java.util.Collections;
import java.util.List;

/**
 * Schermata premium: offre la rimozione della pubblicità e ne avvia l'acquisto con Google Play
 * Billing; ad acquisto completato la pubblicità non viene più mostrata.
 */
public class PremiumActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    // prodotto in-app della rimozione della pubblicità
    static final String SKU_RIMOZIONE_PUBBLICITA = "rimozione_pubblicita";

    /**
     * Shared by the nested callbacks; it lives from onCreate to onDestroy.
     */
    private BillingClient billingClient;
    private TextView labelStatoAcquisto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        labelStatoAcquisto = (TextView) findViewById(R.id.labelStatoAcquisto);
        // Registering this activity as the listener routes every purchase result to
        // onPurchasesUpdated. The library requires enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        findViewById(R.id.btnAcquista).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acquista();
            }
        });
    }

    // collegamento al Play Store, dettagli del prodotto e flusso di acquisto
    private void acquista() {
        // The connection is started on each tap, and its result arrives asynchronously in
        // onBillingSetupFinished.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any setup code other than OK stops the flow here, so no product lookup runs on a
                // client that is not ready.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    acquistoNonCompletato();
                    return;
                }
                // The query names exactly one product, of type INAPP, which is a one-time purchase
                // rather than a subscription.
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(SKU_RIMOZIONE_PUBBLICITA))
                        .setType(BillingClient.SkuType.INAPP)
                        .build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult risultato, List<SkuDetails> dettagli) {
                        // Only the first details entry is used. A null or empty list counts as
                        // failure, just like an error code.
                        if (risultato.getResponseCode() == BillingClient.BillingResponseCode.OK && dettagli != null && !dettagli.isEmpty()) {
                            billingClient.launchBillingFlow(PremiumActivity.this, BillingFlowParams.newBuilder().setSkuDetails(dettagli.get(0)).build());
                        } else {
                            acquistoNonCompletato();
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is not retried here; the user has to tap again.
                acquistoNonCompletato();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> acquisti) {
        // A cancelled flow, an error code or a null list skips the loop and falls through to the
        // not-completed message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && acquisti != null) {
            for (Purchase acquisto : acquisti) {
                // Only a completed purchase of this product unlocks anything. A pending purchase
                // does not match, and the loop moves on.
                if (acquisto.getSkus().contains(SKU_RIMOZIONE_PUBBLICITA) && acquisto.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Ad removal is recorded before the acknowledgement, and the acknowledgement
                    // callback ignores its result, so the local flag is kept even if acknowledging
                    // fails.
                    Utils.settaRimozionePubblicita();
                    labelStatoAcquisto.setText(R.string.premium_acquisto_completato);
                    // un acquisto non confermato entro tre giorni viene rimborsato
                    if (!acquisto.isAcknowledged()) {
                        // The purchase is acknowledged only when Play has not already recorded it
                        // as acknowledged.
                        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(acquisto.getPurchaseToken()).build(),
                                new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(BillingResult risultato) {
                                    }
                                });
                    }
                    // Returning after the first matching purchase keeps the completed message from
                    // being overwritten by the failure message below.
                    return;
                }
            }
        }
        acquistoNonCompletato();
    }

    @Override
    protected void onDestroy() {
        // The connection is released before the activity is torn down, because the client holds
        // this activity as its listener.
        billingClient.endConnection();
        super.onDestroy();
    }

    private void acquistoNonCompletato() {
        labelStatoAcquisto.setText(R.string.premium_acquisto_non_completato);
    }
}
