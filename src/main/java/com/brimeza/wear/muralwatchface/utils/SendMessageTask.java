/*
 * Sends one keyed byte payload to a node off the main thread, using the node id cached in
 * Preferences when there is one; otherwise it looks up connected nodes, sends to the first and
 * caches that id for later tasks.
 */
package com.brimeza.wear.muralwatchface.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collection;

public class SendMessageTask extends AsyncTask<Void, Void, Void> {

	private GoogleApiClient mGoogleApiClient;
	private Context con;
	private String key;
	private byte[] data;

	public SendMessageTask(GoogleApiClient mGoogleApiClient, Context con, String key, byte[] data) {
		this.mGoogleApiClient = mGoogleApiClient;
		this.con = con;
		this.key = key;
		this.data = data;
	}

	@Override
	protected Void doInBackground(Void... args) {

		String nodeID = Preferences.getNodeID(con);
		if (nodeID.equals("")) {
			// If no nodes are returned, nothing is sent and nothing is cached.
			Collection<String> nodes = WearUtils.getNodes(mGoogleApiClient);
			// only the first node is used and cached
			for (String node : nodes) {
				Logger.LOGD("SendMessageTask SEARCH: " + node + " .. " + key + " .. " + data.toString());
				WearUtils.sendDataToMobile(mGoogleApiClient, node, key, data);
				Preferences.setNodeID(con, node);
				break;
			}
		} else {
			Logger.LOGD("SendMessageTask CACHE: " + nodeID + " .. " + key + " .. " + data.toString());
			WearUtils.sendDataToMobile(mGoogleApiClient, nodeID, key, data);
		}
		return null;
	}
}
