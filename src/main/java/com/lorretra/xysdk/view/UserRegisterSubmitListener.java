/*
 * Checks the register form when submit is clicked and, if the input passes, shows a progress
 * dialog and starts RegisterRequestTask on a new thread. Each failed check shows a timed hint
 * whose callback class tells the failures apart: incomplete input, bad format, or passwords that
 * differ. The compiled patterns and matchers are stored on the dialog.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

import java.util.regex.Pattern;

final class UserRegisterSubmitListener implements android.view.View.OnClickListener {

    UserRegisterSubmitListener(UserRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        DeviceInfoReporter.reportClick("register-username", "99", "");
        // If the agreement box is unchecked, the click is reported but nothing else happens.
        if (dialog.agreeCheckBox.isChecked()) {
            String username = dialog.usernameEdit.getText().toString();
            String password = dialog.passwordEdit.getText().toString();
            String ensurePassword = dialog.ensurePasswordEdit.getText().toString();
            // Any empty field stops here, before the format checks, so username has at least one
            // character for the substring below.
            if (username.equals("") || username == null || password.equals("") || password == null || ensurePassword.equals("") || ensurePassword == null) {
                dialog.nameHintDialog = new HintDialog(dialog, "XYSDKHintDialog");
                dialog.nameHintDialog.showDialogTimeout(3, "\u7528\u6237\u540D\u5BC6\u7801\u8F93\u5165\u4E0D\u5B8C\u6574", 1500L, new IncompleteInputHintCallback(this));
            } else {
                if (dialog.agreeCheckBox.isChecked()) {
                    String firstStr = username.substring(0, 1);
                    // Usernames allow 5–15 and passwords 6–18 characters from letters, digits,
                    // "_", "/" and "."; e.g. "1abcde" fails only the first-letter check, "ab" the
                    // length check.
                    dialog.passwordPattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
                    dialog.usernamePattern = Pattern.compile("^[a-zA-Z0-9_/.]{5,15}$");
                    dialog.firstLetterPattern = Pattern.compile("^[a-zA-Z]$");
                    dialog.passwordMatcher = dialog.passwordPattern.matcher(password);
                    dialog.usernameMatcher = dialog.usernamePattern.matcher(username);
                    dialog.firstLetterMatcher = dialog.firstLetterPattern.matcher(firstStr);

                    // later checks take precedence over earlier ones
                    String errorHint = "";
                    if (!dialog.firstLetterMatcher.matches()) {
                        errorHint = "\u8D26\u53F7\u9996\u5B57\u7B26\u5FC5\u987B\u662F\u5B57\u6BCD";
                    }
                    if (!dialog.usernameMatcher.matches()) {
                        errorHint = "\u8D26\u53F7\u5FC5\u987B\u75315~15\u4F4D\u5B57\u6BCD\u3001\u6570\u5B57\u7EC4\u6210";
                    }
                    if (!dialog.passwordMatcher.matches()) {
                        errorHint = "\u5BC6\u7801\u5FC5\u987B\u75316~18\u4F4D\u5B57\u6BCD\u3001\u6570\u5B57\u7EC4\u6210";
                    }
                    // errorHint keeps its initial value only when all three matchers succeed; any
                    // failure replaces it with that check's hint.
                    if (errorHint != "") {
                        dialog.nameHintDialog = new HintDialog(dialog, "XYSDKHintDialog");
                        dialog.nameHintDialog.showDialogTimeout(3, errorHint, 1500L, new InvalidInputHintCallback(this));
                    } else {
                        // Matching passwords are checked only once the format is valid, so a bad
                        // format is reported first.
                        if (!password.equals(ensurePassword)) {
                            dialog.nameHintDialog = new HintDialog(dialog, "XYSDKHintDialog");
                            dialog.nameHintDialog.showDialogTimeout(3, "\u4E24\u6B21\u5BC6\u7801\u8F93\u5165\u6709\u8BEF", 1500L, new PasswordMismatchHintCallback(this));
                        } else {
                            // The raw password goes to the task, which hashes it; the progress
                            // dialog is closed by RegisterResultHandler when the result arrives.
                            dialog.hintDialog.showDialog(1, 4, "\u6B63\u5728\u63D0\u4EA4\u4E2D");
                            (new Thread(new RegisterRequestTask(this, password, username))).start();
                        }
                    }
                }
            }
        }
    }

    final UserRegisterDialog dialog;
}
