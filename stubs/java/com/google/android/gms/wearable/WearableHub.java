// Stand-in for Google Play services (wearable data layer): the in-process service behind Wearable.DataApi,
// MessageApi and NodeApi. Each connected GoogleApiClient with Wearable.API is a node; what one node sends
// reaches the listeners of every other connected node, on the main looper. Phone and watch share one
// process, so the target node id of a message is not used to route it.
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class WearableHub implements DataApi, MessageApi, NodeApi {

    static final WearableHub INSTANCE = new WearableHub();

    // CommonStatusCodes.SUCCESS, CommonStatusCodes.API_NOT_CONNECTED, WearableStatusCodes.TARGET_NODE_NOT_CONNECTED
    private static final int SUCCESS = 0;
    private static final int API_NOT_CONNECTED = 17;
    private static final int TARGET_NODE_NOT_CONNECTED = 4000;

    /** Every client seen, with its node id (kept across reconnects) and listeners. */
    private final Map<GoogleApiClient, Peer> peers = new WeakHashMap<GoogleApiClient, Peer>();
    private final List<Peer> connected = new ArrayList<Peer>();
    /** The data items put, by their uri. */
    private final Map<String, Item> items = new HashMap<String, Item>();
    private int lastNode;
    private int lastRequest;

    private WearableHub() {
    }

    /** Called by GoogleApiClient once connected: the other nodes' NodeListeners hear of it. */
    public static void join(GoogleApiClient client) {
        List<Peer> others;
        Peer peer;
        synchronized (INSTANCE) {
            peer = INSTANCE.peer(client);
            others = new ArrayList<Peer>(INSTANCE.connected);
            peer.connected = true;
            INSTANCE.connected.add(peer);
        }
        for (Peer other : others) {
            tellPeer(other, peer, true);
        }
    }

    /** Called by GoogleApiClient on disconnect: its listeners go, the other nodes hear of it. */
    public static void leave(GoogleApiClient client) {
        List<Peer> others;
        Peer peer;
        synchronized (INSTANCE) {
            peer = INSTANCE.peer(client);
            peer.connected = false;
            INSTANCE.connected.remove(peer);
            peer.dataListeners.clear();
            peer.messageListeners.clear();
            peer.nodeListeners.clear();
            others = new ArrayList<Peer>(INSTANCE.connected);
        }
        for (Peer other : others) {
            tellPeer(other, peer, false);
        }
    }

    @Override
    public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
        synchronized (this) {
            add(peer(client).dataListeners, listener);
        }
        return done(new Status(SUCCESS));
    }

    @Override
    public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
        synchronized (this) {
            peer(client).dataListeners.remove(listener);
        }
        return done(new Status(SUCCESS));
    }

    @Override
    public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener) {
        synchronized (this) {
            add(peer(client).messageListeners, listener);
        }
        return done(new Status(SUCCESS));
    }

    @Override
    public PendingResult<Status> removeListener(GoogleApiClient client, MessageListener listener) {
        synchronized (this) {
            peer(client).messageListeners.remove(listener);
        }
        return done(new Status(SUCCESS));
    }

    @Override
    public PendingResult<Status> addListener(GoogleApiClient client, NodeListener listener) {
        synchronized (this) {
            add(peer(client).nodeListeners, listener);
        }
        return done(new Status(SUCCESS));
    }

    @Override
    public PendingResult<Status> removeListener(GoogleApiClient client, NodeListener listener) {
        synchronized (this) {
            peer(client).nodeListeners.remove(listener);
        }
        return done(new Status(SUCCESS));
    }

    @Override
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        final Item item;
        List<Peer> to;
        synchronized (this) {
            Peer from = peer(client);
            if (!from.connected) {
                return done(new Answer(API_NOT_CONNECTED));
            }
            item = new Item(Uri.parse("wear://" + from.id + request.path), request.data);
            // Stored items are never sent again later, so a node that connects after a put hears
            // nothing of it. The Play services data layer, by contrast, syncs stored items to a
            // node when it reconnects.
            items.put(item.uri.toString(), item);
            to = others(from);
        }
        // Every put is passed to the other nodes, even when the bytes match the stored item,
        // whereas the Play services data layer sends no change event for an item whose data did
        // not change.
        for (final Peer peer : to) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (DataListener listener : listeners(peer.dataListeners)) {
                        // Only TYPE_CHANGED events are ever made here, one per buffer, and each
                        // listener gets a buffer of its own.
                        listener.onDataChanged(new DataEventBuffer(Collections.<DataEvent>singletonList(new Event(DataEvent.TYPE_CHANGED, item))));
                    }
                }
            });
        }
        Answer answer = new Answer(SUCCESS);
        answer.item = item;
        return done(answer);
    }

    @Override
    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
        if (asset == null) {
            throw new IllegalArgumentException("asset is null");
        }
        synchronized (this) {
            if (!peer(client).connected) {
                return done(new Answer(API_NOT_CONNECTED));
            }
        }
        Answer answer = new Answer(SUCCESS);
        answer.assetData = asset.getData();
        return done(answer);
    }

    @Override
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, final String path, byte[] data) {
        final String sourceId;
        final int requestId;
        List<Peer> to;
        synchronized (this) {
            Peer from = peer(client);
            if (!from.connected) {
                return done(new Answer(API_NOT_CONNECTED));
            }
            to = others(from);
            if (to.isEmpty()) {
                return done(new Answer(TARGET_NODE_NOT_CONNECTED));
            }
            sourceId = from.id;
            requestId = ++lastRequest;
        }
        final byte[] bytes = data == null ? new byte[0] : data.clone();
        for (final Peer peer : to) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (MessageListener listener : listeners(peer.messageListeners)) {
                        listener.onMessageReceived(new Message(requestId, path, bytes.clone(), sourceId));
                    }
                }
            });
        }
        Answer answer = new Answer(SUCCESS);
        answer.requestId = requestId;
        return done(answer);
    }

    @Override
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        synchronized (this) {
            Peer peer = peer(client);
            Answer answer = new Answer(peer.connected ? SUCCESS : API_NOT_CONNECTED);
            answer.nodes = new ArrayList<Node>(others(peer));
            return done(answer);
        }
    }

    private Peer peer(GoogleApiClient client) {
        if (!client.hasApi(Wearable.API)) {
            throw new IllegalArgumentException("GoogleApiClient is not configured to use the API required for this call.");
        }
        Peer peer = peers.get(client);
        if (peer == null) {
            // Node ids count up as node1, node2 and so on, in the order clients are first seen,
            // and the display name is the simple class name of the client's context. On a device,
            // Play services gives its own id for each node and uses the device's name.
            peer = new Peer("node" + (++lastNode), client.getContext().getClass().getSimpleName());
            peers.put(client, peer);
        }
        return peer;
    }

    private List<Peer> others(Peer peer) {
        List<Peer> others = new ArrayList<Peer>();
        if (peer.connected) {
            others.addAll(connected);
            others.remove(peer);
        }
        return others;
    }

    private static void tellPeer(final Peer to, final Peer node, final boolean connected) {
        post(new Runnable() {
            @Override
            public void run() {
                for (NodeListener listener : listeners(to.nodeListeners)) {
                    if (connected) {
                        listener.onPeerConnected(node);
                    } else {
                        listener.onPeerDisconnected(node);
                    }
                }
            }
        });
    }

    /** The listeners at delivery time; none once their client has disconnected. */
    private static <L> List<L> listeners(List<L> list) {
        synchronized (INSTANCE) {
            return new ArrayList<L>(list);
        }
    }

    private static <L> void add(List<L> list, L listener) {
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static <R extends com.google.android.gms.common.api.Result> PendingResult<R> done(R result) {
        return PendingResults.immediatePendingResult(result);
    }

    private static final class Peer implements Node {

        final String id;
        final String displayName;
        boolean connected;
        final List<DataListener> dataListeners = new ArrayList<DataListener>();
        final List<MessageListener> messageListeners = new ArrayList<MessageListener>();
        final List<NodeListener> nodeListeners = new ArrayList<NodeListener>();

        Peer(String id, String displayName) {
            this.id = id;
            this.displayName = displayName;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        /** All nodes share one process, so each is directly connected. */
        @Override
        public boolean isNearby() {
            return true;
        }
    }

    private static final class Item implements DataItem {

        final Uri uri;
        final byte[] data;

        Item(Uri uri, byte[] data) {
            this.uri = uri;
            this.data = data;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public byte[] getData() {
            return data.clone();
        }

        /** Items never change once put, so the item itself outlives its buffer. */
        @Override
        public DataItem freeze() {
            return this;
        }

        @Override
        public boolean isDataValid() {
            return true;
        }
    }

    private static final class Event implements DataEvent {

        final int type;
        final DataItem item;

        Event(int type, DataItem item) {
            this.type = type;
            this.item = item;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public DataItem getDataItem() {
            return item;
        }

        @Override
        public DataEvent freeze() {
            return this;
        }

        @Override
        public boolean isDataValid() {
            return true;
        }
    }

    private static final class Message implements MessageEvent {

        final int requestId;
        final String path;
        final byte[] data;
        final String sourceNodeId;

        Message(int requestId, String path, byte[] data, String sourceNodeId) {
            this.requestId = requestId;
            this.path = path;
            this.data = data;
            this.sourceNodeId = sourceNodeId;
        }

        @Override
        public int getRequestId() {
            return requestId;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public byte[] getData() {
            return data;
        }

        @Override
        public String getSourceNodeId() {
            return sourceNodeId;
        }
    }

    /** The answer of every call: status plus the part its result interface asks for. */
    private static final class Answer implements DataItemResult, GetFdForAssetResult, SendMessageResult, GetConnectedNodesResult {

        final Status status;
        DataItem item;
        byte[] assetData;
        int requestId = -1;
        List<Node> nodes = Collections.emptyList();

        Answer(int statusCode) {
            status = new Status(statusCode);
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public DataItem getDataItem() {
            return item;
        }

        @Override
        public InputStream getInputStream() {
            return assetData == null ? null : new ByteArrayInputStream(assetData);
        }

        @Override
        public int getRequestId() {
            return requestId;
        }

        @Override
        public List<Node> getNodes() {
            return nodes;
        }
    }
}
