/*
 * Sends each request on a fresh thread and hands its listener either the parsed answer or a
 * failure code. a(j) attaches the token and returns an id at once; on the thread, send builds a
 * GET query or a POST body, read collects the reply, parse turns it into objects, and deliver
 * calls the listener, posting through the handler when there is one. A request marked signsIn
 * stores a profile answer as the signed-in user before the listener is called, so the listener can
 * already read it from com.elmetia.q.a.
 */
package com.elmetia.u.a;

import android.os.Handler;
import android.os.Looper;

import com.elmetia.t.ak;
import com.elmetia.t.u_2;
import com.elmetia.u.j;
import com.elmetia.u.k;
import com.elmetia.u.m;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes requests and sends them to the account server, each on its own thread. The answer, or the
 * failure, reaches the request's listener, through its handler when one was given.
 */
public class a {
    /**
     * Ids start at 1 and grow across all requests, so answers can be matched to the calls that
     * made them.
     */
    private static final AtomicInteger ids = new AtomicInteger();
    private static final String BOUNDARY = "----elmetia-part";

    /**
     * Delivers answers on its looper's thread.
     */
    public static class a_2 extends Handler {
        public a_2(Looper looper) {
            super(looper);
        }
    }

    public static j a(String url, boolean withToken, m listener) {
        return a(url, withToken, null, listener);
    }

    // A request made for a k listener signs a user in: its profile answer becomes the signed-in user.
    public static j a(String url, boolean withToken, k listener) {
        j request = a(url, withToken, null, listener);
        request.signsIn = true;
        return request;
    }

    public static j a(String url, boolean withToken, a_2 handler, m listener) {
        return new j(url, withToken, handler, listener);
    }

    public static int a(final j request) {
        final int id = ids.incrementAndGet();
        // The token is read when the request is sent, so it belongs to whoever is signed in then,
        // and it replaces any user_token already set; with nobody signed in the request goes
        // without one.
        if (request.withToken && com.elmetia.q.a.i()) request.a("user_token", com.elmetia.q.a.c().a_4);
        new Thread(new Runnable() {
            public void run() {
                Object answer;
                // Stays -1 when the connection fails before a status arrives.
                int code = -1;
                try {
                    HttpURLConnection conn = send(request);
                    code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) throw new Exception(conn.getResponseMessage());
                    answer = parse(request, new JSONObject(read(conn.getInputStream())));
                } catch (Exception e) {
                    // A status other than 200 is passed on, such as 404 with its message; a 200
                    // whose body can't be parsed, or no status at all, gives -1.
                    deliver(request, id, null, code == HttpURLConnection.HTTP_OK ? -1 : code, String.valueOf(e.getMessage()));
                    return;
                }
                if (request.signsIn && answer instanceof ak) com.elmetia.q.a.a((ak) answer);
                deliver(request, id, answer, 0, null);
            }
        }).start();
        return id;
    }

    private static HttpURLConnection send(j request) throws Exception {
        boolean files = false;
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> p : request.params.entrySet()) {
            // File values are dropped from a GET; they are only sent in a POST, as parts.
            if (p.getValue() instanceof byte[]) { files = true; continue; }
            if (query.length() > 0) query.append('&');
            query.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8"));
        }
        // Anything but 1 is a GET with the query on the URL, such as
        // url?email=reader%40example.org&n=3.
        if (request.method != 1) {
            return (HttpURLConnection) new URL(query.length() > 0 ? request.url + "?" + query : request.url).openConnection();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // A single byte[] value makes the whole body multipart, with the other values sent as
        // plain text parts.
        conn.setRequestProperty("Content-Type", files ? "multipart/form-data; boundary=" + BOUNDARY : "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        if (!files) {
            out.write(query.toString().getBytes("UTF-8"));
        } else {
            for (Map.Entry<String, Object> p : request.params.entrySet()) {
                boolean file = p.getValue() instanceof byte[];
                // The part's key is also used as its file name.
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\""
                        + (file ? "; filename=\"" + p.getKey() + "\"\r\nContent-Type: application/octet-stream" : "")
                        + "\r\n\r\n").getBytes("UTF-8"));
                out.write(file ? (byte[]) p.getValue() : String.valueOf(p.getValue()).getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing boundary ends the body.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        }
        out.close();
        return conn;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Collects the whole body before decoding it as UTF-8, so a character split across reads
        // still comes out whole.
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        in.close();
        return bytes.toString("UTF-8");
    }

    private static Object parse(j request, JSONObject json) throws Exception {
        u_2 list = request.listAnswer;
        // A list answer wins over an answer class; a missing key, a wrong type or a failing
        // constructor throws and is delivered as a -1 failure.
        if (list != null) {
            JSONArray array = json.getJSONArray(list.key);
            List<Object> items = new ArrayList<Object>();
            for (int n = 0; n < array.length(); n++)
                items.add(list.element.getConstructor(JSONObject.class).newInstance(array.getJSONObject(n)));
            return items;
        }
        // With neither set, the listener gets the JSONObject itself.
        return request.answerClass != null ? request.answerClass.getConstructor(JSONObject.class).newInstance(json) : json;
    }

    private static void deliver(final j request, final int id, final Object answer, final int code, final String message) {
        Runnable call = new Runnable() {
            public void run() {
                if (message == null) request.listener.a(id, answer);
                else request.listener.a(id, code, message);
            }
        };
        // Without a handler the listener runs on the request's own thread, not the caller's.
        if (request.handler != null) request.handler.post(call);
        else call.run();
    }
}
