/*
 * Stand-in for an IEC 60870-5-104 outstation (an RTU or substation device), on j60870's own Server.
 * A plain stand-in so that the client can run: it accepts STARTDT, prints each connection, each ASDU
 * it receives and each connection closed, and confirms each command (cause 7). A general
 * interrogation (100) gets a few values (cause 20) and its termination (cause 10); a counter
 * interrogation (101) gets integrated totals (type 15) and its termination.
 */
package com.ns.iot.iec104.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import javax.net.ServerSocketFactory;

import org.openmuc.j60870.ASdu;
import org.openmuc.j60870.ASduType;
import org.openmuc.j60870.CauseOfTransmission;
import org.openmuc.j60870.Connection;
import org.openmuc.j60870.ConnectionEventListener;
import org.openmuc.j60870.Server;
import org.openmuc.j60870.ServerEventListener;
import org.openmuc.j60870.ie.IeBinaryCounterReading;
import org.openmuc.j60870.ie.IeQuality;
import org.openmuc.j60870.ie.IeScaledValue;
import org.openmuc.j60870.ie.IeShortFloat;
import org.openmuc.j60870.ie.IeSinglePointWithQuality;
import org.openmuc.j60870.ie.InformationObject;

public class StandInOutstation {

    /** Per accepted socket, the gate its reader waits at until the connection has its listener. */
    private static final Map<SocketAddress, CountDownLatch> GATES = new ConcurrentHashMap<>();

    /**
     * 启动模拟从站，监听本机端口 2404
     */
    public static Server start() throws IOException {
        Server server = Server.builder().setSocketFactory(new GatedServerSocketFactory()).build();
        server.start(new ServerEventListener() {
            @Override
            public void connectionIndication(Connection connection) {
                // j60870 starts the connection's reader (which answers STARTDT) before this is
                // called; the reader waits at the gate until the listener is set, so that a command
                // sent right after the confirmation is not dropped.
                connection.setConnectionListener(new Responder(connection));
                GATES.remove(connection.getRemoteSocketAddress()).countDown();
                System.out.println("[outstation] connection from " + connection.getRemoteSocketAddress());
            }

            @Override
            public void serverStoppedListeningIndication(IOException e) {
                System.out.println("[outstation] stopped listening: " + e.getMessage());
            }

            @Override
            public void connectionAttemptFailed(IOException e) {
                System.out.println("[outstation] connection attempt failed: " + e.getMessage());
            }
        });
        System.out.println("[outstation] listening on port 2404");
        return server;
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /**
     * Server sockets whose accepted sockets give their input stream only once the gate is opened.
     */
    private static class GatedServerSocketFactory extends ServerSocketFactory {
        @Override
        public ServerSocket createServerSocket(int port) throws IOException {
            return createServerSocket(port, 50, null);
        }

        @Override
        public ServerSocket createServerSocket(int port, int backlog) throws IOException {
            return createServerSocket(port, backlog, null);
        }

        @Override
        public ServerSocket createServerSocket(int port, int backlog, InetAddress bindAddr) throws IOException {
            return new ServerSocket(port, backlog, bindAddr) {
                @Override
                public Socket accept() throws IOException {
                    CountDownLatch gate = new CountDownLatch(1);
                    Socket socket = new Socket() {
                        @Override
                        public InputStream getInputStream() throws IOException {
                            try {
                                gate.await();
                            } catch (InterruptedException e) {
                                throw new InterruptedIOException();
                            }
                            return super.getInputStream();
                        }
                    };
                    implAccept(socket);
                    GATES.put(socket.getRemoteSocketAddress(), gate);
                    return socket;
                }
            };
        }
    }

    private static class Responder implements ConnectionEventListener {
        private final Connection connection;

        Responder(Connection connection) {
            this.connection = connection;
        }

        @Override
        public void newASdu(ASdu aSdu) {
            System.out.println("[outstation] received " + aSdu);
            int commonAddress = aSdu.getCommonAddress();
            try {
                connection.sendConfirmation(aSdu);
                switch (aSdu.getTypeIdentification()) {
                case C_IC_NA_1:
                    IeQuality good = new IeQuality(false, false, false, false, false);
                    send(ASduType.M_ME_NB_1, CauseOfTransmission.INTERROGATED_BY_STATION, commonAddress,
                            new InformationObject(16385, new IeScaledValue(4660), good));
                    send(ASduType.M_ME_NC_1, CauseOfTransmission.INTERROGATED_BY_STATION, commonAddress,
                            new InformationObject(16386, new IeShortFloat(1.5f), good));
                    send(ASduType.M_SP_NA_1, CauseOfTransmission.INTERROGATED_BY_STATION, commonAddress,
                            new InformationObject(1, new IeSinglePointWithQuality(true, false, false, false, false)));
                    connection.sendActivationTermination(aSdu);
                    break;
                case C_CI_NA_1:
                    send(ASduType.M_IT_NA_1, CauseOfTransmission.REQUESTED_BY_GENERAL_COUNTER, commonAddress,
                            new InformationObject(25601, new IeBinaryCounterReading(12345, 0)));
                    connection.sendActivationTermination(aSdu);
                    break;
                default:
                    break;
                }
            } catch (IOException e) {
                System.out.println("[outstation] send failed: " + e.getMessage());
            }
        }

        private void send(ASduType type, CauseOfTransmission cause, int commonAddress, InformationObject object)
                throws IOException {
            connection.send(new ASdu(type, false, cause, false, false, 0, commonAddress, object));
        }

        @Override
        public void connectionClosed(IOException e) {
            System.out.println("[outstation] connection closed: " + e.getMessage());
        }

        @Override
        public void dataTransferStateChanged(boolean stopped) {
        }
    }
}
