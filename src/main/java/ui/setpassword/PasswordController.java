/*
 * Runs the screen that sets a new password for a phone number already checked by SMS. onCreate
 * builds the title bar, which has only a working back button, and the password input. It wires the
 * set button and reads phoneNumber and smsCheckCode from the launching intent. submitPassword
 * checks connectivity and the password, then calls UserApi.setPasswordAsync. On success it returns
 * to WKTVLoginActivity; on error it stays and shows the server's code and message.
 */
package ui.setpassword;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.login.core.util.ApiResponseUtils;
import c.g0.a.f.endpoints.ApiUrls;
import c.g0.a.f.endpoints.AppConstants;
import c.g0.login.UserApi;
import app.login.widget.PasswordInputView;
import ui.titlebar.TitleBarView;

import com.login.R;
import com.solradex.framework.controller.GPController;
import com.solradex.framework.data.GPDataManager;
import com.solradex.framework.enter.GPApplication;
import com.solradex.framework.handler.GPHandler;
import com.solradex.framework.network.GPNetwork;
import com.solradex.framework.util.tools.MD5Util;
import com.solradex.framework.util.tools.Tools;
import com.solradex.wukongtv.data.UserDataManager;
import com.solradex.wukongtv.module.login.WKTVLoginActivity;
import com.solradex.wukongtv.module.setpassword.WKTVSetPasswordActivity;

public class PasswordController extends GPController implements
    AppConstants, ApiUrls {
  public WKTVSetPasswordActivity activity;
  public PasswordHandler handler;
  public GPNetwork network;

  /**
   * Read from the launching intent at the end of onCreate; null when the extra is absent, and
   * passed unchanged to the server call.
   */
  public String phoneNumber;

  public String smsCheckCode;

  /* views */
  public TitleBarView titleBar;
  public PasswordInputView passwordInput;

  public PasswordController(WKTVSetPasswordActivity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  public GPDataManager initDataManager() {
    return UserDataManager.getInstance();
  }

  @Override
  public GPHandler initHandler() {
    if (handler == null) {
      handler = new PasswordHandler(this);
    }

    return handler;
  }

  @Override
  public GPNetwork initNetwork() {
    if (network == null) {
      network = new GPNetwork();
    }

    return network;
  }

  @Override
  public void onCreate() {
    activity.setContentView(R.layout.set_new_password);

    View titleView = activity.findViewById(R.id.title);
    titleBar = new TitleBarView(titleView) {
      @Override
      public void onBackClick() {
        activity.finish();
      }

      // Left empty because the action button is hidden just below.
      @Override
      public void onActClick() {
      }
    };
    titleBar.analyzeView();
    titleBar.hidePic();
    titleBar.setTitleText("设置新密码");
    titleBar.hideActButton();

    View passwordInputView = activity.findViewById(R.id.password_input_view);
    passwordInput = new PasswordInputView(passwordInputView);
    passwordInput.analyzeView();
    // Input is capped at 20 characters, matching the upper bound in the hint; the full check
    // happens on submit.
    passwordInput.setMaxLength(20);
    passwordInput.setHint("重新设置6-20位字符，区分大小写");

    TextView setView = activity.findViewById(R.id.set_button);
    setView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitPassword();
      }
    });

    // The extras are read after the views are set up; submitPassword needs them, so it relies on
    // onCreate having run.
    Intent i = activity.getIntent();
    phoneNumber = i.getStringExtra("phoneNumber");
    smsCheckCode = i.getStringExtra("smsCheckCode");
  }

  @Override
  public void onDestroy() {
    network.cancelAll();
  }

  @Override
  public boolean onBackKeyEvent() {
    return false;
  }

  @Override
  public void onResume() {
  }

  @Override
  public void onPause() {
  }

  @Override
  public boolean needCacheToApplication() {
    return true;
  }

  @Override
  public String getName() {
    return "设置密码";
  }

  private void submitPassword() {
    // Offline submissions stop here with a toast, before the password is even read.
    if (!Tools.isNetworkAvailable(GPApplication.getInstance())) {
      ApiResponseUtils.showToast(GPApplication.getInstance(), GPApplication.getInstance().getString(R.string.network_unable));
      return;
    }

    String password = passwordInput.getPassword();
    // A false result stops the submit, and nothing is sent.
    if (!ApiResponseUtils.checkPassword(activity, password)) {
      return;
    }

    // Only the lowercase MD5 of the password goes to the server call, together with the phone
    // number and SMS code from the intent.
    UserApi.setPasswordAsync(activity, phoneNumber, smsCheckCode, MD5Util.md5LowerCase(password), new UserApi.SmsCallback() {
      @Override
      public void onSuccess(String notice) {
        ApiResponseUtils.showMessage(activity, -100000, activity.getString(R.string.str_set_password_suc));
        Intent intent = new Intent(activity, WKTVLoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing login activity in the task to the front and
        // closes the activities above it, instead of stacking a new one; this screen then
        // finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
      }

      @Override
      public void error(int errorCode, String errorMsg) {
        // On failure the screen stays open, so the user can try again.
        ApiResponseUtils.showMessage(activity, errorCode, errorMsg);
      }
    });
  }
}
