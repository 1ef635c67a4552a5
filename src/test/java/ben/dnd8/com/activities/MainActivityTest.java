/*
 * Runs MainActivity under Robolectric against the test server after loginAs. The tests cover the
 * home tab's banners, tiles and subject counts, and a refresh after a question is answered through
 * the API. They also cover the four tab fragments after recreation, a countdown whose answer
 * arrives after the screen is destroyed, and the single re-login prompt after server.reset. Tests
 * that need a late answer hold the server's mState field as a lock while the screen goes away. The
 * helper first walks a view tree depth first to find a widget by class.
 */
package ben.dnd8.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import ben.dnd8.com.R;
import ben.dnd8.com.ServerTest;
import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.helpers.AccountHelper;
import ben.dnd8.com.widgets.NotificationSwitcherView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 17, the home tab from the server's lists and pulled down again, and job 4, a session the server no longer knows.
 */
public class MainActivityTest extends ServerTest {

    @Test
    public void homeShowsBannersTilesAndSubjectsFromTheServer() throws Exception {
        loginAs("13800003333");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager2 banners = main.findViewById(R.id.banner_image_pager);
        RecyclerView tiles = main.findViewById(R.id.activity_list);
        // Both adapters must reach three items, the banners and tiles this account gets, before
        // the subject list is read.
        waitFor(() -> banners.getAdapter().getItemCount() == 3 && tiles.getAdapter().getItemCount() == 3);
        // 客观题一 lists the type-1 subjects with their question counts
        waitFor(() -> showsText(main.findViewById(R.id.fragment_container_view), "刑法")
                && showsText(main.findViewById(R.id.fragment_container_view), "0/7"));

        // a question answered elsewhere counts once the list is pulled down
        String token = AccountHelper.getCurrentUserToken(context());
        // Starting an exam for subject 1, category 101 and committing one answer to question 1001
        // should move the count from 0/7 to 1/7 after the refresh.
        int exam = post("api/question/userStartExamByObjectiveQuestion", "{\"type\":1,\"subject_id\":1,\"category_id\":101}",
                token).getAsJsonObject("data").get("exam_id").getAsInt();
        post("api/question/objectiveQuestionCommit", "{\"exam_id\":" + exam + ",\"question_id\":1001,\"answer\":\"B\"}", token);
        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        // autoRefresh starts the pull-down refresh from code; the new count shows only after that
        // reload.
        waitFor(() -> showsText(main.findViewById(R.id.fragment_container_view), "1/7"));
    }

    @Test
    public void aRecreatedScreenKeepsItsFourTabsAndShowsOneAtATime() throws Exception {
        loginAs("13800003333");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // turned, the screen is built again from its saved state
        controller.recreate();
        // After recreate, get returns the rebuilt activity, so its views are used and not the
        // first instance's.
        MainActivity main = controller.get();
        main.findViewById(R.id.id_bottom_tab_me).performClick();
        // Idling runs the fragment transaction posted by the tab click before the fragments are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Only fragments in the container are counted: four with exactly one visible means
        // recreation neither doubled nor lost tabs.
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fragment_container_view).collect(Collectors.toList());
        assertEquals(4, tabs.size());
        assertEquals(1, tabs.stream().filter(Fragment::isVisible).count());
    }

    @Test
    public void theExamCountdownLeftBeforeItsAnswerDoesNotSwitchOn() throws Exception {
        loginAs("13800003333");
        // The screen is not yet made visible here; that call is made inside the synchronized
        // block, so the countdown asks while the server cannot answer.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        settle();
        // The countdown is found by its class, searching from the decor view.
        TextSwitcher countdown = first(home.get().getWindow().getDecorView(), NotificationSwitcherView.class);
        // the countdown asks once shown; the server, which answers under its state's lock, answers
        // once the home screen is gone
        synchronized (ReflectionHelpers.getField(server, "mState")) {
            // Showing, pausing, stopping and destroying all happen under the lock, so the answer
            // can only arrive after destroy.
            home.visible().pause().stop().destroy();
        }
        // The lock is released, so the late answer now reaches the destroyed screen.
        settle();
        CharSequence shown = ((TextView) countdown.getCurrentView()).getText().toString();
        // Six seconds of main-looper time pass, and the shown text must stay the same, so the late
        // answer started no switching.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(shown, ((TextView) countdown.getCurrentView()).getText().toString());
    }

    /**
     * Depth first in child order: the view itself if it matches, else the first match under its
     * children, else null; a non-ViewGroup fails the loop's instanceof test and skips it.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anUnknownTokenAsksToLogInAgainOnce() throws Exception {
        loginAs("13800004444");
        // Resetting the server after login leaves the stored token unknown to it.
        server.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // every call MainActivity and its tabs make on opening answers 403
        runFor(2000);
        // Every AlertDialog shown so far is counted; exactly one means repeated 403 answers open a
        // single prompt.
        long expiredDialogs = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count();
        assertEquals(1, expiredDialogs);

        // The positive button leads to LoginActivity and must clear the stored user.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, LoginActivity.class);
        // onErrorComplete turns a query error into an empty result, so blockingGet returns null
        // instead of throwing when no user is stored.
        assertNull(UserDatabase.getInstance(context()).userDao().getCurrentUser()
                .subscribeOn(Schedulers.io()).onErrorComplete().blockingGet());
    }
}
