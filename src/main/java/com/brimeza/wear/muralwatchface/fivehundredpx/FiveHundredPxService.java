package com.brimeza.wear.muralwatchface.fivehundredpx;

import com.brimeza.wear.muralwatchface.utils.Logger;
import com.brimeza.wear.muralwatchface.utils.Utils;
import com.brimeza.wear.muralwatchface.weather.URLUTF8Encoder;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The 500px photo listing: the request and the parts of its JSON answer that the app reads.
 * Photo is Serializable because favorites are stored with Java serialization (StoreClass).
 */
public class FiveHundredPxService {

	/**
	 * 500px category names, indexed by 500px category id, which is also the position stored from
	 * the categoryPhotos spinner. Category 0 (Uncategorized) asks for no category filter.
	 */
	private static final String[] CATEGORIES = {"Uncategorized", "Celebrities", "Film", "Journalism",
			"Nude", "Black and White", "Still Life", "People", "Landscapes", "City and Architecture",
			"Abstract", "Animals", "Macro", "Travel", "Fashion", "Commercial", "Concert", "Sport",
			"Nature", "Performing Arts", "Family", "Street", "Underwater", "Food", "Fine Art",
			"Wedding", "Transportation", "Urban Exploration"};
	private static final String CONSUMER_KEY = "YOUR_500PX_CONSUMER_KEY";
	/** 500px image_size 440: a 440 x 440 square, enough for a watch screen. */
	private static final int IMAGE_SIZE = 440;

	/**
	 * Lists count popular photos of the category (see CATEGORIES). Returns null when the request
	 * or the parsing fails.
	 */
	public static PhotosResponse getPhotos(int count, int category) {
		String urls = System.getProperty("mural.webservices.url", "https://api.500px.com")
				+ "/v1/photos?feature=popular"
				+ (category > 0 && category < CATEGORIES.length ? "&only=" + URLUTF8Encoder.encode(CATEGORIES[category]) : "")
				+ "&rpp=" + count + "&image_size=" + IMAGE_SIZE + "&consumer_key=" + CONSUMER_KEY;
		Logger.LOGD("url=" + urls);
		try {
			HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(urls).openConnection();
			httpUrlConnection.setRequestMethod("GET");
			Utils.setRequestProperty(httpUrlConnection);
			InputStream in = new BufferedInputStream(httpUrlConnection.getInputStream());
			String response = Utils.getStringFromInputStream(in);
			in.close();
			httpUrlConnection.disconnect();
			PhotosResponse photosResponse = new Gson().fromJson(response, PhotosResponse.class);
			if (photosResponse != null && photosResponse.photos != null) {
				return photosResponse;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static class PhotosResponse {
		public List<Photo> photos = new ArrayList<Photo>();
	}

	public static class Photo implements Serializable {
		private static final long serialVersionUID = 1L;
		public int id;
		public String name;
		/** A new photo has one image, so images.get(0) can be filled in. */
		public List<Image> images = new ArrayList<Image>();
		public User user;
		public boolean favorite;
		public boolean onWatch;

		public Photo() {
			images.add(new Image());
		}
	}

	public static class Image implements Serializable {
		private static final long serialVersionUID = 1L;
		public String url;
	}

	public static class User implements Serializable {
		private static final long serialVersionUID = 1L;
		public String fullname;
	}
}
