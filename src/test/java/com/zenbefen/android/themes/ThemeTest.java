/*
 * Checks the app theme that the ThemeConfig singleton holds: its name, its tile and tab palettes,
 * the text size and colour that a provisioning text style gives a view, and a ThemedDialogBuilder
 * dialog's button colour and click handling. The theme field is read from the singleton once for
 * each test instance.
 */
package com.zenbefen.android.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zenbefen.android.themes.dialog.ThemedDialogBuilder;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.DeviceTilesStyle;
import com.zenbefen.android.themes.styles.widgets.TabsStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    private final AppTheme theme = ThemeConfig.getInstance().getAppTheme();

    @Test
    public void shippedThemeLoadsAndGivesItsPalettes() {
        assertEquals("light", theme.getName());
        assertTrue(theme.isLight());

        DeviceTilesStyle tiles = theme.widget.deviceTiles;
        // The last two colours carry an opacity scaled into the top byte. For example, 0.6 × 255 =
        // 153 (0x99), shifted left 24 bits and combined with 0xFFFFFF, gives 0x99FFFFFF.
        List<Integer> expected = Arrays.asList(0xFF1E88E5, 0xFF43A047, 0xFFFB8C00,
                Math.round(0.9f * 255) << 24 | 0x212121, Math.round(0.6f * 255) << 24 | 0xFFFFFF);
        assertEquals(expected, tiles.getContentPalette(theme).getColors());
        // In this theme the content palette and the plain palette yield the same list.
        assertEquals(expected, tiles.getPalette(theme).getColors());

        TabsStyle tabs = theme.tabs;
        // Each tab palette here holds a single colour.
        assertEquals(Arrays.asList(0xFFE3F2FD), tabs.getBackgroundPalette(theme).getColors());
        assertEquals(Arrays.asList(0xFFFFFFFF), tabs.getTextPallete(theme).getColors());
    }

    @Test
    public void textStyleSetsSizeAndColourOfTheView() {
        TextView view = new TextView(Robolectric.buildActivity(AppCompatActivity.class).get());
        // The provisioning section supplies a style name, and the theme resolves that name to a
        // TextStyle.
        TextStyle title = theme.getTextStyle(theme.provisioning.getTitleTextStyle());
        ThemedTextView.applyTextStyle(view, theme, title);

        // The style's size is 22 sp. getTextSize() reports pixels, so the expected value is
        // multiplied by scaledDensity, with a tolerance of 0.01.
        assertEquals(22f * view.getResources().getDisplayMetrics().scaledDensity, view.getTextSize(), 0.01f);
        assertEquals(0xFF212121, view.getCurrentTextColor());
    }

    @Test
    public void dialogButtonsCallTheirListeners() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        // The builder's result is cast to AlertDialog so that getButton() can reach its buttons.
        AlertDialog dialog = (AlertDialog) new ThemedDialogBuilder()
                .setTitle("Title")
                .setMessage("Message")
                .setPositiveButton(android.R.string.ok, d -> clicks.add("positive"))
                .setNegativeButton(android.R.string.cancel, d -> clicks.add("negative"))
                .create(activity);
        dialog.show();

        // The positive button takes the same blue as the first tile colour above.
        assertEquals(0xFF1E88E5, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the click's work run, so the dialog is dismissed before the
        // check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // The dialog is shown again to click the other button. The click list then proves that
        // each listener ran once, in click order.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("negative", "positive"), clicks);
    }
}
