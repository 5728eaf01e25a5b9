/*
 * Base fragment that tracks outstanding network requests, shows a loading overlay while they run,
 * and turns each reply into parsed data or an error dialog. sendRequest records the call's URL in
 * the app-wide App.requestUrls list and in this fragment's localRequestUrls, then enqueues the
 * call with serverResponse. setData takes a reply whose URL is in those lists, queues its error
 * text if it failed and removes the URL. It then either hides the loader, whose fade-out end runs
 * onDismiss, or calls onDismiss at once. Subclasses must set main, loading_layout,
 * animationFadeOut and serverResponse before sending, and they call super.onDismiss before
 * checking isSuccess and URL.
 */
package com.fenrovan.onispos.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.CustomCompatActivity;
import com.fenrovan.onispos.activity.LoginActivity;
import com.fenrovan.onispos.app.App;
import com.fenrovan.onispos.control.AbstractBase;
import com.fenrovan.onispos.control.OnBackPressedListener;
import com.fenrovan.onispos.entity.ResponseData;
import com.fenrovan.onispos.entity.ResponseEntity;
import com.fenrovan.onispos.utils.ServerResponse;
import com.fenrovan.onispos.utils.Service;
import com.fenrovan.onispos.view.CustomEditText;
import com.fenrovan.onispos.view.CustomTextView;
import com.fenrovan.onispos.view.Dialog;
import com.fenrovan.onispos.view.RippleView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;

public class CustomFragment extends Fragment implements AbstractBase, Animation.AnimationListener, OnBackPressedListener, View.OnClickListener {
    protected App app;
    CustomCompatActivity main;
    Animation animationFadeOut;
    protected Drawable error_indicator;
    protected ResponseData data;
    protected Service service;
    protected Dialog dialog;
    protected ResponseEntity responseEntity;
    final Handler handler = new Handler();
    protected RelativeLayout loading_layout;
    boolean isLoading = false;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * URLs sent by this fragment that have no reply yet; App.requestUrls holds the same for every
     * fragment.
     */
    protected ArrayList<String> localRequestUrls = new ArrayList<>();
    /**
     * setData adds to this list and to responseErrors together for each failed reply, and
     * showErrorMessages reads both by the same index, so the two must stay the same length.
     */
    protected ArrayList<String> errorMessages = new ArrayList<>();
    protected ArrayList<ResponseEntity> responseErrors = new ArrayList<>();

    /**
     * Each subclass sets this in onCreateView, and sendRequest hands it to call.enqueue.
     */
    ServerResponse serverResponse;
    /**
     * onDismiss copies these from responseEntity, and only while no auth or connection failure is
     * flagged.
     */
    int RESPONSE_CODE;
    Object RESPONSE_VALUE;
    String URL;
    /**
     * True only after onDismiss has parsed a successful reply; subclasses check it after calling
     * super.onDismiss.
     */
    boolean isSuccess;

    /**
     * The App singleton and its service are taken here, so a subclass can build calls before its
     * views exist.
     */
    public CustomFragment() {
        super();
        setApp(App.getInstance());
        this.service = app.getService();
        dialog = new Dialog(this);
    }

    @Override
    public boolean validate() {
        return false;
    }

    @Override
    public void onDialogResult() {

    }

    @Override
    public void onDialogResultWithParam(Object object) {

    }

    @Override
    public void setData(ResponseEntity data) {

        Log.v("requestUrls", "Count: " + App.requestUrls.size() + " Class: " + getClass().getName());
        // A reply is processed only while some request is still recorded; otherwise it is just
        // stored further down.
        if (App.requestUrls.size() > 0 || localRequestUrls.size() > 0) {
            int response_code = data.getResponseCode();
            Object value = data.getValue();
            String url = data.getUrl();

            if (response_code == App.RESPONSE_SUCCESS) {
                responseEntity = data;
            } else {
                responseEntity = data;

                // Builds one block of text for each failed reply; a null value prints as an empty
                // string.
                String msg = "url: " + url +
                        "\nКод: " + response_code +
                        "\nValue : " + (value == null ? "" : value) +
                        "\nMessage: " + data.getMessage();

                errorMessages.add(msg);
                responseErrors.add(data);
            }

            // The URL is looked up in both lists because sendRequest added it to both; remove
            // drops the first match, so two pending calls to one URL are cleared one per reply.
            int index = App.requestUrls.indexOf(url);
            int local_index = localRequestUrls.indexOf(url);
            App.requestUrls.remove(index);
            localRequestUrls.remove(local_index);

            // When the last tracked request finishes, a running pull-to-refresh is stopped and
            // onDismiss runs directly, because sendRequest showed no loader for it; otherwise
            // dismiss_loader hides the overlay and the end of its fade-out triggers onDismiss.
            if (App.requestUrls.size() == 0 || localRequestUrls.size() == 0) {
                if (mSwipeRefreshLayout != null) {
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        onDismiss();
                    } else {
                        dismiss_loader();
                    }
                } else {
                    dismiss_loader();
                }
            } else {
                // Other requests are still pending, so this reply is processed now and the loader
                // stays up.
                onDismiss();
            }
        }

        Log.v("requestUrlsEnd", "Count: " + App.requestUrls.size() + " Class: " + getClass().getName());
        Log.v("requestUrlsLocalEnd", "Count: " + localRequestUrls.size() + " Class: " + getClass().getName());

        // While requests remain, the loader stays for them. Otherwise it was already hidden above
        // and this dismiss_loader call does nothing, so the fade-out and its onDismiss are not
        // started a second time.
        responseEntity = data;
        if (App.requestUrls.size() == 0 || localRequestUrls.size() == 0)
            dismiss_loader();
    }

    @Override
    public void onDismiss() {
        isSuccess = false;
        Log.v("BaseDismiss", getClass().getName());
        // While an auth or connection failure is flagged, replies are not parsed and no further
        // dialogs appear. The flags clear only once App.requestUrls is empty, so one outage yields
        // a single dialog.
        if (!App.unauthorized_error && !App.connection_error) {
            RESPONSE_CODE = responseEntity.getResponseCode();
            RESPONSE_VALUE = responseEntity.getValue();
            URL = responseEntity.getUrl();

            if (RESPONSE_CODE == App.RESPONSE_SUCCESS) {
                // Round-trips the untyped value through a Gson tree to get a typed ResponseData,
                // which requires the value to serialize as a JSON object.
                JsonObject json = new Gson().toJsonTree(RESPONSE_VALUE).getAsJsonObject();
                data = new Gson().fromJson(json, ResponseData.class);
                isSuccess = true;
            } else {
                showErrorMessages();
            }
        } else {
            if (App.requestUrls.size() == 0) {
                App.connection_error = false;
                App.unauthorized_error = false;
            }
        }
    }

    /**
     * Shows at most one dialog. The first reply whose message names an auth or connection failure
     * gets its own dialog and returns early, leaving errorMessages unchanged. Otherwise every
     * queued error is listed as "Алдаа 1", "Алдаа 2" and so on, and both lists are cleared.
     */
    protected void showErrorMessages() {
        if (errorMessages.size() > 0) {
            String msg = "";
            int i;
            for (i = 0; i < errorMessages.size(); i++) {
                // responseErrors lines up with errorMessages by index because setData adds to both
                // at the same time.
                String message = responseErrors.get(i).getMessage();

                // The checks run for each queued error in turn, so the earliest matching reply
                // decides which special dialog appears.
                if (message.contains("Unauthorized")) {

                    App.unauthorized_error = true;

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // Get the layout inflater
                    LayoutInflater inflater = getLayoutInflater();

                    View v = inflater.inflate(R.layout.fragment_alert_dialog, null);
                    builder.setView(v);

                    RippleView alertButton = v.findViewById(R.id.alertButton);
                    CustomTextView alertMessage = v.findViewById(R.id.alertMessage);
                    CustomTextView tv_btn_ok = v.findViewById(R.id.tv_btn_ok);

                    alertMessage.setText(getResources().getString(R.string.UNAUTHORIZED_ERROR_MSG));
                    tv_btn_ok.setText("OK");
                    ImageView alertIcon = v.findViewById(R.id.alertIcon);
                    alertIcon.setImageResource(R.drawable.check_mark);

                    final AlertDialog ad = builder.create();

                    alertButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                        @Override
                        public void onComplete(RippleView rippleView) {
                            // The OK button leads to the login screen.
                            start_activity(new Intent(getActivity(), LoginActivity.class));
                        }
                    });
                    ad.show();

                    return;
                } else if (message.contains("failed to connect")) {
                    App.connection_error = true;
                    dialog.DialogCreate(0, getResources().getString(R.string.CONNECTION_ERROR));
                    return;
                } else if (message.contains("timeout")) {
                    App.connection_error = true;
                    dialog.DialogCreate(0, getResources().getString(R.string.CONNECTION_ERROR) + " 1");
                    return;
                } else if (message.contains("Failure Error") || message.contains("Unable to resolve")) {
                    App.connection_error = true;
                    dialog.DialogCreate(0, getResources().getString(R.string.CONNECTION_ERROR) + " (2) ");
                    return;
                }

                msg += "Алдаа " + (i + 1) + ":\n" + errorMessages.get(i) + "\n";
            }

            Log.v("ErrorMessage", msg);
            dialog.DialogCreate(0, msg);

            // Clearing both lists together keeps their indexes aligned for the next batch of
            // errors.
            errorMessages.clear();
            responseErrors.clear();
        }
    }

    @Override
    public void selectItem(Object args) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onComplete(RippleView rippleView) {

    }

    @Override
    public void onClick(View view) {

    }

    public void setApp(App app) {
        this.app = app;
    }

    public App getApp() {
        return app;
    }

    /**
     * Shows the overlay only when it is GONE, so repeated calls do nothing more; loading_layout
     * must already be set.
     */
    public void startLoad() {
        if (loading_layout.getVisibility() == View.GONE) {
            loading_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the overlay and starts the fade-out only when it changes from visible to gone, so
     * onAnimationEnd and its onDismiss run once for each shown loader; does nothing before main is
     * set.
     */
    public void dismiss_loader() {
        if (main != null) {
            if (loading_layout.getVisibility() == View.VISIBLE) {
                loading_layout.setVisibility(View.GONE);
                loading_layout.startAnimation(animationFadeOut);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Subclasses register this fragment as animationFadeOut's listener, so replies are processed
     * here once the loader has finished hiding.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        onDismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Both activity starters need main, because the slide transition is applied through it.
     */
    protected void start_activity_result(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        main.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    protected void start_activity(Intent intent) {
        startActivity(intent);
        main.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Requires main; without it the call is only logged and never sent.
     */
    protected void sendRequest(Call<ResponseData> call) {
        if (main != null) {
            if (main.internetConnection()) {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryOrange, R.color.colorMenuItem);
                    if (!mSwipeRefreshLayout.isRefreshing()) {
                        // Shows the loader only when no refresh is spinning and one of the lists
                        // is empty, so a second call made while one is pending does not start it
                        // again.
                        if (App.requestUrls.size() == 0 || localRequestUrls.size() == 0) {
                            startLoad();
                        }
                    }
                } else {
                    if (loading_layout != null) {
                        if (App.requestUrls.size() == 0 || localRequestUrls.size() == 0) {
                            startLoad();
                        }
                    }
                }

                try {
                    // The URL is recorded before enqueueing, so that setData can match the reply's
                    // URL against this same string.
                    App.requestUrls.add(String.valueOf(call.request().url()));
                    localRequestUrls.add(String.valueOf(call.request().url()));
                    call.enqueue(serverResponse);
                } catch (Exception ex) {
                    dismiss_loader();
                }

            } else {
                // With no connection nothing is sent, and a dialog reports the problem.
                dialog.DialogCreate(1, getString(R.string.connectionError));
            }

        } else {
            Log.v("MainActivityNull", "true");
        }
    }

    public void checkName(String d, CustomEditText editText) {
    }

    public void printBtn(String mailAddress, String total, String printDate, String endDate, int id) {
    }

    public void sendBtn(String mailAddress, String total, String printDate, String endDate, int id) {
    }

    public void verify() {
    }

    public void verifySmsBuy() {
    }
}
