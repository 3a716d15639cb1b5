/*
 * Drives the settings screens with the w360dp-h1000dp qualifier, which gives a tall screen. The
 * first test changes language and text size through single-choice dialogs, clears the image cache,
 * reads the version dialog, and opens the user agreement and privacy pages. It also checks that
 * the chosen language survives reopening. The second test signs up a user, edits the profile,
 * uploads a cover and a cropped avatar, opens the password page, and logs out, checking with the
 * user server that the token stops working. Rows are found by their visible title through row and
 * find, which searches only rows a ListView has laid out.
 */
package com.calvotro.jewel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvotro.clover_cloud.models.user_entities.CSUserEntity;
import com.calvotro.clover_cloud.presenter.CSCloudPresenter;
import com.calvotro.jewel.config.CommonApi;
import com.calvotro.jewel.net.CloudNetController;
import com.calvotro.jewel.net.NetController;
import com.calvotro.jewel.ui.activity.MainActivity;
import com.calvotro.jewel.ui.activity.SettingActivity;
import com.calvotro.jewel.ui.activity.WebViewActivity;
import com.calvotro.watch.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The settings list, and signed in, the profile editor, the password page and log out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SettingsTest {
    @After
    public void forgetFileProviderRoots() {
        AppHost.forgetFileProviderRoots();   // the avatar crop went through the FileProvider: later tests have other directories
    }

    @Test
    public void settingsListChangesTextSettingsClearsCacheChecksVersionAndOpensPages() {
        MainActivity main = AppHost.start();
        // openTab returns the settings text view on the More tab, and clicking it opens settings.
        UserSteps.openTab(main, 4, R.id.text_setting).performClick();
        SettingActivity settings = UserSteps.follow(main, SettingActivity.class);
        // Expected summaries are read from the app's own string arrays rather than written out.
        String[] langs = settings.getResources().getStringArray(R.array.text_lang_list);
        String[] sizes = settings.getResources().getStringArray(R.array.text_size_list);

        // Picks index 1 in the language dialog and index 4 in the text size dialog, and each row's
        // summary must then read that array entry.
        choose(row(settings, R.string.setting_text), 1);
        assertEquals(langs[1], summary(row(settings, R.string.setting_text)));
        choose(row(settings, R.string.setting_news_text_size), 4);
        assertEquals(sizes[4], summary(row(settings, R.string.setting_news_text_size)));

        row(settings, R.string.setting_clear_cache).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The clear counts as done once Fresco's main disk cache reports a size of zero or less.
        AppHost.settle(() -> Fresco.getImagePipelineFactory().getMainFileCache().getSize() <= 0);

        // Records the dialog count before the tap, so the wait ends only on a newly shown dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        row(settings, R.string.setting_version).performClick();
        AppHost.settle(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        assertTrue(AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Version 0.1.4"));

        row(settings, R.string.setting_user_agent).performClick();
        // Each page opens the web view with the URL that the NetController instance supplies for
        // it.
        assertEquals(NetController.getInstance(settings).getUserAgentUrl(), UserSteps.started(settings).getStringExtra("PARAM_URI"));
        row(settings, R.string.setting_privacy).performClick();
        assertEquals(NetController.getInstance(settings).getPrivacyUrl(), UserSteps.started(settings).getStringExtra("PARAM_URI"));

        settings.finish();
        UserSteps.openTab(main, 4, R.id.text_setting).performClick();
        SettingActivity again = UserSteps.follow(main, SettingActivity.class);
        // Reopened from the More tab, the language row still shows langs[1].
        assertEquals("the chosen language stays", langs[1], summary(row(again, R.string.setting_text)));
    }

    @Test
    public void signedInEditsTheProfileUploadsImagesResetsThePasswordAndLogsOut() throws Exception {
        MainActivity main = AppHost.start();
        String name = UserSteps.uniqueName("profile_");
        UserSteps.signUp(main, name);

        main.findViewById(R.id.text_edit).performClick();
        SettingActivity edit = UserSteps.follow(main, SettingActivity.class);
        input(row(edit, R.string.cs_user_setting_name)).setText("Renamed " + name);
        input(row(edit, R.string.cs_user_setting_about)).setText("Winds a pocket watch.");
        input(row(edit, R.string.cs_user_setting_location)).setText("Lisbon");
        // text_right saves the profile, and the new name and about text must then appear on the
        // main screen.
        edit.findViewById(R.id.text_right).performClick();
        AppHost.settle(() -> AppHost.visibleTexts(main.getWindow().getDecorView()).contains("Renamed " + name));
        assertTrue(AppHost.visibleTexts(main.getWindow().getDecorView()).contains("Winds a pocket watch."));

        main.findViewById(R.id.text_edit).performClick();
        edit = UserSteps.follow(main, SettingActivity.class);
        // The picked image is written to the edit screen's cache directory.
        Uri picked = Uri.fromFile(picture(edit));
        // Records the user before the uploads, so each wait ends when the cover or avatar differs
        // from this one.
        CSUserEntity before = CSCloudPresenter.getSignedInUser(main);
        UserSteps.drain(edit);
        row(edit, R.string.cs_user_setting_cover).performClick();
        // The cover row starts a picker for result, which is answered with the picked file as its
        // data.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        AppHost.settle(() -> !before.getCover().equals(CSCloudPresenter.getSignedInUser(main).getCover()));
        row(edit, R.string.cs_user_setting_avatar).performClick();
        pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // A final copy for the lambda, since edit is reassigned above and so is not effectively
        // final.
        SettingActivity editing = edit;
        // The avatar goes through a crop step started after the pick is handled.
        // peekNextStartedActivityForResult polls without taking the intent off the queue.
        AppHost.settle(() -> shadowOf(editing).peekNextStartedActivityForResult() != null);
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries no data intent.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        AppHost.settle(() -> !before.getAvatar().equals(CSCloudPresenter.getSignedInUser(main).getAvatar()));
        edit.finish();
        UserSteps.drain(edit);

        main.findViewById(R.id.image_setting).performClick();
        SettingActivity settings = UserSteps.follow(main, SettingActivity.class);
        row(settings, R.string.user_setting_password).performClick();
        Intent web = UserSteps.started(settings);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(CommonApi.getChangePwdApi(), web.getStringExtra("PARAM_URI"));
        // The cookie store must hold a _clean_session cookie for the password URL when the page is
        // opened.
        assertTrue(CookieManager.getInstance().getCookie(CommonApi.getChangePwdApi()).contains("_clean_session="));

        String token = CSCloudPresenter.getCachedUserToken(main);
        // Before logout, the user server accepts the token with status 200.
        assertEquals(200, currentUser(main, token));
        row(settings, R.string.user_setting_exit).performClick();
        AppHost.settle(() -> main.findViewById(R.id.text_sign_in) != null && main.findViewById(R.id.text_sign_in).isShown());
        // After logout, the same token must get 401.
        AppHost.settle(() -> currentUser(main, token) == 401);   // the server signed the token out
        assertTrue(settings.isFinishing());
        ImageView tabImage = ((TabLayout) main.findViewById(R.id.tab)).getTabAt(4).getCustomView().findViewById(R.id.image);
        assertNull("the More tab icon is back", tabImage.getBackground());
    }

    /** The status of GET users/current on the app's user server with the given token. */
    private static int currentUser(Activity a, String token) {
        // The URL is the user Retrofit base URL plus users/current, with the token in the
        // IC-Auth-Token header.
        Request get = new Request.Builder().url(CloudNetController.getInstance(a).getUserRetrofit().baseUrl() + "users/current")
                .header("IC-Auth-Token", token).build();
        // Uses a new client for each call, with the response closed by try-with-resources. An IO
        // error fails the test instead of returning a status.
        try (Response r = new OkHttpClient().newCall(get).execute()) {
            return r.code();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The list row of a settings screen whose title is the string titleId. */
    static View row(Activity screen, int titleId) {
        String title = screen.getString(titleId);
        View[] found = new View[1];
        // The condition stores the match in found, so the row returned is the one that ended the
        // wait.
        AppHost.settle(() -> (found[0] = find(screen.getWindow().getDecorView(), title)) != null);
        return found[0];
    }

    private static View find(View v, String title) {
        // In a ListView, only attached children are checked, by their title view's text. A
        // ListView is not searched further, and rows not laid out are not found.
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.title);
                if (t != null && title.contentEquals(t.getText())) {
                    return list.getChildAt(i);
                }
            }
        } else if (v instanceof ViewGroup) {
            // Other groups are searched depth first, and the first matching row wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), title);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static String summary(View row) {
        return ((TextView) row.findViewById(R.id.summary)).getText().toString();
    }

    private static EditText input(View row) {
        return row.findViewById(R.id.edit_input);
    }

    /** Taps the row and picks item index in its single-choice dialog. */
    private static void choose(View row, int index) {
        row.performClick();
        // Reads the latest alert dialog's list and clicks position index with a null view, also
        // passing index as the id.
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        items.performItemClick(null, index, index);
        // Settles with a condition that holds at once before the caller reads the summary.
        AppHost.settle(() -> true);
    }

    /** An image as a gallery would hand back: a small PNG file. */
    private static File picture(Activity a) throws Exception {
        File f = new File(a.getCacheDir(), "picked.png");
        // A 40 by 40 single-colour bitmap, written as PNG. Quality 100 has no effect, since PNG is
        // lossless.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
