/*
 * Appends text to a rolling set of files whose directory, naming and header come from a subclass.
 * storeMessage opens the current file in append mode, writes to it and closes it on every call.
 * getCurrentFile creates the directory if needed and starts a new file when the directory is
 * empty. Otherwise it takes getValidFile and creates a new file whenever that returns null.
 * createNewFile only builds the File and calls onNewFileCreated, so the file appears on disk when
 * the hook or the first append writes to it.
 */
package com.iqiyi.hcim.manager;

import com.iqiyi.hcim.utils.CodeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public abstract class SDKFileWriter {

    private FileWriter getWriter() throws IOException {
        File file = getCurrentFile();
        if (file == null) {
            throw new FileNotFoundException();
        }
        // The true flag opens the file in append mode, so the header and earlier records stay in
        // place.
        FileWriter writer = new FileWriter(file, true);
        return writer;
    }

    private File getCurrentFile() {
        File validFile = null;
        try {
            // A failed mkdirs is caught below and leaves validFile null, so a new file is still
            // attempted.
            if (!getDirectory().exists()) {
                boolean mkdirResult = getDirectory().mkdirs();
                if (!mkdirResult) {
                    throw new FileNotFoundException();
                }
            }
            // A null listing (directory unreadable) and an empty one both start a new file.
            if (getDirectory().listFiles() == null) {
                return createNewFile();
            }
            if (getDirectory().listFiles().length == 0) {
                return createNewFile();
            }
            validFile = getValidFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (validFile == null) {
            validFile = createNewFile();
        }
        return validFile;
    }

    private File createNewFile() {
        String fileName = getNewFileName();
        File file = new File(getDirectory(), fileName);
        onNewFileCreated(file);
        return file;
    }

    /**
     * Returns false when writing fails; a null getDirectory makes getCurrentFile throw
     * NullPointerException, which is caught here. A null message still opens the file and returns
     * true.
     */
    protected boolean storeMessage(String message) {
        FileWriter writer = null;
        try {
            writer = getWriter();
            if (message != null) {
                writer.append(message);
            }
            writer.flush();
            return true;
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            return false;
        } finally {
            CodeUtils.closeStream(writer);
        }
    }

    /**
     * Reads the current file line by line and ends every line with "\n", so the result ends in a
     * newline even if the file does not. It may create a new file first, and a missing file throws
     * FileNotFoundException.
     */
    protected String readAll() throws FileNotFoundException {
        File file = getCurrentFile();
        // new a reader
        FileReader freader = new FileReader(file);
        // reader wrapper
        BufferedReader br = new BufferedReader(freader);
        // a buffer
        StringBuilder sb = new StringBuilder();
        String temp = null;
        try {
            while (null != (temp = br.readLine()))
            {
                sb.append(temp).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CodeUtils.closeStream(br);
            CodeUtils.closeStream(freader);
        }
        return sb.toString();
    }

    protected abstract File getDirectory();

    protected abstract String getNewFileName();

    protected abstract void onNewFileCreated(File file);

    /**
     * 返回可继续写入的文件, 没有则返回null;
     */
    protected abstract File getValidFile();


}
