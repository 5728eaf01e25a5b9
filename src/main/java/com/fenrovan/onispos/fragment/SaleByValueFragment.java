/*
 * Drives a calculator keypad whose display lives in SaleFragment: digit keys build Current into
 * total_price, and operator keys fold Current into Total with the pending operation and append to
 * the calculationString expression. Evaluation is strictly left to right, so 12 + 5 * 2 gives 34,
 * not 22. Equals resolves the pending operation and clears the expression, and clear resets
 * everything. When isSale is true, digits and back edit allPaid instead, and the operator, equals
 * and clear keys do nothing. setSaleFragment must be called before any key press, as every handler
 * reads SaleFragment's views.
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

public class SaleByValueFragment extends CustomFragment implements View.OnClickListener {
    SaleFragment saleFragment;
    CustomButton rv_one, rv_two, rv_three, rv_four, rv_five, rv_six, rv_seven, rv_eight, rv_nine, rv_zero,
            rv_back, rv_times, rv_minus, rv_plus, rv_equal, rv_clear;
    /**
     * Digits are accepted only while the value is at most maxAmount / 20 = 5,000,000, so the
     * largest value that can be typed is 50,000,009.
     */
    int maxAmount = 100000000;
    /**
     * Total is the running result of the expression; Current is the number being typed.
     */
    long Total = 0;
    long Current = 0;
    /**
     * Paid amount edited in isSale mode; resetPaid makes the first digit start it over from 0
     * instead of appending.
     */
    int allPaid = 0;

    boolean isSale = false;
    boolean resetPaid = true;

    /**
     * Codes for the pending operation between Total and Current; NONE means no operator is
     * waiting.
     */
    int NONE = 0;
    int ADD = 1;
    int SUBTRACT = 2;
    int MULTIPLY = 3;
    int operation = NONE;
    int saleOperation = NONE;

    public void setSaleFragment(SaleFragment mSaleFragment) {
        this.saleFragment = mSaleFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_sale_by_value, container, false);
        rv_one = v.findViewById(R.id.rv_one);
        rv_two = v.findViewById(R.id.rv_two);
        rv_three = v.findViewById(R.id.rv_three);
        rv_four = v.findViewById(R.id.rv_four);
        rv_five = v.findViewById(R.id.rv_five);
        rv_six = v.findViewById(R.id.rv_six);
        rv_seven = v.findViewById(R.id.rv_seven);
        rv_eight = v.findViewById(R.id.rv_eight);
        rv_nine = v.findViewById(R.id.rv_nine);
        rv_zero = v.findViewById(R.id.rv_zero);
        rv_back = v.findViewById(R.id.rv_back);
        rv_times = v.findViewById(R.id.rv_times);
        rv_minus = v.findViewById(R.id.rv_minus);
        rv_plus = v.findViewById(R.id.rv_plus);
        rv_equal = v.findViewById(R.id.rv_equal);
        rv_clear = v.findViewById(R.id.rv_clear);

        stateChange(true);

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
        return v;
    }

    /**
     * Toggles only the back, operator, equals and clear keys; digit keys stay enabled.
     */
    private void stateChange(boolean state) {

        rv_back.setEnabled(state);
        rv_times.setEnabled(state);
        rv_minus.setEnabled(state);
        rv_plus.setEnabled(state);
        rv_equal.setEnabled(state);
        rv_clear.setEnabled(state);
    }

    @Override
    public void onClick(View v) {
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
            case R.id.rv_times:
                btnClicked(MULTIPLY, " * ");
                break;
            case R.id.rv_minus:
                btnClicked(SUBTRACT, " - ");
                break;
            case R.id.rv_plus:
                btnClicked(ADD, " + ");
                break;
            case R.id.rv_equal:
                btnEqualClick();
                break;
            case R.id.rv_clear:
                btnCleanClicked();
                break;
            default:
                break;
        }
    }

    void holderBack() {
        if (!isSale) {
            // Integer division drops the last digit, e.g. 1234 becomes 123, shown without
            // grouping; with no expression pending Total follows Current.
            Current = (int) Math.floor(Current / 10);
            saleFragment.total_price.setText(String.valueOf(Current));
            if (saleFragment.calculationString.getText().toString().isEmpty())
                Total = Current;
        } else {
            resetPaid = false;
            // Drops the last digit of allPaid, e.g. 250 becomes 25, and clears resetPaid so the
            // next digit appends.
            allPaid = Math.round(allPaid / 10);
        }
    }

    void insertCharacter(String selectedCharacter, int i) {
        if (!isSale) {
            if (Current <= maxAmount / 20) {
                Current = Current * 10 + i;
                saleFragment.total_price.setText(NumberFormat.getInstance(Locale.US).format(Current));
                // After equals, Current holds the result, so a digit typed then extends it, e.g.
                // result 15 then 3 gives 153, and Total follows, so the next operator starts from
                // 153.
                if (Total != 0 && operation == NONE) {
                    Total = Current;
                }
            }
        } else {
            if (resetPaid) {
                allPaid = 0;
                resetPaid = false;
            }
            if (allPaid <= maxAmount / 20) {
                allPaid = allPaid * 10 + i;
            }
        }
    }

    void btnClicked(int oper, String str) {
        if (!isSale) {
            // The first operator only stores Current: typing 12 then + gives Total 12, operation
            // ADD and expression "12 + ".
            if (Total != 0) {
                // An operator right after another replaces it. The shown total may carry ","
                // grouping, so it is compared without it.
                if (saleFragment.total_price.getText().toString().replace(",", "").equals(String.valueOf(Total))
                        && Current <= 0) {
                    String text = saleFragment.calculationString.getText().toString();
                    // Strips one trailing " op " so the new operator replaces it.
                    text = text.replaceAll(" [-+*] $", "");
                    text = text + str;
                    saleFragment.calculationString.setText(text);
                    operation = oper;
                    return;
                }
                // Applies the earlier pending operation: from "12 + ", typing 5 then * gives Total
                // 17, shown ungrouped, and the expression "12 + 5 * ".
                if (operation == MULTIPLY) {
                    Total = Total * Current;
                } else if (operation == SUBTRACT) {
                    Total = Total - Current;
                } else if (operation == ADD) {
                    Total = Total + Current;
                }
                saleFragment.total_price.setText(String.valueOf(Total));
            } else {
                Total = Current;
            }
            operation = oper;
            String strPrice = saleFragment.calculationString.getText().toString() + String.valueOf(Current) + str;
            saleFragment.calculationString.setText(strPrice);

            // Resets Current so the next digits start a new operand.
            Current = 0;
        }
    }

    /**
     * Applies the pending operation and copies the result into Current so the next operator
     * continues from it; with none pending, Total and the display stay as they are and only the
     * expression is cleared.
     */
    void btnEqualClick() {
        if (!isSale) {
            if (operation == MULTIPLY) {
                Total = Total * Current;
            } else if (operation == SUBTRACT) {
                Total = Total - Current;
            } else if (operation == ADD) {
                Total = Total + Current;
            }
            if (operation != NONE) {
                saleFragment.total_price.setText(String.valueOf(Total));
                Current = Total;
            }
            saleFragment.calculationString.getText().clear();
            operation = NONE;
        }
    }

    /**
     * Does nothing in isSale mode, so allPaid is reset here only outside it.
     */
    void btnCleanClicked() {
        if (!isSale) {
            Total = 0;
            operation = NONE;
            Current = 0;
            allPaid = 0;
            saleFragment.calculationString.getText().clear();
            saleFragment.total_price.setText(String.valueOf(0));
        }
    }

    /**
     * Chooses the warning by whether an expression is still pending in calculationString.
     */
    public void insertItemWarning() {
        if (!saleFragment.calculationString.getText().toString().isEmpty()) {
            dialog.DialogCreate(0, getResources().getString(R.string.insert_item_warning), "Хаах");
        } else {
            dialog.DialogCreate(0, getResources().getString(R.string.insert_item_warning_2), "Хаах");
        }
    }

    /**
     * Returns false and warns while an expression is still pending, true when calculationString is
     * empty.
     */
    public boolean isEmptyInsertValue() {
        if (!saleFragment.calculationString.getText().toString().isEmpty()) {
            dialog.DialogCreate(0, getResources().getString(R.string.insert_item_warning), "Хаах");
            return false;
        }
        return true;
    }
}
