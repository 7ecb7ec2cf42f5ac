/*
 * Binds each Photo to a mural_row view: the first image's URL is loaded asynchronously into the
 * thumbnail, and the title, author and index are filled in. The watch, favorite and share buttons
 * all delegate to the owning ChooseMuralFragment with the row position and the isMural flag. The
 * constructor's list is the one ArrayAdapter displays and is also kept as allItems, so a failed
 * image load removes the photo from the list on screen itself.
 */
package com.brimeza.wear.muralwatchface.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimeza.wear.muralwatchface.fivehundredpx.FiveHundredPxService.Photo;
import com.brimeza.wear.muralwatchface.fragment.ChooseMuralFragment;
import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.utils.Logger;
import com.brimeza.wear.muralwatchface.utils.StoreClass;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

public class MuralListAdapter extends ArrayAdapter<Photo> {

	/**
	 * Shared display settings: cache in memory and on disk, and show the default mural image while
	 * loading, for an empty URI and on failure.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ChooseMuralFragment fragment = null;

	/**
	 * Each button has a normal and an inverted drawable; the inverted one marks a photo already on
	 * the watch or already a favorite.
	 */
	private Drawable btOnWatch = null;
	private Drawable btOnWatchInv = null;
	private Drawable btFavorite = null;
	private Drawable btFavoriteInv = null;

	private Context ctx = null;
	private ArrayList<Photo> allItems = null;
	/**
	 * Passed unchanged to every fragment call; when false, a failed image load also re-serializes
	 * the list as favorites.
	 */
	private boolean isMural = false;

	public MuralListAdapter(final Context context, final int textViewResourceId,
			final ArrayList<Photo> items, final ChooseMuralFragment fragment, final boolean isMural) {
		super(context, textViewResourceId, items);

		this.fragment = fragment;

		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.ic_default_mural)
				.showImageForEmptyUri(R.drawable.ic_default_mural)
				.showImageOnFail(R.drawable.ic_default_mural)
				.considerExifParams(true).build();

		this.btOnWatch = context.getResources().getDrawable(R.drawable.button_watch);
		this.btOnWatchInv = context.getResources().getDrawable(R.drawable.button_watch_inv);
		this.btFavorite = context.getResources().getDrawable(R.drawable.button_favorite);
		this.btFavoriteInv = context.getResources().getDrawable(R.drawable.button_favorite_inv);

		this.isMural = isMural;
		this.allItems = items;
		this.ctx = context;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;

		// Views whose tag is not a ViewHolder are not reused, since the cast below would fail; a
		// new row is inflated and its child views looked up once.
		if ((convertView == null) || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = View.inflate(getContext(), R.layout.mural_row, null);
			holder = new ViewHolder();

			holder.muralImage = (ImageView) convertView.findViewById(R.id.muralImage);
			holder.muralTitle = (TextView) convertView.findViewById(R.id.muralTitle);
			holder.muralAutor = (TextView) convertView.findViewById(R.id.muralAutor);
			holder.muralIndex = (TextView) convertView.findViewById(R.id.muralIndex);
			holder.mural_watch = (ImageView) convertView.findViewById(R.id.mural_watch);
			holder.mural_favorite = (ImageView) convertView.findViewById(R.id.mural_favorite);
			holder.button_share = (ImageView) convertView.findViewById(R.id.button_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Photo item = getItem(position);
		// A null item leaves a recycled row showing whatever it displayed before.
		if (item != null) {

			// Only the first entry of images is used; get(0) throws if that list is empty.
			imageLoader.displayImage(item.images.get(0).url, holder.muralImage, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(final String imageUri, final View view) {
						}

						@Override
						public void onLoadingFailed(final String imageUri, final View view,
								final FailReason failReason) {

							//Eliminamos el del favorito
							Logger.LOGD("favorite delete not found " + imageUri);
							// This removes the row's own item, wherever earlier removals have
							// moved it, and refreshes the rows; only the favorites list rewrites
							// the favorites.
							allItems.remove(item);
							notifyDataSetChanged();
							if (!isMural)
								StoreClass.serializeFavorite(ctx, allItems);
						}

						@Override
						public void onLoadingComplete(final String imageUri, final View view,
								final Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(final String imageUri, final View view) {
						}
					}, new ImageLoadingProgressListener() {

						@Override
						public void onProgressUpdate(final String imageUri, final View view,
								final int current, final int total) {
						}

					});

			holder.muralTitle.setText(item.name);
			holder.muralAutor.setText(item.user.fullname);
			// The index shown is 1-based: position 0 displays "1".
			holder.muralIndex.setText("" + (position + 1));

			// Listeners are reassigned on every bind so a recycled row acts on its current
			// position.
			holder.mural_watch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					fragment.sendMuralToWatch(position, isMural);
				}
			});

			holder.mural_favorite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					fragment.saveFavorite(position, isMural);
				}
			});

			final ViewHolder shareHolder = holder;
			holder.button_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					fragment.shareImageData(position, isMural);
					// shareImageData runs before the context menu is registered and opened on the
					// share button.
					fragment.registerForContextMenu(shareHolder.button_share);
					v.showContextMenu();
				}
			});
			
			// A URL containing "file:" hides the share button with INVISIBLE, so it still keeps
			// its space in the row.
			if (item.images.get(0).url.contains("file:")) {
				holder.button_share.setVisibility(View.INVISIBLE);
			} else {
				holder.button_share.setVisibility(View.VISIBLE);
			}

			// Both branches set a drawable because a recycled row may still carry the other state.
			if (item.onWatch) {
				holder.mural_watch.setImageDrawable(btOnWatchInv);
			} else {
				holder.mural_watch.setImageDrawable(btOnWatch);
			}

			if (item.favorite) {
				holder.mural_favorite.setImageDrawable(btFavoriteInv);
			} else {
				holder.mural_favorite.setImageDrawable(btFavorite);
			}
		}

		return convertView;
	}

	private class ViewHolder {

		ImageView muralImage = null;
		TextView muralTitle = null;
		TextView muralAutor = null;
		TextView muralIndex = null;
		ImageView mural_watch = null;
		ImageView mural_favorite = null;
		ImageView button_share = null;
	}
}
