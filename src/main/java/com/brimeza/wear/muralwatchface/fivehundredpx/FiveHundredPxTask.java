package com.brimeza.wear.muralwatchface.fivehundredpx;

import android.os.AsyncTask;

import com.brimeza.wear.muralwatchface.fivehundredpx.FiveHundredPxService.PhotosResponse;

/**
 * Fetches count popular 500px photos of a category off the UI thread and hands the answer, or
 * null when it failed, to the listener on the UI thread.
 */
public class FiveHundredPxTask extends AsyncTask<Void, Void, PhotosResponse> {

	private final OnFiveHundredPxListener listener;
	private final int count;
	private final int category;

	public FiveHundredPxTask(OnFiveHundredPxListener listener, int count, int category) {
		this.listener = listener;
		this.count = count;
		this.category = category;
	}

	@Override
	protected PhotosResponse doInBackground(Void... params) {
		return FiveHundredPxService.getPhotos(count, category);
	}

	@Override
	protected void onPostExecute(PhotosResponse photosResponse) {
		listener.onFiveHundredPxLoaded(photosResponse);
	}

	public static interface OnFiveHundredPxListener {
		public void onFiveHundredPxLoaded(PhotosResponse pResponse);
	}
}
