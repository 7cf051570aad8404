/*
 * Runs the client against an HTTP server started on this machine, one call at a time. Port 0 lets
 * the system pick a free port, and that port then goes into the base URL kept in
 * com.elmetia.i.r.a. Each call makes a fresh latch, starts the request and blocks until the shared
 * listener counts the latch down, once for an answer or once for a failure. So each call runs only
 * after the previous one has ended and can use what it left, such as the signed-in user and its
 * token.
 */
import com.elmetia.t.ak;
import com.elmetia.u.k;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubs.AccountServer;

/**
 * The API client's example: starts the account server stand-in on a free port of this machine,
 * points the client at it, registers, logs in, reads a profile and a follow list.
 */
public class ApiExample {
    /**
     * Replaced by every call; the listener counts down whichever latch is current when the answer
     * lands.
     */
    static CountDownLatch done;

    // Prints what the listener receives.
    static final k listener = new k() {
        // An ak is printed field by field, a List as one line per element, and anything else, such
        // as a JSONObject, as it is.
        public void a(int requestId, Object answer) {
            if (answer instanceof ak) {
                ak user = (ak) answer;
                System.out.println("#" + requestId + " profile: id " + user.b_3 + ", username " + user.d + ", email " + user.g);
            } else if (answer instanceof List) {
                for (Object user : (List<?>) answer) System.out.println("#" + requestId + " list: user " + ((ak) user).b_3);
            } else {
                System.out.println("#" + requestId + " answer: " + answer);
            }
            done.countDown();
        }

        public void a(int requestId, int code, String message) {
            System.out.println("#" + requestId + " failed: " + code + " " + message);
            done.countDown();
        }
    };

    /**
     * The latch exists before the request starts, so an answer that lands before await is still
     * counted.
     */
    static void call(Runnable call) throws InterruptedException {
        done = new CountDownLatch(1);
        call.run();
        done.await();
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = AccountServer.start(0, new AccountServer());
        com.elmetia.i.r.a = "http://localhost:" + server.getAddress().getPort() + "/";
        System.out.println("account server stand-in at " + com.elmetia.i.r.a);
        try {
            call(() -> com.elmetia.a.a.a.a("reader@example.org", "secret", listener));
            System.out.println("signed in: " + com.elmetia.q.a.i() + ", token " + com.elmetia.q.a.c().a_4);
            call(() -> com.elmetia.a.a.a.b("reader", "secret", listener));
            // The cast picks the overload that takes a handler, which a bare null could not
            // choose.
            call(() -> com.elmetia.a.a.a.a((com.elmetia.u.a.a.a_2) null, com.elmetia.q.a.c().b_3, listener));
            call(() -> com.elmetia.a.a.a.b(com.elmetia.q.a.c().b_3, 10, 3, listener));
        } finally {
            // Runs even when a call throws, so the server is stopped whichever way main ends.
            server.stop(0);
        }
    }
}
