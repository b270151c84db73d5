package com.dorririx;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FileIO over the app's assets and over the app's folder on external storage, which is named
 * after the package and made when a file is written there.
 */
public class AndroidFileIO implements FileIO {

    AssetManager assets;
    File folder;

    public AndroidFileIO(Context context) {
        assets = context.getAssets();
        folder = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
    }

    @Override
    public InputStream readAsset(String fileName) throws IOException {
        return assets.open(fileName);
    }

    @Override
    public InputStream readFile(String fileName) throws IOException {
        return new FileInputStream(returnFile(fileName));
    }

    @Override
    public OutputStream writeFile(String fileName) throws IOException {
        folder.mkdirs();
        return new FileOutputStream(returnFile(fileName));
    }

    @Override
    public boolean fileExsist(String root) {
        return returnFile(root).exists();
    }

    @Override
    public File returnFile(String root) {
        return new File(folder, root);
    }
}
