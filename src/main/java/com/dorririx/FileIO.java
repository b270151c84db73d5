/*
 * Abstracts opening assets and files as streams, writing files, checking that a path exists and
 * getting a File for it.
 */
package com.dorririx;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileIO {
    public InputStream readAsset(String fileName) throws IOException;

    public InputStream readFile(String fileName) throws IOException;

    public OutputStream writeFile(String fileName) throws IOException;

    public boolean fileExsist(String root);
    public File returnFile(String root);

}
