/*
 * Sale entry screen: it shows the store name, the current date and a running total, with input
 * pages from SalePageAdapter, which is given this fragment. The total is set through setTotalPrice
 * or restored from a total_price argument, and pay passes it to SaleFinishFragment as an int
 * argument.
 */
package com.fenrovan.onispos.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.MainActivity;
import com.fenrovan.onispos.adapter.SalePageAdapter;
import com.fenrovan.onispos.utils.ServerResponse;
import com.fenrovan.onispos.view.CustomEditText;
import com.fenrovan.onispos.view.CustomTextView;
import com.fenrovan.onispos.view.RippleView;

public class SaleFragment extends CustomFragment {
    private ViewPager salePager;
    private SalePageAdapter pageAdapter;
    CustomTextView total_price;
    CustomEditText calculationString;
    RippleView btnPay;
    CustomTextView calcUser, calcDate;
    private String current = "";
    @Override
      public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
      }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sale, container, false);
        // Keeps the soft keyboard hidden while this screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        main = (MainActivity) getActivity();
        pageAdapter = new SalePageAdapter(getChildFragmentManager());
        pageAdapter.setSaleFragment(this);
        salePager = view.findViewById(R.id.saleContainer);
        loading_layout = view.findViewById(R.id.loadingScreen);

        serverResponse = new ServerResponse(this);
        animationFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        animationFadeOut.setAnimationListener(this);
        total_price = view.findViewById(R.id.total_price);
        calculationString = view.findViewById(R.id.calculationString);
        calcUser = view.findViewById(R.id.calcUser);
        calcDate = view.findViewById(R.id.calcDate);
        // Reads the store from the app's user data, so a logged-in user is needed when the view is
        // built.
        calcUser.setText(app.getUserData().getStore().getStoreName());
        calcUser.setTypeface(null, Typeface.BOLD);
        calcDate.setText(app.getCurrentDate());
        salePager.setAdapter(pageAdapter);
        btnPay = view.findViewById(R.id.btnPay);
        btnPay.setOnRippleCompleteListener(this);
        // A total_price argument, as sent back by SaleFinishFragment.backBtn, restores the amount
        // as plain digits without separators; without it the field keeps its layout text.
        if (getArguments()!=null){
            Bundle bundle = getArguments();
            if (bundle.containsKey("total_price")){
                String t = String.valueOf(bundle.getInt("total_price"));
                Log.e("SaleFrag", t);
                total_price.setText(t);
            }
        }
        return view;
    }

    /**
     * Stores the text as given; pay removes commas before parsing, so a formatted value such as
     * "12,500" is accepted.
     */
    public void setTotalPrice(String total){
        total_price.setText(total);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {

            case R.id.btnPay:
                pay();
                break;
        }

    }

    /**
     * Example: a total of "12,500" becomes 12500, which is above 0, so SaleFinishFragment opens
     * with total_price 12500; a total of 0 or less shows the list_empty message instead.
     */
    private void pay() {
        int total = Integer.parseInt(total_price.getText().toString().replaceAll(",", ""));
        if (total > 0) {
            SaleFinishFragment nextFrag = new SaleFinishFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("total_price", total);
            nextFrag.setArguments(bundle);
            main.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.contentFrame, nextFrag)
                    .commit();
        } else {
            dialog.DialogCreate(0, getResources().getString(R.string.list_empty));
        }
    }
}
