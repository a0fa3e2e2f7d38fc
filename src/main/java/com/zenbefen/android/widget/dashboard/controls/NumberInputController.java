/*
 * Runs a numeric entry widget made of an editable number field and plus and minus step buttons.
 * One NumberInputListener, created in initViews, handles typed edits, keyboard editor actions and
 * both button clicks for the same field. bind later points that listener at the current model and
 * project, and setActionListener gives it the sink for outgoing writes. Each accepted change is
 * stored in the model as a string, and a write action is sent only when the model has a pin.
 * releaseViews unhooks the listener and nulls the view fields, so bind and setActionListener need
 * initViews to have run first.
 */
package com.zenbefen.android.widget.dashboard.controls;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenbefen.android.LayoutIds;
import com.zenbefen.android.ViewIds;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.NumberInput;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeConfig;
import com.zenbefen.android.utils.ValueParser;
import com.zenbefen.android.widget.dashboard.controllers.WidgetActionListener;
import com.zenbefen.android.widget.dashboard.controllers.WidgetController;
import com.zenbefen.android.widget.dashboard.views.numberinput.NumberInputEditText;
import com.zenbefen.android.widget.dashboard.views.step.StepButton;
import com.zenbefen.android.widget.pin.NumberEditText;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The controller for the 'Number Input' widget.
 */
public class NumberInputController extends WidgetController {

    /**
     * Shared by the field and both buttons, so lastValue is one record that covers both typing and
     * stepping. The model stays null until bindWidget runs, and clearWidget sets it back to null.
     */
    private static class NumberInputListener implements NumberEditText.OnValueChangedListener, View.OnClickListener, TextView.OnEditorActionListener {

        private NumberInput widget;
        private int projectId;
        private WidgetActionListener actionListener;
        /**
         * String form of the last value pushed into the model; a field report equal to it is
         * treated as no change, so no second write is sent.
         */
        private String lastValue;

        private NumberInputEditText editText;

        NumberInputListener(NumberInputEditText editText) {
            this.editText = editText;
        }

        @Override
        public void onValueChanged(NumberEditText editText, float value) {
            // Changes that arrive before bindWidget or after clearWidget are ignored.
            if (widget == null) {
                return;
            }

            // Reads the field's string form instead of the float argument, so the stored value and
            // the duplicate check match the displayed formatting.
            String newValue = editText.getValueAsString();
            if (!TextUtils.equals(newValue, lastValue)) {
                lastValue = newValue;

                widget.setValue(newValue);

                // The model is updated even without a pin; only sending the write depends on it.
                if (widget.isPinNotEmpty() && actionListener != null) {
                    actionListener.onAction(WriteValueAction.obtain(widget, projectId));
                }
            }
        }

        public void clearWidget() {
            this.widget = null;
        }

        public void setActionListener(WidgetActionListener actionListener) {
            this.actionListener = actionListener;
        }

        public void bindWidget(int projectId, NumberInput widget) {
            this.projectId = projectId;
            this.widget = widget;
        }

        @Override
        public void onClick(View v) {
            if (widget == null || editText == null) {
                return;
            }

            float min = widget.getMin();
            float max = widget.getMax();

            float step = widget.getStep();

            float newValue;

            // The float path is used only when step, min and max are all whole numbers. For
            // example, step 0.25 with bounds 0 and 10 takes the BigDecimal path.
            if (Float.compare(step, (int) step) != 0
                    || Float.compare(min, (int) min) != 0
                    || Float.compare(max, (int) max) != 0) {
                // fractional step or bounds are computed with BigDecimal to avoid float rounding errors
                String valueText = editText.getValueText();
                BigDecimal decimalValue;
                if (TextUtils.isEmpty(valueText)) {
                    // An empty field counts as min. new BigDecimal(float) takes the exact binary
                    // value, so 0.1f becomes 0.1000000014..., and rounding to five places turns it
                    // into 0.10000.
                    decimalValue = new BigDecimal(min).setScale(5, RoundingMode.HALF_EVEN);
                } else {
                    // The text must parse as a plain decimal, or the BigDecimal constructor throws
                    // NumberFormatException.
                    decimalValue = new BigDecimal(valueText).setScale(5, RoundingMode.HALF_EVEN);
                }

                BigDecimal decimalStep = new BigDecimal(step).setScale(5, RoundingMode.HALF_EVEN);

                // Any clicked view other than the plus button is treated as minus.
                if (v.getId() == ViewIds.buttonPlus) {
                    decimalValue = decimalValue.add(decimalStep);

                    // With looping on, going past max jumps straight to min without carrying the
                    // overshoot. Example: min 0, max 1, step 0.3, value 0.9 gives 1.2, then 0.
                    // With looping off, the value is clamped to 1.
                    if (widget.isLoopOn()) {
                        if (Float.compare(decimalValue.floatValue(), max) > 0) {
                            decimalValue = new BigDecimal(min).setScale(5, RoundingMode.HALF_EVEN);
                        }
                    } else {
                        decimalValue = decimalValue.min(new BigDecimal(max).setScale(5, RoundingMode.HALF_EVEN));
                    }
                } else {
                    decimalValue = decimalValue.add(decimalStep.negate());

                    if (widget.isLoopOn()) {
                        // Mirrors the plus case: with looping on, going below min wraps to max.
                        // With looping off, the value is clamped at min.
                        if (Float.compare(decimalValue.floatValue(), min) < 0) {
                            decimalValue = new BigDecimal(max).setScale(5, RoundingMode.HALF_EVEN);
                        }
                    } else {
                        decimalValue = decimalValue.max(new BigDecimal(min).setScale(5, RoundingMode.HALF_EVEN));
                    }
                }

                // Example: 1.5 plus 0.25 gives 1.75000, which is stored as "1.75". toPlainString
                // keeps 20.00000 as "20" instead of the "2E+1" that stripTrailingZeros alone
                // produces.
                lastValue = decimalValue.setScale(5, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString();
                // lastValue is set before the field, so if setValue fires onValueChanged, the
                // equal string makes that callback skip a second write.
                editText.setValue(lastValue);
                widget.setValue(lastValue);
            } else {
                // Plain float arithmetic is exact here, because whole-number steps and bounds stay
                // exact within float's integer precision.
                float currentValue = editText.getValue();

                if (v.getId() == ViewIds.buttonPlus) {
                    newValue = currentValue + widget.getStep();
                    if (widget.isLoopOn()) {
                        if (Float.compare(newValue, widget.getMax()) > 0) {
                            newValue = widget.getMin();
                        }
                    } else {
                        newValue = Math.min(widget.getMax(), newValue);
                    }
                } else {
                    newValue = currentValue - widget.getStep();
                    if (widget.isLoopOn()) {
                        if (Float.compare(newValue, widget.getMin()) < 0) {
                            newValue = widget.getMax();
                        }
                    } else {
                        newValue = Math.max(widget.getMin(), newValue);
                    }
                }
                editText.setValue(newValue);
                // Reads the value back from the field so that lastValue matches the field's own
                // formatting, as the string comparison in onValueChanged expects.
                lastValue = editText.getValueAsString();
                widget.setValue(lastValue);
            }

            // One write is sent per click, even when clamping left the value unchanged, for
            // example when plus is pressed at max with looping off.
            if (actionListener != null && widget.isPinNotEmpty()) {
                actionListener.onAction(WriteValueAction.obtain(widget, projectId));
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (widget == null) {
                return false;
            }
            // Done, Send and IME_NULL, the last of which is reported for a hardware Enter key,
            // commit the typed text. Returning true consumes the action, and other actions fall
            // through to the default handling.
            if (v instanceof NumberEditText) {
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || (actionId == EditorInfo.IME_ACTION_SEND)
                        || (actionId == EditorInfo.IME_NULL)) {
                    NumberEditText editText = (NumberEditText) v;
                    // The float argument is ignored by onValueChanged, which reads the string from
                    // the field.
                    onValueChanged(editText, editText.getValue());

                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return true;
                }
            }
            return false;
        }

    }

    private NumberInputEditText numberInputEditText;
    private StepButton plusButton;
    private StepButton minusButton;

    public NumberInputController() {
        super(LayoutIds.controlNumberInput);
    }

    @Override
    public void bind(View rootView, Project project, Widget widget) {
        bindCommon(rootView, widget);

        NumberInput numberInput = (NumberInput) widget;

        numberInputEditText.setMinValue(numberInput.getMin());
        numberInputEditText.setMaxValue(numberInput.getMax());
        // The format is reset before the widget's format is applied, so a format from a previously
        // bound widget does not carry over. The digit setting below is used only as a fallback
        // when no format results.
        numberInputEditText.resetFormat();
        numberInputEditText.applyFormat(numberInput);
        if (numberInputEditText.isFormatEmpty()) {
            numberInputEditText.setDigitsAfterZero(-1);
        }

        // An empty model value shows min. Otherwise the stored string is parsed, with min as the
        // fallback for text that cannot be parsed.
        if (TextUtils.isEmpty(numberInput.getValue())) {
            numberInputEditText.setValueWithSuffix(numberInput.getMin(), numberInput.getSuffix());
        } else {
            numberInputEditText.setValueWithSuffix(ValueParser.parseFloat(numberInput.getValue(), numberInput.getMin()), numberInput.getSuffix());
        }

        // The cast relies on initViews having installed the NumberInputListener on this field.
        NumberInputListener numberInputListener = (NumberInputListener) numberInputEditText.getOnValueChangedListener();
        numberInputListener.bindWidget(project.getId(), numberInput);

        int color = numberInput.getColor();
        plusButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        minusButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        FontSize fontSize = numberInput.getFontSize();
        // Font size is set here only when it differs from the current one, while applyTheme always
        // sets it.
        if (fontSize != numberInputEditText.getFontSize()) {
            numberInputEditText.setFontSize(fontSize);
        }
    }

    @Override
    protected void applyTheme(Context context, View rootView, ThemeConfig themeConfig, AppTheme appTheme, Widget widget) {
        numberInputEditText.applyTheme(appTheme);
        numberInputEditText.setFontSize(((NumberInput) widget).getFontSize());
    }

    @Override
    protected void initViews(Context context, final View rootView, Project project, Widget widget) {
        numberInputEditText = rootView.findViewById(ViewIds.numberInput);

        plusButton = rootView.findViewById(ViewIds.buttonPlus);
        minusButton = rootView.findViewById(ViewIds.buttonMinus);

        // A single instance is registered for all four callbacks, so lastValue and the bound model
        // are shared by every input path.
        NumberInputListener numberInputListener = new NumberInputListener(numberInputEditText);
        numberInputEditText.setOnEditorActionListener(numberInputListener);
        numberInputEditText.setOnValueChangedListener(numberInputListener);

        plusButton.setOnClickListener(numberInputListener);
        minusButton.setOnClickListener(numberInputListener);

        NumberInput rangedWidget = (NumberInput) widget;
        numberInputEditText.setMinValue(rangedWidget.getMin());
        numberInputEditText.setMaxValue(rangedWidget.getMax());
        numberInputEditText.setForcedMinMax(true);
        numberInputEditText.refreshRange();
    }

    @Override
    protected void releaseViews(View rootView) {
        // The model is detached from the listener before the listener is unhooked, so a callback
        // that is still running finds no model and returns early.
        NumberEditText.OnValueChangedListener onValueChangedListener = numberInputEditText.getOnValueChangedListener();
        if (onValueChangedListener instanceof NumberInputListener) {
            ((NumberInputListener) onValueChangedListener).clearWidget();
        }
        numberInputEditText.setOnValueChangedListener(null);
        numberInputEditText.setOnEditorActionListener(null);
        numberInputEditText = null;

        plusButton = null;
        minusButton = null;
    }

    @Override
    public void setActionListener(View rootView, WidgetActionListener actionListener) {
        super.setActionListener(rootView, actionListener);

        // The listener is fetched from the field, so this runs only after initViews and before
        // releaseViews.
        NumberEditText.OnValueChangedListener onValueChangedListener = numberInputEditText.getOnValueChangedListener();
        if (onValueChangedListener instanceof NumberInputListener) {
            ((NumberInputListener) onValueChangedListener).setActionListener(actionListener);
        }
    }

}
