// Replacement for the expansion-file reader's zip (its own code is not to be had): entries as
// streams, and as file descriptors for SoundPool.
package com.a.a.a.a;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class b {
    final Context context;
    final ZipFile zip;

    b(Context context, File file) throws IOException {
        this.context = context;
        this.zip = new ZipFile(file);
    }

    /** The entry's stream, or null when there is no such entry. */
    public InputStream openStream(String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        return entry == null ? null : zip.getInputStream(entry);
    }

    /** The entry, copied out to the cache folder, as a descriptor; IOException when it is absent. */
    public AssetFileDescriptor openAssetFd(String name) throws IOException {
        InputStream in = openStream(name);
        if (in == null) {
            throw new IOException(name + " not found");
        }
        File file = new File(context.getCacheDir(), "obb-" + name.replace('/', '_'));
        FileOutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        out.close();
        in.close();
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
    }
}
