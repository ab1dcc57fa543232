/*
 * A chat screen's views are built and driven here, on top of hooks that a parent chat fragment
 * calls. initListView must run first, because it creates the RecyclerView, the chat adapter and
 * the one-section header wrapper that later list-update hooks touch. Scrolling up to older
 * messages turns the header into a loading indicator and asks the parent for more messages; the
 * invalidate hooks and hideLoadingListIcon clear it again. Send, camera and auto-response clicks
 * are passed back to parent hooks, and keyboard callbacks adjust the input box padding.
 */
package orb.health.app.healthapp.fragment.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.ChatListAdapter;
import orb.health.app.healthapp.adapter.SimpleSectionedRecyclerViewAdapter;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.custom.EndlessRecyclerOnScrollListener;
import orb.health.app.healthapp.custom.SoftKeyboardStateHelper;
import orb.health.app.healthapp.data.Chat;

public class Chat1_Fragment extends Chat0_Fragment implements SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private View                                    mView;
    private RecyclerView                            mRecyclerView;
    private ChatListAdapter                         mAdapter;
    private SimpleSectionedRecyclerViewAdapter      mSectionedAdapter;
    /**
     * Holds the single header section; its processing flag is what shows or hides the loading
     * indicator at sectioned row 0.
     */
    List<SimpleSectionedRecyclerViewAdapter.Section> sections;


    /**
     * A padded TextView is the dialog body; the OK button has no action of its own, since
     * AlertDialog buttons dismiss the dialog by default.
     */
    private void displayPopup(int message){
        TextView tv = new TextView(getActivity());
        tv.setPadding(25, 25, 25, 25);
        tv.setText(message);
        new AlertDialog.Builder(getActivity()).setView(tv)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        })
        .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    @Override
    protected void displayAlert(String action){
        // Action strings other than these two are ignored; a null action throws
        // NullPointerException from equals.
        if(action.equals("message_error"))      displayPopup(R.string.sm_disable_msg);
        else if(action.equals("disclaimer"))    displayPopup(R.string.sm_disclaimer);
    }

    @Override
    protected void displayAutoResponseFloatingBar(String text){
        final View barLayout = mView.findViewById(R.id.chat_auto_response_wrapper);
        // Empty text fades the bar out and removes it from layout; otherwise the bar is made
        // visible before the fade-in starts, so the animation runs on a shown view.
        if(Util.isEmpty(text)) {
            barLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            barLayout.setVisibility(View.GONE);
        } else {
            barLayout.setVisibility(View.VISIBLE);
            TextView tv = (TextView)mView.findViewById(R.id.chat_auto_response);
            tv.setText(text);
            barLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
        }
    }

    protected String getMessage(){
        // Whitespace is trimmed, so "  hi  " is sent as "hi".
        return ((TextView)mView.findViewById(R.id.chat_type_mesg)).getText().toString().trim();
    }

    @Override
    protected void hideLoadingListIcon() {
        // Updates are skipped while the fragment is not visible.
        if(!isVisible()) return;
        sections.get(0).setProcessOn(false);
        mSectionedAdapter.notifyItemChanged(0);
    }

    @Override
    protected void initListView(ArrayList<Chat> list, String userId){
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.chat_list);
        // use a linear layout manager
        mRecyclerView.setHasFixedSize(true); //Improves performance
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(mLayoutManager);
        // specify an adapter
        mAdapter = new ChatListAdapter(getActivity(), list, userId);
        mAdapter.setOnRecyclerClickListener(new ChatListAdapter.RecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClickListener(Chat chat) {
                onChatItemClick(chat);
            }
        });
        sections = new ArrayList<SimpleSectionedRecyclerViewAdapter.Section>();
        // The one section starts at position 0 with an empty title and its loading flag off, so
        // the header sits above every chat row.
        sections.add(new SimpleSectionedRecyclerViewAdapter.Section(0, "", false));

        // Sized to the list so toArray fills this array instead of allocating one.
        SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
        mSectionedAdapter = new SimpleSectionedRecyclerViewAdapter(getActivity(),R.layout.chat_section,R.id.section_text, mAdapter);
        mSectionedAdapter.setSections(sections.toArray(dummy));

        mRecyclerView.setAdapter(mSectionedAdapter);

        mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadOld(int currentPage) {//load old
                // Reaching the oldest shown message turns on the header's loading flag, redraws
                // row 0, then asks the parent to fetch older messages.
                sections.get(0).setProcessOn(true);
                mSectionedAdapter.notifyItemChanged(0);
                onLoadMessage();
            }
            @Override
            public void onLoadMore(int currentPage) {//load more
            }

        });
        // The header shifts each chat down one row, so with 10 chats the last one is sectioned
        // position 10, which equals list.size().
        mRecyclerView.scrollToPosition(list.size());
    }

    @Override
    protected void invalidateChatViewFirstOfList(){
        if(!isVisible()) return;
        // A newly added oldest message ends the load, so the header's loading state is cleared
        // before the insert is announced.
        sections.get(0).setProcessOn(false);
        mSectionedAdapter.notifyItemChanged(0);
        mAdapter.notifyItemInserted(0);
    }

    @Override
    protected void invalidateChatViewForPosition(int position){
        if(!isVisible()) return;
        // The index is shifted by one for the header row, so chat index 3 is announced as position
        // 4.
        mAdapter.notifyItemChanged(position+1);
    }

    @Override
    protected void invalidateChatViewInsertRange(int positionStart, int itemCount){
        if(!isVisible()) return;
        sections.get(0).setProcessOn(false);
        mSectionedAdapter.notifyItemChanged(0);
        // Clears the loading header first, then announces the prepended block of older messages,
        // shifted by one past the section as in the range removal below.
        mAdapter.notifyItemRangeInserted(positionStart+1, itemCount);
    }

    @Override
    protected void invalidateChatViewLastOfList(){
        if(!isVisible()) return;
        mAdapter.notifyItemInserted(mAdapter.getItemCount());
        // With no rows laid out yet the list is sent to the top; otherwise it scrolls to
        // getItemCount(), which is the last sectioned position because of the header, e.g. 5 chats
        // end at position 5.
        if(mRecyclerView.getChildCount() == 0) mRecyclerView.scrollToPosition(0);//Scrolls to provided adapter position
        else mRecyclerView.scrollToPosition(mAdapter.getItemCount());
    }

    @Override
    protected void invalidateRemoveChatViewPosition(int positionStart, int itemCount){
        if(!isVisible()) return;
        // Shifted by one past the header row, matching the range insert above.
        mAdapter.notifyItemRangeRemoved(positionStart+1, itemCount);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.chat, container, false);
        // Registers this fragment for keyboard open and close events on the inflated root, which
        // drive the input box padding below.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(mView);
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);
        // handle chat message send clicks
        mView.findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The text is read and passed on before the box is cleared, so clearing first
                // would send an empty message.
                onSendMessage(getMessage());
                ((TextView)mView.findViewById(R.id.chat_type_mesg)).setText("");//clear text box
            }
        });
        // handle camera button clicks
        mView.findViewById(R.id.chat_camera).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                onChatCameraClick();
            }
        });
        // Tapping the auto-response bar hides it and tells the parent to switch auto reply off.
        mView.findViewById(R.id.chat_auto_response_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove the message
                displayAutoResponseFloatingBar("");
                // set auto reply status to OFF
                setAutoResponseOff();
            }
        });
             return mView;
    }

    @Override
    protected void onOffChatFeature(boolean isEnable){
        EditText et = (EditText)mView.findViewById(R.id.chat_type_mesg);
        // Disabling swaps the hint to the disabled text and turns off the field, send and camera
        // buttons together.
        if(!isEnable){
            mView.findViewById(R.id.chat_type_mesg).setEnabled(false);
            et.setHint(R.string.sm_disable_holder);
            mView.findViewById(R.id.chat_send).setEnabled(false);
            mView.findViewById(R.id.chat_camera).setEnabled(false);
        }
        else{
            // Re-enabling runs only when the field is currently disabled, so repeated enable calls
            // leave the hint and buttons untouched.
            if(!et.isEnabled()){
                mView.findViewById(R.id.chat_type_mesg).setEnabled(true);
                et.setHint(R.string.enter_mesg);
                mView.findViewById(R.id.chat_send).setEnabled(true);
                mView.findViewById(R.id.chat_camera).setEnabled(true);
            }
        }
    }

    @Override
    public void onSoftKeyboardClosed() {
        LinearLayout inputContainer = (LinearLayout)mView.findViewById(R.id.chat_box_container);
        // With the keyboard closed, the bottom padding goes back to the panel's last-item
        // dimension.
        inputContainer.setPadding(inputContainer.getPaddingLeft(),inputContainer.getPaddingTop(),inputContainer.getPaddingRight(), (int)getActivity().getResources().getDimension(R.dimen.padding_panel_last_item));
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        LinearLayout inputContainer = (LinearLayout)mView.findViewById(R.id.chat_box_container);
        // While the keyboard is open, the bottom padding is set equal to the top padding,
        // replacing the larger closed-state value.
        inputContainer.setPadding(inputContainer.getPaddingLeft(),inputContainer.getPaddingTop(),inputContainer.getPaddingRight(), inputContainer.getPaddingTop());
    }

    @Override
    protected void setTitle(String title, Drawable userIcon){
        // A null icon falls back to the doctor_blue drawable, so the action bar always shows an
        // icon.
        if(userIcon == null) setActionBarTitle(mView, title,  getResources().getDrawable(R.drawable.doctor_blue));
        else setActionBarTitle(mView, title, userIcon);
    }
}
