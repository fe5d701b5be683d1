/*
 * Shows contacts with a name, first phone number, an initial or avatar, and optional time text,
 * and hands a tapped contact with a usable number to a listener. The constructor drops contacts
 * without numbers before any bind, so binding and taps can read the first number. On a tap that
 * number is reduced to ten characters, written back into the contact and passed to the listener
 * given to setListener; any other shape shows an invalid-number toast using the fragment's
 * resources.
 */
package app.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.Contact;

import java.util.ArrayList;
import java.util.List;

import utils.AnalyticsTracker;
import utils.AppLog;
import utils.OnItemClickListener;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
    /**
     * The caller's list itself, not a copy: the constructor and onBindViewHolder remove entries
     * from it directly.
     */
    private List<Contact> contacts;
    private SuperFragment fragment;

    /**
     * Stays null until setListener is called; valid taps are only forwarded once it is set.
     */
    private OnItemClickListener<Object> listener;

    public ContactAdapter(List<Contact> contacts, SuperFragment fragment) {
        this.contacts = contacts;
        this.fragment = fragment;
        // Filtering before any bind is what lets onBindViewHolder and the click handler call
        // get(0) on the phone list.
        removeContactsWithoutPhone();

    }

    /**
     * Collects first and removes in a second loop, because removing while the for-each loop walks
     * the list would throw ConcurrentModificationException. A contact counts as phoneless when its
     * list is null or has size 0.
     */
    private void removeContactsWithoutPhone() {
        List<Contact> withoutPhone=new ArrayList<>();
        for(Contact contact:contacts){
            if(contact.getPhoneList()==null ||contact.getPhoneList().size()<=0){
                withoutPhone.add(contact);
            }
        }

        if(withoutPhone.size()>0){
            for(Contact contact:withoutPhone){
                contacts.remove(contact);
            }
        }
    }


    @Override
    public int getItemCount() {
        if (contacts == null) {
            return 0;
        }
        return contacts.size();
    }



    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position) {
        try {
            final Contact contact = contacts.get(position);
            holder.nameText.setText(contact.getName());


            // Only null is checked here; an empty list would make get(0) throw, which the outer
            // catch logs.
            if(contact.getPhoneList()!=null) {
                holder.phoneText.setText(contact.getPhoneList().get(0));
            }else {
                AppLog.debug("InviteGuestAdapter", "removing the item");
                // The contact is dropped from the shared list and the whole list is redrawn; an
                // error from refreshing inside a bind is logged and ignored.
                contacts.remove(contact);
                try {
                    notifyDataSetChanged();
                }catch (Exception ex){
                    AppLog.e(ex);
                }
            }

            // An empty name makes charAt(0) throw; the outer catch logs it and the rest of the row
            // keeps its recycled content.
            holder.initialText.setText(contact.getName().charAt(0)+"");

            if(contact.getCallType()!=null&&contact.getCallType().length()>0) {
                holder.initialText.setText("");
                // Plain ASCII letters only: a name starting with 'r' shows 'R' with no avatar
                // image, while a leading digit or accented letter shows the placeholder avatar and
                // no initial.
                if (((contact.getName().charAt(0) >= 'A' && contact.getName().charAt(0) <= 'Z')) || ((contact.getName().charAt(0) >= 'a') && contact.getName().charAt(0) <= 'z')) {
                    holder.initialText.setText((contact.getName().charAt(0) + "").toUpperCase());
                    holder.avatarView.setImageDrawable(null);
                } else {
                    holder.avatarView.setImageResource(R.drawable.ic_avatar_placeholder);
                }

                if (contact.getTimeAgo() != null && contact.getTimeAgo().length() > 0) {
                    // A time-ago value of '5 min' is shown as ', 5 min ago'.
                    holder.timeText.setText(", " + contact.getTimeAgo() + " ago");
                } else {

                    holder.timeText.setText("");
                }
            }

            // Built on each bind and closed over this contact; the adapter position is read when
            // tapped, not at bind time.
            holder.inviteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String phone = contact.getPhoneList().get(0);
                        // Anything shorter than ten characters is rejected before the prefix
                        // checks.
                        if(phone.length()<10){
                            AnalyticsTracker.getInstance().showToast(fragment.getResources().getString(R.string.invalid_phone_number),fragment.getContext());
                            return;
                        }
                        // Strip a +91 or leading 0 prefix so that a 10-digit number remains
                        if (phone.startsWith("+91") && phone.length()==13) {
                            // A 13-character value of '+91' plus ten digits keeps the last ten;
                            // set(0, ...) stores the short form so later taps and the listener see
                            // it.
                            phone = phone.substring(3);
                            contact.getPhoneList().set(0,phone);
                            if (listener != null)
                                listener.onItemClick(contact, v, holder.getAdapterPosition());
                            Log.e("FamilyAddFromContact", "contains +91");
                        }
                        else if(phone.startsWith("0")&&phone.length()==11){
                            // An 11-character value with a leading zero keeps its last ten
                            // characters.
                            phone=phone.substring(1);
                            contact.getPhoneList().set(0,phone);
                            Log.e("FamilyAddFromContact", "contains 0");
                            if (listener != null)
                                listener.onItemClick(contact, v, holder.getAdapterPosition());
                        }
                        else if(phone.length()==10){
                            Log.e("FamilyAddFromContact", "contains 10 char");
                            if (listener != null)
                                listener.onItemClick(contact, v, holder.getAdapterPosition());
                        }else{
                            // Lengths 11 to 13 without the matching prefix, and anything longer,
                            // end here, e.g. a 12-character number.
                            AnalyticsTracker.getInstance().showToast(fragment.getResources().getString(R.string.invalid_phone_number),fragment.getContext());
                        }

                    }catch (Exception ex){
                        AppLog.e(ex);
                    }

                }
            });

        } catch (Exception e) {
            AppLog.e(e);
        }

    }


    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_contact_select_view, viewGroup, false);

        return new ContactViewHolder(view);

    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText,phoneText,initialText,timeText;
        public ImageView avatarView,checkIcon;
        public LinearLayout inviteLayout;


        public ContactViewHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.name_textView);
            phoneText = v.findViewById(R.id.number_textview);
            avatarView=v.findViewById(R.id.profile);
            inviteLayout=v.findViewById(R.id.invite_layout);
            checkIcon=v.findViewById(R.id.tick_image);
            initialText=v.findViewById(R.id.initial_text);
            timeText=v.findViewById(R.id.time_text);


        }
    }

    public void setListener(OnItemClickListener<Object> listener) {
        this.listener = listener;
    }
}
