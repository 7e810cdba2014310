/*
 * Drives a phone-number one-key login screen. It builds the views, lets the login button proceed
 * only when the agreement view reports agreement and the network is up, then runs an SMS-based
 * verification whose result map is turned into a token login. A successful token login queues a
 * profile fetch and a push-token upload on the shared GPNetwork. A failed SIM check or token login
 * finishes this activity and opens WKTVLoginActivity instead. The activity is pushed onto
 * ActivityStack in onCreate, and ActivityStack.finishAll runs once a profile has been stored.
 */
package app.sms.verify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.ui.dialog.LoadingDialog2;
import c.g0.login.ActivityStack;
import c.g0.login.UserApi;
import app.network.message.BaseJsonMessage;
import c.g0.a.network.config.ConfigManager;
import app.login.controller.LoginController;
import login.ui.view.AgreementView;
import app.login.core.util.ApiResponseUtils;

import com.login.R;
import com.solradex.framework.controller.GPController;
import com.solradex.framework.data.GPDataManager;
import com.solradex.framework.data.GPHandlerMessage;
import com.solradex.framework.handler.GPHandler;
import com.solradex.framework.network.GPNetwork;
import com.solradex.framework.util.tools.QTLoginUtils;
import com.solradex.framework.util.tools.Tools;
import com.solradex.framework.util.tools.Utils;
import com.solradex.manager.LibTaskController;
import com.solradex.wukongtv.module.login.WKTVLoginActivity;
import com.solradex.wukongtv.module.onekeylogin.WKTVLoginOneKeyActivity;
import com.solradex.wukongtv.module.setnickname.WKTVSetNickNameActivity;
import com.solradex.wukongtv.module.webview.WKTVWebViewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OneKeyLoginController extends GPController {
	
	public WKTVLoginOneKeyActivity activity;
    public RelativeLayout otherLoginLayout;
    public ImageView closeButton;
    public LinearLayout loginButton;
	/**
	 * Assigned only in initNetwork, so that must have run before onDestroy, uploadPushToken or
	 * fetchUserInfo use it.
	 */
	public GPNetwork network;
	public AgreementView agreementView;
    /**
     * Optional and set from outside; fetchUserInfo calls it only after the user info has been
     * saved.
     */
    public LoginController.OnLoginSuccessListener profileListener;


	public OneKeyLoginController(WKTVLoginOneKeyActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public GPNetwork initNetwork() {
		// Created lazily and reused, so repeated calls return the same instance that onDestroy
		// later cancels.
		if (network == null) {
			network = new GPNetwork();
		}
		return network;
	}

	@Override
	public GPDataManager initDataManager() {
		return null;
	}

	@Override
	public GPHandler initHandler() {
		return null;
	}

	@Override
	public String getName() {
		return "手机号一键登录";
	}
	
	@Override
	public boolean onBackKeyEvent() {
		if (this.activity != null) {
			QTLoginUtils.setQHStatLoginKS(this.activity, "onekeylogin_back_click", "action", "手机BACK返回键");
		}
		return false;
	}

	@Override
	public boolean needCacheToApplication() {
		return true;
	}

	@Override
	public void onCreate() {
		activity.overridePendingTransition(R.anim.enter, R.anim.out);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		activity.setFinishOnTouchOutside(false);
		// Android requires window features to be requested before setContentView adds content, so
		// this call cannot move below the next line.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.setContentView(R.layout.one_key_login);

		// Pushed here so that the ActivityStack.finishAll call after a successful profile fetch
		// can include this screen.
		ActivityStack.getInstance().push(activity);

		loginButton = activity.findViewById(R.id.oneloginbtn);
		otherLoginLayout = activity.findViewById(R.id.otherlogin);
		closeButton = activity.findViewById(R.id.close_onekey);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                QTLoginUtils.setQHStatLoginKS(activity, "onekeylogin_back_click", "action", "close的Button");
				activity.finish();
				activity.overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});

		final View agreenDocView = activity.findViewById(R.id.agreen_doc_view_360);
		// Anonymous subclass: tapping the agreement text opens the web view with the
		// register-agreement URL from the current config.
		agreementView = new AgreementView(agreenDocView) {
			@Override
			public void onDocClick() {
				Intent intent = new Intent(activity, WKTVWebViewActivity.class);
				intent.putExtra("Title", "《快剪辑用户服务协议》");
				intent.putExtra("Url", ConfigManager.getInstance().getConfig().getRegisterAgreement());
				activity.startActivity(intent);
			}
		};
		agreementView.analyzeView();
		agreementView.setDocText("《快剪辑用户服务协议》");

		loginButton.setOnClickListener(new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View view) {

                QTLoginUtils.setLoginNameAndType(activity, "onekeylogin_login_click");

                QTLoginUtils.setLoginButtonClick(activity, "手机号一键登录");

				// Agreement is checked first: if it is not agreed, the agreement toast shows
				// whatever the network state; if it is agreed but offline, only the network-error
				// toast shows and no verification starts.
				if (agreementView != null && agreementView.isAgreed()) {
					if (Tools.isNetworkAvailable(activity)) {
						startOneKeyLogin();
					} else {
						Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, "请阅读并同意《快剪辑用户服务协议》", Toast.LENGTH_SHORT).show();
				}
			}
		});

		otherLoginLayout.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (activity != null) {
					QTLoginUtils.setLoginNameAndType(activity, "onekeylogin_other_click");
					// Finishing before starting the full login screen keeps this screen off the
					// back stack behind it.
					activity.finish();
				}
				Intent intent = new Intent(activity, WKTVLoginActivity.class);
				activity.startActivity(intent);
			}
		});
	}

	@Override
	public void onDestroy() {
		// Cancels any token-login follow-up requests still pending on the shared network.
		network.cancelAll();
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}


	private void showConfirmDialog(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", cancelListener)
				.create()
				.show();
	}

	private void startOneKeyLogin() {
		// Without a usable SIM the SMS route cannot work, so the user is sent straight to the
		// regular login screen; NEW_TASK is set on the intent.
		if (!SmsUtils.canSendSms(activity)) {
			Toast.makeText(activity, "没有sim卡或sim卡状态错误,请使用其他方式登录", Toast.LENGTH_SHORT).show();
			activity.finish();
			Intent intent = new Intent(activity, WKTVLoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			return;
		}
		// The dialog stays up through verification and token login; it is dismissed in each
		// failure branch, or when the profile response arrives.
		LoadingDialog2.show(activity, "");
		LibTaskController.run(new Runnable() {
			@Override
			public void run() {
				new SmsVerifier(activity).deliverResult(new SmsVerifier.ResultCallback() {
					@Override
					public void onResult(Map<String, String> data) {
						handleTokenResult(activity, data);
					}
				});
			}
		});
	}

    private void uploadPushToken() {
        // The value from Utils.getM2 is sent as the push token after a successful login.
        String token = Utils.getM2(activity);
        JSONObject json = new JSONObject();
        try{
            json.put("token", token);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The final copy lets the anonymous message capture the JSON body.
        final JSONObject param = json;
        network.get(new BaseJsonMessage() {
            @Override
            public JSONObject buildJson() {
                return param;
            }
            @Override
            public GPHandlerMessage dealWithNetworkResult(int msgId, String ret) {
                // The response is not inspected, so the upload's outcome never affects the login
                // flow.
                return null;
            }
            @Override
            public String getUrl() {
                return "https://api.service.example/push/apush/updateToken";
            }
        });
    }

	public void handleTokenResult(Context context, Map<String, String> data) {
		// A null map becomes empty, so the lookup below yields null, the JSON parse throws, and
		// the catch only dismisses the dialog.
		if (data == null) {
			data = new HashMap<String, String>();
		}
		try {
			String message = data.get("result");
			JSONObject obj = new JSONObject(message);
			int code = obj.getInt("errno");
			String errmsg = ApiResponseUtils.getString(obj, "errmsg");
			// errno 0 and 1037 both continue with tmptoken and mobile from the same object; any
			// other value, for example 5, takes the else branch and falls back to the account
			// login screen.
			if (code == 0 || code == 1037) {
				String token = obj.getString("tmptoken");
				UserApi.loginByTokenAsync(context, obj.getString("mobile"), token, new UserApi.StringCallback() {
					@Override
					public void onSuccess(String body) {
                        QTLoginUtils.setLoginButtonClickSucc(activity, "手机号一键登录");
						// The loading dialog is still showing here; it is dismissed only when the
						// profile request reports back.
						fetchUserInfo();
                        uploadPushToken();
					}

					@Override
					public void error(int code, String errorMsg) {
                        QTLoginUtils.setLoginButtonClickError(activity, "手机号一键登录", code, errorMsg);
						LoadingDialog2.dismiss();
						ApiResponseUtils.showError(activity, code, errorMsg + " 请使用其他方式进行登录");
						activity.finish();
						Intent intent = new Intent(activity, WKTVLoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}
				});
			} else {
				LoadingDialog2.dismiss();
				ApiResponseUtils.showError(activity, code, "一键登录失败，请输入帐号密码登录");
				Intent intent = new Intent(activity, WKTVLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				activity.finish();
                QTLoginUtils.setLoginButtonClickError(activity, "手机号一键登录", code, errmsg);
			}
		} catch (Exception e) {
			LoadingDialog2.dismiss();
		}
	}

	private void fetchUserInfo() {
		network.get(new BaseJsonMessage() {
			@Override
			public JSONObject buildJson() {
				// No parameters are sent. This request runs only after loginByTokenAsync has
				// succeeded.
				return null;
			}

			@Override
			public GPHandlerMessage dealWithNetworkResult(int msgId, String ret) {
				try {
					JSONObject result = null;
					// An empty body leaves result null, which case 3 treats as nothing to save.
					if (!TextUtils.isEmpty(ret)) {
						result = new JSONObject(ret);
					}
					// msgId 1 reports a failed request, 3 carries the response body
					switch (msgId) {
						case 0:
							LoadingDialog2.dismiss();
							break;
						case 1:
							LoadingDialog2.dismiss();
							ApiResponseUtils.showError(activity, -100000, activity.getString(R.string.str_request_failed));
							break;
						case 3:
							LoadingDialog2.dismiss();
							if (result == null) {
								break;
							}
							// A nonzero check result stops before anything is saved, leaving the
							// user on this screen.
							if (ApiResponseUtils.checkResponse(activity, result, false, false) != 0) {
								break;
							}
							// A missing or non-object data field throws from getJSONObject and is
							// handled by the catch below.
							JSONObject data = result.getJSONObject("data");
							if (data == null) {
								break;
							}
							ApiResponseUtils.saveUserInfo(data);
							if (profileListener != null) {
								profileListener.onLoginSuccess();
							}

							// New users are sent to the nickname screen; other users only get the
							// stack cleared.
							if (ApiResponseUtils.getInt(data, "is_new_user") == 1) {
								Intent intent = new Intent(activity, WKTVSetNickNameActivity.class);
								activity.startActivity(intent);
							}

							// Runs after the nickname screen has been started, closing the
							// activities that ActivityStack tracks, including this one.
							ActivityStack.getInstance().finishAll();
							break;
					}
				} catch (Exception e) {
					LoadingDialog2.dismiss();
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public String getUrl() {
				return "https://api.service.example/user/profile/getUserInfo";
			}
		});
	}
}
