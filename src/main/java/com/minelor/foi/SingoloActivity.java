/*
 * Shows one document so it can be created, viewed or edited: its name, notes, category (tipo), a
 * scadenza date, a promemoria choice and a list of images held as Base64 strings. onCreate reads
 * the intent and, for an existing document, loads its row and photos and fills the fields. It then
 * sets the buttons for the current mode and builds the image grid and the full-screen pager over
 * one shared list, mResources. Images come in through the camera or the gallery, pass through a
 * crop screen and are appended to that list. Saving writes the document row and then one photo row
 * per list entry. In read-only mode the images can be shared one at a time, or together as a PDF
 * built on a background thread.
 */
package com.minelor.foi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightGridView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.itextpdf.text.DocumentException;
import com.theartofdev.edmodo.cropper.CropImage;
import com.minelor.foi.adapter.FullScreenImmaginiAdapter;
import com.minelor.foi.adapter.MediaGridAdapter;
import com.minelor.foi.model.DocumentoModel;
import com.minelor.foi.model.FotoModel;
import com.minelor.foi.tipi.Pdf;
import com.minelor.foi.tipi.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The mode comes from two flags: isNewDocumento for a document that has no row yet, and
 * isAttivataModifica for an existing document opened for editing. With both false the document is
 * read-only. Most button handlers test these two flags in that order, so a new document behaves
 * like edit mode wherever both lead to the same action.
 */
public class SingoloActivity extends AppCompatActivity {

    private static final int RC_GALLERY = 1030;
    private static final int RC_CAMERA = 1040;
    /**
     * Request codes for startActivityForResult. onActivityResult uses them to tell a gallery pick
     * from a camera shot before sending either one on to the crop screen.
     */
    private static final int PICK_IMAGE_GALLERY = 100;
    private static final int PICK_IMAGE_CAMERA = 101;

    /**
     * The PDF last made by creazionePdf, assigned on its worker thread.
     */
    private File file;
    private DocumentoModel documentoModel;
    /**
     * Progress dialog shown while salvaDocumento writes to the database; it is dismissed just
     * before finish.
     */
    private MaterialDialog myDialog;
    /**
     * Parallel lists: the label at an index pairs with the stored value at the same index. Index 0
     * is the label for "0", the value used when no promemoria is set.
     */
    private ArrayList<String> datePromemoriaLabel;
    private ArrayList<String> datePromemoriaValori;
    /**
     * Category labels in display order. A document's tipo is this list's index plus one, kept as a
     * string.
     */
    private ArrayList<String> categorieValori;

    /**
     * Static, so the value is shared by every instance of the activity; onCreate sets both flags
     * again on each creation.
     */
    private static boolean isNewDocumento;
    private static boolean isAttivataModifica;
    /**
     * Row id of the open document; it is 0 when the intent carries no id, as for a new one.
     */
    private long idThisDocumento;
    /**
     * Working copies that the pickers edit and that are written only on save. "" means no scadenza
     * date, "0" means no promemoria, and an empty tipoTemp means no category, which salvaDocumento
     * rejects.
     */
    private String dataScadenzaTemp = "";
    private String promemoriaTemp = "0";
    private String tipoTemp = "";
    /**
     * The images of the open document as Base64 strings, in display order. The grid adapter and
     * the full-screen adapter are both built on this one list, so an addition or removal here
     * reaches both once aggiornaTuttiAdapter runs. It is static like the mode flags, and onCreate
     * replaces it with a new list.
     */
    private static ArrayList<String> mResources;
    /**
     * Index in mResources of the image shown full screen. A grid tap or a pager page change sets
     * it, and the share and delete actions read it.
     */
    private int posizioneAttiva;
    private FullScreenImmaginiAdapter mFullScreenImageAdapter;
    private MediaGridAdapter mMediaGridAdapter;
    private List<FotoModel> fotoModel;
    private DatePickerDialog datePickerDialog;
    /**
     * True while the full-screen pager covers the screen; onBackPressed uses it to close the pager
     * instead of leaving.
     */
    private boolean isGalleryFullScreen;

    /**
     * Camera output path as a "file:" URI string, filled by getOutputMediaFile and read back in
     * onActivityResult to start cropping.
     */
    private String mCurrentPhotoPath;
    /**
     * Content URI of the same camera file, given to the camera app as EXTRA_OUTPUT.
     */
    private Uri imageFile;
    private ProgressDialog loadingDialog;

    @BindView(R.id.adView)
    AdView adView;

    @BindView(R.id.btnLeft) ImageButton btnLeft;
    @BindView(R.id.btnRight) ImageButton btnRight;
    @BindView(R.id.btnSotto) Button btnSotto;
    @BindView(R.id.btnLeftFullScreen) ImageButton btnLeftFullScreen;
    @BindView(R.id.btnRightFullScreen) ImageButton btnRightFullScreen;

    @BindView(R.id.btnCaricaNuovaFoto) Button btnCaricaNuovaFoto;
    @BindView(R.id.textViewTitlePage) TextView textViewTitlePage;
    @BindView(R.id.gridViewImmagini) ExpandableHeightGridView gridViewImmagini;
    @BindView(R.id.pagerFullScreen) ViewPager pagerFullScreen;
    @BindView(R.id.editTextNomeDocumento) EditText editTextNomeDocumento;
    @BindView(R.id.editTextCategoriaDocumento) EditText editTextCategoriaDocumento;
    @BindView(R.id.editTextNoteDocumento) EditText editTextNoteDocumento;
    @BindView(R.id.editTextScadenzaDocumento) EditText editTextScadenzaDocumento;
    @BindView(R.id.editTextPromemoriaDocumento) EditText editTextPromemoriaDocumento;
    @BindView(R.id.layoutFullScreen) RelativeLayout layoutFullScreen;

    @BindView(R.id.btnSceltaCategoria) Button btnSceltaCategoria;
    @BindView(R.id.btnSceltaScadenza) Button btnSceltaScadenza;
    @BindView(R.id.btnSceltaPromemoria) Button btnSceltaPromemoria;

    @BindView(R.id.labelIntestazioneBottoneEliminaDocumento) TextView labelIntestazioneBottoneEliminaDocumento;
    @BindView(R.id.labelIntestazioneBottoneCondividiDocumento) TextView labelIntestazioneBottoneCondividiDocumento;
    @BindView(R.id.imageBottoneCondividiDocumento) ImageView imageBottoneCondividiDocumento;

    @BindView(R.id.layoutRigaBottoneAzioneDocumento) RelativeLayout layoutRigaBottoneAzioneDocumento;
    @BindView(R.id.layoutRigaCategoriaDocumento) RelativeLayout layoutRigaCategoriaDocumento;
    @BindView(R.id.layoutRigaNoteDocumento) RelativeLayout layoutRigaNoteDocumento;
    @BindView(R.id.layoutRigaScadenzaDocumento) RelativeLayout layoutRigaScadenzaDocumento;
    @BindView(R.id.layoutRigaPromemoriaDocumento) RelativeLayout layoutRigaPromemoriaDocumento;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE blocks screenshots and screen recording of this window and blanks it in the
        // recent-apps list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
       
        setContentView(R.layout.activity_singolo);

        // Must follow setContentView, since the bound views are looked up in the inflated layout.
        ButterKnife.bind(this);
        // Every opening starts outside edit mode; edit mode begins only from the right button in
        // eseguiAzioneBtnRight.
        isAttivataModifica = false;

        // Non creerà problemi di memoria
        pagerFullScreen.setOffscreenPageLimit(1);
        // Extras from the caller. is_new defaults to false, so a missing extra opens an existing
        // document.
        isNewDocumento = getIntent().getBooleanExtra("is_new",false);
        idThisDocumento = getIntent().getLongExtra("id_documento",0);
        // Starts empty for a new document; for an existing one inizializzaViewPager replaces it
        // with the stored photos.
        mResources = new ArrayList<String>();
        isGalleryFullScreen = false;

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle(R.string.label_dialog_generazione_pdf_title);
        loadingDialog.setMessage(getString(R.string.label_dialog_generazione_pdf_description));
        loadingDialog.setCancelable(false);

        Log.i("DOCUMENTO SINGOLO", "idThisDocumento: "+idThisDocumento+" isNewDocumento: "+isNewDocumento);

        datePromemoriaLabel = new ArrayList<String>();
        datePromemoriaLabel.add(getString(R.string.opzione_nessun_giorno));
        datePromemoriaLabel.add(getString(R.string.opzione_un_giorno));
        datePromemoriaLabel.add(getString(R.string.opzione_promemoria_sette_giorni));
        datePromemoriaLabel.add(getString(R.string.opzione_promemoria_quattordici_giorni));
        datePromemoriaLabel.add(getString(R.string.opzione_promemoria_trenta_giorni));
        datePromemoriaLabel.add(getString(R.string.opzione_promemoria_sessanta_giorni));

        datePromemoriaValori = new ArrayList<String>();
        datePromemoriaValori.add("0");
        datePromemoriaValori.add("24");
        datePromemoriaValori.add("168");
        datePromemoriaValori.add("336");
        datePromemoriaValori.add("720");
        datePromemoriaValori.add("1440");

        categorieValori = new ArrayList<String>();
        categorieValori.add(getString(R.string.opzione_categoria_1));
        categorieValori.add(getString(R.string.opzione_categoria_2));
        categorieValori.add(getString(R.string.opzione_categoria_3));
        categorieValori.add(getString(R.string.opzione_categoria_4));
        categorieValori.add(getString(R.string.opzione_categoria_5));

        // Loading and prefilling must run before sistemaVisualizzazioneBottoni and
        // inizializzaViewPager. In read-only mode attivaVisteCampi reads documentoModel, and the
        // pager and grid are filled from fotoModel.
        if(!isNewDocumento){
            Log.i("DOCUMENTO", "Recupero documento precedente");
            documentoModel = DocumentoModel.getDocumentoByID(idThisDocumento);
            // Photos are looked up by the document id as a string, the same form used when they
            // are saved and deleted.
            fotoModel = FotoModel.getAllPhotosByIdDocumento(String.valueOf(idThisDocumento));

            precompilaCampiDocumento();
        }

        sistemaVisualizzazioneBottoni();
        inizializzaViewPager();
        checkVisualizzazioneBanner();
    }

    private void checkVisualizzazioneBanner(){

        // When Utils reports ad removal, the banner is hidden and no request is made; otherwise a
        // new ad is loaded on each creation.
        if(Utils.isRimozionePubblicitaOK()){
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the full-screen gallery. Only from the normal view does it act like
        // the left button, which may ask for confirmation.
        if(isGalleryFullScreen){
            eseguiAzioneBtnLeftFullScreen();
        } else {
            eseguiAzioneBtnLeft();
        }
    }

    @OnClick(R.id.btnLeft)
    public void doBtnLeft(View view) {
        eseguiAzioneBtnLeft();
    }

    @OnClick(R.id.btnRight)
    public void doBtnRight(View view) {
        eseguiAzioneBtnRight();
    }

    @OnClick(R.id.btnSotto)
    public void doBtnSotto(View view) {
        eseguiAzioneBtnSotto();
    }

    @OnClick(R.id.btnSceltaScadenza)
    public void doBtnSceltaScadenza(View view) {
        eseguiAzioneBtnSceltaScadenza();
    }

    @OnClick(R.id.btnSceltaPromemoria)
    public void doBtnSceltaPromemoria(View view) {
        eseguiAzioneBtnSceltaPromemoria();
    }

    @OnClick(R.id.btnLeftFullScreen)
    public void doBtnLeftFullScreen(View view) {
        eseguiAzioneBtnLeftFullScreen();
    }

    @OnClick(R.id.btnRightFullScreen)
    public void doBtnRightFullScreen(View view) {
        eseguiAzioneBtnRightFullScreen();
    }

    @OnClick(R.id.btnCaricaNuovaFoto)
    public void doBtnAggiungiImmagine() {
        // Images can be added only to a new document or to one in edit mode. In read-only mode the
        // tap does nothing, and sistemaVisualizzazioneBottoni hides the button there as well.
        if(isNewDocumento){
            mostraPickerAggiuntaImmagine();
        } else if(isAttivataModifica){
            mostraPickerAggiuntaImmagine();
        }
    }

    @OnClick(R.id.btnSceltaCategoria)
    public void doBtnSceltaCategoria() {
        // Same mode gate as for images: in read-only mode the category cannot be changed.
        if(isNewDocumento){
            mostraSceltaCategoria();
        } else if(isAttivataModifica){
            mostraSceltaCategoria();
        }
    }

    private void mostraSceltaCategoria(){
        // tipoTemp holds the 1-based category, so "3" preselects list index 2. -1 leaves nothing
        // selected when no category has been picked yet.
        int indexSelected = -1;
        if(!tipoTemp.equals("")){
            indexSelected = (Integer.parseInt(tipoTemp)-1);
        }

        new MaterialDialog.Builder(this)
                .title(R.string.opzione_categoria)
                .items(categorieValori)
                .itemsCallbackSingleChoice(indexSelected, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Stores the choice back as 1-based, so picking the first item (which 0)
                        // gives tipoTemp "1". A negative which, meaning no selection, leaves both
                        // values as they were.
                        if(which>=0) {
                            editTextCategoriaDocumento.setText(categorieValori.get(which));
                            tipoTemp = ""+(which+1);
                        }
                        return true;
                    }
                })
                .positiveText(R.string.bottone_singolo_documento_conferma_scegli_categoria)
                .show();
    }

    private void eseguiAzioneBtnLeftFullScreen(){
        chiudiViewPagerFullScreen();
    }

    private void eseguiAzioneBtnRightFullScreen(){
        // In read-only mode the right full-screen button shares the current image. In new or edit
        // mode it removes that image from the list only; the database changes only when the
        // document is saved.
        if(!isAttivataModifica && !isNewDocumento){
            Log.i("AZIONE", "Condividi immagine");
            creazioneImmagine(mResources.get(posizioneAttiva));
        } else {
            Log.i("AZIONE", "Elimina immagine");
            mResources.remove(posizioneAttiva);
            aggiornaTuttiAdapter();

            // After a removal the pager jumps to the first image, and posizioneAttiva follows it,
            // since no page-selected callback comes. When no images are left it closes, since no
            // page remains to show.
            if(mResources.size()>0){
                posizioneAttiva = 0;
                pagerFullScreen.setCurrentItem(0);
            } else {
                chiudiViewPagerFullScreen();
            }
        }
    }

    private void apriViewPagerFullscreen(){
        // Adapters are reset before setCurrentItem, because setting a pager's adapter again
        // returns it to its first page. The jump is made without animation so the tapped image
        // appears at once.
        aggiornaTuttiAdapter();
        isGalleryFullScreen = true;
        pagerFullScreen.setCurrentItem(posizioneAttiva,false);
        layoutFullScreen.setVisibility(View.VISIBLE);
    }

    private void chiudiViewPagerFullScreen(){
        aggiornaTuttiAdapter();
        isGalleryFullScreen = false;
        layoutFullScreen.setVisibility(View.GONE);
    }

    private void creazioneImmagine(String msgBase64){

        // Decodes the Base64 image, writes it as PNG to images/image.png in the cache folder, then
        // shares that file. The name is fixed, so each share overwrites the previous file, and
        // shareImmagine builds the same path again; the two must stay in step.
        Bitmap bmp = Utils.getBitmapFromBase64(msgBase64);

        try {
            File cachePath = new File(getApplicationContext().getCacheDir(), "images");
            cachePath.mkdirs(); // don't forget to make the directory
            FileOutputStream stream = new FileOutputStream(cachePath + "/image.png"); // overwrites this image every time
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            shareImmagine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void shareImmagine(){
        File imagePath = new File(getApplicationContext().getCacheDir(), "images");
        File newFile = new File(imagePath, "image.png");
        // FileProvider turns the cache file into a content URI under this authority. getUriForFile
        // throws IllegalArgumentException when the file lies outside the paths configured for that
        // provider.
        Uri contentUri = FileProvider.getUriForFile(this, "com.minelor.foi.provider", newFile);
        if (contentUri != null) {
            // The app name is inserted into the formatted subject and text.
            String titolo = String.format(getString(R.string.condivisione_immagine_singola),getString(R.string.app_name));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,titolo);
            shareIntent.putExtra(Intent.EXTRA_TEXT, titolo);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.condivisione_immagine)));
        }
    }

    private void inizializzaViewPager(){
        // fotoModel is set only on the existing-document path of onCreate. When it is null,
        // mResources stays the empty list made there.
        if(fotoModel!=null){
            Log.i("VIEWPAGER", "inizializzaViewPager non vuoto");
            mResources = new ArrayList<String>(fotoModel.size());
            for(int i=0; i<fotoModel.size();i++){
                mResources.add(fotoModel.get(i).getBase64());
            }
        } else {
            Log.i("VIEWPAGER", "inizializzaViewPager vuoto");
        }
        mFullScreenImageAdapter = new FullScreenImmaginiAdapter(MyApplication.getContext(),mResources);
        pagerFullScreen.setAdapter(mFullScreenImageAdapter);
        // The listener keeps posizioneAttiva in step with swipes, so share and delete act on the
        // page that is on screen.
        pagerFullScreen.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("POSIZIONEATTIVA","Position: "+position);
                posizioneAttiva = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Each grid cell gets a third of the screen width, for example 360 px on a screen 1080 px
        // wide.
        int gridWidth = Utils.getScreenWidthPixel(this);
        mMediaGridAdapter = new MediaGridAdapter(MyApplication.getContext(), mResources, gridWidth/3);
        gridViewImmagini.setAdapter(mMediaGridAdapter);
        gridViewImmagini.setExpanded(true);

        // A tap records the tapped index and opens the full-screen pager on that image.
        gridViewImmagini.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("POSIZIONEATTIVA","Position: "+position);
                posizioneAttiva = position;
                apriViewPagerFullscreen();
            }
        });
    }

    /**
     * Builds a drawable name around the given name, such as "tipo_documento_x_on" for "x", and
     * looks it up in this package. getIdentifier returns 0 when no such drawable exists.
     */
    private int getIntDrawableIconaOnFromName(String nomeIcona){
        Context mContext = MyApplication.getContext();
        return mContext.getResources().getIdentifier("tipo_documento_"+nomeIcona+"_on",
                "drawable",
                mContext.getPackageName());
    }

    private void precompilaCampiDocumento(){

        // Fills the form from documentoModel, which must already be loaded. tipo must be a numeric
        // string from 1 to the category count, since it is parsed and used as a list index.
        editTextNomeDocumento.setText(documentoModel.getNome());
        editTextNoteDocumento.setText(documentoModel.getNote());
        tipoTemp = documentoModel.getTipo();
        editTextCategoriaDocumento.setText(categorieValori.get(Integer.parseInt(tipoTemp)-1));

        // Only a 10-character scadenza counts as a set date. Anything else leaves dataScadenzaTemp
        // empty and the field showing its hint.
        if(documentoModel.getScadenza().length()==10){
            dataScadenzaTemp = documentoModel.getScadenza();
            editTextScadenzaDocumento.setText(Utils.formattaDataPerVisualizzazione(documentoModel.getScadenza()));
        }

        // Finds the label for the stored promemoria by its value: a stored "168" matches index 2
        // and shows the third label. If nothing matches, promemoriaTemp keeps "0" and the field
        // stays empty.
        for(int i=0;i<datePromemoriaValori.size();i++){
            if(datePromemoriaValori.get(i).equals(documentoModel.getPromemoria())) {
                promemoriaTemp = documentoModel.getPromemoria();
                editTextPromemoriaDocumento.setText(datePromemoriaLabel.get(i));
            }
        }
    }

    private void eseguiAzioneBtnLeft(){
        // The keyboard is hidden before any dialog opens.
        hideKeyboard(this);
        // New documents and open edits ask before discarding changes; a read-only document just
        // closes.
        if(isNewDocumento){
            Log.i("AZIONE", "Nuovo documento Indietro");
            openDialogConfermaChiusura();
        } else if (isAttivataModifica){
            Log.i("AZIONE", "Modifica documento Annulla");
            openDialogConfermaChiusura();
        } else {
            Log.i("AZIONE", "Modifica documento Indietro");
            finish();
        }
    }

    /**
     * Positive finishes without saving anything. The negative callback does nothing, so the dialog
     * just closes and the user stays on the form.
     */
    private void openDialogConfermaChiusura(){

        new MaterialDialog.Builder(this)
                .title(R.string.dialog_no_salvataggio_documento_title)
                .content(R.string.dialog_no_salvataggio_documento_content)
                .positiveText(R.string.dialog_no_salvataggio_documento_btn_conferma)
                .negativeText(R.string.dialog_no_salvataggio_documento_btn_annulla)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Log.i("DIALOG", "Confermo di uscire");
                        finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                }
                })
                .show();
    }

    private void eseguiAzioneBtnRight(){
        hideKeyboard(this);
        // The same button saves in new or edit mode. On a read-only document it switches to edit
        // mode instead, restyling the buttons and unlocking the fields without leaving the screen.
        if(isNewDocumento){
            Log.i("AZIONE", "Nuovo documento Salva");
            salvaDocumento();
        } else if (isAttivataModifica){
            Log.i("AZIONE", "Modifica documento Salva");
            salvaDocumento();
        } else {
            Log.i("AZIONE", "Modifica documento Abilita Modifica");
            isAttivataModifica = true;
            sistemaVisualizzazioneBottoni();
        }
    }

    private void eseguiAzioneBtnSotto(){
        // The bottom button does nothing for a new document. For an existing one it deletes the
        // document in edit mode and shares a PDF in read-only mode.
        if(!isNewDocumento){
            if(isAttivataModifica){
                Log.i("AZIONE", "Bottone Sotto Elimina");
                eliminaDocumento();
            } else {
                Log.i("AZIONE", "Bottone Sotto Condividi");
                creazionePdf();
            }
        }
    }

    private void eseguiAzioneBtnSceltaScadenza(){
        // The date and promemoria pickers open only in new or edit mode.
        if(isNewDocumento){
            mostraPickerDataScadenza();
        } else if (isAttivataModifica){
            Log.i("PICKER", "PickerDataScadenza Attivato");
            mostraPickerDataScadenza();
        } else {
            Log.i("PICKER", "PickerDataScadenza NON Attivato");
        }
    }

    private void eseguiAzioneBtnSceltaPromemoria(){
        if(isNewDocumento){
            mostraPickerPromemoria();
        } else if (isAttivataModifica){
            Log.i("PICKER", "PickerPromemoria Attivato");
            mostraPickerPromemoria();
        } else {
            Log.i("PICKER", "PickerPromemoria NON Attivato");
        }
    }

    /**
     * Asks first. On confirm it removes the document row and every photo row with its id, then
     * closes; dismissing the dialog keeps everything.
     */
    private void eliminaDocumento(){

        hideKeyboard(this);

        new MaterialDialog.Builder(this)
                .title(R.string.dialog_eliminazione_documento_title)
                .content(R.string.dialog_eliminazione_documento_content)
                .positiveText(R.string.dialog_eliminazione_documento_btn_elimina)
                .negativeText(R.string.dialog_eliminazione_documento_btn_annulla)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Eliminare tutto
                        DocumentoModel.findById(DocumentoModel.class, idThisDocumento).delete();
                        FotoModel.deleteAllFotoByIdDocumento(String.valueOf(idThisDocumento));
                        finish();
                    }
                })
                .show();
    }

    private void salvaDocumento(){

        // Saving needs a name of at least two characters and a chosen category. Otherwise a toast
        // is shown and nothing is written.
        if(editTextNomeDocumento.getText().toString().length()>1 && !tipoTemp.equals("")){

            myDialog = new MaterialDialog.Builder(this)
                    .title(R.string.progress_dialog_salvataggio_nota_title)
                    .content(R.string.progress_dialog_salvataggio_nota_messsage)
                    .progress(true, 0)
                    .show();

            if(isNewDocumento){

                Log.i("SALVA", "Salva Nuovo documento");

                DocumentoModel newDocumento = new DocumentoModel(editTextNomeDocumento.getText().toString(),
                        editTextNoteDocumento.getText().toString(),
                        dataScadenzaTemp,
                        promemoriaTemp,
                        tipoTemp);

                // The photos are linked to the id the new row has just received.
                long idNuovoDocumento = newDocumento.save();

                // Photos are stored in mResources order, one row per image.
                for(int i=0;i<mResources.size();i++) {
                    FotoModel newFoto = new FotoModel(String.valueOf(idNuovoDocumento), mResources.get(i));
                    newFoto.save();
                }

                myDialog.dismiss();
                finish();

            } else {

                Log.i("SALVA", "Salva Vecchio documento");

                // Loads the row again by id and overwrites each field with the working values.
                DocumentoModel oldDocumento = DocumentoModel.findById(DocumentoModel.class, idThisDocumento);
                oldDocumento.setNome(editTextNomeDocumento.getText().toString());
                oldDocumento.setNote(editTextNoteDocumento.getText().toString());
                oldDocumento.setScadenza(dataScadenzaTemp);
                oldDocumento.setPromemoria(promemoriaTemp);
                oldDocumento.setTipo(tipoTemp);
                oldDocumento.save();

                // Stored photos are replaced, not merged: every row for this id is deleted and the
                // current list is written again. With three stored images, one of them removed in
                // edit mode, three rows are deleted and two are written back.
                FotoModel.deleteAllFotoByIdDocumento(String.valueOf(idThisDocumento));

                for(int i=0;i<mResources.size();i++) {
                    FotoModel newFoto = new FotoModel(String.valueOf(idThisDocumento), mResources.get(i));
                    newFoto.save();
                }

                myDialog.dismiss();
                finish();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.toast_errore_no_nome_documento, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets buttons and field access for the current mode and must be called again whenever the
     * mode flags change. New mode shows back arrow, check and full-screen trash, and hides the
     * bottom action row. Edit mode shows the clear icon, check and trash, enables name and notes,
     * and shows the delete label in place of the share label and icon. Read-only mode shows back
     * arrow, edit and share, disables name and notes and hides the add-image button.
     */
    private void sistemaVisualizzazioneBottoni(){

        if(isNewDocumento){
            btnLeft.setImageResource(R.drawable.ic_arrow_back);
            btnRight.setImageResource(R.drawable.ic_check);
            btnRightFullScreen.setImageResource(R.drawable.ic_trash);

            layoutRigaBottoneAzioneDocumento.setVisibility(View.GONE);

            btnCaricaNuovaFoto.setVisibility(View.VISIBLE);

            attivaVisteCampi(true);
        } else if(isAttivataModifica){
            btnLeft.setImageResource(R.drawable.ic_clear);
            btnRight.setImageResource(R.drawable.ic_check);
            btnRightFullScreen.setImageResource(R.drawable.ic_trash);
            editTextNomeDocumento.setEnabled(true);
            editTextNoteDocumento.setEnabled(true);
            labelIntestazioneBottoneEliminaDocumento.setVisibility(View.VISIBLE);
            labelIntestazioneBottoneCondividiDocumento.setVisibility(View.GONE);
            imageBottoneCondividiDocumento.setVisibility(View.GONE);
            btnCaricaNuovaFoto.setVisibility(View.VISIBLE);

            attivaVisteCampi(true);
        } else {
            btnLeft.setImageResource(R.drawable.ic_arrow_back);
            btnRight.setImageResource(R.drawable.ic_edit);
            btnRightFullScreen.setImageResource(R.drawable.ic_share);
            editTextNomeDocumento.setEnabled(false);
            editTextNoteDocumento.setEnabled(false);
            labelIntestazioneBottoneEliminaDocumento.setVisibility(View.GONE);
            labelIntestazioneBottoneCondividiDocumento.setVisibility(View.VISIBLE);
            imageBottoneCondividiDocumento.setVisibility(View.VISIBLE);
            btnCaricaNuovaFoto.setVisibility(View.GONE);

            attivaVisteCampi(false);
        }
    }

    /**
     * In new or edit mode every optional row is shown. In read-only mode the category row is
     * shown, and the others only when they hold data: notes longer than one character, a
     * 10-character scadenza, or a promemoria other than "" and "0". Rows are only made visible
     * here, never hidden, so a row that fails its test keeps the visibility it already had.
     */
    private void attivaVisteCampi(boolean isEditabile){

        if(isNewDocumento || isEditabile){ // devo vedere tutti

            layoutRigaCategoriaDocumento.setVisibility(View.VISIBLE);
            layoutRigaNoteDocumento.setVisibility(View.VISIBLE);
            layoutRigaScadenzaDocumento.setVisibility(View.VISIBLE);
            layoutRigaPromemoriaDocumento.setVisibility(View.VISIBLE);

        } else { // devo controllare cosa vedere

            Log.i("ATTIVAVISTE", "attivaVisteCampi controllo cosa far vedere");

            layoutRigaCategoriaDocumento.setVisibility(View.VISIBLE);

            if(documentoModel.getNote().length()>1){
                layoutRigaNoteDocumento.setVisibility(View.VISIBLE);
            }

            if(documentoModel.getScadenza().length()==10){
                layoutRigaScadenzaDocumento.setVisibility(View.VISIBLE);
            }

            if(!documentoModel.getPromemoria().equals("") && !documentoModel.getPromemoria().equals("0")){
                layoutRigaPromemoriaDocumento.setVisibility(View.VISIBLE);
            }
        }
    }

    private void mostraPickerDataScadenza(){

        Log.i("PICKER", "mostraPickerDataScadenza");

        // The picker starts at the stored scadenza of an existing document, or at today for a new
        // one.
        Calendar cal = getCalendarDateForPickerScadenza();
            datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                    // Utils turns the picker's year, 0-based month and day into the stored string,
                    // which is then shown in display form.
                    String scadenza = Utils.convertDateFromPicker(year, month, dayOfMonth);
                    dataScadenzaTemp = scadenza;
                    editTextScadenzaDocumento.setText(Utils.formattaDataPerVisualizzazione(scadenza));

                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

            // The neutral button clears the date and also resets promemoria to "0" with its first
            // label, so clearing the date always clears the promemoria too.
            datePickerDialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, getResources().getString(R.string.bottone_singolo_documento_elimina_scadenza),
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dataScadenzaTemp = "";
                    promemoriaTemp = "0";

                    editTextScadenzaDocumento.setText(getResources().getString(R.string.label_singolo_documento_scadenza_documento_hint)); // mettere hint text
                    editTextPromemoriaDocumento.setText(datePromemoriaLabel.get(0));
                }

            });

            datePickerDialog.show();
    }

    /**
     * Reads the date from documentoModel, not from dataScadenzaTemp, so a date picked earlier in
     * this session is not where the picker starts. The stored text is read as year at characters
     * 0-3, month at 5-6 and day at 8-9, and month digits 12 become Calendar value 11. A string
     * shorter than 10 characters leaves today's date.
     */
    private Calendar getCalendarDateForPickerScadenza(){

        Calendar cal = Calendar.getInstance();

        if(!isNewDocumento){

            String scadenzaDb = documentoModel.getScadenza();
            int year = 0;
            int month = 0;
            int day = 0;
            if(scadenzaDb.length()>=10) {
                year = Integer.valueOf(scadenzaDb.substring(0, 4));
                month = Integer.valueOf(scadenzaDb.substring(5, 7)) - 1; // i mesi di Calendar partono da 0
                day = Integer.valueOf(scadenzaDb.substring(8, 10));

                cal.set(year,month,day);
            }
        }

        return cal;
    }

    /**
     * No item is preselected (-1), even when a promemoria is already set. The chosen index picks
     * both the stored value and the shown label from the parallel lists.
     */
    private void mostraPickerPromemoria() {

        Log.i("PICKER", "mostraPickerPromemoria");

        new MaterialDialog.Builder(this)
                .title(R.string.title_singolo_documento_opzioni_promemoria)
                .items(datePromemoriaLabel)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        promemoriaTemp = datePromemoriaValori.get(which);
                        editTextPromemoriaDocumento.setText(datePromemoriaLabel.get(which));

                        return true;
                    }
                })
                .show();
    }

    private void mostraPickerAggiuntaImmagine() {

        Log.i("PICKER", "mostraPickerAggiuntaImmagine");

        new MaterialDialog.Builder(this)
                .title(R.string.title_singolo_documento_opzioni_aggiungi_immagine)
                .items(getString(R.string.opzione_fotocamera),getString(R.string.opzione_galleria))
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        // Index 0 is the first item, the camera; any other index opens the
                        // gallery. Each path checks permissions first and may wait for the system
                        // dialog.
                        if(which==0){
                            requiresPermissionForFotocamera();
                        } else {
                            requiresPermissionForGalleria();
                        }

                        Log.i("SETTATO", "Scelto "+which);

                        return true;
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // EasyPermissions receives the result. When every permission for a request code is
        // granted, it calls the method annotated with that code again, which then opens the camera
        // or the gallery.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("onRequestPermission","dentro onRequestPermissionsResult");
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(RC_CAMERA)
    private void requiresPermissionForFotocamera() {
        // The camera path needs camera access plus storage read and write, since the photo is
        // saved into a public folder.
        String[] params = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getApplicationContext(), params)) {
            try {
                openCamera();
            } catch (IOException e) {

            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.fornisci_permessi_accesso_fotocamera), RC_CAMERA, params);
        }
    }

    @AfterPermissionGranted(RC_GALLERY)
    private void requiresPermissionForGalleria() {
        String[] params = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getApplicationContext(), params)) {
            openGallery();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.fornisci_permessi_accesso_galleria), RC_GALLERY, params);
        }
    }

    /**
     * Creates the output file first, then passes its content URI so the camera app writes the
     * full-size photo there. The result is read back through mCurrentPhotoPath, which
     * getOutputMediaFile has just set.
     */
    private void openCamera() throws IOException {

        Log.i("FOTO", "openCamera");

        Intent imageCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageFile = FileProvider.getUriForFile(this, "com.minelor.foi.provider", getOutputMediaFile());
        imageCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageFile);
        Utils.setAperturaPickerImmagine(true);
        startActivityForResult(imageCameraIntent, PICK_IMAGE_CAMERA);
    }

    private void openGallery() {

        Log.i("FOTO", "openGallery");

        // setType clears the data URI given to the constructor and setAction replaces ACTION_PICK.
        // The intent sent is therefore ACTION_GET_CONTENT for any image type.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        Utils.setAperturaPickerImmagine(true);
        startActivityForResult(galleryIntent, PICK_IMAGE_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera and gallery results both go to the crop screen: the camera result from the file
        // path saved before launch, the gallery result from the returned URI. A cancelled pick
        // does not return RESULT_OK and is ignored.
        if(requestCode == PICK_IMAGE_CAMERA && resultCode == Activity.RESULT_OK){
            CropImage.activity(Uri.parse(mCurrentPhotoPath)).start(SingoloActivity.this);
        } else if(requestCode == PICK_IMAGE_GALLERY && resultCode == Activity.RESULT_OK){
            CropImage.activity(data.getData()).start(SingoloActivity.this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            // The cropped file is decoded, turned into Base64 by Utils and appended to the end of
            // mResources, then both adapters refresh. Any exception during these steps is logged
            // and the image is not added.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {

                try {

                    Log.i("ANAGRAFICA","resultUri: "+result.getUri());

                    File file = new File(result.getUri().getPath());
                    Bitmap image = MediaStore.Images.Media.getBitmap(MyApplication.getContext().getContentResolver(), Uri.fromFile(file));
                    String imageModificata;

                    imageModificata = Utils.getBase64Immagine(file.getAbsolutePath(),image);
                    mResources.add(imageModificata);

                    aggiornaTuttiAdapter();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }
    }

    public File getOutputMediaFile() throws IOException {

        // Names the file with the current time: a prefix of eight date digits, an underscore and
        // six time digits. createTempFile adds further characters, so two shots in the same second
        // get different names.
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File foiDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");
        // createTempFile needs the folder to exist; on a device with no camera folder yet it is
        // made here.
        foiDir.mkdirs();
        File image = File.createTempFile(
                timeStamp, /* prefix */
                ".jpg", /* suffix */
                foiDir /* directory */
        );

        // The "file:" prefix lets Uri.parse in onActivityResult yield a file URI for the crop
        // library.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Setting each adapter again makes the pager and grid discard their current views and draw
     * again from mResources; the notify calls follow. Resetting the pager's adapter returns it to
     * page 0, so callers that need another page set it afterwards.
     */
    private void aggiornaTuttiAdapter(){

        pagerFullScreen.setAdapter(mFullScreenImageAdapter);
        gridViewImmagini.setAdapter(mMediaGridAdapter);
        mFullScreenImageAdapter.notifyDataSetChanged();
        mMediaGridAdapter.notifyDataSetChanged();
    }

    private void creazionePdf() {

        hideKeyboard(this);

        // A PDF needs at least one image; with none, a toast is shown instead.
        if (mResources.size() > 0) {

            loadingDialog.show();

            // The PDF is built on a separate thread while the non-cancelable dialog is up. On
            // success the share chooser opens and the dialog closes; either checked exception also
            // closes the dialog.
            Thread thread = new Thread() {
                public void run() {
                    try {
                        Log.i("CREATEPDF", "Prima Creazione");
                        file = Pdf.createPdfFromBase64Images(idThisDocumento, mResources);
                        Log.i("CREATEPDF", "Dopo Creazione");
                        sharePdf(file);
                        loadingDialog.dismiss();
                    } catch (FileNotFoundException e) {
                        loadingDialog.dismiss();
                        e.printStackTrace();
                        Log.i("interno try"," try");
                    } catch (DocumentException e) {
                        loadingDialog.dismiss();
                        e.printStackTrace();
                        Log.i("interno try"," catch");
                    }
                }
            };
            thread.start();
        } else {
            Toast.makeText(getApplicationContext(), R.string.toast_errore_no_immagini_pdf, Toast.LENGTH_LONG).show();
        }
    }

    private void sharePdf(File file){
        try {
            // getUriForFile throws IllegalArgumentException when the file is outside the
            // provider's paths; in that case nothing is shared.
            Uri uri = FileProvider.getUriForFile(this,"com.minelor.foi.provider", file);
            Log.i("CREATEPDF", uri.toString());
            Log.i("CREATEPDF", "Condivisione");
            String titolo = String.format(getString(R.string.condivisione_documento_pdf),getString(R.string.app_name));
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("application/pdf");
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,titolo);
            sendIntent.putExtra(Intent.EXTRA_TEXT, titolo);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.condivisione_documento)));
        } catch (IllegalArgumentException e){
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets this window to keep the soft keyboard hidden, then hides it from the focused view. With
     * no focused view getCurrentFocus returns null, and the resulting NullPointerException is
     * caught and logged.
     */
    public void hideKeyboard(Activity activity) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.i("UTILS","Tolgo Focus");
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            Log.e("KeyBoardUtil", e.toString(), e);
        }
    }

    /**
     * Deletes the file at the given path only if it exists.
     */
    private void deletePhotoFile(String percorsoFile){
        Log.i("FILE","Elimino il file: "+percorsoFile);
        File fdelete = new File(percorsoFile);
        if (fdelete.exists()) {
            fdelete.delete();
        }
    }
}
