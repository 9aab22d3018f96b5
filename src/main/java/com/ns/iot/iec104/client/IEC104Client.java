/*
 * Wraps one j60870 client connection to a single remote host. connect resolves the stored host
 * name, builds the connection and starts data transfer with a listener that receives incoming
 * ASDUs. send, disconnect and getConnection all work on the connection field set by connect, so
 * connect must run first.
 */
package com.ns.iot.iec104.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.openmuc.j60870.ASdu;
import org.openmuc.j60870.ClientConnectionBuilder;
import org.openmuc.j60870.Connection;
import org.openmuc.j60870.ConnectionEventListener;

public class IEC104Client {
    private String address;
    private Connection connection;

    /**
     * Only stores the host text. Name resolution happens later in connect, so a lookup failure
     * surfaces from that call as an IOException.
     */
    public IEC104Client(String address) throws UnknownHostException {
        this.address = address;
    }

    /**
     * 建立连接，同时启动监听传过来的消息
     *
     * @param listener
     * @throws IOException
     */
    public void connect(ConnectionEventListener listener) throws IOException {
        InetAddress inetAddress = InetAddress.getByName(address);
        // The connection is kept in a field so that send and disconnect can reach it later.
        connection = new ClientConnectionBuilder(inetAddress).build();
        try {
            connection.startDataTransfer(listener);
        } catch (IOException e) {
            // If data transfer cannot start, the freshly built connection is closed before the
            // error is rethrown, so the socket is not left open.
            connection.close();
            throw e;
        }

    }

    /**
     * 建立连接，同时启动监听传过来的消息
     * 默认使用IEC104ClientListener 监听
     *
     * @throws IOException
     */
    public void connect() throws IOException {
        connect(new IEC104ClientListener());
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // The connection field is null until connect has run, so calling this before connect
        // throws a NullPointerException.
        connection.close();
    }


    public Connection getConnection() {
        return connection;
    }

    /**
     * 客户端发送数据给服务端
     *
     * @param aSdu
     * @throws IOException
     */
    public void send(ASdu aSdu) throws IOException {
        // This has the same precondition as disconnect: connect must have assigned the connection
        // first.
        this.connection.send(aSdu);
    }
}
