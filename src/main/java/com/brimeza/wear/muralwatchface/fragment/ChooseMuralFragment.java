/*
 * Runs the photo-picking screen of a watch-face companion app: a flipper holds a list of fetched
 * photos and a list of favourites, and each list is drawn by a MuralListAdapter inside a swing-in
 * animation adapter. Fetched photos arrive through onFiveHundredPxLoaded into m_mural. Favourites
 * are read from storage through StoreClass and written back after each change made here, and the
 * two lists can share Photo objects whose onWatch and favorite flags the adapters draw. Choosing a
 * photo loads its bitmap, marks it as the one on the watch and hands it to the host activity.
 * Sharing, ads, a category spinner and in-app purchase results also pass through here, and the
 * host must be a MuralHomeActivity captured in onCreate, with views built in onCreateView before
 * any list, ad or spinner method runs.
 */
package com.brimeza.wear.muralwatchface.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brimeza.wear.muralwatchface.MuralHomeActivity;
import com.brimeza.wear.muralwatchface.adapter.MuralListAdapter;
import com.brimeza.wear.muralwatchface.fivehundredpx.FiveHundredPxService.Photo;
import com.brimeza.wear.muralwatchface.fivehundredpx.FiveHundredPxService.PhotosResponse;
import com.brimeza.wear.muralwatchface.fivehundredpx.FiveHundredPxTask;
import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.utils.Dialogs;
import com.brimeza.wear.muralwatchface.utils.Divider;
import com.brimeza.wear.muralwatchface.utils.GooglePlayRating;
import com.brimeza.wear.muralwatchface.utils.InAppPurchaseV3;
import com.brimeza.wear.muralwatchface.utils.Preferences;
import com.brimeza.wear.muralwatchface.utils.ShareObject;
import com.brimeza.wear.muralwatchface.utils.StoreClass;
import com.brimeza.wear.muralwatchface.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melnykov.fab.FloatingActionButton;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static com.brimeza.wear.muralwatchface.utils.Logger.LOGD;

/**
 * Receives two kinds of callbacks: fetch results from FiveHundredPxTask and purchase-inventory
 * results from InAppPurchaseV3. View work for the purchase result is posted with runOnUiThread.
 */
public class ChooseMuralFragment extends Fragment implements FiveHundredPxTask.OnFiveHundredPxListener, InAppPurchaseV3.OnInAppPurchaseListener {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private View rootView;
    private ListView mural_listview;
    private ListView favorite_listview;
    /**
     * Host activity, set in onCreate; almost every method calls back into it, and the cast in
     * onCreate throws ClassCastException if the fragment is attached to any other activity.
     */
    private MuralHomeActivity act = null;
    private MuralListAdapter muralAdapter;
    private MuralListAdapter favoriteAdapter;
    private SwingBottomInAnimationAdapter muralSwingBottomInAnimationAdapter;
    private SwingBottomInAnimationAdapter favoriteSwingBottomInAnimationAdapter;
    /**
     * The adapters built in setAdapter hold these exact list instances, so the code clears and
     * refills them in place rather than assigning new lists.
     */
    private ArrayList<Photo> m_mural = null;
    private ArrayList<Photo> m_favorite = null;
    private AdView adview;
    private AdRequest adRequestBanner = new AdRequest.Builder().build();
    private AdRequest adRequestInter = new AdRequest.Builder().build();
    /**
     * Static, so it is shared by every instance of this fragment; each onCreate replaces it and
     * binds again, and onDestroy unbinds through whichever instance is current.
     */
    public static InAppPurchaseV3 inApp;
    private InterstitialAd interstitial;
    /**
     * Once true, displayInterstitial shows nothing; it is set by the first interstitial shown and
     * by picking an own photo.
     */
    public boolean interShow = false;
    /**
     * Counts consecutive taps on the favourites tab; a tap on the photo tab resets it, and the
     * seventh tap calls getEggWeather on the settings fragment and starts over.
     */
    private int cunterEgg = 0;
    /**
     * Row chosen through shareImageData and kept until a context-menu item picks the share kind;
     * shareImageTxt and shareImageBitmap index the list that shareIsMural names.
     */
    private int sharePosition;
    private boolean shareIsMural;
    private final int MENU_TEXT = 2;
    private final int MENU_IMAGE = 3;
    private Spinner categoryPhotos_spinner = null;
    /**
     * False until the spinner's first selection callback; it guards both the one-time spinner
     * setup and the refetch on selection.
     */
    private boolean setupSpinnerCategory = false;

    /**
     * Puts the section number in the arguments bundle, which the framework keeps when it recreates
     * the fragment, unlike constructor parameters.
     */
    public static ChooseMuralFragment newInstance(int sectionNumber) {
        ChooseMuralFragment fragment = new ChooseMuralFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public ChooseMuralFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate.
        inApp.unbindService(act);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = (MuralHomeActivity) getActivity();
        // The purchase helper takes this fragment as its listener, so onInAppPurchaseInventory can
        // be called at any point after binding.
        inApp = new InAppPurchaseV3(this);
        inApp.bindService(act);
        // The interstitial is only created here; it is loaded later by the banner listener in
        // displayBanner.
        setupInterstitial();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.choose_mural, container, false);
        // setView must run before setAdapter, because setAdapter attaches adapters to the list
        // views that setView looks up.
        setView(rootView);
        setAdapter();
        return rootView;
    }

    private void setView(View v) {
        mural_listview = (ListView) v.findViewById(R.id.mural_listview);
        // Each empty view shows while its list has no rows; onFiveHundredPxLoaded rewrites the
        // photo list's empty text when a fetch yields nothing.
        mural_listview.setEmptyView(v.findViewById(R.id.emptyMural));
        favorite_listview = (ListView) v.findViewById(R.id.favorite_listview);
        favorite_listview.setEmptyView(v.findViewById(R.id.emptyFavorite));
        final ViewFlipper viewFlipper = (ViewFlipper) v.findViewById(R.id.view_flipper);
        FloatingActionButton addOwnPhoto = (FloatingActionButton) v.findViewById(R.id.addOwnPhoto);
        // Ties the button's showing and hiding to scrolling of the favourites list.
        addOwnPhoto.attachToListView(favorite_listview);
        addOwnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.sendTracking(act, "Events", "OwnPhoto", "SelectImage");
                // Crop.pickImage starts the picker from the activity, so the picked image comes
                // back to the activity rather than to this fragment.
                Crop.pickImage(act);
                // Setting interShow here means the onStop caused by leaving for the picker shows
                // no interstitial.
                interShow = true;
            }
        });
        final Button fiveHoundredService = (Button) v.findViewById(R.id.fiveHoundredService);
        final Button favoriteService = (Button) v.findViewById(R.id.favoriteService);
        fiveHoundredService.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       fiveHoundredService.setBackgroundColor(getResources().getColor(R.color.lightGray));
                                                       favoriteService.setBackgroundColor(getResources().getColor(R.color.darkGray));
                                                       viewFlipper.setInAnimation(act, R.anim.in_from_left);
                                                       viewFlipper.setOutAnimation(act, R.anim.out_to_right);
                                                       // Child 0 is the fetched-photo list and child 1 the
                                                       // favourites list; the two background colours mark
                                                       // which tab is active.
                                                       viewFlipper.setDisplayedChild(0);
                                                       cunterEgg = 0;
                                                   }
                                               }
        );
        favoriteService.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   favoriteService.setBackgroundColor(getResources().getColor(R.color.lightGray));
                                                   fiveHoundredService.setBackgroundColor(getResources().getColor(R.color.darkGray));
                                                   viewFlipper.setInAnimation(act, R.anim.in_from_right);
                                                   viewFlipper.setOutAnimation(act, R.anim.out_to_left);
                                                   viewFlipper.setDisplayedChild(1);
                                                   cunterEgg++;
                                                   // Example: seven taps on the favourites tab with no
                                                   // tap on the photo tab in between reach 7 here, and
                                                   // the next tap counts from 1 again.
                                                   if (cunterEgg == 7) {
                                                       act.getSettingsFragment().getEggWeather();
                                                       Toast.makeText(act, "Enabled tip resend weather, GREAT !!", Toast.LENGTH_LONG).show();
                                                       cunterEgg = 0;
                                                   }
                                               }
                                           }
        );
        adview = (AdView) v.findViewById(R.id.adView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // tutorial starts the photo fetch either at once or from its dialog; favourites are
        // reloaded from storage on every start.
        tutorial();
        readFavorites();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the carousel preference on, favourites are reloaded on each resume as well, on top
        // of the load in onStart.
        if (Preferences.getCarouselActivate(act)) {
            readFavorites();
        }
    }

    @Override
    public void onStop() {
        // Runs before super.onStop, so an interstitial can appear whenever the fragment stops
        // unless interShow or the paid flag blocks it.
        displayInterstitial();
        super.onStop();
    }

    /**
     * Starts one fetch of photos, whose results come back through onFiveHundredPxLoaded, where the
     * progress indicator is turned off. Without a connection only a toast is shown and the list
     * keeps its rows.
     */
    private void displayMurals() {
        LOGD("displayMurals");
        // Called on every fetch, but the spinner is built only the first time.
        setupSpinnerCategory();
        if (Utils.isConnected(act)) {
            act.setProgressBarIndeterminateVisibility(true);
            displayBanner();
            // Cleared before fetching, so the old photos go while the new ones load.
            m_mural.clear();
            muralAdapter.notifyDataSetChanged();
            // Checked on each online fetch, so the rating prompt appears only when
            // GooglePlayRating says the time has come.
            if (GooglePlayRating.isTimeToShowDialog(act)) {
                Dialogs.showDialogRating(act);
            }

            // The photo count comes from Divider.getNumberPhotos and the category index from the
            // saved spinner position.
            FiveHundredPxTask fiveHundredPxTask = new FiveHundredPxTask(this, Divider.getNumberPhotos(act), Preferences.getCategoryPhotos(act));
            fiveHundredPxTask.execute();
        } else {
            Toast.makeText(act, getString(R.string.noInternetConnection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both lists use the same adapter class; the boolean argument is true for the fetched list and
     * false for favourites, the same split as the isMural parameters below.
     */
    private void setAdapter() {
        m_mural = new ArrayList<Photo>();
        muralAdapter = new MuralListAdapter(act, 0, m_mural, this, true);
        muralSwingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(muralAdapter);
        muralSwingBottomInAnimationAdapter.setAbsListView(mural_listview);
        mural_listview.setAdapter(muralSwingBottomInAnimationAdapter);
        // Rows swing in from the bottom, 300 ms apart.
        muralSwingBottomInAnimationAdapter.getViewAnimator().setAnimationDelayMillis(300);

        m_favorite = new ArrayList<Photo>();
        favoriteAdapter = new MuralListAdapter(act, 0, m_favorite, this, false);
        favoriteSwingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(favoriteAdapter);
        favoriteSwingBottomInAnimationAdapter.setAbsListView(favorite_listview);
        favorite_listview.setAdapter(favoriteSwingBottomInAnimationAdapter);
        favoriteSwingBottomInAnimationAdapter.getViewAnimator().setAnimationDelayMillis(300);
    }

    @Override
    public void onFiveHundredPxLoaded(PhotosResponse pResponse) {
        // A null response and an empty photo list are handled alike: the empty view gets the
        // empty-list text and the progress indicator stops, and m_mural stays empty because
        // displayMurals cleared it.
        if (pResponse == null) {
            LOGD("onFiveHundredPxLoaded null");
            TextView emptyText = (TextView) rootView.findViewById(R.id.emptyMural);
            emptyText.setText(act.getString(R.string.muralEmptyList));
            act.setProgressBarIndeterminateVisibility(false);
        } else {
            LOGD("onFiveHundredPxLoaded photos=" + pResponse.photos.size());
            if (pResponse.photos.size() == 0) {
                TextView emptyText = (TextView) rootView.findViewById(R.id.emptyMural);
                emptyText.setText(act.getString(R.string.muralEmptyList));
                act.setProgressBarIndeterminateVisibility(false);
            } else {
                // A photo is marked onWatch when its id matches the id saved by sendMuralToWatch;
                // e.g. a saved id of 42 marks only the photo with id 42, and none if that photo is
                // not in this response.
                int muralId = Preferences.getMuralIdOnWatch(act);
                m_mural.clear();
                for (int i = 0; i < pResponse.photos.size(); i++) {
                    Photo photo = pResponse.photos.get(i);
                    photo.onWatch = muralId == photo.id;
                    m_mural.add(photo);
                }
                muralAdapter.notifyDataSetChanged();
                Utils.sendTracking(act, "Events", "PhotosLoaded", "Category=" + Preferences.getCategoryPhotos(act));
                act.setProgressBarIndeterminateVisibility(false);
            }
        }
    }

    /**
     * Loads the first image URL of the chosen row, cached in memory and on disk, and only when
     * loading completes records it as the watch's mural and sends the bitmap to the activity. A
     * failed load does nothing, so the saved id and the flags stay as they were. position indexes
     * m_mural when isMural is true and m_favorite otherwise.
     */
    public void sendMuralToWatch(final int position, final boolean isMural) {
        final Photo photo;
        if (isMural) {
            photo = m_mural.get(position);
        } else {
            photo = m_favorite.get(position);
        }
        Utils.sendTracking(act, "Events", "MuralToWatch", "");
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().loadImage(photo.images.get(0).url, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, android.view.View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, android.view.View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
                // The id is saved first, so a later fetch in onFiveHundredPxLoaded marks the same
                // photo.
                Preferences.setMuralIdOnWatch(act, photo.id);
                // ONWATCH reset
                for (Photo item : m_mural) {
                    item.onWatch = false;
                }
                for (Photo item : m_favorite) {
                    item.onWatch = false;
                }
                // ONWATCH set
                for (Photo item : m_mural) {
                    if (item.id == photo.id) {
                        item.onWatch = true;
                    }
                }
                for (Photo item : m_favorite) {
                    if (item.id == photo.id) {
                        item.onWatch = true;
                    }
                }
                muralAdapter.notifyDataSetChanged();
                favoriteAdapter.notifyDataSetChanged();
                // Favourites are written back so their new onWatch flags survive the next reload
                // from storage.
                StoreClass.serializeFavorite(act, m_favorite);
                act.setProgressBarIndeterminateVisibility(true);
                // For favourites stored as local files, the EXIF orientation is applied by
                // decoding the file again and rotating it; e.g. ROTATE_90 turns a 4000x3000 image
                // into 3000x4000. A missing or normal tag, or any exception, leaves the loaded
                // bitmap unrotated.
                if (!isMural && photo.images.get(0).url.contains("file:")) {
                    // The stored URL is a file URI; EXIF and decoding read the plain path.
                    String file = photo.images.get(0).url.replace("file://", "");
                    try {
                        ExifInterface exif = new ExifInterface(file);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        boolean rotation = false;
                        Matrix matrix = new Matrix();
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.postRotate(90);
                                rotation = true;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.postRotate(180);
                                rotation = true;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.postRotate(270);
                                rotation = true;
                                break;
                        }
                        if (rotation) {
                            Bitmap bmpOriginal = BitmapFactory.decodeFile(file);
                            loadedImage = Bitmap.createBitmap(bmpOriginal, 0, 0, bmpOriginal.getWidth(), bmpOriginal.getHeight(), matrix, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Grey scale is applied last, after any rotation, just before the bitmap goes to
                // the activity.
                if (Preferences.getGreyScale(act)) {
                    act.sendMural(Utils.greyScaler(loadedImage));
                } else {
                    act.sendMural(loadedImage);
                }
            }
        });
    }

    /**
     * Toggles favourite state for a row of either list, then writes the favourites to storage and
     * redraws both lists. From the photo list it adds or removes the photo; from the favourites
     * list it always removes the row and deletes the local image file when the URL points to one.
     */
    public void saveFavorite(final int position, final boolean isMural) {
        if (isMural) {
            if (m_mural.get(position).favorite) {
                // delete
                m_mural.get(position).favorite = false;
                // Looked up by id, since the favourite entry may be a separate object; the break
                // matters because removing inside a for-each and then iterating on throws
                // ConcurrentModificationException.
                for (Photo photo : m_favorite) {
                    if (photo.id == m_mural.get(position).id) {
                        Utils.sendTracking(act, "Events", "RemoveFavorite", m_mural.get(position).images.get(0).url);
                        m_favorite.remove(photo);
                        break;
                    }
                }
            } else {
                // add
                if (m_favorite.size() < Divider.getNumberFavorites(act)) {
                    m_mural.get(position).favorite = true;
                    m_favorite.add(m_mural.get(position));
                    Utils.sendTracking(act, "Events", "AddFavorite", m_mural.get(position).images.get(0).url);
                } else {
                    Dialogs.showDialogFav(act);
                }
            }
        } else {
            // Photo-list entries are matched by id, as in the add branch.
            for (Photo photo : m_mural) {
                if (photo.id == m_favorite.get(position).id) {
                    if (photo.favorite) {
                        photo.favorite = false;
                    } else {
                        photo.favorite = true;
                    }
                }
            }
            // The URL is read before remove(position), because removing shifts the later rows down
            // and position would then name the next favourite.
            Utils.sendTracking(act, "Events", "RemoveFavorite", m_favorite.get(position).images.get(0).url);
            deleteOwnFavorite(m_favorite.get(position).images.get(0).url);
            m_favorite.remove(position);
        }
        // Written on every branch, including a refused add, so storage matches m_favorite after
        // each call.
        StoreClass.serializeFavorite(act, m_favorite);
        muralAdapter.notifyDataSetChanged();
        favoriteAdapter.notifyDataSetChanged();
    }

    /**
     * Refills m_favorite from the stored list while keeping the same list instance that the
     * adapter holds. A null or empty stored list leaves the in-memory favourites unchanged.
     */
    private void readFavorites() {
        ArrayList<Photo> fav = StoreClass.deserializeFavorite(act);
        if (fav != null && fav.size() > 0) {
            m_favorite.clear();
            for (Photo photo : fav) {
                m_favorite.add(photo);
            }
            favoriteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Paid versions load no banner. Otherwise the banner's result, success or failure, starts the
     * interstitial load, so displayInterstitial has an ad ready only after a banner attempt.
     */
    private void displayBanner() {
        if (!Divider.isPayVersion(act)) {
            adview.loadAd(adRequestBanner);
            adview.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adview.setVisibility(android.view.View.VISIBLE);
                    interstitial.loadAd(adRequestInter);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    interstitial.loadAd(adRequestInter);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
        }
    }

    /**
     * Records paid state, removes the banner for good, refreshes the activity's settings and
     * fetches photos again, in that order.
     */
    public void inAppSuccessful() {
        Divider.setPayVersion(act);
        Utils.sendTracking(act, "Events", "BuyItem", "InAppSuccessful");
        adview.destroy();
        adview.setVisibility(android.view.View.GONE);
        act.uppdateSetting();
        displayMurals();
        Toast.makeText(act, act.getString(R.string.msgPurchaseThanks), Toast.LENGTH_LONG).show();
    }

    /**
     * Passes the purchase state to the activity's sendPayVersion as a single byte, 1 when
     * purchased and 0 otherwise. With no purchase, the pay-version value is cleared and grey scale
     * and the weather options are switched off.
     */
    @Override
    public void onInAppPurchaseInventory(boolean purchase) {
        LOGD("onInAppPurchaseInventory " + purchase);
        byte data[] = new byte[1];
        data[0] = 0;
        if (purchase) {
            Divider.setPayVersion(act);
            try {
                // act may still be null here, so it is read again from getActivity before use.
                if (act == null) {
                    act = (MuralHomeActivity) getActivity();
                }
                // The view changes are posted to the UI thread; any exception while posting is
                // only logged, and the byte is still set to 1.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adview.destroy();
                        adview.setVisibility(android.view.View.GONE);
                        act.uppdateSetting();
                    }
                });
            } catch (Exception e) {
                LOGD("onInAppPurchaseInventory ERROR");
                e.printStackTrace();
            }
            data[0] = 1;
        } else {
            Preferences.setPayversion(act, "");
            Preferences.setGreyScale(act, false);
            Preferences.setHideWeather(act, false);
            Preferences.setHideForecast(act, false);
            Preferences.setVibrateWeather(act, false);
        }
        act.sendPayVersion(data);
    }

    private void tutorial() {
        // The tutorial shows while no wear device name is saved, and in that case the fetch starts
        // only from the dialog's accept button.
        if (Preferences.getNameDeviceWear(act).equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            String msg = act.getString(R.string.tutorial1) + "\n\n";
            msg += act.getString(R.string.tutorial2) + "\n\n";
            msg += act.getString(R.string.tutorial3) + "\n";
            builder.setMessage(msg)
                    .setTitle(R.string.information)
                    .setPositiveButton(R.string.accept,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    displayMurals();
                                }
                            });
            builder.create().show();
            Utils.sendTracking(act, "Events", "ShowTutorial", "");
        } else {
            displayMurals();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu carries no row; the row it applies to was stored beforehand by shareImageData.
        menu.setHeaderTitle(getString(R.string.Share));
        menu.add(0, MENU_TEXT, 0, getString(R.string.ShareTxt));
        menu.add(0, MENU_IMAGE, 0, getString(R.string.ShareImg));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_TEXT:
                shareImageTxt();
                break;
            case MENU_IMAGE:
                shareImageBitmap();
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Must be called before the context menu opens, since the menu callbacks read only these two
     * fields.
     */
    public void shareImageData(int position, boolean isMural) {
        sharePosition = position;
        shareIsMural = isMural;
    }

    /**
     * Shares as plain text the localized intro followed by the encoded form of the photo from
     * ShareObject.encode.
     */
    private void shareImageTxt() {
        LOGD("shareImageTxt " + sharePosition);
        final Photo photo;
        if (shareIsMural) {
            photo = m_mural.get(sharePosition);
        } else {
            photo = m_favorite.get(sharePosition);
        }
        String encodeData = act.getString(R.string.add_favorite_tutorial);
        encodeData += ShareObject.encode(photo);
        Utils.sendTracking(act, "Events", "Sharing", "shareImageTxt");
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, encodeData);
        act.startActivity(Intent.createChooser(sharingIntent, "Share Text"));
    }

    /**
     * Loads the photo, applies the same EXIF rotation as sendMuralToWatch for local favourite
     * files, and writes it as a JPEG at quality 100 to the app's external files directory under a
     * millisecond-timestamp name. It then shares that file URI with the app name and the photo
     * name as text. The URL and name are captured before loading because the callback runs later.
     */
    private void shareImageBitmap() {
        LOGD("shareImageBitmap " + sharePosition);
        final Photo photo;
        if (shareIsMural) {
            photo = m_mural.get(sharePosition);
        } else {
            photo = m_favorite.get(sharePosition);
        }
        final String imageUrl = photo.images.get(0).url;
        final String name = photo.name;
        Utils.sendTracking(act, "Events", "Sharing", "shareImageBitmap");
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().loadImage(photo.images.get(0).url, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, android.view.View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, android.view.View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
                if (!shareIsMural && imageUrl.contains("file:")) {
                    String file = imageUrl.replace("file://", "");
                    try {
                        ExifInterface exif = new ExifInterface(file);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        boolean rotation = false;
                        Matrix matrix = new Matrix();
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.postRotate(90);
                                rotation = true;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.postRotate(180);
                                rotation = true;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.postRotate(270);
                                rotation = true;
                                break;
                        }
                        if (rotation) {
                            Bitmap bmpOriginal = BitmapFactory.decodeFile(file);
                            loadedImage = Bitmap.createBitmap(bmpOriginal, 0, 0, bmpOriginal.getWidth(), bmpOriginal.getHeight(), matrix, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Create path to save Image
                File imagePath = new File(act.getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(imagePath);
                    // JPEG, as the file name and the shared type say.
                    loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Share Intent
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/jpeg");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath.getAbsolutePath()));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " - " + name);
                startActivity(Intent.createChooser(sharingIntent, "Share Image"));
            }
        });
    }

    /**
     * Adds a photo received through sharing. A free version may hold only one favourite: with one
     * already present the dialog shows and nothing changes, while an empty list accepts the first
     * shared photo; the paid version has no cap here, unlike saveFavorite.
     */
    public void addFavoriteShare(Photo photo) {
        if (!Divider.isPayVersion(act) && m_favorite.size() > 0) {
            Dialogs.showDialogFav(act);
        } else {
            photo.favorite = true;
            m_favorite.add(photo);
            favoriteAdapter.notifyDataSetChanged();
            StoreClass.serializeFavorite(act, m_favorite);
            LOGD("addFavoriteShare " + photo.name);
            Utils.sendTracking(act, "Events", "Sharing", "AddFavorite");
            Toast.makeText(act, act.getString(R.string.addFavoriteOK), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Public wrapper over readFavorites, with the same rule that a null or empty stored list
     * changes nothing.
     */
    public void reloadFavorites() {
        readFavorites();
    }

    private void deleteOwnFavorite(String urlData) {
        if (urlData.contains("file://")) {
            try {
                String file = urlData.replace("file://", "");
                LOGD("deleteOwnFavorite " + new File(file).delete());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same one-favourite rule as addFavoriteShare for free versions, but reads the act
     * parameter rather than the field. onWatch is cleared so the new photo never arrives marked as
     * on the watch.
     */
    public void addOwnFavorite(Photo photo, MuralHomeActivity act) {
        if (!Divider.isPayVersion(act) && m_favorite.size() > 0) {
            Dialogs.showDialogFav(act);
        } else {
            photo.favorite = true;
            photo.onWatch = false;
            m_favorite.add(photo);
            favoriteAdapter.notifyDataSetChanged();
            StoreClass.serializeFavorite(act, m_favorite);
            LOGD("addOwnFavorite " + photo.name);
            Utils.sendTracking(act, "Events", "addOwnFavorite", photo.name);
        }
    }

    /**
     * Shows only an interstitial that has finished loading, and only when neither interShow nor
     * the paid flag blocks it; after showing, interShow stays true, so later stops show nothing.
     */
    public void displayInterstitial() {
        if (interstitial != null && interstitial.isLoaded()) {
            if (!interShow && !Divider.isPayVersion(act)) {
                interShow = true;
                interstitial.show();
            }
        }
    }

    /**
     * Creates the interstitial with a listener that only sends tracking events; the load itself
     * happens in the banner listener in displayBanner.
     */
    private void setupInterstitial() {
        interstitial = new InterstitialAd(act);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Utils.sendTracking(act, "Admob", "onAdLoadedInterstitialAd", "");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Utils.sendTracking(act, "Admob", "onAdFailedToLoadInterstitialAd", "");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Utils.sendTracking(act, "Admob", "onAdOpenedInterstitialAd", "");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Utils.sendTracking(act, "Admob", "onAdLeftApplicationInterstitialAd", "");
            }
        });
    }

    private void setupSpinnerCategory() {
        // Builds the spinner on the first displayMurals call only, and restores the saved category
        // as its selection.
        if (!setupSpinnerCategory) {
            categoryPhotos_spinner = (Spinner) rootView.findViewById(R.id.categoryPhotos_spinner);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(act, R.array.categoryPhotos, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categoryPhotos_spinner.setAdapter(adapter);
            categoryPhotos_spinner.setSelection(Preferences.getCategoryPhotos(act));
            categoryPhotos_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Android also calls this for the initial selection; setupSpinnerCategory is still
                // false then, so that call saves the position without fetching again right after
                // displayMurals has started a fetch.
                public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                    LOGD("categoryPhotos_spinner pos=" + position);
                    if (Divider.isPayVersion(act)) {
                        Preferences.setCategoryPhotos(act, position);
                        if (setupSpinnerCategory) {
                            displayMurals();
                        }
                    } else {
                        // A free version may only use category 0: picking another shows the
                        // settings dialog and snaps the spinner back to 0, which calls this again
                        // with position 0 and changes nothing.
                        if (position != 0) {
                            Dialogs.showDialogSettings(act);
                            categoryPhotos_spinner.setSelection(0);
                        }
                    }
                    setupSpinnerCategory = true;
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }
}
