package com.parsers;

import android.content.Context;

import com.dorririx.AndroidFileIO;
import com.dorririx.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the settings file that ships in the assets and puts each key with its value into
 * Constants.
 */
public class SettingsParser {

    public static final String SETTINGS_FILE = "settings.properties";

    Context context;

    public SettingsParser(Context context) {
        this.context = context;
    }

    public void loadSettings() throws IOException {
        Properties settings = new Properties();
        InputStream in = new AndroidFileIO(context).readAsset(SETTINGS_FILE);
        try {
            settings.load(in);
        } finally {
            in.close();
        }
        for (String key : settings.stringPropertyNames()) {
            Constants.getInstance().putValue(key, settings.getProperty(key));
        }
    }
}
