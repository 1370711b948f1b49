/*
 * Drives the local user and another user through the friend and blacklist screens. The ChatWorld
 * rule wraps setUp, which makes a new mobile, a peer on his own device, and registers and logs in
 * the local user through the app. searchOther reaches the peer's page through the search field's
 * keyboard action. The friend test sends a request, logs out and logs in as the peer to accept it;
 * the blacklist test toggles the title action while the peer sends texts. row climbs from a text
 * view to its RecyclerView row so that row's own buttons can be clicked.
 */
package com.dx.carmany.activity;

import static com.dx.carmany.activity.AppScreens.click;
import static com.dx.carmany.activity.AppScreens.clickInDialog;
import static com.dx.carmany.activity.AppScreens.findText;
import static com.dx.carmany.activity.AppScreens.start;
import static com.dx.carmany.activity.AppScreens.started;
import static com.dx.carmany.activity.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dx.carmany.R;
import com.dx.carmany.app.App;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.dao.FriendApplyModelDao;
import com.dx.carmany.model.resp_data.BlackListResponseData;
import com.dx.carmany.model.resp_data.ContactsListResponseData;
import com.dx.carmany.module.chat.ChatWorld;
import com.dx.carmany.module.im.message.IMMessageText;
import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.title.FTitle;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Find another user, ask them to be friends and have them accept, blacklist them and take them off again, through the
 * screens against the server replacement and the chat server (ejabberd, .ci/run), where the other user chats from his
 * own device.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleScreensTest
{
    @Rule
    public final ChatWorld mWorld = new ChatWorld();
    /**
     * The local user's mobile; the peer sends his texts to it and the contacts check expects it on
     * the peer's side.
     */
    private String mMobile;
    private ChatWorld.Peer mOther;

    @Before
    public void setUp() throws Exception
    {
        mMobile = ChatWorld.newMobile();
        // The peer exists before the local user registers, so the search and the page lookup can
        // find him.
        mOther = mWorld.newPeer("老王");
        mWorld.registerThroughApp(mMobile, "小张");
        mWorld.loginThroughApp(mMobile);
    }

    /**
     * The friends search with the other user's mobile opens their page, as its keyboard action does.
     */
    private UserInfoActivity searchOther()
    {
        final SearchFriendActivity search = start(SearchFriendActivity.class).get();
        final EditText content = search.findViewById(R.id.et_content);
        content.setText(mOther.mobile);
        // Fires the field's editor action as the keyboard's search key would, so no search button
        // is pressed.
        content.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final UserInfoActivity info = started(UserInfoActivity.class).get();
        // The page fills only after the lookup answers; returning earlier would hand callers an
        // empty page.
        waitFor("page shows the user", () -> findText(info, "老王") != null);
        return info;
    }

    /**
     * Whether the title's action (the blacklist toggle) reads this.
     */
    private static boolean titleAction(UserInfoActivity info, int text)
    {
        // The text is resolved through the activity's resources, and only the title's right item
        // is searched, so other texts on the page cannot match.
        return findText(((FTitle) info.findViewById(R.id.view_title)).getItemRight(), info.getString(text)) != null;
    }

    @Test
    public void friendRequestIsAcceptedOnTheOtherSide()
    {
        final UserInfoActivity info = searchOther();
        // the follow icon the page puts over its title
        final ViewGroup content = info.findViewById(android.R.id.content);
        // The icon is the last child added to the content view, which is why the last index is
        // clicked rather than an id.
        click(content.getChildAt(content.getChildCount() - 1));
        waitFor("request sent", () -> "好友申请已发送".equals(AppScreens.toast()));

        // Logging out first makes the peer's login the one the apply screen and the contacts
        // request run under.
        App.getInstance().logout();
        mWorld.loginThroughApp(mOther.mobile);
        final FriendApplyActivity apply = start(FriendApplyActivity.class).get();
        final RecyclerView list = apply.findViewById(R.id.rv_content);
        waitFor("request listed", () -> findText(list, "小张") != null);
        // seen: the contacts tab's unread dot compares against it
        assertEquals("小张", FriendApplyModelDao.query().getUserName());
        // The accept button is looked up inside the request's own row, not the first accept button
        // in the list.
        click(row(findText(list, "小张")).findViewById(R.id.tv_accept));
        waitFor("accepted", () -> findText(list, "已通过") != null);

        // The empty body makes an anonymous subclass, which keeps the type argument readable at
        // runtime through its generic superclass.
        final ChatWorld.Result<ContactsListResponseData> contacts = new ChatWorld.Result<ContactsListResponseData>()
        {
        };
        AppInterface.requestContactsList(contacts);
        // Logged in as the peer, the first contact must be the local user; an empty list fails
        // here on get(0).
        assertEquals(mMobile, contacts.await().getList().get(0).getFriendUserPhone());
    }

    @Test
    public void blacklistedUserIsListedAndTakenOffAndHisMessagesStopMeanwhile() throws Exception
    {
        // the page by id, as the user links open it
        UserInfoActivity.launch(mOther.id, start(BlackListActivity.class).get());
        final UserInfoActivity info = started(UserInfoActivity.class).get();
        // The action reads black_add only once the page has loaded and the user is not yet
        // blacklisted.
        waitFor("page", () -> titleAction(info, R.string.black_add));
        click(((FTitle) info.findViewById(R.id.view_title)).getItemRight());
        clickInDialog(R.id.lib_dialogview_tv_confirm);
        // The action switching to black_cancel is the sign the blacklisting went through.
        waitFor("blacklisted", () -> titleAction(info, R.string.black_cancel));
        // The peer connects and sends his first text only while he is blacklisted.
        mOther.connect();
        mOther.sendText(mMobile, "在吗");

        final BlackListActivity black = start(BlackListActivity.class).get();
        final RecyclerView list = black.findViewById(R.id.rv_content);
        waitFor("listed", () -> findText(list, "老王") != null);
        click(row(findText(list, "老王")).findViewById(R.id.tv_cancel));
        // A count of zero means the only row, this user's, is gone.
        waitFor("taken off", () -> list.getAdapter().getItemCount() == 0);
        // The second text is sent after the user is taken off the blacklist.
        mOther.sendText(mMobile, "还在吗");
        final IMConversation chat = IMManager.getInstance().getConversation(mOther.mobile, IMConversationType.single);
        waitFor("a message", () -> chat.getUnreadCount() > 0);
        assertEquals("还在吗", ((IMMessageText) chat.getLastMessage().getItem()).getText());
        // Exactly one unread message, and the last one being the second text, shows the text sent
        // while blacklisted never arrived.
        assertEquals(1, chat.getUnreadCount());

        final ChatWorld.Result<BlackListResponseData> left = new ChatWorld.Result<BlackListResponseData>()
        {
        };
        AppInterface.requestBlackList(left);
        assertTrue(left.await().getList().isEmpty());
    }

    /**
     * The list row that holds the view.
     */
    private static View row(View view)
    {
        // The view must lie inside a RecyclerView; the loop stops at the child whose direct parent
        // is the list.
        while (!(view.getParent() instanceof RecyclerView))
            view = (View) view.getParent();
        return view;
    }
}
