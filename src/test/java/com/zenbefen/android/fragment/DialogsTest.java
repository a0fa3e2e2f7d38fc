/*
 * Checks the app's dialog fragments inside HostActivity, which implements every listener interface
 * and records each callback as a string in the static events list. Helpers show a fragment under
 * the tag "dialog", then idle the main looper so that the pending transaction and the dialog's
 * creation run before the test reads text or clicks buttons. Tests compare the recorded events in
 * order, and a string's prefix shows whether the activity or a parent fragment received the
 * callback. The tests cover the message dialog factories, a title kept across recreation, logout
 * text that follows a preference, low-energy texts and confirm, a wheel picker, and the
 * acknowledgement links.
 */
package com.zenbefen.android.fragment;

import static com.zenbefen.android.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenbefen.android.R;
import com.zenbefen.android.ViewIds;
import com.zenbefen.android.activity.WebViewActivity;
import com.zenbefen.android.model.license.LibraryList;
import com.zenbefen.android.widget.wheel.WheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Static, so that listener classes created by the framework can reach it without a reference;
     * because it outlives a test, setUp clears it each time.
     */
    static final List<String> events = new ArrayList<>();

    /**
     * Each callback records its kind followed by the dialog's tag, for example "negative:titled",
     * so one list shows both which callback ran and which dialog sent it.
     */
    public static class HostActivity extends AppCompatActivity implements MessageDialogFragment.PositiveListener,
            MessageDialogFragment.NegativeListener, MessageDialogFragment.CancelListener, LowEnergyAlertFragment.ActionListener {

        @Override
        public void onPositiveClick(String tag) {
            events.add("positive:" + tag);
        }

        @Override
        public void onNegativeClick(String tag) {
            events.add("negative:" + tag);
        }

        @Override
        public void onCancelled(String tag) {
            events.add("cancel:" + tag);
        }

        @Override
        public void onConfirm(String tag) {
            events.add("confirm:" + tag);
        }
    }

    /**
     * Implements only the positive listener and records it with the "parent:" prefix, to show that
     * a dialog shown from this fragment's child manager also reaches it.
     */
    public static class ParentFragment extends Fragment implements MessageDialogFragment.PositiveListener {

        @Override
        public void onPositiveClick(String tag) {
            events.add("parent:" + tag);
        }
    }

    /**
     * With three items and an initial selection of 1, pressing select without scrolling reports
     * "b@1".
     */
    public static class LetterWheel extends WheelDialogFragment<String> {

        @Override
        protected WheelAdapter<String> createAdapter(Context context) {
            return new WheelAdapter<>(Arrays.asList("a", "b", "c"));
        }

        @Override
        protected String getToolbarTitle() {
            return "Letter";
        }

        @Override
        protected int getInitialSelection(WheelAdapter<String> adapter) {
            return 1;
        }

        @Override
        protected void onItemSelected(String item, int position) {
            events.add(item + "@" + position);
        }
    }

    private ActivityController<HostActivity> controller;
    private HostActivity activity;

    @Before
    public void setUp() {
        events.clear();
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
    }

    /**
     * The cast assumes the fragment builds an AlertDialog; getDialog stays null until the idle has
     * run the show transaction.
     */
    private AlertDialog show(DialogFragment fragment, FragmentManager manager) {
        fragment.show(manager, "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) fragment.getDialog();
    }

    private static String text(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The idle lets the listener calls and the dismissal that the click posts run before the
     * caller asserts.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageDialogsShowTheirTextsAndReachTheirListeners() {
        FragmentManager manager = activity.getSupportFragmentManager();
        // With only a tag given, the dialog shows the default message and OK and Cancel buttons.
        AlertDialog dialog = show(MessageDialogFragment.createTagged("plain"), manager);
        assertEquals(activity.getString(R.string.dialog_default_message), text(dialog));
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        // Passing -1 as the negative text hides the negative button, so it is GONE rather than
        // blank.
        dialog = show(MessageDialogFragment.createWithButtons("single", "Text", R.string.dialog_ok, -1), manager);
        assertEquals("Text", text(dialog));
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // A null message falls back to the default message, as it does when none is given.
        dialog = show(MessageDialogFragment.createWithTitle("titled", "Title", null, R.string.dialog_ok, R.string.dialog_cancel), manager);
        assertEquals(activity.getString(R.string.dialog_default_message), text(dialog));
        click(dialog, DialogInterface.BUTTON_NEGATIVE);

        dialog = show(MessageDialogFragment.createWithMessage("cancelled", "Text"), manager);
        // Cancelling is reported through onCancelled, not as a negative click.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        ParentFragment parent = new ParentFragment();
        // commitNow makes the parent's child fragment manager usable at once.
        manager.beginTransaction().add(parent, "parent").commitNow();
        // Clicked once, the nested dialog reaches both the host activity and the parent, in that
        // order.
        click(show(MessageDialogFragment.createWithMessage("nested", "Text"), parent.getChildFragmentManager()),
                DialogInterface.BUTTON_POSITIVE);

        // The "single" dialog was never clicked, so it adds no event.
        assertEquals(Arrays.asList("positive:plain", "negative:titled", "cancel:cancelled", "positive:nested", "parent:nested"), events);

        // This factory gives a single "Got it" button, and cancelling it is still reported to the
        // activity.
        dialog = show(TitledMessageDialogFragment.newTitledInstance("info", "Title", "Message"), manager);
        assertEquals("Got it", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Message", text(dialog));
        events.clear();
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cancel:info"), events);
    }

    @Test
    public void titleOfAMessageDialogSurvivesRecreation() {
        show(MessageDialogFragment.createWithTitle("titled", "Title", "Text", R.string.dialog_ok, R.string.dialog_cancel),
                activity.getSupportFragmentManager());
        // recreate destroys the activity and builds a new one, so the restored dialog has to be
        // taken from controller.get(), not from the old activity field.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment restored = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("Title", ((TextView) restored.getDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void logoutConfirmFollowsTheAlternateMode() {
        FragmentManager manager = activity.getSupportFragmentManager();
        AlertDialog dialog = show(MessageDialogFragment.createLogoutConfirm(app()), manager);
        assertEquals("Do you want to log out?", text(dialog));
        assertEquals("Log out", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // commit writes the flag synchronously, so the next createLogoutConfirm call already reads
        // alternate_mode as true.
        app().getPreferences().edit().putBoolean("alternate_mode", true).commit();
        dialog = show(MessageDialogFragment.createLogoutConfirm(app()), manager);
        assertEquals("Do you want to leave this account?", text(dialog));
        assertEquals("Leave", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void lowEnergyAlertReadsItsPluralAndConfirms() {
        // The count of 1 uses the singular "event" and 5 uses "events"; the Alt form counts
        // "notifications" instead.
        assertEquals("This action uses 1 event of your energy.", LowEnergyAlertFragment.getPluralMessage(activity, 1));
        assertEquals("This action uses 5 events of your energy.", LowEnergyAlertFragment.getPluralMessage(activity, 5));
        assertEquals("This action uses 5 notifications of your energy.", LowEnergyAlertFragment.getPluralMessageAlt(activity, 5));

        LowEnergyAlertFragment alert = LowEnergyAlertFragment.newInstance("Spend 5?", "spend");
        alert.show(activity.getSupportFragmentManager(), "alert");
        shadowOf(Looper.getMainLooper()).idle();
        // This alert uses its own layout, so its views are found in the fragment's view by
        // ViewIds, not through an AlertDialog.
        assertEquals("Spend 5?", ((TextView) alert.requireView().findViewById(ViewIds.alertMessage)).getText().toString());

        alert.requireView().findViewById(ViewIds.buttonConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("confirm:spend"), events);
        // Confirming both reports the tag and dismisses the alert, so after the idle it is no
        // longer added.
        assertFalse(alert.isAdded());
    }

    @Test
    public void wheelReturnsTheSelectedItemAndCloses() {
        LetterWheel wheel = new LetterWheel();
        wheel.show(activity.getSupportFragmentManager(), "wheel");
        shadowOf(Looper.getMainLooper()).idle();

        // Select is pressed without touching the wheel, so the reported item is the initial
        // selection.
        wheel.getDialog().findViewById(ViewIds.actionSelect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("b@1"), events);
        assertFalse(wheel.isAdded());
    }

    @Test
    public void acknowledgementsListEachLibraryAndOpenLinksInTheWebView() {
        AcknowledgementsFragment fragment = new AcknowledgementsFragment();
        // Added to the activity's content view with commitNow, so the fragment's view exists
        // before it is read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        LinearLayout list = fragment.requireView().findViewById(ViewIds.licensesLayout);
        // The layout holds one row for each LibraryList entry.
        assertEquals(LibraryList.getAll().size(), list.getChildCount());

        TextView text = list.getChildAt(0).findViewById(ViewIds.licenseText);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The first clickable span of the first library's text is invoked directly, which starts
        // WebViewActivity with the link in the "url" extra.
        links[0].onClick(text);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://www.apache.org/licenses/LICENSE-2.0", started.getStringExtra("url"));
        // No second activity was started, so the click opened exactly one.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
