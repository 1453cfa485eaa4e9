/*
 * Opens app-private files through the Android Context as a buffered DataInputStream or
 * DataOutputStream. The reader goes into the static field input, shared by every instance, so
 * callers such as LoadScreen read from SaveFile.input and only one read stream is held at a time.
 * The writer goes into the instance field output.
 */
package com.game.BMX_Boy.engine;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SaveFile {
    public static DataInputStream input = null;
    private File file = null;
    private int available = 0;
    public DataOutputStream output;
    private int writeCount;

    public SaveFile() {
        this.output = null;
        this.writeCount = 0;
    }

    /**
     * Closes the static stream, so it needs an earlier openForRead that found the file.
     */
    public final void closeInput() {
        this.available = 0;

        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false only for a missing file. Any other IOException is printed and the method still
     * returns true.
     */
    public final boolean openForRead(Context context, String name) {
        boolean opened = true;

        try {
            FileInputStream fileStream = context.openFileInput(name);
            DataInputStream dataStream = new DataInputStream(new BufferedInputStream(fileStream));
            input = dataStream;
            this.available = input.available();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            opened = false;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return opened;
    }

    public final void closeOutput() {
        this.writeCount = 0;

        try {
            this.output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * MODE_PRIVATE replaces any existing file. Bytes written to output stay buffered until
     * closeOutput closes the stream.
     */
    public final boolean openForWrite(Context context, String name) {
        boolean opened = true;

        try {
            FileOutputStream fileStream = context.openFileOutput(name, Context.MODE_PRIVATE);
            BufferedOutputStream bufferedStream = new BufferedOutputStream(fileStream);
            this.output = new DataOutputStream(bufferedStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            opened = false;
        }

        return opened;
    }
}
