package com.iqiyi.hcim.manager;

import java.io.Reader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.jivesoftware.smack.util.ObservableReader;
import org.jivesoftware.smack.util.ObservableWriter;
import org.jivesoftware.smack.util.ReaderListener;
import org.jivesoftware.smack.util.WriterListener;

/**
 * Observes raw stream traffic by wrapping the given reader and writer. After construction the
 * fields hold the wrappers, so the connection must read and write through getReader and getWriter
 * for the listeners to see any data.
 */
public class Debugger {

    SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mm:ss aaa",
            Locale.getDefault());
    String tag = "IM";
    Writer writer;
    Reader reader;
    private ReaderListener readerListener;
    private WriterListener writerListener;

    /**
     * Create a debugger that observes the raw data sent to and received from
     * the server.
     *
     * @param writer
     *            a Writer instance to send outbound packets to the server.
     * @param reader
     *            a Reader instance of the stream from the server.
     */
    public Debugger(Writer writer, Reader reader) {
        super();
        this.writer = writer;
        this.reader = reader;
        // Must run after both fields are assigned, because it wraps whatever they hold and then
        // overwrites them.
        createDebug();
    }

    /**
     * Wraps the reader and writer in observable versions and attaches the
     * debug listeners to them.
     */
    private void createDebug() {
        // Create a special Reader that wraps the main Reader.
        ObservableReader debugReader = new ObservableReader(reader);
        readerListener = new DebuggerReaderListener(this);
        debugReader.addReaderListener(readerListener);

        // Create a special Writer that wraps the main Writer.
        ObservableWriter debugWriter = new ObservableWriter(writer);
        writerListener = new DebuggerWriterListener(this);
        debugWriter.addWriterListener(writerListener);

        // Assign the reader/writer objects to use the debug versions.
        reader = debugReader;
        // From here the originals are reachable only through the wrappers, which forward to them.
        writer = debugWriter;
    }

    public Reader getReader() {
        return reader;
    }

    public Writer getWriter() {
        return writer;
    }

}
