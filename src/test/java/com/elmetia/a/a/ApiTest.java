/*
 * Exercises the static calls of a against an HTTP server on the loopback address, under
 * Robolectric. setUp starts AccountServer on a free port and sets com.elmetia.i.r.a to its base
 * URL, so every request goes there, and the Server subclass records the path and parameters of the
 * last request it answered. Each call gets one of two listeners that put the answer, or a failure
 * string with the code, on one queue. answer() takes these in order while idling the main looper.
 * Tests compare the recorded request, and the answer's contents, with what AccountServer derives
 * from that request.
 */
package com.elmetia.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elmetia.af.i;
import com.elmetia.t.ab;
import com.elmetia.t.ae;
import com.elmetia.t.af;
import com.elmetia.t.ak;
import com.elmetia.t.c;
import com.elmetia.t.l;
import com.elmetia.u.k;
import com.elmetia.u.m;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    // The stand-in server, keeping the path and parameters of the last request.
    static class Server extends AccountServer {
        /**
         * These are volatile because the HTTP server's own thread writes them while the test
         * thread reads them after answer() returns.
         */
        volatile String path;
        volatile Map<String, String> params;

        @Override
        protected JSONObject answer(String path, Map<String, String> params) throws Exception {
            this.path = path;
            this.params = params;
            // The parent still builds the reply, so the recording changes nothing that the client
            // sees.
            return super.answer(path, params);
        }
    }

    private final Server server = new Server();
    private HttpServer http;
    /**
     * The queue is unbounded and thread-safe, so listener calls from any thread can add to it
     * while the test polls.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();
    /**
     * Both listeners turn a failure into the string failure plus its code, so a test can compare
     * it directly with an expected value such as "failure 503".
     */
    private final k signIn = new k() {
        public void a(int requestId, Object answer) { answers.add(answer); }
        public void a(int requestId, int code, String message) { answers.add("failure " + code); }
    };
    private final m plain = new m() {
        public void a(int requestId, Object answer) { answers.add(answer); }
        public void a(int requestId, int code, String message) { answers.add("failure " + code); }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // base URL.
        http = AccountServer.start(0, server);
        com.elmetia.i.r.a = "http://localhost:" + http.getAddress().getPort() + "/";
        com.elmetia.q.a.a(null);
    }

    @After
    public void tearDown() {
        // Delay 0 stops the server at once, without waiting for open exchanges.
        http.stop(0);
    }

    // Waits for what the listener gets, running the main looper for the handler's deliveries.
    private Object answer() throws Exception {
        // The loop runs at most 1000 rounds of 10 ms, about ten seconds, before the assertion
        // below fails with "no answer".
        for (int n = 0; n < 1000 && answers.isEmpty(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse("no answer", answers.isEmpty());
        // poll removes the oldest entry, so each call consumes one answer, in the order the
        // listeners received them.
        return answers.poll();
    }

    private String param(String name) {
        // Reads the last request the server answered; a name that was not sent gives null.
        return server.params.get(name);
    }

    private void signedIn() throws Exception {
        // The answer is taken and dropped, so the queue is empty for the test's next call.
        a.b("reader", "secret", signIn);
        answer();
    }

    @Test
    public void profiles() throws Exception {
        // The call with no arguments returns the base URL followed by the profile path.
        assertEquals(com.elmetia.i.r.a + "user/account/profile", a.a());
        a.a(new com.elmetia.u.a.a.a_2(Looper.getMainLooper()), "42", plain);
        assertEquals("42", ((ak) answer()).b_3);
        assertEquals("user/account/profile", server.path);
        assertFalse(com.elmetia.q.a.i());

        // The list is sent joined as 7,9,12, and the server builds one entry per id, so the third
        // entry carries 12.
        List<String> ids = new ArrayList<String>(List.of("7", "9", "12"));
        a.a(new com.elmetia.u.a.a.a_2(Looper.getMainLooper()), ids, signIn);
        List<?> users = (List<?>) answer();
        assertEquals("user/profile/by_ids", server.path);
        assertEquals("7,9,12", param("ids"));
        // Before any sign-in, user_id is sent with an empty value rather than left out; after
        // signedIn it carries the signed-in id.
        assertEquals("", param("user_id"));
        assertEquals("12", ((ak) users.get(2)).b_3);
        assertFalse(com.elmetia.q.a.i());
        signedIn();
        a.a(null, ids, signIn);
        answer();
        assertEquals(com.elmetia.q.a.c().b_3, param("user_id"));
    }

    @Test
    public void signUpAndSignIn() throws Exception {
        // For a register path the server answers with user_id set to the email's hashCode masked
        // to a non-negative number, and user_token set to token- plus that id. Both values are
        // then expected in the stored user.
        int first = a.a("reader@example.org", "secret", signIn);
        ak user = (ak) answer();
        assertEquals("user/account/register", server.path);
        // The password must reach the server only in the form i.a gives it, never as typed.
        assertEquals(i.a("secret"), param("password"));
        assertNotEquals("secret", param("password"));
        assertEquals("1", param("active"));
        assertTrue(com.elmetia.q.a.i());
        assertEquals(user.b_3, com.elmetia.q.a.c().b_3);
        assertEquals(user.a_4, com.elmetia.q.a.c().a_4);

        // The number returned must grow from one call to the next.
        assertTrue(a.b("reader", "secret", signIn) > first);
        assertEquals("reader", ((ak) answer()).d);
        assertEquals("user/account/login_by_nickname", server.path);
        assertEquals("reader", com.elmetia.q.a.c().d);
        a.a("86", "13800000000", "secret", "1234", signIn);
        answer();
        assertEquals("user/account/register_by_phone", server.path);
        assertEquals("1234", param("verifycode"));
        a.a("86", "13800000000", "secret", signIn);
        answer();
        assertEquals("13800000000", param("phone_number"));
        assertEquals("user/account/login_by_phone", server.path);
        a.a("session-1", signIn);
        answer();
        assertEquals("user/account/login_by_game", server.path);
        assertEquals("session-1", param("login_user_id"));

        String signedIn = com.elmetia.q.a.c().b_3;
        // A path ending in _query gets no user id from the server, so the signed-in user must stay
        // the one from session-1.
        a.c("code-1", plain);
        assertEquals("code-1", ((ab) answer()).json.getString("platform_login_code"));
        assertEquals("user/account/login_by_platform_game_query", server.path);
        assertEquals(signedIn, com.elmetia.q.a.c().b_3);
        // The access path does get a user id, made from different parameters, so the signed-in id
        // must change.
        a.a("code-1", "knight", 2, signIn);
        answer();
        assertEquals("user/account/login_by_platform_game_access", server.path);
        assertEquals("knight", param("select_token"));
        assertEquals("2", param("select_index"));
        assertNotEquals(signedIn, com.elmetia.q.a.c().b_3);
    }

    @Test
    public void codesAndPasswords() throws Exception {
        a.a("86", "13800000000", 2, plain);
        // The server echoes the request's parameters, so action 2 shows the number argument was
        // sent as action.
        assertEquals("2", ((l) answer()).json.getString("action"));
        assertEquals("service/sms/verifycode", server.path);
        a.b("86", "13800000000", "fresh", "1234", plain);
        answer();
        assertEquals("user/account/resetpwd_by_sms_verifycode", server.path);
        assertEquals(i.a("fresh"), param("newpassword"));

        signedIn();
        a.a("secret", "fresh", plain);
        answer();
        assertEquals("user/account/resetpwd", server.path);
        assertEquals(i.a("secret"), param("password"));
        assertEquals(i.a("fresh"), param("newpassword"));
        assertEquals(com.elmetia.q.a.c().a_4, param("user_token"));

        // The value set here must reach the server as game_id, together with the signed-in user's
        // token.
        c.e = 77;
        a.a("reader@example.org", plain);
        answer();
        assertEquals("user/email/send/activition", server.path);
        assertEquals(com.elmetia.q.a.c().a_4, param("user_token"));
        assertEquals("77", param("game_id"));
        assertEquals("reader@example.org", param("email"));
    }

    @Test
    public void accountManagement() throws Exception {
        signedIn();
        ak profile = new ak();
        profile.d = "renamed";
        a.a(profile, plain);
        answer();
        assertEquals("account/rename", server.path);
        assertEquals("renamed", param("newusername"));

        // An empty description is still sent, as an empty value. The byte array goes as a file
        // part, which the server reports by its length, here 3 bytes.
        profile.m = "";
        profile.c = "Reader";
        profile.M = "";
        profile.f_3 = 3;
        profile.S = 2;
        a.a(profile, new byte[] { 1, 2, 3 }, null, plain);
        assertEquals("Reader", ((ak) answer()).c);
        assertEquals("game/user/modify_profile", server.path);
        // The server keeps parameters in the order it parsed them, so this checks both which
        // fields are sent and their order.
        assertEquals(List.of("nickname", "description", "headdata", "chat_permissions", "user_token"), new ArrayList<String>(server.params.keySet()));
        assertEquals("", param("description"));
        assertEquals("3 bytes", param("headdata"));
        profile.f_3 = 2;
        profile.g = "reader@example.org";
        profile.e = "2000-01-01";
        profile.M = null;
        // With no head image and a banner part this time, neither description nor headdata may be
        // sent.
        a.a(profile, null, new byte[] { 9 }, plain);
        answer();
        assertEquals(List.of("email", "gender", "nickname", "birthday", "banner", "chat_permissions", "user_token"), new ArrayList<String>(server.params.keySet()));

        a.b("reader@example.org", "email", plain);
        // The server puts the path into every answer, so this answer can be checked as a plain
        // JSON object.
        assertEquals("account/bind_check", ((JSONObject) answer()).getString("path"));
        assertEquals("email", param("account_prefix"));
        a.a("reader@example.org", "email", "secret", "1234", plain);
        answer();
        assertEquals("account/bind", server.path);
        assertEquals(i.a("secret"), param("password"));
        a.b("reader", plain);
        answer();
        assertEquals("account/status", server.path);
        assertEquals("reader", param("user_name"));
    }

    @Test
    public void social() throws Exception {
        // Liker lists are built from cursor and count: cursor 10 with count 2 returns 10 and 11,
        // so the second entry is 11.
        a.a("5", "2026-01-01", 10, 2, plain);
        List<?> likers = (List<?>) answer();
        assertEquals("v3/user/liker/list", server.path);
        assertEquals("2026-01-01", param("time"));
        assertEquals("11", ((ak) likers.get(1)).b_3);
        // Cursor 0 with count 3 gives topic ids 0, 1 and 2.
        a.a("5", 0, 3, plain);
        List<?> topics = (List<?>) answer();
        assertEquals("user/topicfavorite/list", server.path);
        assertEquals("2", ((af) topics.get(2)).json.getString("topic_id"));
        a.b("5", 0, 1, plain);
        // Count 1 gives a list with one entry.
        assertEquals(1, ((List<?>) answer()).size());
        assertEquals("v3/user/list/follow", server.path);
        // Cursor 4 with count 2 gives 4 and 5.
        a.c("5", 4, 2, plain);
        assertEquals("5", ((ak) ((List<?>) answer()).get(1)).b_3);
        assertEquals("v3/user/list/follower", server.path);
        a.a(9, plain);
        answer();
        assertEquals("v3/user/follow/add", server.path);
        // The number argument is sent as target_user_id.
        assertEquals("9", param("target_user_id"));
        a.b(9, plain);
        answer();
        assertEquals("v3/user/follow/remove", server.path);
        a.a(plain);
        assertEquals("v3/user/follow/ids", ((JSONObject) answer()).getString("path"));
    }

    @Test
    public void privacyPolicy() throws Exception {
        a.a(signIn);
        assertEquals("user/account/privacypolicy", ((ae) answer()).json.getString("path"));
        assertFalse(com.elmetia.q.a.i());
    }

    @Test
    public void failuresReachTheListener() throws Exception {
        // A second server on a free loopback port answers every path with a body that is not JSON:
        // status 503 for paths containing status, 200 for the rest.
        HttpServer broken = HttpServer.create(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = "not json".getBytes();
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().contains("status") ? 503 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        try {
            com.elmetia.i.r.a = "http://localhost:" + broken.getAddress().getPort() + "/";
            // The account/status path gets 503, which must reach the listener as failure 503.
            a.b("reader", plain);
            assertEquals("failure 503", answer());
            // The privacy-policy path gets 200 but no JSON, which must come back as failure -1.
            a.a(signIn);
            assertEquals("failure -1", answer());
        } finally {
            broken.stop(0);
        }
        // Both servers are now stopped and the base URL still names the broken one, so the request
        // cannot connect at all. This too must give failure -1 and leave nobody signed in.
        http.stop(0);
        a.a("reader@example.org", "secret", signIn);
        assertEquals("failure -1", answer());
        assertFalse(com.elmetia.q.a.i());
    }
}
