/*
 * Drives the account-and-password login screen. onCreate inflates the layout, wraps the title bar,
 * account, password and check-code views, and wires the buttons; the login button runs doLogin,
 * which validates input and sends the account, an MD5-hashed password and any captcha token and
 * code through UserApi. On success it stores the response, starts a profile fetch and a push-token
 * update, finishes the activity and posts an event; a good profile result saves user info,
 * notifies the listener and closes the stacked activities. On failure handleLoginError shows the
 * error and, for two codes, fetches a captcha, which makes a check code required on the next
 * attempt. The source string picks extra analytics events and whether the jump-out button shows.
 */
package app.login.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import c.g0.login.ActivityStack;
import c.g0.login.UserApi;
import c.g0.login.UserLoginManager;
import app.login.core.util.ApiResponseUtils;
import c.g0.a.f.endpoints.ApiUrls;
import c.g0.a.f.endpoints.AppConstants;
import ui.titlebar.TitleBarView;
import app.login.widget.AccountInputView;
import app.login.widget.CheckCodeView;
import app.login.widget.PasswordInputView;
import c.g0.model.ApiResponse;
import app.network.message.BaseJsonMessage;
import app.tracking.AnalyticsSender;
import app.ui.dialog.LoadingDialog2;
import c.g0.a.network.NetworkUtils2;

import base.event.EventDispatcher;
import common.log.Logger2;

import com.media.editor.view.CircleImageView;
import com.login.R;
import com.solradex.framework.controller.GPController;
import com.solradex.framework.data.GPDataManager;
import com.solradex.framework.data.GPHandlerMessage;
import com.solradex.framework.handler.GPHandler;
import com.solradex.framework.network.GPNetwork;
import com.solradex.framework.util.tools.MD5Util;
import com.solradex.framework.util.tools.QTLoginUtils;
import com.solradex.framework.util.tools.Tools;
import com.solradex.framework.util.tools.Utils;
import com.solradex.manager.LibTaskController;
import com.solradex.wukongtv.LoginWebViewActivity;
import com.solradex.wukongtv.data.UserDataManager;
import com.solradex.wukongtv.module.findpassword.WKTVFindPasswordActivity;
import com.solradex.wukongtv.module.login.WKTVLoginActivity;
import com.solradex.wukongtv.module.register.WKTVRegisterActivity;
import com.solradex.wukongtv.module.setnickname.WKTVSetNickNameActivity;

import org.json.JSONObject;

public class LoginController extends GPController implements AppConstants, ApiUrls {
	/**
	 * Called from the profile-fetch result, after user info is saved and before any nickname
	 * screen is opened.
	 */
	public interface OnLoginSuccessListener {
		public void onLoginSuccess();
	}
	
	public static final String TAG = "WKTVLoginController";
	
	public LoginHandler handler;
	public GPNetwork network;
	public UserDataManager userDataManager;
	
	public TitleBarView titleBar;
	public WKTVLoginActivity activity;
	
	public OnLoginSuccessListener loginSuccessListener;
	/**
	 * Set in the login success callback; onDestroy reads it to decide whether pending requests are
	 * cancelled.
	 */
	private boolean loginSucceeded;
	
	public CircleImageView avatarView;
	public AccountInputView accountInput;
	public PasswordInputView	passwordInput;
	public View passwordDivider;
	
	public CheckCodeView checkCodeInput;
	/**
	 * Token from the most recent captcha fetch, null until one arrives. While it is non-empty,
	 * doLogin refuses to send a request without a check code, and the token goes out with every
	 * login.
	 */
	public String captchaToken;
	
	/**
	 * Expected values of source; they switch on extra analytics events and set jump-out
	 * visibility. Null or any other value keeps the layout defaults.
	 */
	public String gameLoginTag = "login_for_game_activity";
	public String ticketLoginTag = "login_for_ticket_activity";
	
	public String source;
	
	/**
	 * Sends an analytics event named by source only when it equals the ticket tag; any exception
	 * there is printed so construction still completes.
	 */
	public LoginController(WKTVLoginActivity activity,String source) {
		super(activity);
		this.activity = activity;
		this.source = source;
		try{
			if(source!=null && source.equals(ticketLoginTag)){
				if(activity!=null){
					AnalyticsSender.track(activity,source);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override 
	public String getName() {
		return "账号密码登录界面";
	}
	
	/**
	 * Each init method creates its object on the first call and hands back that same instance on
	 * later calls.
	 */
	@Override
	public GPDataManager initDataManager() {
		if (userDataManager == null) {
			userDataManager = UserDataManager.getInstance();
		}
		return userDataManager;
	}

	@Override
	public GPHandler initHandler() {
		if (handler == null) {
			handler = new LoginHandler(this);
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
	public boolean onBackKeyEvent() {
		// Records a back-key stat and returns false, so this method does not report the key as
		// consumed.
		QTLoginUtils.setQHStatLoginKS(activity, "click_login_goback", "action", "手机BACK返回键");
		return false;
	}

	@Override
	public void onCreate() {
		Logger2.d(TAG, "onCreate");
		AnalyticsSender.track(activity,"QEdit_login");
		activity.setContentView(R.layout.login);

		// Registering on the shared stack means ActivityStack.finishAll, run after a good profile
		// fetch, also covers this screen.
		ActivityStack.getInstance().push(activity);
		View titleView = activity.findViewById(R.id.title);
		titleBar = new TitleBarView(titleView) {
			@Override
			public void onBackClick() {
				AnalyticsSender.track(activity,"qhme_login_back_click");
				// Hiding the keyboard is wrapped so that a failure, such as no view holding focus,
				// is only logged and finish still runs.
				try{
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}catch(Exception e){
					Logger2.e("StreamApp_User", e);
				}
				
				QTLoginUtils.setQHStatLoginKS(activity, "click_login_goback", "action", "返回按钮");
				activity.finish();
			}

			@Override
			public void onActClick() {
				AnalyticsSender.track(activity,"qhme_login_register_skip_click");
				QTLoginUtils.setLoginNameAndType(activity, "accountlogin_quick_click");
				Intent intent = new Intent(activity,WKTVRegisterActivity.class);
				activity.startActivity(intent);
			}
		};
		titleBar.analyzeView();
		titleBar.setActText("注册");
		titleBar.setTitleText("登录");
		
		//邮箱或手机号登录
		View phoneView = activity.findViewById(R.id.account_input_view);
		accountInput = new AccountInputView(phoneView);
		accountInput.analyzeView();
		// When the account text is cleared and its clear button hides, the password is emptied
		// too, so no password is left behind for a new account.
		accountInput.setListener(new AccountInputView.ClearButtonListener() {
			@Override
			public void onClearButtonHidden() {
				//清空邮箱或手机号输入框时，密码输入框也需要清空
				if (passwordInput != null) {
					passwordInput.clearInput();
				}
			}
		});
		
		//密码输入
		View passwordView = activity.findViewById(R.id.password_input_view);
		passwordInput = new PasswordInputView(passwordView);
		passwordInput.analyzeView();
		
		//验证码输入
		passwordDivider = activity.findViewById(R.id.divider_between_password_input_view_and_check_code_input_view);
		View checkCodeView = activity.findViewById(R.id.check_code_input_view);
		// Refreshing the check-code view requests a new captcha, which replaces captchaToken and
		// the shown image.
		checkCodeInput = new CheckCodeView(checkCodeView) {
			@Override
			public void onRefreshRequested() {
				loadCaptchaImage();
			}
		};
		checkCodeInput.analyzeView();
		
		//忘记密码
		activity.findViewById(R.id.forget_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFindPassword();
			}
		});
		
		//登录按钮
		((TextView) activity.findViewById(R.id.login_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsSender.track(activity,"qhme_login_login_click");
				if (activity != null) {
					QTLoginUtils.setLoginNameAndType(activity, "click_login_login");
				}
				QTLoginUtils.setLoginButtonClick(activity, getName());
				doLogin();
			}
		});
		
		((TextView) activity.findViewById(R.id.login_fwxy)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // The agreement page needs a connection; offline, a toast is shown and nothing
                // opens.
                if (!NetworkUtils2.isNetworkAvailable(activity)) {
                    Toast.makeText(activity,"似乎已断开与互联网的连接~",Toast.LENGTH_SHORT).show();
                    return;
                }
				Intent intent = LoginWebViewActivity.createIntent(activity, "");
		      	 activity.startActivity(intent);
			}
		});
		
		TextView jumpOut = activity.findViewById(R.id.jump_out);
		TextView signTv = activity.findViewById(R.id.sign_tv);
		ImageView titleImage = activity.findViewById(R.id.title_image);
		try {
			//设置title大小
			int width = 360;
			int height = 198;
			
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleImage.getLayoutParams();
			layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels;
			layoutParams.height = (layoutParams.width * height)/width;
			titleImage.setLayoutParams(layoutParams);
		}  catch(Exception e) {
			e.printStackTrace();
		}
		
		jumpOut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					if(source!=null && source.equals(ticketLoginTag)){
						if(activity!=null){
							AnalyticsSender.track(activity,"QEdit_login_ticket_jump_out");
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				activity.finish();
			}
		});
		
		// The game source hides jump-out and blanks the sign text, while the ticket source shows
		// jump-out and blanks the text.
		if(source!=null){
			if (source.equals(gameLoginTag)) {
				jumpOut.setVisibility(View.GONE);
				signTv.setText("");
			}else if(source.equals(ticketLoginTag)){
				jumpOut.setVisibility(View.VISIBLE);
				signTv.setText("");
			}
			
		}
		
	}
	

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
		// After a successful login the profile and push-token requests are still running when
		// finish() destroys the screen, so they are left alone; otherwise every pending request is
		// cancelled.
		if (!loginSucceeded) {
			network.cancelAll();
		}
	}

	@Override
	public boolean needCacheToApplication() {
		return true;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger2.d(TAG, "onNewIntent");
	}
	
	public void setOnLoginSuccessListener(OnLoginSuccessListener listener) {
		loginSuccessListener = listener;
	}
	
	/**
	 * Checks run in order: network, account, password, then check code only when a captcha token
	 * exists. The first failure shows an error and returns with no request sent, so a shown
	 * captcha with a blank code never reaches the server.
	 */
	private void doLogin() {
		try{
			if(source!=null && source.equals(ticketLoginTag)){
				if(activity!=null){
					AnalyticsSender.track(activity,"QEdit_login_ticket_click");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		String account = accountInput.getText();
		String password = passwordInput.getPassword();
		String checkCode = checkCodeInput.getCode();
		
		if (!Tools.isNetworkAvailable(activity)) {
			ApiResponseUtils.showError(activity, -100000, activity.getString(R.string.network_unable));
			return;
		}
		
		if (TextUtils.isEmpty(account)) {
			ApiResponseUtils.showError(activity, -100000, activity.getString(R.string.str_input_account));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ApiResponseUtils.showError(activity, -100000, activity.getString(R.string.str_password_cannot_null));
			return;
		}
		if (!TextUtils.isEmpty(captchaToken) && TextUtils.isEmpty(checkCode)) {
			ApiResponseUtils.showError(activity, -100000, activity.getString(R.string.str_input_sc));
			return;
		}
		LoadingDialog2.show(activity, "");
		// The password leaves as lowercase MD5 hex; the token and code stay null or empty when no
		// captcha has been fetched.
		UserApi.loginAsync(activity, account, MD5Util.md5LowerCase(password), captchaToken, checkCode, new UserApi.StringCallback() {
			@Override
			public void onSuccess(String response) {
				// The response is stored and loginSucceeded set before finish() below, so
				// onDestroy does not cancel the two requests started here.
				UserLoginManager.getInstance(activity).handleLoginResponse(response);
				loginSucceeded = true;
				fetchUserInfo();
				updatePushToken();
				LoadingDialog2.dismiss();
				activity.finish();
				//登陆成功日志
				AnalyticsSender.track(activity,"QEdit_login_success");
				try{
					if(source!=null && source.equals(ticketLoginTag)){
						if(activity!=null){
							AnalyticsSender.track(activity,"QEdit_login_ticket_success");
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// Subscribers to the dispatcher receive a payload whose text is "s".
				ApiResponse.Payload payload = new ApiResponse.Payload();
				payload.text = "s";
				EventDispatcher.post(payload);
			}
			@Override
			public void error(int code, String msg) {
				// The error path dismisses the loading dialog, shows the message and may bring up
				// the captcha; ticket logins also log a failure event.
				LoginController.this.handleLoginError(code, msg);
				try{
					if(source!=null && source.equals(ticketLoginTag)){
						if(activity!=null){
							AnalyticsSender.track(activity,"QEdit_login_ticket_fail");
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	

	@SuppressLint("NewApi")
	private void fetchUserInfo() {
		// Sends a GET with no JSON body; everything happens in dealWithNetworkResult, which always
		// returns null.
		network.get(new BaseJsonMessage(){
			@Override
			public String getUrl() {
				return "https://api.streamapp.example/user/profile/getUserInfo";
			}
			@Override
			public JSONObject buildJson() {
				return null;
			}
			
			@Override
			public GPHandlerMessage dealWithNetworkResult(int resultCode,
					String result) {
				try {
					JSONObject response = null;
					if (!TextUtils.isEmpty(result)) {
						response = new JSONObject(result);
					}
					// Result code 3 with a parsed code of 0 and a data object saves user info,
					// notifies the listener, opens the nickname screen when is_new_user is 1, then
					// finishes every stacked activity. Code 1 shows a request-failed error, code 0
					// only dismisses the dialog, and any other code is ignored.
					switch(resultCode) {
						case 3:
							LoadingDialog2.dismiss();
							if (response != null) {
								int code = ApiResponseUtils.parseResultCode(activity, response, false, false);
								JSONObject jsonObject = null;
								if (code == 0) {
									jsonObject = response.getJSONObject("data");
									if (jsonObject != null) {
										ApiResponseUtils.saveUserInfo(jsonObject);
										
										if (loginSuccessListener != null) {
											loginSuccessListener.onLoginSuccess();
										}
										
										if(ApiResponseUtils.getInt(jsonObject, "is_new_user") == 1){
											//如果为新用户，就跳转到设置昵称界面。
											Intent intent = new Intent(activity,WKTVSetNickNameActivity.class);
											activity.startActivity(intent);
										}
										ActivityStack.getInstance().finishAll();
									}
								}
							}
							break;
						case 1:
							LoadingDialog2.dismiss();
							ApiResponseUtils.showError(activity, -100000, activity.getString(R.string.str_request_failed));
							break;
						case 0:
							LoadingDialog2.dismiss();
							break;
						default:
							break;
					}
				} catch (Exception e) {
					// A JSON or parsing error still dismisses the loading dialog so it cannot stay
					// on screen.
					LoadingDialog2.dismiss();
					e.printStackTrace();
					Logger2.e("StreamApp_User", e);
				}
				return null;
			}
		});
	}
	
	private void loadCaptchaImage() {
		// The token is stored as soon as the callback fires, and the bitmap is decoded there, but
		// the view is updated inside LibTaskController.autoPost. A bitmap that fails to decode
		// leaves the previous image in place.
		UserApi.getCaptchaAsync(activity, new UserApi.CaptchaCallback() {
			@Override
			public void onCaptcha(String token, byte[] data) {
				captchaToken = token;
				final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				LibTaskController.autoPost(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							checkCodeInput.showCodeImage(bitmap);
						}
					}
				});
			}
			
			@Override
			public void error(String msg) {
				// On failure the message is shown and the image area is made visible through the
				// same posting path.
				ApiResponseUtils.showError(activity, -100000, msg);
				LibTaskController.autoPost(new Runnable() {
					@Override
					public void run() {
						checkCodeInput.setImageVisibility(View.VISIBLE);
					}
				});
			}
		});
	}
	
	private void updatePushToken() {
		// Sends the value from Utils.getM2 under the key token; the response is ignored. If put
		// throws, the request goes out without that key.
		String str = Utils.getM2(activity);
		final JSONObject params = new JSONObject();
		try {
			params.put("token", str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		network.get(new BaseJsonMessage() {
			@Override
			public GPHandlerMessage dealWithNetworkResult(int code,
					String response) {
				return null;
			}
			
			@Override
			public String getUrl() {
				return "https://api.streamapp.example/push/apush/updateToken";
			}
			
			@Override
			public JSONObject buildJson() {
				return params;
			}
		});
	}

	public void setAvatar(Bitmap bitmap) {
		avatarView.setImageBitmap(bitmap);
	}
	
	private void openFindPassword() {
		Intent intent = new Intent(activity, WKTVFindPasswordActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Both captcha codes fetch a new captcha and reveal the check-code input; 5010 shows the local
	 * enter-code string, while 5011 and all other codes show the server message. Every code is
	 * recorded by setLoginButtonClickError.
	 */
	private void handleLoginError(int errorCode, String errMsg) {
		LoadingDialog2.dismiss();
		switch (errorCode) {
		case 5010:
			loadCaptchaImage();
			setCheckCodeVisible(true);
			ApiResponseUtils.showError(activity, errorCode, activity.getString(R.string.str_input_sc));
			break;
		case 5011:
			loadCaptchaImage();
			setCheckCodeVisible(true);
			ApiResponseUtils.showError(activity, errorCode, errMsg);
			break;
		default:
			ApiResponseUtils.showError(activity, errorCode, errMsg);
		}
		QTLoginUtils.setLoginButtonClickError(activity, getName(), errorCode, errMsg);
	}
	
	private void setCheckCodeVisible(boolean visible) {
		// The divider between the password and check-code inputs is shown and hidden together with
		// the check-code view.
		passwordDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			checkCodeInput.showView();
		} else {
			checkCodeInput.hideView();
		}
	}

}
