/*
 * Drives the settings screen. It binds the layout's widgets through ButterKnife, fills them from
 * the private "preference" SharedPreferences, and turns each button and the fingerprint switch
 * into a dialog or a preference write. Three keys carry the lock state: the stored password, the
 * fingerprint-enabled flag and an exit-lock flag. Setting, deleting or wiping the password
 * rewrites the related flags and then calls compilaVista, so the PIN label and the switch match
 * the stored values. Leaving the screen, through btnLeftImpostazioni or back, writes "main" as the
 * start phase and asks MainActivity to pick the fragment.
 */
package com.minelor.foi.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.minelor.foi.MainActivity;
import com.minelor.foi.MyApplication;
import com.minelor.foi.PremiumActivity;
import com.minelor.foi.R;
import com.minelor.foi.model.DocumentoModel;
import com.minelor.foi.model.FotoModel;

/**
 * Classe Fragment della schermata Impostazioni.
 */

public class ImpostazioniFragment extends GeneralFragment {
    //oggetto principale del fragment
    private View myView;
    //binding per views
    @BindView(R.id.layoutRigaPin) RelativeLayout layoutRigaPin;
    /**
     * verificaFingerPrintReader hides this row when the device fails any fingerprint check, so the
     * switch can be reached only when every check passes.
     */
    @BindView(R.id.layoutRigaFingerprint) RelativeLayout layoutRigaFingerprint;
    @BindView(R.id.testoSetPin) TextView testoSetPin;
    /**
     * Its checked state mirrors the impostazione_abilitazione_fingerprint preference, as set by
     * compilaVista.
     */
    @BindView(R.id.switchAbilitatoFingerPrint) Switch switchAbilitatoFingerPrint;
    @BindView(R.id.labelVersione) TextView labelVersione;
    @BindView(R.id.btnLeftImpostazioni) ImageButton btnLeftImpostazioni;
    @BindView(R.id.btnOttieniAiuto) Button btnOttieniAiuto;
    @BindView(R.id.btnEliminaDati) Button btnEliminaDati;
    @BindView(R.id.btnSetPin) Button btnSetPin;
    @BindView(R.id.btnPremium) Button btnPremium;
    //Sharedpreference
    private SharedPreferences sharedPrefs;
    //servizi per la verifica del fingerprint
    private KeyguardManager keyguardManager;
    /**
     * Both service fields (this and keyguardManager) are filled only on API 23 and above, inside
     * isFingerPrintReaderAbilitato; below that they stay null.
     */
    private FingerprintManager fingerprintManager;

    /**
     * Inflates and binds the layout, attaches a listener to each control, and then fills the
     * controls from preferences. The listeners must be attached before compilaVista, because its
     * setChecked call relies on the switch listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Bind dei widget
        myView = inflater.inflate(R.layout.fragment_impostazioni, container, false);
        // Every @BindView field is null until this call fills it. The call also wires the @OnClick
        // handler doGoPremium, so it must run before any widget is touched below.
        ButterKnife.bind(this, myView);

        // The same version text is passed as the subject argument in sendEmailOttieniAiuto, so the
        // two must be changed together.
        labelVersione.setText("v.1.0.3");

        //recupero sharedpreferences
        sharedPrefs = getActivity().getSharedPreferences("preference",Context.MODE_PRIVATE);

        //inizializza listener Bottone
        btnLeftImpostazioni.setOnClickListener(new View.OnClickListener() {
            // Each button click hands off to one private method below. btnPremium gets no listener
            // here because ButterKnife.bind wires it through @OnClick.
            @Override
            public void onClick(View v) {
                ritornaMain();
            }
        });
        btnOttieniAiuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmailOttieniAiuto();
            }
        });
        btnEliminaDati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apriDialogEliminaDati();
            }
        });
        btnSetPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostraDialogPassword();
            }
        });
        // This listener stays attached for the life of the view, so every state-changing
        // setChecked call in this class also runs it, not only user taps.
        switchAbilitatoFingerPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Fingerprint unlock may be turned on only while a password is stored, and
                    // turning it on also enables the exit lock.
                    if(sharedPrefs.getString("impostazione_password","").length()>0){
                        Log.i("BLOCCO","Posso impostare il blocco");
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putBoolean("impostazione_abilitazione_fingerprint",true);
                        editor.putBoolean("impostazione_blocco_uscita",true);
                        editor.apply();
                    } else {
                        Toast.makeText(MyApplication.getContext(),MyApplication.getContext().getResources().getString(R.string.impostazioni_toast_inserimento_password_per_fingerprint), Toast.LENGTH_LONG).show();
                        // With no password, the switch is forced back off. That setChecked(false)
                        // re-enters this listener through the else branch, which writes false
                        // again.
                        switchAbilitatoFingerPrint.setChecked(false);
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putBoolean("impostazione_abilitazione_fingerprint",false);
                        editor.apply();
                    }

                } else {
                    // Turning the switch off clears only the fingerprint flag; the password and
                    // the exit lock keep their values.
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putBoolean("impostazione_abilitazione_fingerprint",false);
                    editor.apply();
                }
            }
        });
        //compila la vista
        compilaVista();
        //verifica se mostrare fingerprint reader
        verificaFingerPrintReader();

        return myView;
    }

    //compila la vista con valori legati alle impostazioni
    private void compilaVista(){
            //testo del pin in base alla presenza della password
            if(sharedPrefs.getString("impostazione_password","").length()>0){
                // A missing key reads as the empty default and counts as no password, which picks
                // the 'set' label; any stored password picks the 'modify' label.
                testoSetPin.setText( getResources().getString(R.string.impostazioni_modifica_pin));
            }
            else {
                testoSetPin.setText(getResources().getString(R.string.impostazioni_setta_pin));

            }
        // A change of state here fires the switch listener. When a password is stored, checking
        // the switch rewrites both the fingerprint and exit-lock flags as true. When none is
        // stored, the listener unchecks the switch again and shows a toast.
        if(sharedPrefs.getBoolean("impostazione_abilitazione_fingerprint",false)){
            switchAbilitatoFingerPrint.setChecked(true);
        }
        else {
            switchAbilitatoFingerPrint.setChecked(false);
        }
    }

    //recupero se fingerprint disponibile
    private void verificaFingerPrintReader(){

        // Visibility is decided once per onCreateView, so changes made on the device while this
        // view exists show up only when the view is rebuilt.
        if(isFingerPrintReaderAbilitato()){
            layoutRigaFingerprint.setVisibility(View.VISIBLE);
        }
        else {
            layoutRigaFingerprint.setVisibility(View.GONE);
        }

    }

    //recupero dati sulla presenza del fingerprint
    private Boolean isFingerPrintReaderAbilitato() {
        // FingerprintManager exists only from API 23 (M), so older devices report no reader
        // without any service lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = (FingerprintManager) MyApplication.getContext().getSystemService(Context.FINGERPRINT_SERVICE);
            keyguardManager = (KeyguardManager) MyApplication.getContext().getSystemService(Context.KEYGUARD_SERVICE);
            // The checks stop at the first failure: hardware present, USE_FINGERPRINT permission
            // granted, at least one fingerprint enrolled, and a secure lock screen. The method
            // returns true only when all four pass.
            if (!fingerprintManager.isHardwareDetected())
                return false;
            // The permission check goes through the hosting activity, so this must run while the
            // fragment is attached.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)
                return false;
            if (!fingerprintManager.hasEnrolledFingerprints())
                return false;
            if (!keyguardManager.isKeyguardSecure())
                return false;

            return true;
        }
        return false;

    }

    //mostra il dialog sulla password
    private void mostraDialogPassword(){
        Log.i("CLICK","mostraDialogPassword");
        // With a password stored, the dialog only offers a choice: positive opens the change
        // dialog and negative opens the delete dialog. With none stored, the set-password form is
        // shown directly.
        if(sharedPrefs.getString("impostazione_password","").length()>0){
            new MaterialDialog.Builder(getContext())
                    .title(R.string.impostazioni_titolo_dialog_password)
                    .negativeText(R.string.impostazioni_btn_elimina)
                    .positiveText(R.string.impostazioni_btn_modifica)
                    .content(R.string.impostazioni_scelta_azione_password_creata)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            openDialogModificaPasswordEsistente();
                            hideKeyboard(getActivity());
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            openDialogEliminaPasswordEsistente();
                            hideKeyboard(getActivity());
                        }
                    })
                    .build()
                    .show();

        }
        else {
            // The set-password form has only the two fields of its custom layout, and its negative
            // button has no callback.
            new MaterialDialog.Builder(getContext())
                    .title(R.string.impostazioni_titolo_dialog_password)
                    .negativeText(R.string.impostazioni_btn_annulla)
                    .positiveText(R.string.impostazioni_btn_conferma)
                    .customView(R.layout.customview_dialog_setpassword, true)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The fields are looked up in the dialog's custom view, which exists
                            // because customView was passed to the builder.
                            EditText textPasswordNew = dialog.getCustomView().findViewById(R.id.textPasswordNew);
                            EditText textPasswordConfirm = dialog.getCustomView().findViewById(R.id.textPasswordConfirm);
                            String passwordNuova = textPasswordNew.getText().toString();
                            String passwordConfermata = textPasswordConfirm.getText().toString();
                            // A new password is accepted only when both fields match and it has at
                            // least four characters. For example, "123" typed twice is rejected,
                            // while "1234" typed twice is stored.
                            if(passwordNuova.equals(passwordConfermata) && passwordNuova.length()>3){
                                Log.i("PASSWORD","Password scelta");
                                SharedPreferences.Editor editor = sharedPrefs.edit();
                                editor.putString("impostazione_password",passwordNuova);
                                // Setting a password also turns on the exit lock; the fingerprint
                                // flag keeps its earlier value.
                                editor.putBoolean("impostazione_blocco_uscita",true);
                                editor.apply();
                                Toast.makeText(MyApplication.getContext(), R.string.impostazioni_impostazione_password_ok, Toast.LENGTH_LONG).show();
                                hideKeyboard(getActivity());
                                // Redraws the PIN label with the 'modify' text, since a password
                                // now exists.
                                compilaVista();
                            }
                            else {
                                // On a mismatch or a password that is too short, only a toast is
                                // shown and nothing is written.
                                Toast.makeText(MyApplication.getContext(), R.string.impostazioni_errore_password, Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .build()
                    .show();
        }

    }

    //dialog per modifica password esistente
    private void openDialogModificaPasswordEsistente(){
        new MaterialDialog.Builder(getContext())
                .title(R.string.impostazioni_titolo_dialog_password)
                .negativeText(R.string.impostazioni_btn_annulla)
                .positiveText(R.string.impostazioni_btn_conferma)
                .customView(R.layout.customview_dialog_changepassword, true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EditText textPasswordOld = dialog.getCustomView().findViewById(R.id.textPasswordOld);
                        EditText textPasswordNew = dialog.getCustomView().findViewById(R.id.textPasswordNew);
                        EditText textPasswordConfirm = dialog.getCustomView().findViewById(R.id.textPasswordConfirm);
                        String passwordVecchia = textPasswordOld.getText().toString();
                        String passwordNuova = textPasswordNew.getText().toString();
                        String passwordConfermata = textPasswordConfirm.getText().toString();
                        // The stored value is read when the user confirms, not when the dialog
                        // opens.
                        String passwordFileSP = sharedPrefs.getString("impostazione_password","");

                        // The old password typed must equal the stored one exactly, using
                        // case-sensitive String.equals. The new password must also pass the same
                        // match and length rules used when setting one.
                        if(passwordNuova.equals(passwordConfermata) && passwordNuova.length()>3 && passwordFileSP.equals(passwordVecchia)){
                            Log.i("PASSWORD","Password scelta");
                            SharedPreferences.Editor editor = sharedPrefs.edit();
                            editor.putString("impostazione_password",passwordNuova);
                            // The exit lock is rewritten as true and the fingerprint flag is left
                            // as it was. No compilaVista call follows, because a password existed
                            // before and still does, so the label stays the same.
                            editor.putBoolean("impostazione_blocco_uscita",true);
                            editor.apply();
                            Toast.makeText(MyApplication.getContext(), R.string.impostazioni_impostazione_password_ok, Toast.LENGTH_LONG).show();
                            hideKeyboard(getActivity());
                        }
                        else {
                            Toast.makeText(MyApplication.getContext(), R.string.impostazioni_errore_password, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .build()
                .show();
    }

    //dialog per eliminazione password esistente
    private void openDialogEliminaPasswordEsistente(){
        new MaterialDialog.Builder(getContext())
                .title(R.string.impostazioni_titolo_dialog_password_elimina)
                .negativeText(R.string.impostazioni_btn_annulla)
                .positiveText(R.string.impostazioni_btn_conferma)
                .customView(R.layout.customview_dialog_eliminapassword, true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EditText textPasswordOld = dialog.getCustomView().findViewById(R.id.textPasswordOld);
                        String passwordVecchia = textPasswordOld.getText().toString();

                        String passwordFileSP = sharedPrefs.getString("impostazione_password","");
                        // Only an exact match with the stored password allows deletion; no length
                        // rule applies here.
                        if(passwordFileSP.equals(passwordVecchia)){
                            Log.i("PASSWORD","Password vecchia verificata");
                            SharedPreferences.Editor editor = sharedPrefs.edit();
                            // Clearing the password also turns off fingerprint unlock and the exit
                            // lock, which keeps the rule that neither is on without a password.
                            editor.putString("impostazione_password","");
                            editor.putBoolean("impostazione_abilitazione_fingerprint",false);
                            editor.putBoolean("impostazione_blocco_uscita",false);
                            editor.apply();
                            // Unchecking the switch fires its listener, which writes the
                            // fingerprint flag false once more. compilaVista then switches the
                            // label back to the 'set' text.
                            switchAbilitatoFingerPrint.setChecked(false);
                            Toast.makeText(MyApplication.getContext(), R.string.impostazioni_eliminazione_password_ok, Toast.LENGTH_LONG).show();
                            hideKeyboard(getActivity());
                            compilaVista();
                        }
                        else {
                            Toast.makeText(MyApplication.getContext(), R.string.impostazioni_eliminazione_password_ko, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .build()
                .show();
    }


    //apre la mail per supporto
    private void sendEmailOttieniAiuto(){
        // The recipient goes into EXTRA_EMAIL as an array. ACTION_SENDTO with a mailto: URI limits
        // the matching apps to email clients.
        String[] TO = {getString(R.string.indirizzo_email_supporto)} ;
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        // The subject string resource is formatted with the version text as its argument.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.oggetto_email_supporto, "1.0.3"));

        // The activity is started only when some app resolves the intent, which avoids
        // ActivityNotFoundException; with no mail app, the click does nothing.
        if (emailIntent.resolveActivity(MyApplication.getContext().getPackageManager()) != null) {
                startActivity(emailIntent);
        }
    }

    //Apre dialog eliminazione dati
    private void apriDialogEliminaDati(){
        new MaterialDialog.Builder(getContext())
                .title(R.string.impostazioni_dialog_title_conferma_eliminazione_dati)
                .content(R.string.impostazioni_dialog_content_conferma_eliminazione_dati)
                .negativeText(R.string.impostazioni_btn_annulla)
                .positiveText(R.string.impostazioni_btn_conferma)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Log.i("DATI", "Devo eliminare tutti i dati");
                        // Data is wiped only after the user confirms, because the negative button
                        // has no callback.
                        eliminaDatiApp();
                    }
                })
                .build()
                .show();
    }

    //elimina dati dell'applicazione
    private void eliminaDatiApp(){
        // Deletes stored photos and documents through the model classes. It then resets the three
        // lock keys to their no-password values and leaves other keys, such as fase_avvio,
        // untouched.
        FotoModel.deleteAllFoto();
        DocumentoModel.deleteAllDocuments();
        //ora sharedpreference
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("impostazione_password","");
        editor.putBoolean("impostazione_abilitazione_fingerprint",false);
        editor.putBoolean("impostazione_blocco_uscita",false);
        editor.apply();
        // compilaVista runs after apply and already sees the cleared values, because apply updates
        // the in-memory preferences at once while the disk write happens later.
        compilaVista();
        Toast.makeText(MyApplication.getContext(), R.string.impostazioni_eliminazione_tutti_dati_ok, Toast.LENGTH_LONG).show();
        hideKeyboard(getActivity());
    }

    //ritorna alla schermata principale
    private void ritornaMain(){
        Log.i("CLICK","Fatto Click su btnLeftImpostazioni");
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // The start-phase key is written before impostaFragmentCorretto runs, so it already reads
        // "main" for any reader in the same process. The cast requires the hosting activity to be
        // MainActivity.
        editor.putString("fase_avvio","main");
        editor.apply();
        ((MainActivity) getActivity()).impostaFragmentCorretto();
    }


    //nasconde la tastiera
    public void hideKeyboard(Activity activity) {
        // Sets the window to keep the soft keyboard hidden, then also hides a keyboard that is
        // open now through InputMethodManager.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.i("UTILS","Tolgo Focus");
        try {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus. The resulting
            // NullPointerException is caught and logged, so the method still returns normally.
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (NullPointerException e) {
            Log.e("KeyBoardUtil",e.toString(),e);
        }

    }


    //click su bottone premium
    @OnClick(R.id.btnPremium) public void doGoPremium(View view){
        // ButterKnife.bind wires this handler through @OnClick; it opens PremiumActivity with no
        // extras.
        startActivity(new Intent(getActivity(),PremiumActivity.class));
    }

    //gestione back
    @Override
    public void onBackPressed(){
        // Goes back to the main screen in the same way as btnLeftImpostazioni. The
        // GeneralFragment.onBackPressed it then calls has an empty body.
        ritornaMain();
        super.onBackPressed();
    }

}
