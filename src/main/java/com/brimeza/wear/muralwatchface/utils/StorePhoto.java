/*
 * Stores bitmaps as PNG files in the app's private internal storage and reads them back. There is
 * one fixed file for the current photo and one file per contact id. Save methods replace the
 * file's contents, and load methods decode through a buffered stream. Every I/O error is logged
 * rather than thrown, so a caller sees only a null bitmap or a write that did not happen.
 */
package com.brimeza.wear.muralwatchface.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.brimeza.wear.muralwatchface.utils.Logger.LOGD;

public class StorePhoto {
    /**
     * Single fixed file, so each saveCurrentPhoto overwrites the photo saved before it.
     */
    private static final String NAME_FILE = "photo.bin";
    /**
     * Suffix shared by the per-contact files; the id and an underscore go in front of it, so
     * contact 7 uses "7_contact.bin".
     */
    private static final String CONTACT_FILE = "contact.bin";


    /**
     * MODE_PRIVATE truncates any existing file, so only the latest bitmap is kept.
     */
    public static void saveCurrentPhoto(Context context,Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(NAME_FILE, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value 100 does not affect the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            LOGD("saveCurrentPhoto");
        } catch (IOException e) {
            LOGD("File write failed: " + e.toString());
        } finally {
            // out stays null when openFileOutput threw, so close is attempted only on a stream
            // that was opened.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LOGD("close file: " + e.toString());
                }
            }
        }
    }

    /**
     * Returns null when the file was never written, because openFileInput then throws
     * FileNotFoundException, which the IOException catch handles.
     */
    public static Bitmap readCurrentPhoto(Context context) {
        Bitmap b = null;
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            fis = context.openFileInput(NAME_FILE);
            bis = new BufferedInputStream(fis);
            // decodeStream returns null instead of throwing when the bytes are not a decodable
            // image.
            b = BitmapFactory.decodeStream(bis);
            LOGD("readCurrentPhoto");
        } catch (IOException e) {
            LOGD("Read file failed: "+e.toString() );
        }
        finally {
            try {
                if(fis !=null)
                    fis.close();
                if(bis !=null)
                    bis.close();
            }
            catch(Exception e) {
                LOGD("close file failed: "+ e.toString());
            }
            // Returning here discards any other error and yields whatever was decoded
            return b;
        }
    }

    /**
     * Each id gets its own file, so saving for one contact never touches another contact's photo.
     */
    public static void savePhotoContact(Context context,Bitmap bitmap,int idContact) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(idContact+"_"+CONTACT_FILE, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            LOGD("savePhotoContact");
        } catch (IOException e) {
            LOGD("File write failed: " + e.toString());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LOGD("close file: " + e.toString());
                }
            }
        }
    }

    /**
     * Reads the file savePhotoContact wrote for the same id, or returns null if it was never saved
     * or was deleted.
     */
    public static Bitmap loadPhotoContact(Context context,int idContact) {
        FileInputStream fis = null;
        Bitmap b = null;
        BufferedInputStream bis = null;
        try {
            fis = context.openFileInput(idContact+"_"+CONTACT_FILE);
            bis = new BufferedInputStream(fis);
            b = BitmapFactory.decodeStream(bis);
            LOGD("loadPhotoContact");
        } catch (IOException e) {
            LOGD("Read file failed: "+e.toString() );
        }
        finally {
            try {
                if(fis !=null)
                    fis.close();
                if(bis !=null)
                    bis.close();
            }
            catch(Exception e) {
                LOGD("close file failed: "+ e.toString());
            }
            // Returning here discards any other error and yields whatever was decoded
            return b;
        }
    }

    /**
     * deleteFile returns false when no such file exists, and the result is ignored here, so
     * deleting an unsaved id has no effect.
     */
    public static void deleteContact(Context context,int idContact) {
        context.deleteFile(idContact+"_"+CONTACT_FILE);
    }

}
