/*
 * Copies the private favorites file to and from a fixed backup file,
 * Mural/mural_favorite_backup.bin, on external storage. Each method copies the whole file in one
 * channel transfer, closes both channels in a finally block and reports the result with a long
 * Toast. An IOException is printed and shown as an error toast.
 */
package com.brimeza.wear.muralwatchface.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.brimeza.wear.muralwatchface.pro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ExportImport {
    private static final String NAME_FILE = "mural_favorite_backup.bin";
    public static final String DIRECTORY = "Mural";

    public static void backupFavorite(Context con) {
        File sd = Environment.getExternalStorageDirectory();

        // If the storage root cannot be written, only the read-only message is shown and nothing
        // is created.
        if (!sd.canWrite()){
            Toast.makeText(con, con.getString(R.string.ErrSdCardReadOnly), Toast.LENGTH_LONG).show();
        }else{

            File exportDir = new File(Environment.getExternalStorageDirectory(), DIRECTORY);
            // A failed mkdirs shows up later as an IOException from createNewFile, which leads to
            // the error toast.
            if (!exportDir.exists()) { exportDir.mkdirs(); }

            File file = new File(exportDir, NAME_FILE);
            try {
                file.createNewFile();
                // Throws FileNotFoundException, an IOException, if no favorites have been stored
                // yet, so that case also shows the error toast.
                FileChannel src = con.openFileInput(StoreClass.FAVORITE).getChannel();
                FileChannel dst = new FileOutputStream(file).getChannel();
                try {
                    // Copies from position 0 for the source's full size; the FileOutputStream has
                    // already truncated any older backup, so the result is an exact copy.
                    src.transferTo(0, src.size(), dst);
                    Toast.makeText(con, con.getString(R.string.BackupOK), Toast.LENGTH_LONG).show();
                }
                finally {
                    if (src != null) {
                        src.close();
                    }
                    if (dst != null) {
                        dst.close();
                    }
                }
                // file is stored at exportDir/NAME_FILE
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(con, con.getString(R.string.ErrBackup), Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void restoreFavorite(Context con) {
        File exportDir = new File(Environment.getExternalStorageDirectory(), DIRECTORY);

        File backupFile = new File(exportDir, NAME_FILE);
        try {
            // open the backup first so a missing backup does not truncate the favorites
            FileChannel src = new FileInputStream(backupFile).getChannel();
            // MODE_PRIVATE replaces the existing favorites file instead of appending to it.
            FileChannel dst = con.openFileOutput(StoreClass.FAVORITE,Context.MODE_PRIVATE).getChannel();
            try {
                src.transferTo(0, src.size(), dst);
                Toast.makeText(con, con.getString(R.string.BackupOK), Toast.LENGTH_LONG).show();
            }
            finally {
                if (dst != null) {
                    dst.close();
                }
                if (src != null) {
                    src.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(con, con.getString(R.string.ErrBackup), Toast.LENGTH_LONG).show();
        }

    }
}
