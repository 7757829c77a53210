/*
 * Tests the feed fragment hosted in MainActivity: listing, the empty state, offline retry and
 * paging, the organiser posting from gallery and camera, likes, the guest prompt and sharing. open
 * signs in, sets the event on the saved user, and then calls show. show hosts the fragment and
 * fills the main and list fields that the tests read, so it must run before any of them.
 * MediaStoreStandIn answers the media store's call during the camera test and records the file
 * path it is given.
 */
package com.activity.Fragment;

import static com.valvinia.eapp.TestSupport.dialogShows;
import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.guest;
import static com.valvinia.eapp.TestSupport.host;
import static com.valvinia.eapp.TestSupport.offline;
import static com.valvinia.eapp.TestSupport.post;
import static com.valvinia.eapp.TestSupport.row;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.activity.AppController;
import com.activity.MainActivity;
import com.model.User;
import com.valvinia.eapp.R;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    /**
     * JUnit makes a new test instance per method, so each test hosts its own Feeds.
     */
    private Feeds feeds = new Feeds();
    private MainActivity main;
    private RecyclerView list;

    /**
     * The event id is saved on the user before hosting, so the fragment loads that event's feed.
     */
    private void open(String email, String password, String event, int posts) throws Exception {
        User user = enterEvent(signIn(email, password));
        user.setEvent_id(event);
        AppController.getInstance().saveUser(user);
        show(posts);
    }

    private void show(int posts) {
        main = host(feeds);
        list = (RecyclerView) feeds.getView().findViewById(R.id.recycler_view);
        // Waits for at least the given count, so a feed with more posts still passes.
        waitFor(() -> list.getAdapter().getItemCount() >= posts);
    }

    @After
    public void backOnline() {
        offline(false);
    }

    private View find(int id) {
        return feeds.getView().findViewById(id);
    }

    @Test
    public void browseTheFeed() throws Exception {
        open("asha@mail.example", "asha1234", "101", 3);
        View post = row(list, R.id.content, "Buyer-Seller Meet starts");
        // This post has an author name but no image, the welcome post has an image, and this user
        // sees no add-post button.
        assertEquals("Event App", ((android.widget.TextView) post.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.GONE, post.findViewById(R.id.full_image).getVisibility());
        assertEquals(View.VISIBLE, row(list, R.id.content, "Welcome to IFPE").findViewById(R.id.full_image).getVisibility());
        assertEquals(View.GONE, find(R.id.add_new_feed).getVisibility());
    }

    @Test
    public void anEmptyFeedIsComingSoon() throws Exception {
        open("asha@mail.example", "asha1234", "102", 0);
        waitFor(() -> shows(find(R.id.defualt_message), "Coming Soon!!"));
    }

    @Test
    public void retryRefreshAndLoadMore() throws Exception {
        // Posts 31 entries to event 103 first, one more than the 30 the first page holds, so that
        // a second page exists.
        for (int i = 0; i < 31; i++) {
            post("https://api.eventapp.example/index.php/v1/event/feeds/demo-api-key", "user=1001&event=103&media%5B%5D=&comment=Stall+news+" + i);
        }
        User user = enterEvent(signIn("nikhil@mail.example", "nikhil1234"));
        user.setEvent_id("103");
        AppController.getInstance().saveUser(user);
        // Offline before hosting, so the first load shows the problem view; tapping it once back
        // online retries the load.
        offline(true);
        show(0);
        waitFor(() -> find(R.id.con_problem_view).getVisibility() == View.VISIBLE);
        offline(false);
        find(R.id.con_problem_view).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 30);
        // Scrolls far past the end to reach the bottom, which loads the 31st post.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 31);
        // A refresh reloads only the first page, so the count falls back to 30.
        feeds.onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 30);
    }

    /** The organiser, who may store files, opens the new-post dialog. */
    private AlertDialog newPost() throws Exception {
        // Both storage permissions are granted before the dialog opens, so picking or writing an
        // image is not held back by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("support@expo.example", "support123", "101", 3);
        find(R.id.add_new_feed).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theOrganiserPostsAPhoto() throws Exception {
        AlertDialog dialog = newPost();
        dialog.findViewById(R.id.upload_galary_image).performClick();
        Uri photo = Uri.parse("content://media/external/images/1");
        // Registers the app's PNG as the content of the picked URI, so the dialog can read it to
        // show the preview.
        shadowOf(main.getContentResolver()).registerInputStream(photo, new FileInputStream("src/main/res/drawable/event_logo.png"));
        // Answers the gallery pick with RESULT_OK and the photo URI, as the chooser would.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.preview_image).getVisibility());
        ((EditText) dialog.findViewById(R.id.comment_text)).setText("Our stall H3-07 is ready");
        dialog.findViewById(R.id.submit_post).performClick();
        waitFor(() -> shows(list, "Our stall H3-07 is ready"));
        // The new post must appear in the list with its image shown.
        assertEquals(View.VISIBLE, row(list, R.id.content, "Our stall H3-07").findViewById(R.id.full_image).getVisibility());
    }

    /** The device's media store, which scans the file a camera intent is to write, as Android does for this app's target. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static, so the test can read the file path from the last call without holding the
         * provider instance.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * The remaining operations do nothing and return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void theOrganiserAllowsTheCameraAndTakesAPhoto() throws Exception {
        AlertDialog dialog = newPost();
        // The camera is asked for before the permission is granted, so the click waits on the
        // permission result given below with request code 4.
        dialog.findViewById(R.id.upload_camera_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Registered under the MediaStore authority before the permission result, so the call made
        // as the camera starts reaches this provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        main.onRequestPermissionsResult(4, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Writes a real PNG to the path the provider recorded, where the camera result expects to
        // find the photo.
        Files.copy(Paths.get("src/main/res/drawable/event_logo.png"), Paths.get(MediaStoreStandIn.scanned), StandardCopyOption.REPLACE_EXISTING);
        // The camera result carries no data, so the preview has to come from the file written
        // above.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.preview_image).getVisibility());
    }

    @Test
    public void likeAndUnlikeAPost() throws Exception {
        open("fatima@mail.example", "fatima1234", "101", 3);
        row(list, R.id.content, "Live demo").findViewById(R.id.like_layout).performClick();
        // A like raises the count from 1 to 2 and shows "Liked"; the second tap takes the count
        // back to 1.
        waitFor(() -> shows(row(list, R.id.content, "Live demo"), "2 Likes") && shows(row(list, R.id.content, "Live demo"), "Liked"));
        row(list, R.id.content, "Live demo").findViewById(R.id.like_layout).performClick();
        waitFor(() -> shows(row(list, R.id.content, "Live demo"), "1 Likes"));
    }

    @Test
    public void aGuestIsAskedToLoginToLike() throws Exception {
        guest();
        show(3);
        row(list, R.id.content, "Live demo").findViewById(R.id.like_layout).performClick();
        // A guest sees a login prompt instead of the like being sent.
        assertEquals(true, dialogShows("Login required"));
    }

    @Test
    public void shareAPost() throws Exception {
        open("asha@mail.example", "asha1234", "101", 3);
        row(list, R.id.content, "Welcome to IFPE").findViewById(R.id.shareLayout).performClick();
        // Sharing starts a chooser; the wrapped intent under EXTRA_INTENT carries a subject naming
        // the signed-in user and text that ends with the post's image link on its own line.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Asha Rao shared a post with you ", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(true, share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://api.events.example/media/feeds/851.png"));
    }
}
