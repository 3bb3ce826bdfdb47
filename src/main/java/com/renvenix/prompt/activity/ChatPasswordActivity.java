/*
 * Lets the user create or change a five-digit chat password and turn a chat-password switch on or
 * off, keeping both in string preferences. The password stored when the screen opens sets the
 * mode: with none stored, the two pin views take a new password and its confirmation, and
 * otherwise they take the old password and a new one. The switch state lives in the field
 * stSwitchOnOff and in the preference "user_chat_password_switch" as "0" or "1". The switch can
 * change only once a password has been saved.
 */
package com.renvenix.prompt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.goodiebag.pinview.Pinview;
import com.renvenix.prompt.R;
import com.renvenix.prompt.constants.AppGlobal;

public class ChatPasswordActivity extends Activity {
    ImageView imBack, imSwitch;
    TextView tvSave,tvPassword,tvConfirmPassword;
    Pinview pinviewPassword, pinviewConfirmPassword;
    LinearLayout lvSetPassword;
    /**
     * password holds the stored password, read once in onCreate; stSwitchOnOff mirrors the switch
     * as "0" (off) or "1" (on).
     */
    String password = "", stSwitchOnOff = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_password);
        // Seeds the switch preference with "0" when it is empty, so that init() and the toggle
        // only ever compare against "0" or "1".
        if (AppGlobal.getStringPreference(this, "user_chat_password_switch").equalsIgnoreCase(""))
            AppGlobal.setStringPreference(this, "0", "user_chat_password_switch");
        // Read before init(), because init() picks the labels and the save mode from this value.
        password = AppGlobal.getStringPreference(this, "user_chat_password");
        init();
        // Hides the soft keyboard 200 ms after creation, presumably to give the layout time to
        // attach before the call.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                AppGlobal.hideSoftKeyboard(ChatPasswordActivity.this);
            }
        }, 200);
    }

    private void init() {
        imBack = (ImageView) findViewById(R.id.image_ChatPassword_Back);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imSwitch = (ImageView) findViewById(R.id.Image_Chatpassword_Switch);
        tvSave = (TextView) findViewById(R.id.tv_ChatPassword_Save);
        pinviewPassword = (Pinview) findViewById(R.id.pinview_Old_Password);
        pinviewConfirmPassword = (Pinview) findViewById(R.id.pinview_New_Password);
        pinviewPassword.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
                // Closes the keyboard as soon as five digits are in this box; shorter input leaves
                // it open.
                if (pinview.getValue().length() == 5) {
                    AppGlobal.hideKeyboard(ChatPasswordActivity.this);
                }
            }
        });
        pinviewConfirmPassword.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
                if (pinview.getValue().length() == 5) {
                    AppGlobal.hideKeyboard(ChatPasswordActivity.this);
                }
            }
        });
        tvPassword=(TextView)findViewById(R.id.tv_ChatPassword_Password);
        tvConfirmPassword=(TextView)findViewById(R.id.tv_ChatPassword_ConfirmPassword);
        lvSetPassword=(LinearLayout)findViewById(R.id.linear_ChatPassword_Set);

        // Any stored value other than "0" shows the switch as on.
        if (AppGlobal.getStringPreference(this, "user_chat_password_switch").equalsIgnoreCase("0")) {
            imSwitch.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.switch_off));
            stSwitchOnOff = "0";
        } else {
            imSwitch.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.switch_on));
            stSwitchOnOff = "1";
        }
        imSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the preference on each tap instead of the password field, so a password
                // saved earlier on this same screen already allows toggling.
                if (AppGlobal.getStringPreference(ChatPasswordActivity.this, "user_chat_password").equalsIgnoreCase("")) {
                    Toast.makeText(ChatPasswordActivity.this, "Please set your chat password first", Toast.LENGTH_SHORT).show();
                } else {
                    if (stSwitchOnOff.equalsIgnoreCase("0")) {
                        stSwitchOnOff = "1";
                        imSwitch.setImageDrawable(ContextCompat.getDrawable(ChatPasswordActivity.this, R.drawable.switch_on));
                    } else {
                        stSwitchOnOff = "0";
                        imSwitch.setImageDrawable(ContextCompat.getDrawable(ChatPasswordActivity.this, R.drawable.switch_off));
                    }
                    // Logs the new state, then persists it, so the analytics event and the
                    // preference always carry the same "0" or "1".
                    Answers.getInstance().logCustom(new CustomEvent("Password On/Off")
                            .putCustomAttribute("status", stSwitchOnOff));
                    AppGlobal.setStringPreference(ChatPasswordActivity.this, stSwitchOnOff, "user_chat_password_switch");
                }
            }
        });


        // The labels follow the mode chosen from the password stored at creation: "set new" when
        // it is empty, "change" otherwise.
        if(password.equalsIgnoreCase("")) {
            tvPassword.setText("Password");
            tvConfirmPassword.setText("Confirm Password");
            tvSave.setText("Save Password");
        }
        else
        {
            tvPassword.setText("Old Password");
            tvConfirmPassword.setText("New Password");
            tvSave.setText("Confirm Password");
        }

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is decided by the password field, which is read only in onCreate, not
                // by the current preference.
                if(password.equalsIgnoreCase(""))
                {
                    // Checks run in order: empty password, empty confirmation, mismatch, then
                    // length. For example, "123" entered in both boxes passes the match check and
                    // stops at the five-character message.
                    if (pinviewPassword.getValue().equalsIgnoreCase(""))
                        Toast.makeText(ChatPasswordActivity.this, "Enter password", Toast.LENGTH_SHORT).show();

                    else if (pinviewConfirmPassword.getValue().equalsIgnoreCase(""))
                        Toast.makeText(ChatPasswordActivity.this, "Enter confirm password", Toast.LENGTH_SHORT).show();

                    else if (!pinviewPassword.getValue().equalsIgnoreCase(pinviewConfirmPassword.getValue()))
                        Toast.makeText(ChatPasswordActivity.this, "password and confirm password does not match", Toast.LENGTH_SHORT).show();
                    else if (pinviewPassword.getValue().length() != 5)
                        Toast.makeText(ChatPasswordActivity.this, "Please set five characters password", Toast.LENGTH_SHORT).show();
                    else if (pinviewConfirmPassword.getValue().length() != 5)
                        Toast.makeText(ChatPasswordActivity.this, "Please set five characters Confirm password", Toast.LENGTH_SHORT).show();
                    else {
                        Answers.getInstance().logCustom(new CustomEvent("Set Chat Password"));
                        Toast.makeText(ChatPasswordActivity.this, "Password created", Toast.LENGTH_SHORT).show();
                        // Stores the first pin view's value; at this point it equals the
                        // confirmation, ignoring case.
                        AppGlobal.setStringPreference(ChatPasswordActivity.this, pinviewPassword.getValue(), "user_chat_password");
                        // INVISIBLE hides the entry area but keeps its space in the layout.
                        lvSetPassword.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    // Change mode: the first box must equal the stored password, ignoring case.
                    // For example, stored "12345", old "12345" and new "678" pass the old-password
                    // check and fail on the new length.
                    if (pinviewPassword.getValue().equalsIgnoreCase(""))
                        Toast.makeText(ChatPasswordActivity.this, "Enter old password", Toast.LENGTH_SHORT).show();

                    else if (pinviewConfirmPassword.getValue().equalsIgnoreCase(""))
                        Toast.makeText(ChatPasswordActivity.this, "Enter new password", Toast.LENGTH_SHORT).show();

                    else if (!pinviewPassword.getValue().equalsIgnoreCase(password))
                        Toast.makeText(ChatPasswordActivity.this, "Wrong old password", Toast.LENGTH_SHORT).show();
                    else if (pinviewPassword.getValue().length() != 5)
                        Toast.makeText(ChatPasswordActivity.this, "Please set five characters Old password", Toast.LENGTH_SHORT).show();
                    else if (pinviewConfirmPassword.getValue().length() != 5)
                        Toast.makeText(ChatPasswordActivity.this, "Please set five characters New password", Toast.LENGTH_SHORT).show();
                    else {
                        Answers.getInstance().logCustom(new CustomEvent("Change chat Password"));
                        Toast.makeText(ChatPasswordActivity.this, "Password changed.", Toast.LENGTH_SHORT).show();
                        // Saves the second box's value as the new password; the old one is only
                        // compared, never kept.
                        AppGlobal.setStringPreference(ChatPasswordActivity.this, pinviewConfirmPassword.getValue(), "user_chat_password");
                        lvSetPassword.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }
}
