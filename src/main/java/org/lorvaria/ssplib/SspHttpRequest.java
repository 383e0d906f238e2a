/*
 * Performs blocking HTTP requests through HttpURLConnection with fixed timeouts, redirect
 * following and a User-Agent taken from WebViews. doGet and doPost return the reply body as UTF-8
 * text and report request failures as SspHttpRequestError, whose code is negative for local
 * failures (-2000 to -2005) and the HTTP status for error replies. doTouch and doTouchReBackCode
 * send a request without reading the body and turn network faults into a return value instead of
 * an exception: one answers true or false, the other returns the status or a negative sentinel
 * that isTrackCodeOk can judge. Each call opens and disconnects its own connection, so calls share
 * no connection state.
 */
package org.lorvaria.ssplib;

import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.lorvaria.ssplib.util.WebViews;

public final class SspHttpRequest {

    public static String mUserAgent;

    /**
     * Shared instance through which the non-static doTouch, doTouchReBackCode and isTrackCodeOk
     * are reached.
     */
    public static final SspHttpRequest INSTANCE = new SspHttpRequest();

    /**
     * Both timeouts are in milliseconds: 20 s to establish the connection and 30 s without data
     * while reading before the call fails.
     */
    private static final int CONNECT_TIMEOUT = 20 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;


    /**
     * @return the response body as text
     */
    public static String doGet(String urlAddress) {

        HttpURLConnection connection = null;
        try {
            // A null url fails here, before any network work, and the exception raised passes
            // through the outer catch and rethrow unchanged.
            Intrinsics.checkNotNullParameter(urlAddress, "url");
            //Create connection
            URL url ;
            try {
                // new URL throws MalformedURLException, a subclass of IOException, so both a bad
                // address and a failing openConnection end up as code -2000.
                url  = new URL(urlAddress);
                URLConnection urlConnection = url.openConnection();
                // Only http and https give an HttpURLConnection; any other scheme, such as file,
                // is rejected as -2001.
                connection = (urlConnection instanceof HttpURLConnection) ? (HttpURLConnection)urlConnection : null;
                if (connection == null) {
                    if (SspSdkKt.DEBUG) Log.w("SspLibAA", "SspHttpRequest -> doTouch: URL protocol error: " + urlAddress);
                    throw new SspHttpRequestError(-2001, "URL protocol error", null);
                }
            } catch (IOException e) {
                if (SspSdkKt.DEBUG) Log.w("SspLibAA", "SspHttpRequest -> doTouch: Malformed server URL: " + urlAddress);
                throw new SspHttpRequestError(-2000, "Malformed server URL", e);
            }
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestProperty("Content-Type", "application/json; UTF-8");
            connection.setRequestProperty("User-Agent", WebViews.getUserAgent());

            try {
                // Every header has to be set before this call, because request properties cannot
                // be changed once connected; a connect failure becomes -2002.
                connection.connect();
            } catch (IOException e) {
                if (SspSdkKt.DEBUG) Log.w("SspLibAA", "SspHttpRequest -> doTouch: Cannot open connection", e);
                throw new SspHttpRequestError(-2002, "Cannot open connection", e);
            }

            try {

                //Get Response
                int code;
                try {
                    // getResponseCode blocks until the status line arrives or the read timeout
                    // passes; any failure here becomes -2004.
                    code = connection.getResponseCode();
                } catch (Exception e) {
                    if (SspSdkKt.DEBUG) Log.w("SspLibAA", "SspHttpRequest -> doTouch: Error reading response code", e);
                    throw new SspHttpRequestError(-2004, "Error reading response code", e);
                }

                // On a success status the body is read; otherwise the status itself becomes the
                // error code, so a 404 reply throws SspHttpRequestError(404, "HTTP error 404").
                if (SspHttpRequestKt.isHttpCodeOk(code)) {
                    return receiveReply(connection);

                } else {
                    if (SspSdkKt.DEBUG) {
                        Log.w("SspLibAA", "SspHttpRequest -> doTouch: HTTP error " + code);
                    }
                    throw new SspHttpRequestError(code, "HTTP error " + code, null);
                }

            } finally {
                // Runs after the body is read or the error is thrown, so the connection is
                // released on every path past connect.
                connection.disconnect();
            }

        } catch (Throwable undeclared) {
            // rethrow throws the caught object as it is, so an SspHttpRequestError or any other
            // exception reaches the caller unchanged; the throw keyword only satisfies the
            // compiler, since rethrow never returns.
            throw rethrow(undeclared);
        }

    }


    /**
     * Works like doGet but writes postData as the request body before asking for the status;
     * postData must not be null.
     */
    public static String doPost(String urlAddress, String postData){

        HttpURLConnection connection = null;
        try {
            Intrinsics.checkNotNullParameter(urlAddress, "url");
            Intrinsics.checkNotNullParameter(postData, "data");
            //Create connection
            URL url ;
            try {
                url  = new URL(urlAddress);
                URLConnection urlConnection = url.openConnection();
                connection = (urlConnection instanceof HttpURLConnection) ? (HttpURLConnection)urlConnection : null;
                if (connection == null) {
                    if (SspSdkKt.DEBUG) Log.w("SspLibAA", "SspHttpRequest -> doTouch: URL protocol error: " + urlAddress);
                    throw new SspHttpRequestError(-2001, "URL protocol error", null);
                }
            } catch (IOException e) {
                if (SspSdkKt.DEBUG) Log.w("SspLibAA", "SspHttpRequest -> doTouch: Malformed server URL: " + urlAddress);
                throw new SspHttpRequestError(-2000, "Malformed server URL", e);
            }
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // Enabling output is what allows getOutputStream below, and HttpURLConnection switches
            // its default GET method to POST when output is enabled.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; UTF-8");
            connection.setRequestProperty("User-Agent", WebViews.getUserAgent());

            try {
                connection.connect();
            } catch (IOException e) {
                if (SspSdkKt.DEBUG) Log.w("SspLibAA", "SspHttpRequest -> doTouch: Cannot open connection", e);
                throw new SspHttpRequestError(-2002, "Cannot open connection", e);
            }

            try {

                //Send request body
                OutputStreamWriter out = null;
                try {

                    // The body is written in UTF-8, the same one receiveReply
                    // uses to read.
                    out = new OutputStreamWriter(connection.getOutputStream(), Charsets.UTF_8);

                    out.write(postData);

                } catch (IOException e) {
                    if (SspSdkKt.DEBUG) Log.w("SspLibAA", "SspHttpRequest -> doTouch: Error sending data to server", e);
                    throw new SspHttpRequestError(-2003, "Error sending data to server", e);
                } finally {
                    if (out != null) {
                        // Closing the writer flushes its buffered characters into the connection
                        // stream, so the whole body is sent before getResponseCode asks for the
                        // reply.
                        out.close();
                    }
                }

                //Get Response
                int code;
                try {
                    code = connection.getResponseCode();
                } catch (Exception e) {
                    if (SspSdkKt.DEBUG) Log.w("SspLibAA", "SspHttpRequest -> doTouch: Error reading response code", e);
                    throw new SspHttpRequestError(-2004, "Error reading response code", e);
                }
                if (SspHttpRequestKt.isHttpCodeOk(code)) {
                    return receiveReply(connection);

                } else {
                    if (SspSdkKt.DEBUG) {
                        Log.w("SspLibAA", "SspHttpRequest -> doTouch: HTTP error " + code);
                    }
                    throw new SspHttpRequestError(code, "HTTP error " + code, null);
                }

            } finally {
                connection.disconnect();
            }

        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sends a GET and checks only the status, never reading the body; URL, connection and status
     * failures are logged when SspSdkKt.DEBUG is set and returned as false rather than thrown.
     */
    public final boolean doTouch(String url) {
        Intrinsics.checkNotNullParameter(url, "url");

        HttpURLConnection connection = null;
        try {
            URLConnection urlConnection = new URL(url).openConnection();
            connection = (urlConnection instanceof HttpURLConnection) ? (HttpURLConnection) urlConnection : null;
            if (connection == null) {
                if (SspSdkKt.DEBUG)
                    Log.w("SspLibAA", "SspHttpRequest -> doTouch: URL protocol error " + url);
                return false;
            }
        } catch (IOException e) {
            if (SspSdkKt.DEBUG)
                Log.w("SspLibAA", "SspHttpRequest -> doTouch: malformed URL " + url, e);
            return false;
        }

        connection.setInstanceFollowRedirects(true);
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        // No Content-Type is set here because no body is sent.
        connection.setRequestProperty("User-Agent", WebViews.getUserAgent());

        try {
            connection.connect();
        } catch (IOException e) {
            if (SspSdkKt.DEBUG)
                Log.w("SspLibAA", "SspHttpRequest -> doTouch: cannot open connection " + url, e);
            return false;
        }

        try {

            int code;
            try {
                code = connection.getResponseCode();
            } catch (Exception e) {
                if (SspSdkKt.DEBUG)
                    Log.w("SspLibAA", "SspHttpRequest -> doTouch: error reading response code", e);
                return false;
            }

            if (!SspHttpRequestKt.isHttpCodeOk(code)) {
                if (SspSdkKt.DEBUG)
                    Log.w("SspLibAA", "SspHttpRequest -> doTouch: HTTP error " + code + ' ' + url);
                return false;
            }

        } finally {
            // Runs on both the error-status return and normal completion, before the success log.
            connection.disconnect();
        }

        if (SspSdkKt.DEBUG)
            Log.i("SspLibAA", "SspHttpRequest -> doTouch: succeeded " + url);

        return  true;
    }


    /**
     * Like doTouch but returns the raw status, whatever its value, or a negative sentinel for the
     * step that failed: -100 non-HTTP scheme, -101 bad URL or open failure, -102 connect failure,
     * -103 unreadable status. Since real HTTP statuses are positive, the sentinels cannot clash
     * with them.
     */
    public final int doTouchReBackCode(String urlString) {
        Intrinsics.checkNotNullParameter(urlString, "url");
        int code;

        HttpURLConnection connection = null;
        try {
            URLConnection urlConnection = new URL(urlString).openConnection();
            connection = (urlConnection instanceof HttpURLConnection) ? (HttpURLConnection) urlConnection : null;
            if (connection == null) {
                if (SspSdkKt.DEBUG)
                    Log.w("SspLibAA", "SspHttpRequest -> doTouch: URL protocol error " + urlString);
                return -100;
            }
        } catch (IOException e) {
            if (SspSdkKt.DEBUG)
                Log.w("SspLibAA", "SspHttpRequest -> doTouch: malformed URL " + urlString, e);
            return -101;
        }

        connection.setInstanceFollowRedirects(true);
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setRequestProperty("User-Agent", WebViews.getUserAgent());

        try {
            connection.connect();
        } catch (IOException e) {
            if (SspSdkKt.DEBUG)
                Log.w("SspLibAA", "SspHttpRequest -> doTouch: cannot open connection " + urlString, e);
            return -102;
        }

        try {
            // The connection is disconnected right after this, whether or not the status could be
            // read, since nothing else is taken from it.
            code = connection.getResponseCode();
        } catch (Exception e) {
            if (SspSdkKt.DEBUG)
                Log.w("SspLibAA", "SspHttpRequest -> doTouch: error reading response code", e);
            return -103;
        } finally {
            connection.disconnect();
        }


        if (SspSdkKt.DEBUG) {
            Log.i("SspLibAA", "SspHttpRequest -> doTouch: succeeded " + urlString);
        }

        return code;
    }

    /**
     * Accepts 1xx, 2xx and 4xx and rejects the rest: 204 and 404 give true, while 302, 503 and
     * every negative sentinel from doTouchReBackCode give false.
     */
    public final boolean isTrackCodeOk(int code) {
        return 100 <= code && code < 300 || 400 <= code && code < 500;
    }




//    -------------------------------------------------------------------
//    Tools
//    -------------------------------------------------------------------


    private static String receiveReply(HttpURLConnection connection) throws IOException {
        BufferedReader reader = null;
        //Get Response
        try {
            // Reached only after a success status; the whole stream is decoded as UTF-8 and read
            // into one string, so the full reply is held in memory.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), Charsets.UTF_8));
            return TextStreamsKt.readText(reader);
        } catch (IOException e) {
            if (SspSdkKt.DEBUG) Log.w("SspLibAA", "SspHttpRequest -> doTouch: Error receiving data from server", e);
            // -2005 marks a failure while reading the body, after the status was already accepted.
            throw new SspHttpRequestError(-2005, "Error receiving data from server", e);
        } finally {
            if (reader != null) {
                // Closing the reader also closes the connection's input stream.
                reader.close();
            }
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so thrown leaves unchanged while callers need not
        // declare checked exceptions.
        throw (T) thrown;
    }

}
