/*
 * Robolectric tests for the photos of a document screen. They cover adding shots from the camera
 * or gallery through the crop screen, the full-screen viewer and its right-hand button, sharing
 * one image or a PDF through the provider, and the helper that resizes and rotates photos. Each
 * test first builds state, either by saving DocumentoModel and FotoModel rows or through the UI.
 * It then opens SingoloActivity with an id_documento/is_new intent. Finally it checks the grid,
 * the intents the activity started, and the rows left in the database. Photos are stored as base64
 * strings, and the tests decode them back to bitmaps to check size and whether they are portrait
 * or landscape. preparaMemoria runs before every test so that provider URIs and the public
 * Documents folder resolve against that test's own storage.
 */
package com.minelor.foi;

import static com.minelor.foi.Schermo.clicca;
import static com.minelor.foi.Schermo.idle;
import static com.minelor.foi.Schermo.scegli;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.exifinterface.media.ExifInterface;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.minelor.foi.model.DocumentoModel;
import com.minelor.foi.model.FotoModel;
import com.minelor.foi.tipi.Utils;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Every test in the class runs with the ShadowMediaImmagini shadow installed in addition to
 * Robolectric's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaImmagini.class)
public class FotoTest {

    /**
     * The request test compares the requested permissions with assertArrayEquals, so this order
     * must match the order the activity asks in.
     */
    private static final String[] PERMESSI = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** A device as on a phone: public folders under external storage, no DCIM/Camera folder yet. */
    @Before
    public void preparaMemoria() throws ReflectiveOperationException {
        // With the public-directory root set to external storage,
        // getExternalStoragePublicDirectory(DIRECTORY_DOCUMENTS) in the PDF tests resolves under
        // this test's storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps each authority's roots in a static cache; every test has new folders
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is made accessible and then read with a null
        // instance; getDeclaredField throws if the field is absent, and the method declares that
        // exception.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Only the size and the aspect of the bitmap matter to the tests; one opaque colour fills
     * every pixel.
     */
    private static Bitmap foto(int larghezza, int altezza) {
        Bitmap foto = Bitmap.createBitmap(larghezza, altezza, Bitmap.Config.ARGB_8888);
        foto.eraseColor(0xFF3366AA);
        return foto;
    }

    /**
     * Takes ownership of out and closes it even if compress throws, so callers pass a freshly
     * opened stream. The quality of 90 affects JPEG; PNG output is lossless.
     */
    private static void scrivi(Bitmap foto, Bitmap.CompressFormat formato, OutputStream out) throws IOException {
        try (OutputStream stream = out) {
            foto.compress(formato, 90, stream);
        }
    }

    /**
     * Gives the string form that FotoModel stores. The tests seed photos with shapes they can
     * recognise later: 40x60 portrait, 60x40 landscape and 50x50 square.
     */
    private static String base64(int larghezza, int altezza) {
        return Utils.getBase64Immagine(foto(larghezza, altezza));
    }

    /**
     * A new document is opened with id 0 and nuovo true; an existing one with its saved id and
     * false.
     */
    private static SingoloActivity apri(long id, boolean nuovo) {
        return Schermo.apri(new Intent().putExtra("id_documento", id).putExtra("is_new", nuovo));
    }

    /**
     * Saves one FotoModel per argument, in argument order, each linked by the document id as a
     * string. Called with no arguments, it yields a document without photos, which the PDF toast
     * test relies on.
     */
    private static long documentoConFoto(String... foto) {
        long id = new DocumentoModel("Passaporto", "", "", "0", "1").save();
        for (String immagine : foto) {
            new FotoModel(String.valueOf(id), immagine).save();
        }
        return id;
    }

    /** Hands the picker's result to the activity, runs the crop screen and hands its result back. */
    private static void rispondi(SingoloActivity singolo, Intent richiesta, Intent risposta) {
        // Passes RESULT_OK under the picker's own request intent. For the camera, risposta is null
        // because the picture was already written to the EXTRA_OUTPUT URI.
        shadowOf(singolo).receiveResult(richiesta, Activity.RESULT_OK, risposta);
        // The activity is expected to start the crop screen next; its intent is taken from the
        // started-activity queue.
        Intent ritaglio = shadowOf(singolo).getNextStartedActivity();
        // Robolectric does not run started activities, so CropImageActivity is built from that
        // intent and set up by hand, and its result is then read from its shadow.
        ShadowActivity crop = shadowOf(Robolectric.buildActivity(CropImageActivity.class, ritaglio).setup().get());
        // The crop result goes back under the crop request intent, so the activity can tell it
        // apart from the picker result.
        shadowOf(singolo).receiveResult(ritaglio, crop.getResultCode(), crop.getResultIntent());
        // Lets work posted on the main looper finish before the caller asserts.
        idle();
    }

    @Test
    public void fotocameraEGalleriaAggiungonoFotoSalvateInOrdine() throws IOException {
        // Permissions are granted up front, so choosing the camera starts it directly; the next
        // test covers the case without them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMESSI);
        SingoloActivity singolo = apri(0, true);

        clicca(singolo, R.id.btnCaricaNuovaFoto);
        // The first option of the dialog opened by btnCaricaNuovaFoto leads to the camera, as the
        // next assertion checks.
        scegli(0);
        Intent fotocamera = shadowOf(singolo).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, fotocamera.getAction());
        // The camera is asked to write into a URI from the app's provider authority, not into a
        // file path.
        Uri scatto = fotocamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.minelor.foi.provider", scatto.getAuthority());
        // Plays the camera: a 600x900 portrait JPEG is written through that URI.
        scrivi(foto(600, 900), Bitmap.CompressFormat.JPEG, singolo.getContentResolver().openOutputStream(scatto));
        rispondi(singolo, fotocamera, null);

        clicca(singolo, R.id.btnCaricaNuovaFoto);
        scegli(1);
        Intent galleria = shadowOf(singolo).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, galleria.getAction());
        // The gallery pick is a 900x600 landscape PNG in the cache folder, returned as a file URI.
        File scelta = new File(singolo.getCacheDir(), "scelta.png");
        scrivi(foto(900, 600), Bitmap.CompressFormat.PNG, new FileOutputStream(scelta));
        rispondi(singolo, galleria, new Intent().setData(Uri.fromFile(scelta)));

        // Both photos are in the grid before anything is saved.
        assertEquals(2, ((GridView) singolo.findViewById(R.id.gridViewImmagini)).getAdapter().getCount());
        ((EditText) singolo.findViewById(R.id.editTextNomeDocumento)).setText("Passaporto");
        clicca(singolo, R.id.btnSceltaCategoria);
        scegli(0);
        Schermo.premi(Schermo.dialog(), android.content.DialogInterface.BUTTON_POSITIVE);
        clicca(singolo, R.id.btnRight);

        // The document saved here is the only one in the database, so it is at index 0.
        long id = DocumentoModel.listAll(DocumentoModel.class).get(0).getId();
        List<FotoModel> salvate = FotoModel.getAllPhotosByIdDocumento(String.valueOf(id));
        assertEquals(2, salvate.size());
        // Two photos in the whole table confirms that saving stored no duplicates.
        assertEquals(2, FotoModel.getAllAlphabeticalOrder().size());
        // Photos come back in the order they were added, so index 0 is the camera shot and index 1
        // the gallery pick.
        Bitmap verticale = Utils.getBitmapFromBase64(salvate.get(0).getBase64());
        Bitmap orizzontale = Utils.getBitmapFromBase64(salvate.get(1).getBase64());
        // the portrait shot is resized to fit 1000x1000
        assertEquals(1000, verticale.getHeight());
        // 600x900 scaled to a height of 1000 gives a width of about 666, so the shot stays
        // portrait.
        assertTrue(verticale.getHeight() > verticale.getWidth());
        // 900x600 scaled to fit 1000x1000 stays landscape.
        assertTrue(orizzontale.getWidth() > orizzontale.getHeight());
    }

    @Test
    public void senzaPermessiLiChiedePrimaDellaFotocamera() {
        // This time no permission has been granted.
        SingoloActivity singolo = apri(0, true);
        clicca(singolo, R.id.btnCaricaNuovaFoto);
        scegli(0);

        // Choosing the camera must first ask for all three permissions in one request.
        ShadowActivity.PermissionsRequest richiesta = shadowOf(singolo).getLastRequestedPermission();
        assertArrayEquals(PERMESSI, richiesta.requestedPermissions);
        // Robolectric records the permission request as a started activity with this action;
        // reading it here also clears it, so the next getNextStartedActivity returns the camera
        // intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(singolo).getNextStartedActivity().getAction());

        // The grant is made in the shadow and then reported through the callback with the recorded
        // request code. Only after that is the camera expected to start.
        shadowOf(singolo.getApplication()).grantPermissions(PERMESSI);
        int[] concessi = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        singolo.onRequestPermissionsResult(richiesta.requestCode, PERMESSI, concessi);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(singolo).getNextStartedActivity().getAction());
    }

    @Test
    public void schermoInteroSiApreSullaFotoToccataESiChiude() {
        // Two photos, portrait then landscape, on an existing document.
        SingoloActivity singolo = apri(documentoConFoto(base64(40, 60), base64(60, 40)), false);
        GridView griglia = singolo.findViewById(R.id.gridViewImmagini);
        View schermoIntero = singolo.findViewById(R.id.layoutFullScreen);

        // Taps position 1 with id 1; no view is needed.
        griglia.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, schermoIntero.getVisibility());
        // The viewer opens on the photo that was tapped, not on the first one.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) singolo.findViewById(R.id.pagerFullScreen)).getCurrentItem());
        // Back only closes the viewer; the activity keeps running.
        singolo.onBackPressed();
        assertEquals(View.GONE, schermoIntero.getVisibility());
        assertFalse(singolo.isFinishing());

        griglia.performItemClick(null, 0, 0);
        // The left button of the viewer closes it too.
        clicca(singolo, R.id.btnLeftFullScreen);
        assertEquals(View.GONE, schermoIntero.getVisibility());
    }

    @Test
    public void ilCestinoTogliLaFotoMaIlDatabaseCambiaSoloAlSalvataggio() {
        long id = documentoConFoto(base64(40, 60), base64(60, 40));
        SingoloActivity singolo = apri(id, false);
        // btnRight is clicked once before the tap and once more to save. In the share test, which
        // skips this first click, the viewer's right button shares the image instead of deleting
        // it.
        clicca(singolo, R.id.btnRight);
        ((GridView) singolo.findViewById(R.id.gridViewImmagini)).performItemClick(null, 0, 0);
        clicca(singolo, R.id.btnRightFullScreen);

        // The photo has left the grid, but the database still holds both rows until the document
        // is saved.
        assertEquals(1, ((GridView) singolo.findViewById(R.id.gridViewImmagini)).getAdapter().getCount());
        assertEquals(2, FotoModel.getAllPhotosByIdDocumento(String.valueOf(id)).size());
        clicca(singolo, R.id.btnRight);
        List<FotoModel> rimaste = FotoModel.getAllPhotosByIdDocumento(String.valueOf(id));
        assertEquals(1, rimaste.size());
        Bitmap rimasta = Utils.getBitmapFromBase64(rimaste.get(0).getBase64());
        // The photo that remains is the landscape one, so the tapped photo at position 0 (the
        // portrait) was the one removed.
        assertTrue(rimasta.getWidth() > rimasta.getHeight());
    }

    @Test
    public void dopoUnaRimozioneIlCestinoTogliLaFotoMostrata() {
        // Portrait, landscape and square photos, in that order.
        long id = documentoConFoto(base64(40, 60), base64(60, 40), base64(50, 50));
        SingoloActivity singolo = apri(id, false);
        clicca(singolo, R.id.btnRight);
        ((GridView) singolo.findViewById(R.id.gridViewImmagini)).performItemClick(null, 1, 1);
        // The viewer opens on the landscape photo and the delete button is pressed twice.
        clicca(singolo, R.id.btnRightFullScreen);
        clicca(singolo, R.id.btnRightFullScreen);

        clicca(singolo, R.id.btnRight);
        Bitmap rimasta = Utils.getBitmapFromBase64(FotoModel.getAllPhotosByIdDocumento(String.valueOf(id)).get(0).getBase64());
        // Only the square survives, so the two clicks together removed the landscape photo and
        // then the portrait.
        assertEquals(rimasta.getWidth(), rimasta.getHeight());
    }

    @Test
    public void condividiImmagineDaUnUriDelProvider() throws IOException {
        // There is no preceding btnRight click, so the viewer's right button acts as share.
        SingoloActivity singolo = apri(documentoConFoto(base64(40, 60)), false);
        ((GridView) singolo.findViewById(R.id.gridViewImmagini)).performItemClick(null, 0, 0);
        clicca(singolo, R.id.btnRightFullScreen);

        // The share is wrapped in a chooser; the inner intent carries the image as EXTRA_STREAM.
        Intent chooser = shadowOf(singolo).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.minelor.foi.provider", uri.getAuthority());
        // The image is expected at cache/images/image.png, and reading the URI must give the same
        // bytes, so the provider maps the URI to that file.
        byte[] file = Files.readAllBytes(new File(singolo.getCacheDir(), "images/image.png").toPath());
        assertArrayEquals(file, leggi(singolo.getContentResolver().openInputStream(uri)));
    }

    /**
     * Reads the stream to its end with an 8 KB buffer and closes it; read returns -1 at the end,
     * which stops the loop.
     */
    private static byte[] leggi(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buffer = new byte[8192];
            for (int letti; (letti = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, letti);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void condividiPdfConUnaPaginaPerFoto() throws Exception {
        long id = documentoConFoto(base64(400, 600), base64(600, 400));
        SingoloActivity singolo = apri(id, false);
        // btnSotto builds and shares the PDF.
        clicca(singolo, R.id.btnSotto);

        // The test waits for the chooser instead of expecting it right after the click. It tries
        // up to 200 times, sleeping 25 ms and running the main looper each time, so the wait is
        // about 5 s at most. If nothing starts, chooser stays null and the test fails on the next
        // line.
        Intent chooser = null;
        for (int i = 0; i < 200 && chooser == null; i++) {
            Thread.sleep(25);
            idle();
            chooser = shadowOf(singolo).getNextStartedActivity();
        }
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.minelor.foi.provider", uri.getAuthority());
        // The expected location is FOI/Documento_<id>.pdf under the public Documents folder set in
        // preparaMemoria.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "FOI/Documento_" + id + ".pdf");
        PdfReader lettore = new PdfReader(leggi(singolo.getContentResolver().openInputStream(uri)));
        // One page per photo: two photos give two pages.
        assertEquals(2, lettore.getNumberOfPages());
        // The watermark string must appear in the text of the first page.
        assertTrue(PdfTextExtractor.getTextFromPage(lettore, 1).contains(singolo.getString(R.string.label_filigrana_pdf)));
        assertTrue(pdf.exists());
    }

    @Test
    public void pdfSenzaFotoMostraIlToast() {
        // The document has no photos.
        long id = documentoConFoto();
        SingoloActivity singolo = apri(id, false);
        clicca(singolo, R.id.btnSotto);

        assertEquals(singolo.getString(R.string.toast_errore_no_immagini_pdf), ShadowToast.getTextOfLatestToast());
        // With no photos, no PDF file is written.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "FOI/Documento_" + id + ".pdf").exists());
    }

    @Test
    public void laFotoVieneRidimensionataERuotataSecondoExif() throws IOException {
        File scatto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ruotata.jpg");
        // A landscape 1200x800 JPEG whose EXIF orientation is then set to a 90° rotation.
        scrivi(foto(1200, 800), Bitmap.CompressFormat.JPEG, new FileOutputStream(scatto));
        ExifInterface exif = new ExifInterface(scatto.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // The path is where the EXIF data is read from; the bitmap supplies the pixels.
        Bitmap risultato = Utils.getBitmapFromBase64(Utils.getBase64Immagine(scatto.getAbsolutePath(), foto(1200, 800)));

        // Rotated, 1200x800 becomes 800x1200. Fitting it to 1000 gives a height of 1000 and a
        // width of 800*1000/1200 ≈ 666.
        assertEquals(666, risultato.getWidth());
        assertEquals(1000, risultato.getHeight());
        // with no EXIF to read, the photo is only resized
        File senzaExif = new File(scatto.getParentFile(), "assente.jpg");
        // Without rotation, 1200x800 fits to a width of 1000 (and a height of about 666).
        assertEquals(1000, Utils.getBitmapFromBase64(Utils.getBase64Immagine(senzaExif.getAbsolutePath(), foto(1200, 800))).getWidth());
    }
}
