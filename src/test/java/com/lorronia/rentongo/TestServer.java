/*
 * Starts one server per test JVM and lets tests drive it. start creates the server at most once,
 * under the shared properties lock. Every other call first makes sure the server is running, then
 * calls a one-String-argument method on it by name.
 */
package com.lorronia.rentongo;

import com.lorronia.rentongo.server.StandInServer;

/**
 * Starts the stand-in server once per test JVM. Robolectric loads this class again in each
 * sandbox, so the running server is kept in the system properties, which all sandboxes share.
 */
public final class TestServer {

    private static final String KEY = "stand-in.server";

    public static void start() {
        // Locking the shared properties object makes the check and the put one step, so two
        // sandboxes starting at once cannot each start a server.
        synchronized (System.getProperties()) {
            if (System.getProperties().get(KEY) == null) {
                try {
                    System.getProperties().put(KEY, StandInServer.start());
                } catch (Exception e) {
                    throw new IllegalStateException("stand-in server did not start", e);
                }
            }
        }
    }

    /** The payment (Instamojo payment id or Paytm order id) counts as paid. */
    public static void markPaid(String id) {
        call("markPaid", id);
    }

    /** The last OTP that the server sent to this mobile number. */
    public static String otp(String mobile) {
        return (String) call("otp", mobile);
    }

    /** While down, the backend fails every call with a server error. */
    public static void down(boolean down) {
        call("down", String.valueOf(down));
    }

    private static Object call(String method, String argument) {
        start();
        Object server = System.getProperties().get(KEY);
        try {
            // The server may come from another sandbox's class loader, where StandInServer is a
            // different class and a cast would fail, so the method is looked up by name on the
            // server's own class.
            return server.getClass().getMethod(method, String.class).invoke(server, argument);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
