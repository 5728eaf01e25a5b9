/*
 * Hosts the point-of-sale screen: a toolbar with a license counter and notice strip, a navigation
 * drawer of RippleView items, and a content frame that shows one fragment at a time. A drawer tap
 * only records the item id and closes the drawer, and onDrawerClosed then hands that id to
 * changeMenuBackground, which swaps the fragment and sets the toolbar title. At startup the
 * license state picks which strip is shown, and the reported app version is compared with the
 * installed one. Confirming any dialog sends a logout request, and onDismiss finishes the activity
 * once that request reports success.
 */
package com.fenrovan.onispos.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.entity.CheckUserDatas;
import com.fenrovan.onispos.fragment.AboutFragment;
import com.fenrovan.onispos.fragment.CustomFragment;
import com.fenrovan.onispos.fragment.FragmentSms;
import com.fenrovan.onispos.fragment.LicenseFragment;
import com.fenrovan.onispos.fragment.ReportFragment;
import com.fenrovan.onispos.fragment.ReturnFragment;
import com.fenrovan.onispos.fragment.SaleFragment;
import com.fenrovan.onispos.fragment.SettingsFragment;
import com.fenrovan.onispos.utils.ServerResponse;
import com.fenrovan.onispos.view.CustomTextView;
import com.fenrovan.onispos.view.RippleView;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends CustomCompatActivity implements DrawerLayout.DrawerListener {
    boolean informationDialogIsShow = false;
    /**
     * Maps each drawer item id to the string resource shown as the toolbar title when that item
     * opens.
     */
    HashMap<Integer, Integer> headers;
    /**
     * Keyed by drawer item id; changeMenuBackground only tests whether a key is present, and
     * selectPage builds the fragment that is actually shown.
     */
    HashMap<Integer, CustomFragment> pages;
    private ArrayList<Fragment> fragments;
    CustomTextView header;
    LinearLayout notification;
    CustomTextView tv_license;
    LinearLayout ly_license;

    NavigationView navigationView;
    CheckUserDatas checkUserDatas;
    /**
     * Both use -1 to mean nothing. selectedIndex holds the last tapped drawer item until the
     * drawer finishes closing.
     */
    int lastSelected = -1, selectedIndex = -1;
    ActionBarDrawerToggle toggle;
    private DrawerLayout mDrawerLayout;

    CustomTextView username;
    CustomTextView notiftime;
    CustomTextView userNumber;
    CustomTextView customerName;

    RippleView sale, returnId, setting, report, exit, about, license, sms_buy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Inherited state (activity, loading_layout, serverResponse, app, dialog) is set here,
        // before constructor() and getLicense() rely on it.
        activity = this;

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        checkUserDatas = new CheckUserDatas();
        headers = new HashMap<>();
        pages = new HashMap<>();

        header = toolbar.findViewById(R.id.header);

        notification = toolbar.findViewById(R.id.notification);
        tv_license = toolbar.findViewById(R.id.tv_license);
        ly_license = toolbar.findViewById(R.id.ly_license);
        notiftime = toolbar.findViewById(R.id.notiftime);

        mDrawerLayout = findViewById(R.id.main_parent);
        mDrawerLayout.addDrawerListener(this);

        // The toggle ties the toolbar's home icon to the drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));
        toggle.syncState();

        loading_layout = findViewById(R.id.loadingScreen);

        serverResponse = new ServerResponse(MainActivity.this);

        // Must run after headers, pages, header and ly_license are set, because it fills the maps
        // and its first changeMenuBackground call writes to the title and the license bar.
        constructor();

        // Runs after constructor(), which looks up customerName and userNumber in the drawer. The
        // labels are filled only when user, store and store name are all present.
        if (app.getUserData() != null && app.getUserData().getStore() != null && app.getUserData().getStore().getStoreName() != null) {
            customerName.setText(app.getUserData().getUsername());
            userNumber.setText(app.getUserData().getStore().getStoreName());
        }

        checkVersion();
        getLicense();

        try {
            String bannerImage = app.getUserData().getNewbanner();
            if (bannerImage != null && bannerImage != "" && !bannerImage.isEmpty()) {
                // Shown only when the user data carries a non-empty banner; an IOException from
                // building the dialog is logged and the screen still opens.
                dialog.BannerDialogCreate(app.getUserData().getNewbannertext(), bannerImage);
            }
        } catch (IOException e) {
            Log.e("adya", e.getMessage());
        }
    }

    private void getLicense() {
        // Picks one of three states from the days left. With 0 days the payment dialog opens and
        // the notice says no license remains. With fewer than 4 days, negative values included,
        // the server's license text is shown; for example 2 shows that text, while 10 shows the
        // banner instead.
        if (app.getUserData().getLeftDate() == 0) {
            showCustomDialog();
            ((LinearLayout) findViewById(R.id.notification)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.notification1)).setVisibility(View.GONE);
            ((CustomTextView) findViewById(R.id.notiftime)).setText("Танд одоогоор лиценз үлдээгүй байна");
        } else {
            if (app.getUserData().getLeftDate() < 4) {
                ((LinearLayout) findViewById(R.id.notification)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.notification1)).setVisibility(View.GONE);
                ((CustomTextView) findViewById(R.id.notiftime)).setText(app.getUserData().getLicenceText());
            }else{
                ((LinearLayout) findViewById(R.id.notification)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.notification1)).setVisibility(View.VISIBLE);

                ImageView img = ((ImageView) findViewById(R.id.banner));

                // The banner arrives Base64-encoded; flag 0 is the default alphabet, and the
                // decoded bytes go to BitmapFactory as one image.
                byte[] decodedByte = Base64.decode(app.getUserData().getBannerImage(), 0);
                Bitmap bmp = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);

                img.setImageBitmap(bmp);
            }
        }
        // Runs in all three branches, so the stored duration and the toolbar counter always show
        // the raw day count.
        app.setDuration(app.getUserData().getLeftDate());
        tv_license.setText(""+app.getUserData().getLeftDate());
    }

    @SuppressLint({"ResourceAsColor", "ResourceType"})
    private void constructor() {

        navigationView = findViewById(R.id.nav_view);
        sale = navigationView.findViewById(R.id.sale);
        returnId = navigationView.findViewById(R.id.returnId);
        report = navigationView.findViewById(R.id.report);
        setting = navigationView.findViewById(R.id.setting);
        license = navigationView.findViewById(R.id.license);
        about = navigationView.findViewById(R.id.about);
        exit = navigationView.findViewById(R.id.exit);
        sms_buy =  navigationView.findViewById(R.id.sms_buy);
        userNumber = navigationView.findViewById(R.id.userNumber);
        customerName = navigationView.findViewById(R.id.username);

        headers.put(R.id.sale, R.string.Sale);
        headers.put(R.id.returnId, R.string.returnTxt);
        headers.put(R.id.report, R.string.Report);
        headers.put(R.id.setting, R.string.Setting);
        headers.put(R.id.sms_buy,R.string.SMS_TEXT);
        headers.put(R.id.license, R.string.License);
        headers.put(R.id.about, R.string.About);
        headers.put(R.id.exit, R.string.Exit);

        sale.setOnRippleCompleteListener(this);
        returnId.setOnRippleCompleteListener(this);
        report.setOnRippleCompleteListener(this);
        setting.setOnRippleCompleteListener(this);
        license.setOnRippleCompleteListener(this);
        about.setOnRippleCompleteListener(this);
        sms_buy.setOnRippleCompleteListener(this);
        exit.setOnRippleCompleteListener(this);

        pages.put(R.id.sale, new SaleFragment());
        pages.put(R.id.returnId, new ReturnFragment());
        pages.put(R.id.report, new ReportFragment());
        pages.put(R.id.sms_buy, new FragmentSms());
        pages.put(R.id.setting, new SettingsFragment());

        pages.put(R.id.license, new LicenseFragment());
        pages.put(R.id.about, new AboutFragment());

        // lastSelected is still -1 here, so this call shows the sale page and sets its title but
        // leaves lastSelected unchanged.
        changeMenuBackground(lastSelected, R.id.sale);
        // A second sale fragment replaces the first without a back-stack entry.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, new SaleFragment()).commit();

        fragments = new ArrayList<>();

    }

    /**
     * Entry point for every drawer pick. Exit only opens the logout prompt. License is ignored
     * when the store id is 0. The toolbar license bar is visible only on the sale page.
     */
    private void changeMenuBackground(int lastBg, int currentBg) {
        if (currentBg == R.id.exit) {
            logout();
            return;
        }

        if (app.getUserData().getStore().getStoreId() == 0 && currentBg == R.id.license) {
            return;
        }

        if (currentBg == R.id.sale) {
            ly_license.setVisibility(View.VISIBLE);
        } else {
            ly_license.setVisibility(View.GONE);
        }

        if (pages != null) {
            if (pages.containsKey(currentBg)) {
                if (headers != null) {
                    header.setText(getString(headers.get(currentBg)));
                }

                // Each pick adds a back-stack entry named "tag" and builds a fresh fragment
                // through selectPage.
                getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, selectPage(currentBg)).addToBackStack("tag").commit();
                // lastSelected changes only when the value passed in is not -1.
                if (lastBg != -1) {
                    lastSelected = currentBg;
                }
            } else {
                // An id with no page, other than exit or -1, shows a dialog instead of navigating.
                if (R.id.exit != currentBg) {
                    if (currentBg != -1)
                        dialog.DialogCreate(0, "Хийгдээгүй байна.");
                }
            }
        }
    }

    public void logout() {
        // Opens a confirmation; confirming it reaches onDialogResultWithParam, which sends the
        // logout request.
        dialog.VerifyDialog(0, "", "Та системээс гарах уу?");
    }

    /**
     * Returns a new fragment on every call, so a page's state is not kept between visits. Ids not
     * listed give null.
     */
    private CustomFragment selectPage(int id) {

        switch (id) {
            case R.id.about:
                return new AboutFragment();
            case R.id.license:
                return new LicenseFragment();
            case R.id.report:
                return new ReportFragment();
            case R.id.returnId:
                return new ReturnFragment();
            case R.id.sale:
                return new SaleFragment();
            case R.id.setting:
                return new SettingsFragment();
            case R.id.sms_buy:
                return new FragmentSms();
        }
        return null;
    }

    /**
     * Payment prompt used when no license days remain; it is skipped entirely when the store id is
     * 0.
     */
    private void showCustomDialog() {
        if (app.getUserData().getStore().getStoreId() == 0) {
            return;
        }

        // Инфлейтим custom_dialog.xml файл
        @SuppressLint("ResourceType") ViewGroup viewGroup = findViewById(android.R.id.content);
        // Inflated against the content view only for layout parameters; passing false keeps the
        // view detached until the dialog adopts it.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog, viewGroup, false);

        // Создаем AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Настройка обработчика нажатия на кнопку оплаты
        RippleView btnUpdate = dialogView.findViewById(R.id.btnPay);
        TextView uCode = dialogView.findViewById(R.id.usercode);
        // Shows the username in bold in the prompt's user code field.
        uCode.setText(app.getUserData().getUsername());
        uCode.setTypeface(null, Typeface.BOLD);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LicenseFragment fragment = new LicenseFragment();
                Bundle args = new Bundle();
                fragment.setArguments(args);
                // Opens the license page directly with empty arguments and no back-stack entry,
                // then closes the prompt.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentFrame, fragment)
                        .commit();
                alertDialog.dismiss();
            }
        });

        // Настройка кнопки закрытия диалога
        ImageButton imgClose = dialogView.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onDismiss() {
        super.onDismiss();

        // isSuccess, URL and data are inherited fields. Only a successful call whose URL contains
        // the logout path is handled: a success flag of true ends the activity, otherwise the
        // server message is shown when there is one.
        if (isSuccess && this.URL.contains("/Login/Login/Logout")) {
            {
                if (data.getSuccess()) {
                    finish_activity();
                } else {
                    if (data.getMessage() != null)
                        dialog.DialogCreate(0, data.getMessage());
                }
            }
        }
    }

    @Override
    public void onComplete(RippleView o) {
        // Only the id is kept here; navigating waits for the close so the page swap does not run
        // while the drawer is animating.
        selectedIndex = o.getId();
        mDrawerLayout.closeDrawers();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Navigation is applied only here, after the drawer finishes closing, not on tap. A pick is
        // used once: a close with nothing new tapped opens no page and no dialog.
        if (selectedIndex != -1)
            changeMenuBackground(lastSelected, selectedIndex);
        // Reset after each close, so an id is used once.
        selectedIndex = -1;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * Compares the installed versionName with the Android version reported in the user data and
     * shows the update prompt when they differ. The value 30 passed here is the one
     * onDialogResultWithParam checks before opening the store page. Any failure, such as a missing
     * reported version, is printed and the check is skipped.
     */
    private void checkVersion() {
        String version = null;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            if (app != null && version != null && app.getUserData() != null) {
                String userVersion = app.getUserData().getAndroid();

                if (!userVersion.equals(version))
                    dialog.VerifyDialog(0, 30, "" + app.getUserData().getUpdateInfoText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes a View so it can be wired as a layout click handler. It also clears the information
     * dialog flag.
     */
    public void closeInformationDialog(View view) {
        dialog.closeInformationDialog();
        informationDialogIsShow = false;
    }

    @Override
    public void onBackPressed() {
        // Back always asks to log out; it never pops the fragment back-stack entries that
        // changeMenuBackground adds.
        logout();
    }

    @Override
    public void onDialogResultWithParam(Object o) {
        // Sent for every dialog result, before the parameter is checked; onDismiss handles the
        // response.
        sendRequest(service.Logout());

        if (o instanceof Integer) {
            if ((Integer) o == 30) {
                String appPackageName = getPackageName();

                try {
                    // With parameter 30 the store listing for this package opens; if no app
                    // handles the market scheme, the same listing opens over https instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        }
    }
}
