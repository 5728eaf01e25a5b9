/*
 * A numeric keypad that builds a paid amount digit by digit, writes it in US number format into
 * the price field of a linked SaleFinishFragment and asks that fragment to recalculate after every
 * change. Only the digit keys and the back key have cases in onClick, and the operator and clear
 * keys are disabled when the view is created. setSaleFinishFragment must be called before any key
 * is pressed, because every key handler and both warning methods read the linked fragment. The
 * warning methods choose their dialog message by whether that price field holds text.
 */
package com.fenrovan.onispos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.view.CustomButton;

import java.text.NumberFormat;
import java.util.Locale;

public class CalculatorFragment extends CustomFragment implements View.OnClickListener {
    CustomButton rv_one, rv_two, rv_three, rv_four, rv_five, rv_six, rv_seven, rv_eight,
            rv_nine, rv_zero, rv_back, rv_times, rv_minus, rv_plus, rv_equal, rv_clear;
    /**
     * Must be set through setSaleFinishFragment before the view receives clicks.
     */
    SaleFinishFragment saleFinishFragment;

    public void setSaleFinishFragment(SaleFinishFragment saleFinishFragment) {
        this.saleFinishFragment = saleFinishFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sale_by_value, container, false);

        rv_one = rootView.findViewById(R.id.rv_one);
        rv_two = rootView.findViewById(R.id.rv_two);
        rv_three = rootView.findViewById(R.id.rv_three);
        rv_four = rootView.findViewById(R.id.rv_four);
        rv_five = rootView.findViewById(R.id.rv_five);
        rv_six = rootView.findViewById(R.id.rv_six);
        rv_seven = rootView.findViewById(R.id.rv_seven);
        rv_eight = rootView.findViewById(R.id.rv_eight);
        rv_nine = rootView.findViewById(R.id.rv_nine);
        rv_zero = rootView.findViewById(R.id.rv_zero);
        rv_back = rootView.findViewById(R.id.rv_back);
        rv_times = rootView.findViewById(R.id.rv_times);
        rv_minus = rootView.findViewById(R.id.rv_minus);
        rv_plus = rootView.findViewById(R.id.rv_plus);
        rv_equal = rootView.findViewById(R.id.rv_equal);
        rv_clear = rootView.findViewById(R.id.rv_clear);

        // Disables times, minus, plus, equal and clear, leaving only the digit keys and back
        // usable.
        stateChange(false);
        rv_back.setEnabled(true);

        rv_one.setOnClickListener(this);
        rv_two.setOnClickListener(this);
        rv_three.setOnClickListener(this);
        rv_four.setOnClickListener(this);
        rv_five.setOnClickListener(this);
        rv_six.setOnClickListener(this);
        rv_seven.setOnClickListener(this);
        rv_eight.setOnClickListener(this);
        rv_nine.setOnClickListener(this);
        rv_zero.setOnClickListener(this);
        rv_back.setOnClickListener(this);
        rv_times.setOnClickListener(this);
        rv_minus.setOnClickListener(this);
        rv_plus.setOnClickListener(this);
        rv_equal.setOnClickListener(this);
        rv_clear.setOnClickListener(this);

        return rootView;
    }

    private void stateChange(boolean state) {
        rv_times.setEnabled(state);
        rv_minus.setEnabled(state);
        rv_plus.setEnabled(state);
        rv_equal.setEnabled(state);
        rv_clear.setEnabled(state);
    }

    @Override
    public void onClick(View v) {
        // Any id without a case here, such as the disabled operator keys, falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.rv_one:
                insertCharacter("1", 1);
                break;
            case R.id.rv_two:
                insertCharacter("2", 2);
                break;
            case R.id.rv_three:
                insertCharacter("3", 3);
                break;
            case R.id.rv_four:
                insertCharacter("4", 4);
                break;
            case R.id.rv_five:
                insertCharacter("5", 5);
                break;
            case R.id.rv_six:
                insertCharacter("6", 6);
                break;
            case R.id.rv_seven:
                insertCharacter("7", 7);
                break;
            case R.id.rv_eight:
                insertCharacter("8", 8);
                break;
            case R.id.rv_nine:
                insertCharacter("9", 9);
                break;
            case R.id.rv_zero:
                insertCharacter("0", 0);
                break;
            case R.id.rv_back:
                holderBack();
                break;
        }
    }

    /**
     * Used only through the limit maxAmount / 20 + 1 = 5,000,001 in insertCharacter.
     */
    int maxAmount = 100000000;
    long Total = 0L;
    long Current = 0L;
    long allPaid = 0L;

    int NONE = 0;
    int ADD = 1;
    int SUBTRACT = 2;
    int MULTIPLY = 3;

    int operation = NONE;
    int saleOperation = NONE;

    // Removes the last entered digit
    void holderBack() {
        // Current / 10 is already integer division on a long, so 1234 becomes 123 and 0 stays 0;
        // the int cast cannot overflow because insertCharacter keeps Current at most 50,000,009.
        Current = (int) Math.floor(Current / 10);
        // US grouping makes 1234567 show as "1,234,567"; once any key has been pressed, the field
        // shows "0" rather than empty text when the value is zero.
        saleFinishFragment.payd_price.setText(NumberFormat.getInstance(Locale.US).format(Current));

        saleFinishFragment.calculate();
    }

    // Appends a digit while the amount stays within the limit
    void insertCharacter(String value, int number) {
        // A digit is appended only while Current is below 5,000,001, so 5,000,000 can still become
        // 50,000,009, but any 8-digit value blocks further digits.
        if (Current < maxAmount / 20 + 1) {
            Current = Current * 10 + number;
            saleFinishFragment.payd_price.setText(NumberFormat.getInstance(Locale.US).format(Current));

            saleFinishFragment.calculate();
        }
    }

    /**
     * The message changes with whether the price field has text; both cases use the same button
     * label.
     */
    public void insertItemWarning() {
        if (!saleFinishFragment.payd_price.getText().toString().isEmpty()) {
            dialog.DialogCreate(0, getResources().getString(R.string.insert_item_warning), "Хаах");
        } else {
            dialog.DialogCreate(0, getResources().getString(R.string.insert_item_warning_2), "Хаах");
        }
    }

    /**
     * Returns true only when the price field is empty; otherwise it shows the warning and returns
     * false, and after any key press the field always holds at least "0".
     */
    public boolean isEmptyInsertValue() {
        if (!saleFinishFragment.payd_price.getText().toString().isEmpty()) {
            dialog.DialogCreate(0, getResources().getString(R.string.insert_item_warning), "Хаах");
            return false;
        }
        return true;
    }
}
