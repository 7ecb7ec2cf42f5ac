package com.brimeza.wear.muralwatchface.utils;

import android.content.Context;

import com.brimeza.wear.muralwatchface.contacts.ContactCallDataSerializable;
import com.brimeza.wear.muralwatchface.fivehundredpx.FiveHundredPxService.Photo;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import static com.brimeza.wear.muralwatchface.utils.Logger.LOGD;

/**
 * Keeps the favorites and the chosen call contacts as serialized lists in the app's private
 * files. ExportImport copies the FAVORITE file as it is.
 */
public class StoreClass {

    public static final String FAVORITE = "favorite.bin";
    private static final String CONTACTS = "contacts.bin";

    public static void serializeFavorite(Context ctx, ArrayList<Photo> favorites) {
        serialize(ctx, FAVORITE, favorites);
    }

    /**
     * @return the stored favorites, or null when none were stored or the file cannot be read
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Photo> deserializeFavorite(Context ctx) {
        return (ArrayList<Photo>) deserialize(ctx, FAVORITE);
    }

    public static void serializeContacts(Context ctx, ArrayList<ContactCallDataSerializable> contacts) {
        serialize(ctx, CONTACTS, contacts);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<ContactCallDataSerializable> deserializeContacts(Context ctx) {
        return (ArrayList<ContactCallDataSerializable>) deserialize(ctx, CONTACTS);
    }

    // Favorites are written from the UI and from the carousel service, so file access is serialized
    private static synchronized void serialize(Context ctx, String file, ArrayList<?> list) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(ctx.openFileOutput(file, Context.MODE_PRIVATE));
            out.writeObject(list);
        } catch (Exception e) {
            LOGD("StoreClass serialize " + file + " failed: " + e.toString());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    LOGD("StoreClass close " + file + " failed: " + e.toString());
                }
            }
        }
    }

    private static synchronized Object deserialize(Context ctx, String file) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(ctx.openFileInput(file));
            return in.readObject();
        } catch (FileNotFoundException e) {
            return null;
        } catch (Exception e) {
            LOGD("StoreClass deserialize " + file + " failed: " + e.toString());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    LOGD("StoreClass close " + file + " failed: " + e.toString());
                }
            }
        }
    }
}
