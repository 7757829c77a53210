/*
 * Robolectric tests open the comment screen for a feed post the way a user does: Feeds is hosted
 * in MainActivity, the test waits until its recycler lists at least three posts, taps the comment
 * area of the row whose content matches, and builds CommentBox from the Intent that tap started.
 * The main, list and opened fields keep that context, so backRefreshesTheFeed can return
 * CommentBox's result to MainActivity and read the same list again.
 */
package com.activity;

import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.host;
import static com.valvinia.eapp.TestSupport.row;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;

import com.activity.Fragment.Feeds;
import com.valvinia.eapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentBoxTest {

    private final Feeds feeds = new Feeds();
    private MainActivity main;
    private RecyclerView list;
    private Intent opened;

    /** The user taps the comments of the post in the feed. */
    private CommentBox open(String email, String password, String post) throws Exception {
        enterEvent(signIn(email, password));
        main = host(feeds);
        list = (RecyclerView) feeds.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() >= 3);
        // The row is found by the text in its content view, so the tests do not depend on post
        // order.
        row(list, R.id.content, post).findViewById(R.id.comment_layout).performClick();
        opened = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(CommentBox.class, opened).setup().get();
    }

    @Test
    public void openAPostWithItsComments() throws Exception {
        CommentBox post = open("asha@mail.example", "asha1234", "Live demo");
        TableLayout comments = (TableLayout) post.findViewById(R.id.comment_box_table);
        waitFor(() -> comments.getChildCount() == 2);
        assertEquals(true, shows(comments, "Will drop by") && shows(comments, "Nice"));
        assertEquals(true, shows(post.findViewById(R.id.comment_count), "2 Comments"));
        // With comments already present, the comment box stays hidden until the user opens it.
        assertEquals(View.GONE, post.findViewById(R.id.comment_box).getVisibility());
    }

    @Test
    public void theOrganiserComments() throws Exception {
        CommentBox post = open("support@expo.example", "support123", "Buyer-Seller Meet");
        ((EditText) post.findViewById(R.id.chatText)).setText("Registration desk is in Hall 1");
        post.findViewById(R.id.send_comment).performClick();
        waitFor(() -> shows(post.findViewById(R.id.comment_box_table), "Registration desk is in Hall 1"));
        // The new comment must also raise the shown count to "1 Comments".
        assertEquals(true, shows(post.findViewById(R.id.comment_count), "1 Comments"));
    }

    @Test
    public void backRefreshesTheFeed() throws Exception {
        CommentBox post = open("ravi.kumar@mail.example", "pass1101", "Welcome to IFPE");
        post.findViewById(R.id.like_layout).performClick();
        waitFor(() -> shows(post.findViewById(R.id.like_count), "3 Likes"));
        assertEquals(true, shows(post.findViewById(R.id.like), "Liked"));
        post.onBackPressed();
        // The back result is fed to MainActivity as the framework would; the feed must then reload
        // and show the like made on the comment screen.
        shadowOf(main).receiveResult(opened, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        waitFor(() -> list.getAdapter().getItemCount() >= 3 && shows(row(list, R.id.content, "Welcome to IFPE"), "3 Likes"));
    }
}
