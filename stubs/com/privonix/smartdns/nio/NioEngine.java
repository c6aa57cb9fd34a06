// Stand-in for the smartdns SDK (com.privonix.smartdns.nio): the SDK's socket engine. Links (UDP
// or TCP) get an id; one selector thread reads them and hands what arrives to the link's
// IoHandler. A link whose socket fails or closes is reported through onReady, which its handler
// takes as "broken". Writes go out at once. The net worker thread waits on it between batches; no
// part of this build posts messages to that worker, so its MessageQueue2 stays empty.
package com.privonix.smartdns.nio;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class NioEngine {
    private static volatile NioEngine sInstance;

    private static class Link {
        final int id;
        final SelectableChannel channel;
        final IoHandler handler;
        byte[] lastReceived = new byte[0];

        Link(int id, SelectableChannel channel, IoHandler handler) {
            this.id = id;
            this.channel = channel;
            this.handler = handler;
        }
    }

    private final ConcurrentHashMap<Integer, Link> links = new ConcurrentHashMap<Integer, Link>();
    private final ConcurrentLinkedQueue<Link> toRegister = new ConcurrentLinkedQueue<Link>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final MessageQueue2 messages = new MessageQueue2();
    private final Object messageLock = new Object();
    private Selector selector;
    private Thread selectorThread;
    private volatile boolean running;

    public static synchronized void start() {
        if (sInstance == null) {
            NioEngine engine = new NioEngine();
            if (engine.open()) {
                sInstance = engine;
            }
        }
    }

    public static synchronized void stop() {
        if (sInstance != null) {
            sInstance.shutdown();
            sInstance = null;
        }
    }

    /** The running engine, or a stopped one that is not available. */
    public static NioEngine getInstance() {
        NioEngine engine = sInstance;
        return engine != null ? engine : new NioEngine();
    }

    public static NioEngine getChannelManager() {
        return getInstance();
    }

    private boolean open() {
        try {
            selector = Selector.open();
        } catch (IOException e) {
            NetLog.log("open selector failed: " + e);
            return false;
        }
        running = true;
        selectorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "smartdns-nio");
        selectorThread.setDaemon(true);
        selectorThread.start();
        return true;
    }

    private void shutdown() {
        running = false;
        for (Integer id : links.keySet()) {
            close(id);
        }
        if (selector != null) {
            selector.wakeup();
            try {
                selector.close();
            } catch (IOException ignored) {
            }
        }
    }

    public boolean isAvailable() {
        return running;
    }

    /** A new UDP (tcp false) or TCP link for handler; its id, or -1 on failure. */
    public int createLink(boolean tcp, IoHandler handler) {
        if (!running) {
            return -1;
        }
        try {
            SelectableChannel channel = tcp ? SocketChannel.open() : DatagramChannel.open();
            channel.configureBlocking(false);
            int id = nextId.getAndIncrement();
            links.put(id, new Link(id, channel, handler));
            return id;
        } catch (IOException e) {
            NetLog.log("createLink failed: " + e);
            return -1;
        }
    }

    /** Adds an accepted client socket; its id, or -1 on failure. */
    public int addChannel(boolean tcp, SocketChannel channel, IoHandler handler) {
        try {
            channel.configureBlocking(false);
        } catch (IOException e) {
            return -1;
        }
        int id = nextId.getAndIncrement();
        Link link = new Link(id, channel, handler);
        links.put(id, link);
        register(link);
        return id;
    }

    public void removeChannel(int id) {
        close(id);
    }

    private void register(Link link) {
        toRegister.add(link);
        if (selector != null) {
            selector.wakeup();
        }
    }

    public void connect(int id, String host, short port) {
        Link link = links.get(id);
        if (link == null) {
            return;
        }
        try {
            InetSocketAddress address = new InetSocketAddress(host, port & 0xffff);
            if (link.channel instanceof DatagramChannel) {
                ((DatagramChannel) link.channel).connect(address);
            } else {
                SocketChannel socket = (SocketChannel) link.channel;
                socket.configureBlocking(true);
                socket.connect(address);
                socket.configureBlocking(false);
            }
            register(link);
        } catch (Exception e) {
            NetLog.log("connect " + host + " failed: " + e);
            broken(link);
        }
    }

    /** Listens for TCP clients on port; accepted clients get handlers from the id's handler. */
    public void listen(int id, short port) {
        Link link = links.get(id);
        if (link == null || selector == null) {
            return;
        }
        selector.wakeup();
        new ServerChannel(this, id, selector, link.handler).listen(port);
    }

    public void send(int id, byte[] data) {
        Link link = links.get(id);
        if (link == null) {
            return;
        }
        try {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            if (link.channel instanceof DatagramChannel) {
                ((DatagramChannel) link.channel).write(buffer);
            } else {
                while (buffer.hasRemaining()) {
                    ((SocketChannel) link.channel).write(buffer);
                }
            }
        } catch (Exception e) {
            NetLog.log("send on link " + id + " failed: " + e);
            broken(link);
        }
    }

    /** Sends the last length bytes that arrived on src out through dst. */
    public void forward(int src, int dst, int length) {
        Link from = links.get(src);
        if (from == null) {
            return;
        }
        byte[] data = from.lastReceived;
        int n = Math.min(length, data.length);
        byte[] out = new byte[n];
        System.arraycopy(data, data.length - n, out, 0, n);
        send(dst, out);
    }

    public void setBuffer(int id, int sendSize, int recvSize) {
        Link link = links.get(id);
        if (link == null) {
            return;
        }
        try {
            if (link.channel instanceof DatagramChannel) {
                ((DatagramChannel) link.channel).socket().setSendBufferSize(sendSize);
                ((DatagramChannel) link.channel).socket().setReceiveBufferSize(recvSize);
            } else {
                ((SocketChannel) link.channel).socket().setSendBufferSize(sendSize);
                ((SocketChannel) link.channel).socket().setReceiveBufferSize(recvSize);
            }
        } catch (IOException e) {
            NetLog.log("setBuffer on link " + id + " failed: " + e);
        }
    }

    /** Writes go out at once in send, so nothing is held back to flush. */
    public void flush(int id) {
        NetLog.log("flush link " + id);
    }

    public void closeLink(int id) {
        Link link = links.get(id);
        if (link != null) {
            try {
                link.channel.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void removeLink(int id) {
        links.remove(id);
    }

    public void close(int id) {
        closeLink(id);
        Link link = links.remove(id);
        if (link != null) {
            link.handler.onClosed(0);
        }
    }

    private void broken(Link link) {
        closeLink(link.id);
        link.handler.onReady();
    }

    private void loop() {
        ByteBuffer buffer = ByteBuffer.allocate(Channel.BUFFER_SIZE_SMALL);
        while (running) {
            try {
                Link pending;
                while ((pending = toRegister.poll()) != null) {
                    try {
                        pending.channel.register(selector, SelectionKey.OP_READ, pending);
                    } catch (ClosedChannelException e) {
                        broken(pending);
                    }
                }
                selector.select(1000);
                if (!running) {
                    break;
                }
                Iterator<SelectionKey> it = selector.selectedKeys().iterator();
                while (it.hasNext()) {
                    SelectionKey key = it.next();
                    it.remove();
                    Object attachment = key.attachment();
                    if (attachment instanceof Channel && key.isValid() && key.isAcceptable()) {
                        ((Channel) attachment).onAccept();
                    } else if (attachment instanceof Link && key.isValid() && key.isReadable()) {
                        read((Link) attachment, buffer);
                    }
                }
            } catch (Exception e) {
                if (running) {
                    NetLog.log("selector loop error: " + e);
                }
            }
        }
    }

    private void read(Link link, ByteBuffer buffer) {
        buffer.clear();
        int n;
        try {
            if (link.channel instanceof DatagramChannel) {
                n = ((DatagramChannel) link.channel).read(buffer);
            } else {
                n = ((SocketChannel) link.channel).read(buffer);
            }
        } catch (IOException e) {
            n = -1;
        }
        if (n < 0) {
            broken(link);
            return;
        }
        buffer.flip();
        byte[] data = new byte[buffer.remaining()];
        buffer.duplicate().get(data);
        link.lastReceived = data;
        link.handler.onData(buffer);
    }

    /** Blocks the worker for a second between batches. */
    public void waitForMessages() {
        synchronized (messageLock) {
            try {
                messageLock.wait(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void drainMessages(ArrayDeque<NetMessage> into) {
        messages.drainTo(into);
    }

    /** The worker handled a batch; wakes the selector so new registrations take effect. */
    public void finishBatch() {
        if (selector != null) {
            selector.wakeup();
        }
    }
}
