/*
 * Keeps a push-to-talk server session alive on a background thread. run connects, joins the
 * configured talk group, then polls the inherited available() every 200 ms until it is stopped, a
 * ping timeout passes or an error is thrown. After each session it disconnects and, unless
 * stopped, waits 6 s before reconnecting. The socket and connection listener are static, so all
 * instances share one connection and one listener, and connect returns at once while that socket
 * is connected. Connection progress and failures go to the listener as ConnectError values, and
 * shutdown clears the run flag and waits for disconnect to null the socket.
 */
package sdei.Taxi.Tracker.PTT.server;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;

import sdei.Taxi.Tracker.PTT.util.Logger;
import sdei.Taxi.Tracker.util.Const;

public class ServerCommRunnable extends ServerComm implements Runnable {
    private static final Logger log = Logger.getLogger(ServerCommRunnable.class.getName());

    /**
     * Shared by every instance; disconnect always sets it back to null, and that is what
     * isShutdown tests.
     */
    public static volatile Socket socket = null;
    public static ServerCommConnectionListener coListener;
    /**
     * Time of the latest ping() call in milliseconds; 0 means none yet in this session, so the
     * ping timeout is not enforced until the first one arrives.
     */
    long lastPing = 0;
    /**
     * Cleared by shutdown or by fatal errors in run; volatile so a change made from another thread
     * is seen by the polling loop.
     */
    public volatile boolean run = true;
    public boolean isRadioDisconnectCheck=false;
    public ServerConfig config;

    public ServerCommRunnable(ServerConfig config) {
        this.config = config;

    }

    public void setConnectionListener(ServerCommConnectionListener l) {
        ServerCommRunnable.coListener = l;
    }

    @Override
    public void ping() throws IOException {
        // The time is stamped only after the inherited ping completes, so a ping that throws
        // leaves the previous time in place.
        super.ping();
        lastPing = System.currentTimeMillis();
    }

    /**
     * Polls every 200 ms until the socket is null, which disconnect ensures at the end of each
     * session; an interrupt ends the wait early.
     */
    public void shutdown() throws IOException {
        run = false;
        try {
            while (!isShutdown())
                Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        p("START " + new Date());
        MsgType msgType = MsgType.GSM;
        run = true;
        while (run) {
            try {
                try {
                    System.out.println("**Start Time Connect Function " + new Date(System.currentTimeMillis()));
                    connectAndJoin(msgType);
                    System.out.println("**After Connect Function");
                    // Reset per session so a ping time from a previous connection cannot trigger
                    // an immediate timeout.
                    lastPing = 0;
                    while (true) {
                        try {
                            // Handles incoming data for as long as available() reports more; a bad
                            // sound frame is logged without ending the session.
                            while (available())
                                ;
                        } catch (CommSoundFormatException e) {
                            log.error(e);
                        }
                        Thread.sleep(200);
                        // Example: with the default 20000 ms, a session whose last ping was 25 s
                        // ago throws here, ends and is reconnected.
                        if (lastPing != 0
                                && System.currentTimeMillis() - lastPing > config.pingTimeoutMills)
                            throw new CommPingTimeoutException(
                                    "Server ping not received after "
                                            + config.pingTimeoutMills
                                            + " milliseconds");
                        // Checked after each sleep, so shutdown ends the session within about 200
                        // ms.
                        if (!run)
                            break;
                    }
                }
                catch (ConnectException e) {
                    // This handler must come before the IOException one because ConnectException
                    // is its subclass; a refused connection stops the loop for good instead of
                    // retrying, and PTT is stopped through Const.
                    run = false;
                    Const.stopPTT();
                    System.out.println("**Radio Connect");
                    log.error(config.talkGroup + "\t" + e.getMessage());
                }
                catch (IOException e) {
                    // This and the remaining handlers only end the current session; run stays
                    // true, so the finally block pauses 6 s and the outer loop reconnects.
                    System.out.println("**Radio IOException");

                    log.error(e);
                }
                catch (InterruptedException e) {
                    System.out.println("**Radio InterruptedException");
                    // Stops the loop and restores the thread's interrupt flag so callers higher up
                    // can still see it.
                    run = false;
                    Thread.currentThread().interrupt();
                    log.error(e);
                }
                catch (DataAvailableTimeoutException e) {
                    System.out.println("**Radio DataAvailableTimeoutException");

                    log.error(e);
                }
                catch (CommPingTimeoutException e) {
                    System.out.println("**Radio CommPingTimeoutException");

                    log.error(e);
                }
                catch (CommSoundFormatException e) {
                    System.out.println("**Radio CommSoundFormatException");

                    log.error(e);
                }
                catch (Exception e) {
                    System.out.println("**Radio Exception");

                    log.error(e);
                }
                System.out.println("**End Time with Connect " + new Date(System.currentTimeMillis()));
            }
            finally {
                // Runs after every session, including those ended by an exception, so the static
                // socket is cleared before the next attempt.
                disconnect();
                if (run) {
                    try {
                        // Back-off between reconnection attempts; skipped when the loop is ending.
                        Thread.sleep(6000);
                    } catch (InterruptedException e) {
                        run = false;
                        Thread.currentThread().interrupt();
                        log.error(e);
                    }
                }
            }
        }
    }

    /**
     * connect comes first because it opens the socket and sets the in and out streams the session
     * then uses.
     */
    public void connectAndJoin(MsgType msgType) throws IOException,
            InterruptedException, DataAvailableTimeoutException,
            CommPingTimeoutException, CommSoundFormatException,
            Exception {
        System.out.println("#############Connect");
        connect();
        System.out.println("#############JOin");
        join(msgType);
        System.out.println("#############ConnectAndJOinDone");
    }

    /**
     * Passes the call sign, talk group, comment and password from the config to the inherited
     * five-argument join.
     */
    public void join(MsgType msgType) throws IOException {
        Log.e("Servercommrunnable> config.callSign" + config.callSign, config.talkGroup + "config.talkGroup");
        Log.e("Servercommrunnable> config.password", msgType + "msgType");
        join(config.callSign, config.talkGroup, config.comment, msgType,
                config.password);
    }

    /**
     * connect maps each exception class it handles to one of these before rethrowing.
     */
    public enum ConnectError {
        TIMEOUT,
        UNKNOWN_HOST,
        NETWORK_ERROR,
        APPLICATION_INTERRUPTED,
        TIMEOUT_READING_FROM_SERVER,

        INVALID_DATA_READ_FROM_SERVER,

        CONNECTION_ERROR
    }

    public void connect() throws IOException, InterruptedException,
            CommPingTimeoutException, DataAvailableTimeoutException,
            CommSoundFormatException,
            Exception {
        // A socket that is still connected, possibly opened by another instance, is reused without
        // a new handshake.
        if (socket != null && socket.isConnected())
            return;
        if (coListener != null)
            coListener.serverCommConnecting();
        try {
            socket = new Socket(config.host, config.port);
            in = new BufferedInputStream(socket.getInputStream());
            out = new BufferedOutputStream(socket.getOutputStream());
            // Handshake: version is sent, then after a 1 s pause any reply is handled once by
            // available() before the listener hears that the connection succeeded.
            version();
            Thread.sleep(1000);
            available();
            if (coListener != null)
                coListener.serverCommConnected();
        } catch (UnknownHostException e) {
            // UnknownHostException must be caught before IOException, its superclass, to be
            // reported as UNKNOWN_HOST; every branch rethrows so run still sees the failure.
            if (coListener != null) {
                System.out.println("**UnknownHostException");
                Log.e("ConnectError.UNKNOWN_HOST", ConnectError.UNKNOWN_HOST + " < >");
                coListener.serverCommConnectionError(ConnectError.UNKNOWN_HOST);
            }
            throw e;
        } catch (IOException e) {
            System.out.println("**IOException");
            if (coListener != null) {
                Log.e("ConnectError.UNKNOWN_HOST", ConnectError.NETWORK_ERROR + " < >");
                coListener.serverCommConnectionError(ConnectError.NETWORK_ERROR);
            }
            throw e;
        } catch (InterruptedException e) {
            System.out.println("**InterruptedException");
            if (coListener != null) {

                Log.e("ConnectError.UNKNOWN_HOST", ConnectError.APPLICATION_INTERRUPTED + " < >");
                coListener.serverCommConnectionError(ConnectError.APPLICATION_INTERRUPTED);
            }
            throw e;
        } catch (DataAvailableTimeoutException e) {

            System.out.println("**DataAvailableTimeoutException");

            if (coListener != null) {
                Log.e("ConnectError.UNKNOWN_HOST", ConnectError.TIMEOUT_READING_FROM_SERVER + " < >");
                coListener
                        .serverCommConnectionError(ConnectError.TIMEOUT_READING_FROM_SERVER);
            }
            throw e;
        } catch (CommSoundFormatException e) {

            System.out.println("**CommSoundFormatException");

            if (coListener != null) {
                Log.e("ConnectError.UNKNOWN_HOST", ConnectError.INVALID_DATA_READ_FROM_SERVER + " < >");
                coListener
                        .serverCommConnectionError(ConnectError.INVALID_DATA_READ_FROM_SERVER);
            }
            throw e;
        }catch (Exception e) {
            System.out.println("**Exception");
            if (coListener != null) {
                coListener
                        .serverCommConnectionError(ConnectError.CONNECTION_ERROR);
            }
            throw e;
        }
    }

    /**
     * Sends bye and closes only while connected; a failure in either step is logged and does not
     * prevent the other.
     */
    public void disconnect() {
        try {
            Log.e("Check disconnect", "disconnect" + socket);
            if (socket != null && socket.isConnected()) {
                try {
                    bye();
                } catch (IOException e) {
                    log.error(e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (socket != null)
                        socket.close();
                } catch (IOException e) {
                    log.error(e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // Nulled even if closing threw, so isShutdown becomes true and the next connect opens
            // a new socket.
            socket = null;
        }
    }

    @Override
    public void bye() throws IOException {
        log.info(config.talkGroup + "\t" + config.callSign + "\tBYE");
        super.bye();
    }

    protected static void p(String s) {
        log.info(s);
    }

    public boolean isShutdown() {
        return socket == null;
    }
}
