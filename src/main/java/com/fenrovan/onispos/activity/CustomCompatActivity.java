/*
 * Runs each screen's backend calls through one flow. sendRequest records the url in the app-wide
 * App.requestUrls and enqueues the call. ServerResponse then hands the reply to setData, which
 * drops the url, hides the loader once none is pending and calls onDismiss. onDismiss parses a
 * success and passes anything else to showErrorMessage. The error flags that showErrorMessage sets
 * are also app-wide, so one error mutes replies on every screen built on this class until all
 * pending urls are back.
 */
package com.fenrovan.onispos.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.app.App;
import com.fenrovan.onispos.control.AbstractBase;
import com.fenrovan.onispos.control.OnBackPressedListener;
import com.fenrovan.onispos.entity.ResponseData;
import com.fenrovan.onispos.entity.ResponseEntity;
import com.fenrovan.onispos.utils.ServerResponse;
import com.fenrovan.onispos.utils.Service;
import com.fenrovan.onispos.view.CustomTextView;
import com.fenrovan.onispos.view.Dialog;
import com.fenrovan.onispos.view.RippleView;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

/**
 * Base of every activity, as CustomFragment is for fragments. Subclasses set serverResponse (and
 * loading_layout, if they have a loader) in onCreate, send calls through sendRequest, and override
 * onDismiss: they call super first, then read isSuccess, URL and data.
 */
public class CustomCompatActivity extends AppCompatActivity implements AbstractBase {
    protected App app = App.getInstance();
    protected Service service = app.getService();
    protected Dialog dialog = new Dialog(this);
    protected ServerResponse serverResponse;
    protected CustomCompatActivity activity;
    protected RelativeLayout loading_layout;
    protected ResponseEntity responseEntity;
    /**
     * URL, data and isSuccess describe the latest reply handled by onDismiss. isSuccess is reset
     * for each reply, but URL and data keep older values when a reply is ignored or fails, so read
     * them only after checking isSuccess.
     */
    protected String URL;
    protected ResponseData data;
    protected boolean isSuccess;
    protected Pattern pattern;
    protected Matcher matcher;
    protected Drawable error_indicator;
    private OnBackPressedListener onBackPressedListener;

    public boolean internetConnection() {
        return app.isConnected();
    }

    /**
     * Without connectivity it shows a dialog instead of sending the call. The url is recorded in
     * App.requestUrls, so setData can match the reply to it.
     */
    protected void sendRequest(Call<ResponseData> call) {
        if (internetConnection()) {
            if (loading_layout != null) {
                loading_layout.setVisibility(View.VISIBLE);
            }
            // ServerResponse builds the same string from call.request().url(), so the removal in
            // setData matches this entry.
            App.requestUrls.add(String.valueOf(call.request().url()));
            call.enqueue(serverResponse);
        } else {
            dialog.DialogCreate(1, getString(R.string.connectionError));
        }
    }

    @Override
    public void setData(ResponseEntity responseEntity) {
        // The url is removed before the size check, so the loader stays up while any other call,
        // from any screen, is pending: with two pending, the first reply leaves one and the second
        // hides it.
        App.requestUrls.remove(responseEntity.getUrl());
        this.responseEntity = responseEntity;
        if (loading_layout != null && App.requestUrls.size() == 0) {
            loading_layout.setVisibility(View.GONE);
        }
        onDismiss();
    }

    /**
     * isSuccess is true only for App.RESPONSE_SUCCESS. While the unauthorized or connection flag
     * is set, replies are ignored until every pending request has come back.
     */
    @Override
    public void onDismiss() {
        // Reset first, so no reply inherits success from an earlier one.
        isSuccess = false;
        if (!App.unauthorized_error && !App.connection_error) {
            URL = responseEntity.getUrl();
            if (responseEntity.getResponseCode() == App.RESPONSE_SUCCESS) {
                // The body is round-tripped through a Gson tree into a fresh ResponseData, whose
                // Object value then holds Gson's generic maps, lists, strings and doubles.
                data = new Gson().fromJson(new Gson().toJsonTree(responseEntity.getValue()), ResponseData.class);
                isSuccess = true;
            } else {
                showErrorMessage(responseEntity);
            }
        } else if (App.requestUrls.size() == 0) {
            App.connection_error = false;
            App.unauthorized_error = false;
        }
    }

    /**
     * An auth failure offers the login screen; a connection failure shows the connection dialog;
     * anything else shows the reply's code and message.
     */
    protected void showErrorMessage(ResponseEntity error) {
        // String.valueOf turns a missing message into the text null, so the contains checks below
        // never throw.
        String message = String.valueOf(error.getMessage());
        if (message.contains("Unauthorized")) {
            // With this flag set, onDismiss ignores the other pending replies, so one login prompt
            // appears instead of an error per call.
            App.unauthorized_error = true;

            View v = getLayoutInflater().inflate(R.layout.fragment_alert_dialog, null);
            ((CustomTextView) v.findViewById(R.id.alertMessage)).setText(getString(R.string.UNAUTHORIZED_ERROR_MSG));
            ((CustomTextView) v.findViewById(R.id.tv_btn_ok)).setText("OK");
            ((ImageView) v.findViewById(R.id.alertIcon)).setImageResource(R.drawable.check_mark);
            final AlertDialog ad = new AlertDialog.Builder(this).setView(v).create();
            ((RippleView) v.findViewById(R.id.alertButton)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    ad.dismiss();
                    start_activity(new Intent(CustomCompatActivity.this, LoginActivity.class));
                }
            });
            ad.show();
        } else if (message.contains("failed to connect") || message.contains("timeout")
                || message.contains("Failure Error") || message.contains("Unable to resolve")) {
            // ServerResponse starts every transport failure's message with Failure Error, so each
            // onFailure reply lands here.
            App.connection_error = true;
            dialog.DialogCreate(0, getString(R.string.CONNECTION_ERROR));
        } else {
            // Other non-success replies, such as a 500, set no flag, so later replies still show
            // their own errors.
            dialog.DialogCreate(0, "url: " + error.getUrl() + "\nКод: " + error.getResponseCode() + "\nMessage: " + message);
        }
    }

    /**
     * Each navigation helper calls overridePendingTransition right after the platform call, which
     * is when that call takes effect.
     */
    public void start_activity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void start_activity_result(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void finish_activity() {
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    @Override
    public void onBackPressed() {
        // A registered listener replaces the default entirely and super is skipped, so the
        // listener must finish the activity itself if that is wanted.
        if (onBackPressedListener != null) {
            onBackPressedListener.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean validate() {
        return false;
    }

    /**
     * Empty defaults, so subclasses override only the callbacks they use.
     */
    @Override
    public void onDialogResult() {
    }

    @Override
    public void onDialogResultWithParam(Object object) {
    }

    @Override
    public void selectItem(Object item) {
    }

    @Override
    public void onComplete(RippleView rippleView) {
    }
}
