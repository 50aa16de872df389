package com.minelor.foi.tipi;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.preference.PreferenceManager;
import android.support.media.ExifInterface;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelor.foi.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class Utils {

    private static Utils ourInstance = new Utils();

    public static Utils getInstance() {
        return ourInstance;
    }

    private Utils() {
    }

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Truncates; at density 1.5, 3 dp gives 4 px rather than 4.5.
        return (int) (dp * displayMetrics.density);
    }

    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (px / displayMetrics.density);
    }

    public static int getScreenWidthPixel(Activity act) {
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeightPixel(Activity act) {
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;

    }
    /*
    *procedura che genera una stringa random di 8 lettere
    */

    public static String creazioneLabelRandom() {
        // 52 letters, so 8 picks give 52^8 possible labels. Not meant for security.
        char[] chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 8; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        return sb.toString();
    }
    public static int randInt(int min, int max) {

        // Genera un numero a caso fra minimo e massimo
        Random random = new Random();
        // Both bounds are inclusive; randInt(1,3) returns 1, 2 or 3. Requires max >= min.
        return random.nextInt((max - min) + 1) + min;
    }

    /**
     * Expects "yyyy-MM-dd"; "2020-03-07" becomes "07-03-2020".
     */
    public static String formattaDataPerVisualizzazione(String data) {
        String anno = data.substring(0, 4);
        String mese = data.substring(5, 7);
        String giorno = data.substring(8);

        return giorno + "-" + mese + "-" + anno;
    }

    /**
     * Not the inverse of the method above: "07-03-2020" becomes "2020-03-07", while "2020" at
     * position 0 is read only as two characters.
     */
    public static String formattaDataPerDatabase(String data) {
        String giorno = data.substring(6);
        String mese = data.substring(3, 5);
        String anno = data.substring(0, 2);

        return giorno + "-" + mese + "-" + anno;
    }

    //funzione che converte la data recuperata dal date picker in una data valida per il database
    public static String convertDateFromPicker(int year, int month, int day) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The picker month is 0-based, so (2020, 0, 5) formats as "2020-01-05".
        GregorianCalendar cal = new GregorianCalendar(year, month, day); // month is 0-based
        return sdf.format(cal.getTime());
    }
    // formatta data per la lista di documenti
    public static String convertiDatePerListaDocumenti(String oldDateString) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d ;
        try {
            d = sdf.parse(oldDateString);
        } catch (ParseException e) {
            // An unparsable date yields an empty string instead of an exception.
            return "";
        }

        // The month abbreviation follows the default locale.
        sdf.applyPattern("dd MMM yyyy");
        return sdf.format(d);


    }


    public static String calculateMd5(String str) {

        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {

            // Every Java platform must provide MD5 and UTF-8, so these branches should not occur.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {

            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hexString = new StringBuilder(digest.length * 2);
        for (byte aDigest : digest) {
            int b = aDigest & 0xFF;
            // Pads single hex digits, so each byte gives two characters (0x0A becomes "0a") and
            // the result is always 32 characters.
            if (b < 0x10)
                hexString.append('0');
            hexString.append(Integer.toHexString(b));
        }
        return hexString.toString();
    }

    public static String getBase64Immagine(Bitmap bitmap){

        //trasformo il bitmap in una stringa in base 64
        ByteArrayOutputStream byteArrayBitmapStream =new ByteArrayOutputStream();
        // The longer side becomes 800 and the other follows the ratio, so a 4000x3000 photo
        // becomes 800x600 and a 3000x4000 one 600x800.
        bitmap = resize(bitmap,800,800);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayBitmapStream);

        byte[] b = byteArrayBitmapStream.toByteArray();



        // NO_WRAP keeps the string on one line; the path-based variant below uses DEFAULT, which
        // inserts line breaks. Decoding with DEFAULT accepts both.
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    public static Bitmap getBitmapFromBase64(String immagineBase64){
        byte[] decodedString = Base64.decode(immagineBase64, Base64.DEFAULT);
        // Returns null if the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) (maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) (maxWidth / ratioBitmap);
            }
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
            return image;
        } else {
            return image;
        }
    }

    // versione con path immagine che compensa la rotazione


    public static String getBase64Immagine(String FILE_PATH,Bitmap bitmap){

        ByteArrayOutputStream byteArrayBitmapStream =new ByteArrayOutputStream();

        // Scaled before rotation, so the EXIF fix works on the smaller bitmap.
        bitmap = resize(bitmap,1000,1000);
        bitmap = adjustRotation(FILE_PATH,bitmap);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayBitmapStream);

        byte[] b = byteArrayBitmapStream.toByteArray();

        return Base64.encodeToString(b, Base64.DEFAULT);
    }

/*
            metodo che permette di sistemare l' immagine in caso di rotazioni della foto
             */
    private static Bitmap adjustRotation(String FILE_PATH,Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(FILE_PATH);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the EXIF data could not be read, exif is null and the orientation is taken as
        // undefined, so the photo is kept as it is.
        int orientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) : ExifInterface.ORIENTATION_UNDEFINED;
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_UNDEFINED:
                Log.i("RUOTA", "UND");
                matrix.postRotate(0);
                break;
            case ExifInterface.ORIENTATION_NORMAL:
                Log.i("RUOTA", "0");
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                Log.i("RUOTA", "90");
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                Log.i("RUOTA", "180");
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                Log.i("RUOTA", "270");
                break;
            default:
                matrix.postRotate(0);
        }
        // The matrix is applied while copying the whole bitmap, so a 90-degree case swaps the
        // output width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /*
    pulisce il telefono da tutti i pending intent che gestiscono le notifiche
     */
    public static void clearAllPendingIntent() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
        // With no saved value (first run) the list starts empty.
        ArrayList<Integer> idNotificheLette = new Gson().fromJson(prefs.getString("pending_intent", "[]"), new TypeToken<ArrayList<Integer>>(){}.getType());
        AlarmManager alarmManager = (AlarmManager) MyApplication.getContext().getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < idNotificheLette.size(); i++) {
            // prendo una ad una le notifiche e le rimuovo in automatico
            Intent notificationIntent = new Intent(MyApplication.getContext(), NotificationPublisher.class);

            alarmManager.cancel(PendingIntent.getBroadcast(MyApplication.getContext(),idNotificheLette.get(i),notificationIntent,PendingIntent.FLAG_ONE_SHOT));
        }
        // Stores an empty list rather than removing the key, so later reads and adds still find a
        // valid list.
        ArrayList lista = new ArrayList<Integer>();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pending_intent",new Gson().toJson(lista));
        editor.commit();

        Log.i("STATUSBAR","Rimuovo dalla status bar");
        NotificationManager notificationManager = (NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }


    /*
    metodo che permette di aggiungere l'id del pending intent nelle preference

     */
    public static void addPendingIntentSharedPreferences(int idPendingIntent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
        // As above, no saved value reads as an empty list.
        ArrayList<Integer> idNotificheLette = new Gson().fromJson(prefs.getString("pending_intent", "[]"), new TypeToken<ArrayList<Integer>>(){}.getType());

        idNotificheLette.add(idPendingIntent);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pending_intent",new Gson().toJson(idNotificheLette));
        editor.commit();
    }

    //recupero la differenza in secondi fra la data di scadenza del documento e quella attuale
    public static long getDifferenceDataScadenzaFromNow(String dataScadenza){


        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date1 = format.parse(dataScadenza);
            Date date2 = new Date();

            // Positive means the expiry is still ahead. The input must include a time, "yyyy-MM-dd
            // HH:mm:ss"; a date alone fails to parse.
            long dateDifferenceBetweenNowAndExpiration = date1.getTime() - date2.getTime();
            dateDifferenceBetweenNowAndExpiration = TimeUnit.MILLISECONDS.toSeconds(dateDifferenceBetweenNowAndExpiration);

            return dateDifferenceBetweenNowAndExpiration;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An unparsable date also gives 0, which cannot be told apart from "expires right now".
        return 0;
    }

    public static long getSecondiFromOrePromemoria(String orePromemoria){

        // The reminder is stored in hours, so "2" gives 7200. A non-numeric string throws
        // NumberFormatException.
        return Integer.valueOf(orePromemoria) * 3600;

    }

    /**
     * Set valore tornato background.
     *
     * @param tornato_background the valore tornato background
     */
    public static void setValoreTornatoBackground(Boolean tornato_background) {
        MyApplication.getContext().getSharedPreferences("preference", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("tornato_background", tornato_background)
                .apply();
    }


    /**
     * Is settato finger print boolean.
     *
     * @return the boolean
     */
    public static Boolean isSettatoFingerPrint() {
        SharedPreferences prefs = MyApplication.getContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
        return prefs.getBoolean("impostazione_abilitazione_fingerprint", false);
    }
    // identifico se è impostato il blocco uscita
    public static Boolean isSettatoBloccoAvvio() {
        SharedPreferences prefs = MyApplication.getContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
        return prefs.getBoolean("impostazione_blocco_uscita", false);
    }
    // determina se è stato inserito un pin quindi se è stata impostata una password
    public static Boolean isSettatoPin() {
        SharedPreferences prefs = MyApplication.getContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
        String password = prefs.getString("impostazione_password", "");
        // A pin counts as set when any non-empty password is stored.
        return (password.length() > 0);
    }
    /*
    valore che indica se è aperto il picker dell'immagine
     */
    public static void setAperturaPickerImmagine(Boolean aperto) {
        Log.i("APERTURAPICKER","setAperturaPickerImmagine: "+aperto.toString());
        MyApplication.getContext().getSharedPreferences("preference", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("aperto_picker_immagine", aperto)
                .apply();
    }
    // identifico se aperta la sezione dell' immagine
    public static Boolean isAperturaPickerImmagine() {
        Log.i("APERTURAPICKER","isAperturaPickerImmagine");
        SharedPreferences prefs = MyApplication.getContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
        return prefs.getBoolean("aperto_picker_immagine", false);
    }
    // salvo l'ultima Activity aperta

    public static void setLastActivity(String classeActivityDoveTornare) {
        MyApplication.getContext().getSharedPreferences("preference", Context.MODE_PRIVATE)
                .edit()
                .putString("last_activity", classeActivityDoveTornare)
                .apply();
    }
   // recupero l'ultima Activity
    public static String getLastActivity() {

        SharedPreferences prefs = MyApplication.getContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
        return prefs.getString("last_activity","");
    }

    // determina se è stata rimossa la pubblicita
    public static Boolean isRimozionePubblicitaOK() {
    SharedPreferences prefs = MyApplication.getContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
    return prefs.getBoolean("rimozione_pubblicita", false);
}
    // setto la rimozione della pubblicita a vero
    public static void settaRimozionePubblicita() {
        MyApplication.getContext().getSharedPreferences("preference", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("rimozione_pubblicita", true)
                .apply();
    }


}
