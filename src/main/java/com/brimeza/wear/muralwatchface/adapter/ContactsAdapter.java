/*
 * Renders each contact as a button whose background is the contact's photo, or a default contact
 * icon when there is none. Tapping a button tells the owning SelectContactsActivity which position
 * was chosen, then registers and opens a context menu on that button so the activity can act on
 * the selected contact.
 */
package com.brimeza.wear.muralwatchface.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.brimeza.wear.muralwatchface.activity.SelectContactsActivity;
import com.brimeza.wear.muralwatchface.contacts.ContactCallData;
import com.brimeza.wear.muralwatchface.pro.R;

import java.util.ArrayList;

public class ContactsAdapter extends ArrayAdapter<ContactCallData> {

	private SelectContactsActivity ctx = null;

	public ContactsAdapter(final SelectContactsActivity context,
			final ArrayList<ContactCallData> items) {
		super(context, 0, items);

		this.ctx = context;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		ViewHolder holder;

		// A row is reused only when its tag holds a ViewHolder; otherwise a fresh contact_call row
		// is inflated and tagged.
		if ((convertView == null) || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = View.inflate(getContext(), R.layout.contact_call, null);
			holder = new ViewHolder();
			holder.imageButton = (Button) convertView.findViewById(R.id.imageButton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ContactCallData contact = getItem(position);
		final ViewHolder clickHolder = holder;

		// The listener is replaced on every bind so a recycled button reports the position it now
		// shows, not the one it was first built for.
		holder.imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				ctx.setContactSelected(position);
				ctx.registerForContextMenu(clickHolder.imageButton);
				v.showContextMenu();
			}
		});

		// Carga de la foto del contacto
		if (contact.photo != null) {
			holder.imageButton.setBackground(new BitmapDrawable(ctx.getResources(), contact.photo));
		} else {
			holder.imageButton.setBackgroundResource(R.drawable.ic_contact);
		}

		return convertView;
	}

	private class ViewHolder {

		Button imageButton = null;
	}
}
