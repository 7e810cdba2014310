/*
 * Controls the find-password screen. onCreate inflates the layout and builds the title bar, phone
 * input, SMS-code widget and image-captcha widget, calling analyzeView on each. The SMS widget's
 * onRequestCode checks the phone number and asks UserApi to send a code, starting the 120-second
 * countdown on success and re-enabling the button otherwise. The next-step button checks phone and
 * SMS code locally and passes both to the set-password activity. The other-way link opens a web
 * page taken from the config.
 */
package login.findpassword;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import common.log.Logger;
import c.g0.login.UserApi;
import c.g0.a.f.endpoints.ApiUrls;
import c.g0.a.f.endpoints.AppConstants;
import c.g0.a.network.config.ConfigManager;
import ui.titlebar.TitleBarView;
import app.login.widget.CheckCodeView;
import app.login.widget.PhoneCheckCodeView;
import app.login.widget.PhoneInputView;
import app.login.core.util.ApiResponseUtils;

import com.login.R;
import com.solradex.framework.controller.GPController;
import com.solradex.framework.data.GPDataManager;
import com.solradex.framework.enter.GPApplication;
import com.solradex.framework.handler.GPHandler;
import com.solradex.framework.network.GPNetwork;
import com.solradex.framework.util.tools.Tools;
import com.solradex.framework.util.tools.Utils;
import com.solradex.manager.LibTaskController;
import com.solradex.wukongtv.data.UserDataManager;
import com.solradex.wukongtv.module.findpassword.WKTVFindPasswordActivity;
import com.solradex.wukongtv.module.setpassword.WKTVSetPasswordActivity;
import com.solradex.wukongtv.module.webview.WKTVWebViewActivity;

/**
 * 找回密码首页
 */
public class FindPasswordController extends GPController implements ApiUrls, AppConstants {

	public WKTVFindPasswordActivity activity;

	public TitleBarView titleBar;
	public PhoneInputView phoneInputView;
	public PhoneCheckCodeView phoneCheckCodeView;
	public View divider;
	public CheckCodeView checkCodeView;

	public FindPasswordHandler handler;
	public GPNetwork network;

	public FindPasswordController(WKTVFindPasswordActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public GPHandler initHandler() {
		// Creating the handler lazily means repeated calls get the same instance; initNetwork
		// follows the same pattern.
		if (null == handler) {
			handler = new FindPasswordHandler(this);
		}
		return handler;
	}

	@Override
	public String getName() {
		return "找回密码";
	}

	@Override
	public GPNetwork initNetwork() {
		if (null == network) {
			network = new GPNetwork();
		}
		return network;
	}

	@Override
	public GPDataManager initDataManager() {
		return UserDataManager.getInstance();
	}

	@Override
	public void onCreate() {

		activity.setContentView(R.layout.find_password);

		titleBar = new TitleBarView(activity.findViewById(R.id.title)) {
			@Override
			public void onActClick() {

			}

			@Override
			public void onBackClick() {
				activity.finish();
			}

		};
		titleBar.analyzeView();
		titleBar.hidePic();
		titleBar.setTitleText("找回密码");
		titleBar.hideActButton();

		phoneInputView = new PhoneInputView(activity.findViewById(R.id.phone_input_view));
		phoneInputView.analyzeView();

		// 120 is the countdown length in seconds that startCountdown uses after a successful send.
		phoneCheckCodeView = new PhoneCheckCodeView(activity, activity.findViewById(R.id.phone_check_code_input_view), 120) {

			@Override
			public void onRequestCode() {
				final String phoneNumber = phoneInputView.getPhone();

				// Each early return must reset the button, because startSmsRequest disabled it
				// before calling this.
				if (TextUtils.isEmpty(phoneNumber)) {
					this.resetGetCodeButton();
					ApiResponseUtils.showToast(activity, activity.getString(R.string.str_input_phonenumber));
					return;
				}

				if (Utils.isNameMatchMobilePattern(phoneNumber)) {
					// 发送code
					UserApi.sendSmsCode(activity, phoneNumber, "1", new UserApi.SmsCallback() {

						@Override
						public void onSuccess(String content) {
							Logger.log("SampleApp_User", "sendSmsCode, content: %s", new Object[] { content });

							// Only a successful send starts the countdown, and the button stays
							// disabled until the countdown ends.
							startCountdown();
						}

						@Override
						public void error(int errCode, String errMsg) {
							// The error path re-enables the button at once so the user can retry.
							resetGetCodeButton();
							Logger.e("SampleApp_User", "errCode :%d, errMsg: %s", errCode, errMsg);
							ApiResponseUtils.showError(activity, errCode, errMsg);
						}
					});
				} else {
					this.resetGetCodeButton();
					ApiResponseUtils.showToast(activity, activity.getString(R.string.str_phonenumber_invalid));
				}
			}
		};
		phoneCheckCodeView.analyzeView();

		divider = activity.findViewById(R.id.divider_between_phone_check_code_input_view_and_check_code_input_view);

		// A tap on the captcha image hides it and loads a new one through loadCheckCodeImage.
		checkCodeView = new CheckCodeView(activity.findViewById(R.id.check_code_input_view)) {

			@Override
			public void onRefreshRequested() {
				loadCheckCodeImage();
			}
		};
		checkCodeView.analyzeView();

		((TextView) activity.findViewById(R.id.next_step_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToSetPassword();
			}
		});
		activity.findViewById(R.id.find_password_in_other_way).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openResetWebPage();
			}
		});
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public boolean onBackKeyEvent() {
		return false;
	}

	@Override
	public void onDestroy() {
		// Cancels the pending requests of the shared GPNetwork when the screen is destroyed.
		network.cancelAll();

	}

	@Override
	public boolean needCacheToApplication() {
		return true;
	}

	private void openResetWebPage() {
		// Without a network connection, the page is not opened and a toast explains why.
		if (!Tools.isNetworkAvailable(GPApplication.getInstance())) {
			ApiResponseUtils.showToast(GPApplication.getInstance(), GPApplication.getInstance().getString(R.string.network_unable));
			return;
		}
		Intent intent = new Intent(activity, WKTVWebViewActivity.class);
		// The target URL comes from the runtime config and is passed under the "Url" extra.
		intent.putExtra("Url", ConfigManager.getInstance().getConfig().getFindpassword());
		activity.startActivity(intent);
	}

	private void goToSetPassword() {
		final String phoneNumber = phoneInputView.getPhone();
		final String checkCode = phoneCheckCodeView.getCode();

		// Checks run in this order: empty phone, then empty SMS code, then phone format, so only
		// the first failure is shown. The code itself is not verified here, only forwarded.
		if (TextUtils.isEmpty(phoneNumber)) {
			ApiResponseUtils.showToast(activity, activity.getString(R.string.str_input_phonenumber));
			return;
		}
		if (TextUtils.isEmpty(checkCode)) {
			ApiResponseUtils.showToast(activity, activity.getString(R.string.str_input_sms_checkcode));
			return;
		}

		if (!Utils.isNameMatchMobilePattern(phoneNumber)) {
			ApiResponseUtils.showToast(activity, activity.getString(R.string.str_phonenumber_invalid));
			return;
		}

		// 跳转到下一个页面，传参过去
		Intent intent = new Intent(activity, WKTVSetPasswordActivity.class);
		// The set-password screen receives the number and the code under these two extra keys.
		intent.putExtra("phoneNumber", phoneNumber);
		intent.putExtra("smsCheckCode", checkCode);
		activity.startActivity(intent);
	}

	private void loadCheckCodeImage() {
		UserApi.getCaptchaAsync(activity, new UserApi.CaptchaCallback() {

			@Override
			public void onCaptcha(String key, byte[] content) {
			}

			@Override
			public void error(String msg) {
				// On failure, the error is shown and the image container is made visible again,
				// because the refresh tap hid it; LibTaskController.autoPost schedules that
				// change.
				ApiResponseUtils.showError(activity, -100000, msg);
				LibTaskController.autoPost(new Runnable() {

					@Override
					public void run() {
						checkCodeView.setImageVisibility(View.VISIBLE);
					}
				});
			}
		});
	}

	private void setCheckCodeVisible(boolean visible) {
		// The divider and the captcha widget are shown or hidden together.
		divider.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			checkCodeView.showView();
		} else {
			checkCodeView.hideView();
		}
	}
}
