/*
 * Declares a two-way conversion between File objects and Uri values.
 */
package com.norvinor.appdirectload.Util;

import android.net.Uri;

import java.io.File;

interface FileUriConverter {
    Uri toUri(File file);

    File toFile(Uri uri);
}
