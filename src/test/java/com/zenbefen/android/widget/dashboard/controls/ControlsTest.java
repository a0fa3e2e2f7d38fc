/*
 * Exercises the number input, segmented control and table controllers of the dashboard. Each
 * widget is built from JSON with the app's Gson, its controller's view is hosted in a FrameLayout
 * of a live activity, and every ServerAction the controller emits is recorded. host() creates the
 * view, attaches it, sets the action listener and then idles the main looper. Writes from all
 * widgets hosted in one test gather in one list, and values() reads each one as a
 * WriteValueAction.
 */
package com.zenbefen.android.widget.dashboard.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.ViewIds;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.NumberInput;
import com.zenbefen.android.model.widget.interfaces.SegmentedControl;
import com.zenbefen.android.model.widget.interfaces.Table;
import com.zenbefen.android.utils.GsonHelper;
import com.zenbefen.android.widget.dashboard.controllers.WidgetController;
import com.zenbefen.android.widget.themed.SegmentedTextSwitch;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /**
     * This project is passed to every createView call.
     */
    private final Project project = GsonHelper.getInstance().fromJson("{\"id\":7}", Project.class);
    /**
     * The list is shared by every widget hosted in one test. JUnit creates a new instance for each
     * test, so it starts empty each time.
     */
    private final List<ServerAction> writes = new ArrayList<>();
    private FrameLayout dashboard;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        dashboard = new FrameLayout(activity);
        activity.setContentView(dashboard);
    }

    private View host(WidgetController controller, Widget widget) {
        View view = controller.createView(dashboard.getContext(), dashboard, project, widget);
        dashboard.addView(view);
        controller.setActionListener(view, writes::add);
        // Idling runs work posted during view creation before the test clicks or types.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private List<String> values() {
        List<String> values = new ArrayList<>();
        for (ServerAction write : writes) {
            // Every recorded action is cast, so only WriteValueAction instances may reach this
            // list.
            values.add(((WriteValueAction) write).getValue());
        }
        return values;
    }

    private static <T> T widget(String json, Class<T> type) {
        return GsonHelper.getInstance().fromJson(json, type);
    }

    @Test
    public void numberInputStepsByItsStepWithinItsRange() {
        // Value 8 with step 3 and max 10: plus gives 11, which is clamped to 10, then minus gives
        // 7. The writes are "10" and "7".
        NumberInput clamped = widget("{\"pin\":\"V1\",\"min\":0,\"max\":10,\"step\":3,\"value\":\"8\"}", NumberInput.class);
        View view = host(new NumberInputController(), clamped);
        view.findViewById(ViewIds.buttonPlus).performClick();
        view.findViewById(ViewIds.buttonMinus).performClick();

        // With loop set, 9 + 3 = 12 passes max 10 and wraps to min 0, and 0 − 3 passes min and
        // wraps to 10. The writes are "0" and "10".
        NumberInput looping = widget("{\"pin\":\"V1\",\"min\":0,\"max\":10,\"step\":3,\"loop\":true,\"value\":\"9\"}", NumberInput.class);
        view = host(new NumberInputController(), looping);
        view.findViewById(ViewIds.buttonPlus).performClick();
        view.findViewById(ViewIds.buttonMinus).performClick();

        // 0.9 + 0.1 is written as "1", with no trailing ".0" and no rounding noise, and minus
        // returns to "0.9".
        NumberInput fractional = widget("{\"pin\":\"V1\",\"min\":0,\"max\":1,\"step\":0.1,\"value\":\"0.9\"}", NumberInput.class);
        view = host(new NumberInputController(), fractional);
        view.findViewById(ViewIds.buttonPlus).performClick();
        view.findViewById(ViewIds.buttonMinus).performClick();

        assertEquals(Arrays.asList("10", "7", "0", "10", "1", "0.9"), values());
        // Besides the writes, each step also updates the widget's own value.
        assertEquals("0.9", fractional.getValue());
        assertEquals("V1", ((WriteValueAction) writes.get(0)).getPin());
    }

    @Test
    public void typedNumberIsWrittenOnceAndNothingWithoutPin() {
        NumberInput input = widget("{\"pin\":\"V1\",\"min\":0,\"max\":100,\"step\":1}", NumberInput.class);
        TextView field = host(new NumberInputController(), input).findViewById(ViewIds.numberInput);
        // The second DONE with unchanged text writes nothing, so "42" appears only once.
        field.setText("42");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Arrays.asList("42"), values());

        // Without a pin, plus still moves the model from 5 to 6 but writes nothing, so the count
        // stays at the single "42" from above.
        NumberInput unbound = widget("{\"min\":0,\"max\":100,\"step\":1,\"value\":\"5\"}", NumberInput.class);
        host(new NumberInputController(), unbound).findViewById(ViewIds.buttonPlus).performClick();
        assertEquals("6", unbound.getValue());
        assertEquals(1, writes.size());
    }

    @Test
    public void typedValueIsShownAsTakenSoFractionalStepsGoOnFromIt() {
        // Range 0..2 with step 0.5: the typed 5 is clamped to 2, shown as "2" and written, and
        // minus then goes on from 2 to 1.5.
        NumberInput input = widget("{\"pin\":\"V1\",\"min\":0,\"max\":2,\"step\":0.5}", NumberInput.class);
        View view = host(new NumberInputController(), input);
        TextView field = view.findViewById(ViewIds.numberInput);
        field.setText("5");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("2", field.getText().toString());
        view.findViewById(ViewIds.buttonMinus).performClick();

        // The field takes focus so that clearFocus() below is a focus loss that commits the text.
        field.requestFocus();
        field.setText("-");
        // With the field holding only "-", plus yields 0.5, one step above 0, and shows it.
        view.findViewById(ViewIds.buttonPlus).performClick();
        assertEquals("0.5", field.getText().toString());
        field.setText("-");
        field.clearFocus();
        // Leaving the field while it holds "-" shows and writes "0".
        assertEquals("0", field.getText().toString());
        assertEquals(Arrays.asList("2", "1.5", "0.5", "0"), values());
    }

    @Test
    public void secondSegmentWritesTwo() {
        // The three labels get value "1", which selects child 0, so values count from 1.
        SegmentedControl control = widget("{\"pin\":\"V2\",\"labels\":[\"Off\",\"Low\",\"High\"],\"value\":\"1\"}", SegmentedControl.class);
        SegmentedTextSwitch switchView = host(new SegmentedControlController(), control).findViewById(ViewIds.segmentedSwitch);
        assertTrue(switchView.getChildAt(0).isSelected());

        // Clicking the second segment writes "2" and stores it in the model.
        switchView.getChildAt(1).performClick();
        assertEquals("2", control.getValue());
        assertEquals(Arrays.asList("2"), values());
    }

    @Test
    public void tableSelectionAndMovesAreWrittenAndKeptInTheModel() throws Exception {
        Table table = widget("{\"pin\":\"V3\",\"reorderingAllowed\":true,\"rows\":[{\"id\":0,\"name\":\"a\"},{\"id\":1,\"name\":\"b\"},{\"id\":2,\"name\":\"c\"}]}", Table.class);
        RecyclerView list = host(new TableController(), table).findViewById(ViewIds.tableList);

        // A row click writes "select <id>" and marks that row selected in the model.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(table.getRows().get(1).isSelected());

        // The touch helper is expected to be the list's second item decoration.
        ItemTouchHelper touchHelper = (ItemTouchHelper) list.getItemDecorationAt(1);
        // The helper's callback is read by reflection so that onMove can be called directly,
        // without simulating a drag gesture.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(touchHelper)).onMove(list,
                list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));

        // Moving position 0 onto 1 writes "order 0 1" and swaps the model rows, so their ids
        // become 1 and 0.
        assertEquals(Arrays.asList("select 1", "order 0 1"), values());
        assertEquals(1, table.getRows().get(0).getId());
        assertEquals(0, table.getRows().get(1).getId());
    }

    @Test
    public void emptyTableShowsItsMessageAndCurrentRowIsScrolledTo() {
        Table empty = widget("{\"pin\":\"V3\"}", Table.class);
        View view = host(new TableController(), empty);
        // A table with no rows shows its message view.
        assertEquals(View.VISIBLE, view.findViewById(ViewIds.tableMessage).getVisibility());
        // The first table is removed before the second is hosted.
        dashboard.removeAllViews();

        StringBuilder rows = new StringBuilder();
        // This builds 60 comma-separated rows of the form {"id":i,"name":"row i"}.
        for (int i = 0; i < 60; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"id\":").append(i).append(",\"name\":\"row ").append(i).append("\"}");
        }
        Table scrolled = widget("{\"pin\":\"V3\",\"currentRowIndex\":45,\"rows\":[" + rows + "]}", Table.class);
        view = host(new TableController(), scrolled);
        assertEquals(View.GONE, view.findViewById(ViewIds.tableMessage).getVisibility());
        LinearLayoutManager manager = (LinearLayoutManager) ((RecyclerView) view.findViewById(ViewIds.tableList)).getLayoutManager();
        // Row 45 lies inside the visible range and the first visible row is past 0, so the list
        // scrolled to the current row rather than staying at the top.
        assertTrue(manager.findFirstVisibleItemPosition() <= 45 && 45 <= manager.findLastVisibleItemPosition());
        assertTrue(manager.findFirstVisibleItemPosition() > 0);
    }
}
