/*
 * Builds and binds one contact row in a sectioned list. onCreateViewHolder makes a bare
 * LinearLayout holding an image view and then a text view. onBindViewHolder fills those two
 * children by index from the ContactItem given at construction, loading a group face or a friend
 * face depending on isGroup, with the default portrait as the fallback. A tap on the row is handed
 * to the listener with the same contact; when the listener is null the tap does nothing.
 */
package com.yy.peiwan.ui.contacts.item;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.adapter.SectionViewHolder;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.list.ListItem;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.FaceHelper;

/**
 * A contact row: face and name; a tap goes to the listener.
 */
public class ContactListItem extends ListItem {

    public interface ContactItemListener {
        void onContactClick(ContactItem contact);
    }

    private final ContactItem contact;
    private final ContactItemListener listener;

    public ContactListItem(Context context, ContactItem contact, int itemType, ContactItemListener listener) {
        super(context, itemType);
        this.contact = contact;
        this.listener = listener;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        // 8 dp converted to whole pixels; it sets the padding and, times five, the square face
        // size. For example, at density 2.0 the padding is 16 px and the face is 80 px wide.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        // The face must stay child 0 and the name child 1, because onBindViewHolder finds them by
        // those indexes.
        row.addView(new RecycleImageView(context), new LinearLayout.LayoutParams(pad * 5, pad * 5));
        TextView name = new TextView(context);
        name.setPadding(pad, 0, pad, 0);
        row.addView(name);
        return new SectionViewHolder(row);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position, int dataPositionOfSection) {
        LinearLayout row = (LinearLayout) holder.itemView;
        FaceHelper.loadFace(contact.getFaceUrl(), contact.getFaceIndex(),
                contact.isGroup() ? FaceHelper.FaceType.GroupFace : FaceHelper.FaceType.FriendFace,
                (RecycleImageView) row.getChildAt(0), ImageOptions.faceOptions(), R.drawable.default_portrait);
        ((TextView) row.getChildAt(1)).setText(contact.getName());
        // A new click listener is set on each bind, so a recycled row reports the contact it shows
        // now and not one it showed earlier.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContactClick(contact);
                }
            }
        });
    }

    @Override
    public boolean isItemClickable() {
        return true;
    }
}
