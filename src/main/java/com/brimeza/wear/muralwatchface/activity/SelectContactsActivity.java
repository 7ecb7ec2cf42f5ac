/*
 * Lets the user fill four on-screen slots with phone contacts that have photos, and saves their
 * ids when the choice is accepted. setView builds the four empty slots and the grid adapter.
 * readContact then loads the phone's contacts on a worker thread and refills slots from previously
 * saved ids, showing each photo cropped to a circle. A context menu lists a disabled entry plus
 * every loaded contact, and applies the choice to the slot last set through setContactSelected.
 * Accept stores the ids of the filled slots and returns RESULT_OK.
 */
package com.brimeza.wear.muralwatchface.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.brimeza.wear.muralwatchface.adapter.ContactsAdapter;
import com.brimeza.wear.muralwatchface.contacts.ContactCallData;
import com.brimeza.wear.muralwatchface.contacts.ContactCallDataSerializable;
import com.brimeza.wear.muralwatchface.contacts.ContactsManager;
import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.utils.Logger;
import com.brimeza.wear.muralwatchface.utils.StoreClass;
import com.brimeza.wear.muralwatchface.utils.Utils;

import java.util.ArrayList;

public class SelectContactsActivity extends Activity {

    /**
     * Backs the grid with m_contactData and must be notified after any slot change so the grid
     * redraws.
     */
    private ContactsAdapter contactsAdapter;
    /**
     * Holds exactly four slots, created in setView, each carrying the cropped photo and personId
     * shown in one grid cell.
     */
    private ArrayList<ContactCallData> m_contactData = new ArrayList<ContactCallData>();
    /**
     * Holds all contacts read from the phone; it stays null until the worker thread finishes, and
     * while it is null the context menu gets no items.
     */
    private ArrayList<ContactCallData> contactCallDatas;
    /**
     * Index into m_contactData of the slot the context menu edits; it starts at the first slot.
     */
    private int contactSelected = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_select_contacts);
        // setView must run before readContact, because the worker thread writes into the slots and
        // the adapter that setView creates.
        setView();
        readContact();
        Utils.sendTracking(this, "Events", "Contacts", "SelectContactsActivity");
    }

    private void setView() {
        final Intent intent = new Intent();
        Bundle bun = new Bundle();
        intent.putExtras(bun);

        Button accept = (Button) findViewById(R.id.accept);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved contacts, not this empty intent, carry the selection back.
                setResult(Activity.RESULT_OK, intent);
                ArrayList<ContactCallDataSerializable> contactCallDataSerializables = new ArrayList<ContactCallDataSerializable>();
                for (ContactCallData contact : m_contactData) {
                    ContactCallDataSerializable contactCallDataSer  = new ContactCallDataSerializable(contact.personId);
                    // Empty slots are skipped, so saved positions are compacted: slots [A, empty,
                    // B, empty] are saved as [A, B].
                    if (contact.personId != ContactCallData.NO_CONTACT)
                        contactCallDataSerializables.add(contactCallDataSer);
                }
                StoreClass.serializeContacts(SelectContactsActivity.this, contactCallDataSerializables);
                finish();
            }
        });

        Button cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        // Slots start without a photo; their personId is whatever the ContactCallData constructor
        // sets.
        ContactCallData contact1 = new ContactCallData();
        contact1.photo = null;
        ContactCallData contact2 = new ContactCallData();
        contact2.photo = null;
        ContactCallData contact3 = new ContactCallData();
        contact3.photo = null;
        ContactCallData contact4 = new ContactCallData();
        contact4.photo = null;

        m_contactData.add(contact1);
        m_contactData.add(contact2);
        m_contactData.add(contact3);
        m_contactData.add(contact4);

        GridView gridContacts = (GridView) findViewById(R.id.gridContacts);
        contactsAdapter = new ContactsAdapter(this, m_contactData);
        gridContacts.setAdapter(contactsAdapter);
    }

    private void readContact() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Both reads run off the UI thread. The slots are written here, and only the
                // adapter notification is posted back.
                contactCallDatas = ContactsManager.readAgendaFromTelephone(SelectContactsActivity.this);
                ArrayList<ContactCallDataSerializable> contactCallDataSers = StoreClass.deserializeContacts(SelectContactsActivity.this);

                if (contactCallDataSers != null) {
                    // Saved entry i fills slot i, so the compacted list [A, B] is reloaded into
                    // the first two slots.
                    for (int i = 0; i < contactCallDataSers.size(); i++) {
                        Bitmap contactPhoto = null;
                        for (ContactCallData cont : contactCallDatas) {
                            if (contactCallDataSers.get(i).personId == cont.personId) {
                                contactPhoto = cont.photo;
                                break;
                            }
                        }
                        // A saved contact that is no longer on the phone, or has no photo, leaves
                        // its slot unchanged.
                        if (contactPhoto != null) {
                            m_contactData.get(i).photo = getCroppedBitmap(contactPhoto);
                            m_contactData.get(i).personId = contactCallDataSers.get(i).personId;
                            Logger.LOGD("readContact personId="+m_contactData.get(i).personId);
                        }
                    }
                    // Posted to the UI thread because the adapter must be notified there; skipped
                    // when nothing was saved.
                    if (contactCallDataSers.size() > 0)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                contactsAdapter.notifyDataSetChanged();
                            }
                        });
                }
            }
        };
        thread.start();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (contactCallDatas != null) {
            menu.setHeaderTitle(getString(R.string.setting_selectContacts));
            // Item ids run from 0 for the disabled entry and from 1 upward for contacts, but
            // selection is matched by title, not by id.
            int i = 0;
            menu.add(0, i, 0, getString(R.string.setting_disabled));
            i++;
            for (ContactCallData cont : contactCallDatas) {
                menu.add(0, i, 0, cont.name + " : " + cont.number);
                i++;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Choosing the disabled entry clears the selected slot; any other title is looked up among
        // the loaded contacts.
        if (!item.getTitle().toString().equals(getString(R.string.setting_disabled))) {
            // The chosen contact is the one whose name and number make the menu title
            for (ContactCallData cont : contactCallDatas) {
                // When two contacts share both name and number, the first one in the list wins.
                if (item.getTitle().toString().equals(cont.name + " : " + cont.number)) {
                    // A contact without a photo is refused with a toast and the slot stays as it
                    // was, yet the item still counts as handled.
                    if (cont.photo != null) {
                        m_contactData.get(contactSelected).photo = getCroppedBitmap(cont.photo);
                        m_contactData.get(contactSelected).personId = cont.personId;
                        contactsAdapter.notifyDataSetChanged();
                        Utils.sendTracking(this, "Events", "Contacts", "ContactAdded");
                    } else {
                        Toast.makeText(this, R.string.error_no_photo, Toast.LENGTH_SHORT).show();
                        Utils.sendTracking(this, "Events", "Contacts", "ContactNoPhoto");
                    }
                    return true;
                }
            }
        } else {
            m_contactData.get(contactSelected).photo = null;
            m_contactData.get(contactSelected).personId = ContactCallData.NO_CONTACT;
            contactsAdapter.notifyDataSetChanged();
            return true;
        }
        // Reached only when no loaded contact matches the title, so the platform default handles
        // the item.
        return super.onContextItemSelected(item);
    }

    /**
     * Sets the slot for the next context-menu choice; the value must be 0 to 3, because it indexes
     * the four entries of m_contactData.
     */
    public void setContactSelected(int position) {
        contactSelected = position;
    }

    // Returns a copy of the bitmap masked to a circle
    private Bitmap getCroppedBitmap(Bitmap bitmap) {
        // The output has the source's size in ARGB_8888, so pixels outside the circle can stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        // The circle is centred with a radius of half the width; for a 100x80 photo the centre is
        // (50,40) and the radius 50, so the image edges cut off its top and bottom.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
        // SRC_IN keeps source pixels only where the circle was painted, so the fill colour itself
        // never shows and the area outside the circle stays clear.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
