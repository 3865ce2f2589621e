package com.dorvobex.vote;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorvobex.vote.util.VoteHelper;

/**
 * The first screen of a logged-out user: registers with nick name, phone and password (the SMS
 * code is asked next, by RegisterVerifyCodeActivity), or goes to LoginActivity. Closed with the
 * other entry screens by the page-finish broadcast once the user is in.
 */
public class LoginEntryActivity extends BaseEntryActivity {

    private EditText etNickName;
    private EditText etPhone;
    private EditText etPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_entry);
        etNickName = (EditText) findViewById(R.id.page_login_entry_nickname);
        etPhone = (EditText) findViewById(R.id.page_login_entry_phone);
        etPwd = (EditText) findViewById(R.id.page_login_entry_pwd);

        findViewById(R.id.page_login_entry_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        findViewById(R.id.page_login_entry_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginEntryActivity.this, LoginActivity.class));
            }
        });
    }

    private void register() {
        String nickName = etNickName.getText().toString();
        String phone = etPhone.getText().toString();
        String pwd = etPwd.getText().toString();
        // Only the first failing check is shown, as on the other entry screens.
        if (TextUtils.isEmpty(nickName.trim())) {
            showToast(R.string.edit_user_nickname_tip);
        } else if (TextUtils.isEmpty(phone.trim())) {
            showToast(R.string.reg_phone_tip);
        } else if (!VoteHelper.isMobileNumber(phone)) {
            showToast(R.string.reg_phone_error_tip);
        } else if (TextUtils.isEmpty(pwd.trim()) || pwd.length() < 6) {
            showToast(R.string.reg_pwd_tip);
        } else {
            Intent intent = new Intent(this, RegisterVerifyCodeActivity.class);
            intent.putExtra("userName", nickName);
            intent.putExtra("phone", phone);
            intent.putExtra("pwd", pwd);
            startActivity(intent);
        }
    }
}
