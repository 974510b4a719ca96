/*
 * Builds a multipart/form-data POST body in memory for Volley: getBodyContentType advertises the
 * boundary that getBody then writes between the parts. getBody writes every string param as a text
 * part, then every file as an octet-stream part under the single field name mFileFieldName, then
 * the closing delimiter. Each call reads the files from disk again, and an IOException while
 * reading them is rethrown as an unchecked RuntimeException.
 */
package com.iqiyi.qis.http.volley;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * POST of a multipart/form-data body: the string params, then each file as a part named
 * fileFieldName. The response body is delivered as a String.
 */
public class MultipartRequest extends StringRequest {

    /**
     * Computed once when the class loads, so every request in that process shares the same
     * boundary, and the content type and the body always use this same value.
     */
    private static final String BOUNDARY = "----QISMultipartBoundary" + System.currentTimeMillis();
    private static final String CRLF = "\r\n";

    private final String mFileFieldName;
    private final List<File> mFiles;
    private final Map<String, String> mParams;

    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                            String fileFieldName, List<File> files, Map<String, String> params) {
        super(Method.POST, url, listener, errorListener);
        mFileFieldName = fileFieldName;
        mFiles = files;
        mParams = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    // For a param a=1 this writes --BOUNDARY, a Content-Disposition line with
                    // name="a", the text/plain line, a blank line, then 1 followed by CRLF.
                    write(bos, "--" + BOUNDARY + CRLF
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + CRLF
                            + "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
                            + entry.getValue() + CRLF);
                }
            }
            if (mFiles != null) {
                for (File file : mFiles) {
                    write(bos, "--" + BOUNDARY + CRLF
                            + "Content-Disposition: form-data; name=\"" + mFileFieldName + "\"; filename=\"" + file.getName() + "\"" + CRLF
                            + "Content-Type: application/octet-stream" + CRLF + CRLF);
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        // Copies the file in 8192-byte chunks until read returns -1 at end of
                        // file; the finally closes the stream even when a read fails.
                        while ((n = in.read(buf)) != -1) {
                            bos.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    // This CRLF ends the file data so that the next delimiter, or the closing
                    // --BOUNDARY-- below, starts on its own line; with both lists null, only that
                    // closing line is written.
                    write(bos, CRLF);
                }
            }
            write(bos, "--" + BOUNDARY + "--" + CRLF);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String s) throws IOException {
        bos.write(s.getBytes("UTF-8"));
    }
}
