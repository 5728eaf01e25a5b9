/*
 * Builds each dialog the same way: inflate a layout, fill its views, show it as a new AlertDialog,
 * then wire RippleView listeners that dismiss it and call back into the owner, a fragment or an
 * activity. Buttons act in RippleView's completion callback, so the ripple plays out before a
 * dialog closes. Validation failures open a second warning dialog on top and leave the form open.
 * The only state kept between calls is the banner dialog, so closeInformationDialog can close it
 * later. The customer forms need the owner to be a CustomFragment, and the other dialogs take
 * their callback target as an argument.
 */
package com.fenrovan.onispos.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.LoginActivity;
import com.fenrovan.onispos.adapter.UserListAdapter;
import com.fenrovan.onispos.control.AbstractBase;
import com.fenrovan.onispos.entity.UserList;
import com.fenrovan.onispos.fragment.CustomFragment;
import com.fenrovan.onispos.fragment.LicenseByUnit;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The app's dialogs, shown on the activity of the screen that owns this object. The owner is
 * kept at construction and its activity is looked up only when a dialog is shown, so a fragment
 * may create it before it is attached.
 */
public class Dialog {

    // bill types sent with a customer form
    static final int BILL_PERSON = 1;
    static final int BILL_ORGANIZATION = 3;

    /**
     * Both the target of VerifyDialog results and the source of the activity every dialog is shown
     * on; personBtn and orgBtn also cast it to CustomFragment.
     */
    private final AbstractBase owner;
    // the banner dialog, closed by closeInformationDialog
    private AlertDialog informationDialog;

    /**
     * No activity is looked up here, so the owner does not have to be attached yet.
     */
    public Dialog(AbstractBase owner) {
        this.owner = owner;
    }

    // a fragment owner's activity, or the owner itself
    private Activity getActivity() {
        // A fragment is checked first; a fragment that is not attached returns null here, and
        // building a dialog then fails.
        if (owner instanceof Fragment) {
            return ((Fragment) owner).getActivity();
        }
        // Any owner that is not a Fragment must be an Activity, or this cast throws
        // ClassCastException.
        return (Activity) owner;
    }

    private View inflate(int layout) {
        // Inflated with no parent because the AlertDialog, not a layout in the activity, becomes
        // its host.
        return LayoutInflater.from(getActivity()).inflate(layout, null);
    }

    private AlertDialog show(View view) {
        // Each call makes a new AlertDialog; it is returned so the button listeners can dismiss
        // that exact instance.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        alertDialog.show();
        return alertDialog;
    }

    // icon for a dialog type: 1 success, 2 licence notice, anything else a warning
    private static int iconFor(int type) {
        // The validation warnings in this class pass type 0, which falls to the default and shows
        // ic_warning.
        switch (type) {
            case 1:
                return R.drawable.check_mark;
            case 2:
                return R.drawable.ic_license;
            default:
                return R.drawable.ic_warning;
        }
    }

    public void DialogCreate(int type, String message) {
        DialogCreate(type, message, "OK");
    }

    /**
     * Message with one button that closes it.
     */
    public void DialogCreate(int type, String message, String buttonText) {
        // The layout must contain alertIcon, alertMessage, tv_btn_ok and alertButton, and the text
        // views must be CustomTextView or the casts fail.
        View v = inflate(R.layout.fragment_alert_dialog);
        ((ImageView) v.findViewById(R.id.alertIcon)).setImageResource(iconFor(type));
        ((CustomTextView) v.findViewById(R.id.alertMessage)).setText(message);
        ((CustomTextView) v.findViewById(R.id.tv_btn_ok)).setText(buttonText);

        final AlertDialog alertDialog = show(v);
        ((RippleView) v.findViewById(R.id.alertButton)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Dismissing in onComplete rather than on click lets the ripple finish before the
                // dialog disappears.
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Yes / no question. Yes hands param to the owner; "sms_buy_verify" from a fragment opens
     * the SMS purchase instead.
     */
    public void VerifyDialog(int type, final Object param, String message) {
        // Yes and No both dismiss first; only Yes notifies anyone, and No leaves the owner untold.
        View v = inflate(R.layout.dialog_verify);
        ((ImageView) v.findViewById(R.id.verifyIcon)).setImageResource(iconFor(type));
        ((CustomTextView) v.findViewById(R.id.verifyMessage)).setText(message);

        final AlertDialog alertDialog = show(v);
        ((RippleView) v.findViewById(R.id.btnYes)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                alertDialog.dismiss();
                // The constant is on the left of equals, so a null param is safe and falls through
                // to onDialogResultWithParam, as does "sms_buy_verify" from an owner that is not a
                // CustomFragment.
                if (owner instanceof CustomFragment && "sms_buy_verify".equals(param)) {
                    ((CustomFragment) owner).verifySmsBuy();
                } else {
                    owner.onDialogResultWithParam(param);
                }
            }
        });
        ((RippleView) v.findViewById(R.id.btnNo)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Asks for the username whose users are looked up for a password reset.
     */
    public void CreateForgotPassDialog(final LoginActivity activity) {
        // The entered name is trimmed, so a field of only spaces counts as empty.
        View v = inflate(R.layout.dialog_forgot_pass);
        final CustomEditText username = v.findViewById(R.id.forgotUsername);

        final AlertDialog alertDialog = show(v);
        ((RippleView) v.findViewById(R.id.forgotOk)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                String name = username.getText().toString().trim();
                if (name.isEmpty()) {
                    // The warning opens over this dialog, which stays open for another try.
                    DialogCreate(0, "Нэвтрэх нэрээ оруулна уу.");
                } else {
                    // The look-up is started before this dialog is closed; the user list arrives
                    // later and opens CreateUserListDialog.
                    activity.getAllUsers(name);
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * The store's users; the ticked one gets its password reset.
     */
    public void CreateUserListDialog(final LoginActivity activity, final ArrayList<UserList> users) {
        // The adapter and the click listener share the same users list, so ticks made here are
        // what the OK button reads.
        View v = inflate(R.layout.dialog_user_list);
        ListView list = v.findViewById(R.id.userList);
        final UserListAdapter adapter = new UserListAdapter(activity, users);
        list.setAdapter(adapter);
        // a tap ticks that row alone
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ticks only the tapped row and unticks the rest; for example, tapping position 2
                // of 4 leaves rows 0, 1 and 3 unticked.
                for (int i = 0; i < users.size(); i++) {
                    users.get(i).setChecked(i == position);
                }
                adapter.updateRecords(users);
            }
        });

        final AlertDialog alertDialog = show(v);
        ((RippleView) v.findViewById(R.id.userListOk)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The first ticked user in list order is reset, and the dialog closes only then;
                // the return stops the warning below from also showing.
                for (UserList user : users) {
                    if (user.isChecked()) {
                        activity.resetPassword(user.getUsername());
                        alertDialog.dismiss();
                        return;
                    }
                }
                // Reached when no row is ticked; the list stays open.
                DialogCreate(0, "Хэрэглэгчээ сонгоно уу.");
            }
        });
    }

    /**
     * Banner image (Base64) with its text. The close control calls the activity's
     * closeInformationDialog(View) from the layout.
     */
    public void BannerDialogCreate(String text, String base64Image) throws IOException {
        View v = inflate(R.layout.newbanner);
        // Base64.decode throws IllegalArgumentException on malformed input, which ends this method
        // before anything is shown.
        byte[] bytes = Base64.decode(base64Image, Base64.DEFAULT);
        // decodeByteArray returns null for bytes that are not an image, so the banner then shows
        // only its text.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        ((ImageView) v.findViewById(R.id.bannerImage)).setImageBitmap(bitmap);
        ((CustomTextView) v.findViewById(R.id.bannerText)).setText(text);

        // Overwrites any earlier banner reference, so closeInformationDialog only closes the most
        // recent banner.
        informationDialog = show(v);
    }

    public void closeInformationDialog() {
        if (informationDialog != null) {
            // Clearing the field makes a second close call do nothing.
            informationDialog.dismiss();
            informationDialog = null;
        }
    }

    /**
     * Customer form for a person: e-mail and phone.
     */
    public void personBtn() {
        // The cast happens before anything is shown, so an owner that is not a CustomFragment
        // throws here and no dialog appears.
        final CustomFragment fragment = (CustomFragment) owner;
        View v = inflate(R.layout.dialog_person);
        final CustomEditText email = v.findViewById(R.id.personEmail);
        final CustomEditText phone = v.findViewById(R.id.personPhone);

        final AlertDialog alertDialog = show(v);
        ((RippleView) v.findViewById(R.id.personSend)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // E-mail and phone are passed untrimmed, with empty organisation fields and
                // BILL_PERSON; the dialog closes whatever the send does.
                fragment.sendBtn(email.getText().toString(), phone.getText().toString(), "", "", BILL_PERSON);
                alertDialog.dismiss();
            }
        });
        ((RippleView) v.findViewById(R.id.personPrint)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Print takes the same values as send, differing only in the fragment method
                // called.
                fragment.printBtn(email.getText().toString(), phone.getText().toString(), "", "", BILL_PERSON);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Customer form for an organisation: register number, with a name look-up, and name.
     */
    public void orgBtn() {
        // Same owner requirement as personBtn: it must be a CustomFragment.
        final CustomFragment fragment = (CustomFragment) owner;
        View v = inflate(R.layout.dialog_org);
        final CustomEditText regNum = v.findViewById(R.id.orgRegNum);
        final CustomEditText name = v.findViewById(R.id.orgName);

        final AlertDialog alertDialog = show(v);
        ((RippleView) v.findViewById(R.id.orgCheck)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                String reg = regNum.getText().toString().trim();
                if (reg.isEmpty()) {
                    DialogCreate(0, "Регистрийн дугаараа оруулна уу.");
                } else {
                    // The name field itself is handed over, and the dialog stays open so the user
                    // can then send or print.
                    fragment.checkName(reg, name);
                }
            }
        });
        ((RippleView) v.findViewById(R.id.orgSend)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The register number is trimmed here but the name is not; person fields are left
                // empty and BILL_ORGANIZATION marks the kind.
                fragment.sendBtn("", "", regNum.getText().toString().trim(), name.getText().toString(), BILL_ORGANIZATION);
                alertDialog.dismiss();
            }
        });
        ((RippleView) v.findViewById(R.id.orgPrint)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                fragment.printBtn("", "", regNum.getText().toString().trim(), name.getText().toString(), BILL_ORGANIZATION);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * The phone number to confirm, editable; confirming sends the confirmation code to it.
     */
    public void CreateVerifyPhoneDialog(final LicenseByUnit fragment, String phone) {
        // The phone given is only the starting text; the number sent is whatever the field holds
        // when confirmed.
        View v = inflate(R.layout.dialog_verify_phone);
        final CustomEditText phoneText = v.findViewById(R.id.verifyPhone);
        phoneText.setText(phone);

        final AlertDialog alertDialog = show(v);
        ((RippleView) v.findViewById(R.id.verifyPhoneOk)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The trimmed field goes to payment without a length or empty check, and the
                // dialog closes at once.
                fragment.payment(phoneText.getText().toString().trim());
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Asks for the confirmation code (TAN) sent to the phone.
     */
    public void CreateVerifyTanDialog(final LicenseByUnit fragment) {
        View v = inflate(R.layout.dialog_verify_tan);
        final CustomEditText tan = v.findViewById(R.id.verifyTan);

        final AlertDialog alertDialog = show(v);
        ((RippleView) v.findViewById(R.id.verifyTanOk)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The code is trimmed and passed on as is; an empty field reaches verifyTan as an
                // empty string.
                fragment.verifyTan(tan.getText().toString().trim());
                alertDialog.dismiss();
            }
        });
    }
}
