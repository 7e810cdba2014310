/*
 * Drives a phone-number registration screen hosted by WKTVLoginSmsActivity: onCreate inflates the
 * layout and wires the title bar, phone, image-captcha, SMS-code and agreement widgets. Requesting
 * an SMS code validates the phone number, calls UserApi.sendSmsCodeAsync, starts the countdown and
 * registers a one-shot SMS broadcast receiver that pulls a 4 to 10 digit code from the incoming
 * message and fills it in through smsHandler. Submitting runs doRegister, which validates the
 * inputs and calls UserApi.loginBySmsCode; on success it fetches and saves the user profile,
 * reports a push token and finishes every activity in ActivityStack. Error codes 5010 and 5011
 * from either request fetch and reveal an image captcha, and its token in captchaToken then makes
 * the image code mandatory.
 */
package app.login.controller;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import app.login.widget.CheckCodeView;
import app.login.widget.PhoneCheckCodeView;
import app.login.widget.PhoneInputView;
import app.network.message.BaseJsonMessage;
import app.login.core.util.ApiResponseUtils;
import c.g0.a.network.config.ConfigManager;
import c.g0.login.ActivityStack;
import c.g0.login.UserApi;
import common.log.Logger2;
import app.ui.dialog.LoadingDialog2;
import login.ui.view.AgreementView;
import ui.titlebar.TitleBarView;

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
import com.solradex.wukongtv.data.UserDataManager;
import com.solradex.wukongtv.module.login.WKTVLoginSmsActivity;
import com.solradex.wukongtv.module.register.WKTVRegisterActivity;
import com.solradex.wukongtv.module.setnickname.WKTVSetNickNameActivity;
import com.solradex.wukongtv.module.webview.WKTVWebViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class QuickRegisterController extends GPController {
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Stays null until requestImageCaptchaFromServer gets a token; while it is empty, sendSmsCode
     * and doRegister accept an empty image code, and once set it is sent with both requests.
     */
    public String							captchaToken;		 		// 验证码token
	public TitleBarView					titleBar;					// 标题栏
    public PhoneInputView                  phoneInput;
    public CheckCodeView                   imageCodeInput;             // 图片验证码
    public PhoneCheckCodeView              smsCodeInput;
    public View                            divider;
	public AgreementView					agreementView;				// 阅读协议
	public GPNetwork	            		network;
	public LoginController.OnLoginSuccessListener loginListener;
	
	/**
	 * Written by the SMS receiver and read later by smsHandler, so the handler shows whatever code
	 * was stored last when it runs.
	 */
	public String smsCode;
	public Handler smsHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			// Fills the SMS field with the parsed code, then drops the receiver so no further
			// message can overwrite what the user now sees.
			smsCodeInput.setCode(""+smsCode);
			unregisterSmsReceiver(activity);
		}
		
	};
	
	
    
    /**
     * Lookarounds keep the match from starting or ending inside a longer digit run: in "ref 12
     * code 84721" the "12" is too short and "84721" matches, while an 11-digit phone number yields
     * no match at all.
     */
    public String smsCodePattern = "(?<!\\d)\\d{4,10}(?!\\d)"; // 短信验证码匹配模式

    public WKTVLoginSmsActivity activity;

	public QuickRegisterController(WKTVLoginSmsActivity activity)
	{
		super(activity);
		this.activity = activity;

	}
	
	@Override
	public GPDataManager initDataManager() {
		return UserDataManager.getInstance();
	}

	@Override
	public GPHandler initHandler() {
		return null;
	}

	@Override
	public GPNetwork initNetwork() {
		// Created once and reused, so onDestroy's cancelAll reaches every request this controller
		// issued.
		if(null == this.network)this.network = new GPNetwork(); 
		return this.network;
	}

	@Override
	public boolean needCacheToApplication() {
		return true;
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public boolean onBackKeyEvent()
	{       
		if (activity != null)
        {
        	// Reports the hardware back key and returns false in every case.
        	QTLoginUtils.setQHStatLoginKS(activity,"quickregister_back_click", "action", "手机BACK返回键");
        }
        return false;
    }
	
	@Override
	public void onCreate()
	{
		activity.setContentView(R.layout.loginsms);
		// Pushing the activity here lets ActivityStack.finishAll close this screen after a
		// successful login.
		ActivityStack.getInstance().push(activity);

		// 获取相应View
        titleBar = new TitleBarView(activity.findViewById(R.id.title)) {

        	@Override
			public void onBackClick() {
				if(null != activity){
					// Hides the soft keyboard before finishing, only when some view holds focus,
					// since the window token comes from that view.
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				    if (activity.getCurrentFocus() != null) {
				    	imm.hideSoftInputFromWindow(
								activity.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS
						);
					}
					QTLoginUtils.setQHStatLoginKS(activity, "quickregister_back_click", "action", "返回按钮");
					activity.finish();
				}
			}
			@Override
			public void onActClick() {

			}
		};
		titleBar.analyzeView();
		titleBar.setTitleText("注册");
		titleBar.hideActButton();
		
		phoneInput = new PhoneInputView(activity.findViewById(R.id.phonecode_input_view));
		phoneInput.analyzeView();
		phoneInput.setPhoneHint(this.activity.getResources().getString(R.string.phone_inputer_hint_str));
		
		imageCodeInput = new CheckCodeView(activity.findViewById(R.id.smscheck_code_input_view)) {
		
			@Override
			public void onRefreshRequested() {
				// A refresh of the captcha image asks the server for a new token and image,
				// replacing captchaToken.
				requestImageCaptchaFromServer();	
			}
		};
		imageCodeInput.analyzeView();
		
		divider = activity.findViewById(R.id.divider_a_input_and_b_input_view);
		
		smsCodeInput = new PhoneCheckCodeView(activity,activity.findViewById(R.id.phonesms_check_code_input_view),120) {
			
			@Override
			public void onRequestCode() {
				// The SMS widget hands itself over so sendSmsCode can reset its button or start
				// its countdown.
				sendSmsCode(this);
			}
		};
		smsCodeInput.analyzeView();
		
		
		// 协议阅读框
		agreementView = new AgreementView(activity.findViewById(R.id.agreen_doc_view)) {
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
		
        TextView registerTextView = activity.findViewById(R.id.registerAccount);
		registerTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		registerTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, WKTVRegisterActivity.class);
				activity.startActivity(intent);
			}
		});
		
		TextView loginTextView = activity.findViewById(R.id.login_button);
		loginTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(null != activity){
					QTLoginUtils.setLoginNameAndType(activity, "quickregister_button_click");	
				}
				QTLoginUtils.setLoginButtonClick(activity, "快速注册页");
				// doRegister does all validation, so this listener only records statistics first.
				doRegister();
			}
		});
	}

	@Override
	public void onDestroy() 
	{
		// Removing the receiver here keeps a late SMS broadcast from reaching a destroyed screen;
		// the outstanding requests are cancelled after it.
		unregisterSmsReceiver(activity);
		this.network.cancelAll();
	}
	
	@Override
	public String getName() {
		return "快速注册页";
	}

	/**
	 * 上报推送token
	 */
	private void updatePushToken() {
		// The value from Utils.getM2 is sent as the "token" field; a failure while building the
		// JSON is only printed and the request still goes out.
		String m2 = Utils.getM2(activity);
		final JSONObject params = new JSONObject();
		try {
			params.put("token", m2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		network.get(new BaseJsonMessage() {

			@Override
			public JSONObject buildJson() {
				return params;
			}

			@Override
			public GPHandlerMessage dealWithNetworkResult(int status, String result) {
				// The response is ignored.
				return null;
			}

			@Override
			public String getUrl() {
				return "https://api.app.example/push/apush/updateToken";
			}
		});
	}

	/**
	 * 获取用户信息，成功后关闭登录相关页面
	 */
	@SuppressLint("NewApi")
	private void fetchUserInfoAndFinish() {
		network.get(new BaseJsonMessage() {

			@Override
			public GPHandlerMessage dealWithNetworkResult(int status, String result) {
				try {
					JSONObject object;
					if (!TextUtils.isEmpty(result)) {
						// An empty body leaves object null, so status 3 then skips all processing.
						object = new JSONObject(result);
					} else {
						object = null;
					}
					// Every handled status dismisses the loading dialog opened in doRegister;
					// statuses other than 0, 1 and 3 fall through and nothing is done.
					if (status == 0) {
						LoadingDialog2.dismiss();
					} else if (status == 1) {
						LoadingDialog2.dismiss();
						ApiResponseUtils.showError(activity, -100000,
								activity.getString(R.string.str_request_failed));
					} else if (status == 3) {
						LoadingDialog2.dismiss();
						// Only a response that checkResponse rates as 0 is treated as success.
						if (object != null && ApiResponseUtils.checkResponse(activity, object, false, false) == 0) {
							JSONObject data = object.getJSONObject("data");
							if (data != null) {
								// The profile is saved before the listener runs, so the listener
								// can read the stored user.
								ApiResponseUtils.saveUserInfo(data);
								if (loginListener != null) {
									loginListener.onLoginSuccess();
								}
								// 新用户跳转设置昵称
								if (ApiResponseUtils.getInt(data, "is_new_user") == 1) {
									// The nickname screen is started before finishAll, so it opens
									// as the login-related activities close.
									Intent intent = new Intent(activity, WKTVSetNickNameActivity.class);
									activity.startActivity(intent);
								}
								ActivityStack.getInstance().finishAll();
							}
						}
					}
				} catch (Exception e) {
					LoadingDialog2.dismiss();
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public JSONObject buildJson() {
				return null;
			}

			@Override
			public String getUrl() {
				return "https://api.app.example/user/profile/getUserInfo";
			}
		});
	}

	/**
	 * 请求图片验证码
	 */
	private void requestImageCaptchaFromServer() {
		UserApi.getCaptchaAsync(activity, new UserApi.CaptchaCallback() {

			@Override
			public void onCaptcha(String token, byte[] imageData) {
				// The token is stored at once, even if the image below fails to decode.
				captchaToken = token;
				final Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
				// Decoding happens on the callback's thread; only the view update is posted, and a
				// null bitmap leaves the old image in place.
				LibTaskController.autoPost(new Runnable() {

					@Override
					public void run() {
						if (bitmap != null) {
							imageCodeInput.showCodeImage(bitmap);
						}
					}
				});
			}

			@Override
			public void error(String errMsg) {
				// On failure captchaToken keeps its previous value while the image is cleared to
				// resource 0.
				ApiResponseUtils.showError(activity, -100000, errMsg);
				LibTaskController.autoPost(new Runnable() {

					@Override
					public void run() {
						imageCodeInput.setImageResource(0);
					}
				});
			}
		});
	}
	
	/**
     * 通过正则表达式提取短信内容中的验证码
     */
    private String parseSmsCode(String smsContent) {
        // Returns null for empty text or when no digit run of length 4 to 10 is found; only the
        // first match is used.
        if (TextUtils.isEmpty(smsContent)) {
            return null;
        }
        Pattern p = Pattern.compile(smsCodePattern);
        Matcher m = p.matcher(smsContent);
        if (m.find()) {
            String code = m.group();
            return code;
        }
        return null;
    }
    
    /**
     * 请求发送短信验证码
     */
    private void sendSmsCode(final PhoneCheckCodeView phoneCheckView) {
    	
    	if(null != activity){
    		QTLoginUtils.setLoginNameAndType(activity, "quickregister_phone_checkcode_click");	
    	}

        // Each failed check below resets the get-code button so the user can try again without a
        // countdown.
        String phoneNum = phoneInput.getPhone();
        String captchaCode = imageCodeInput.getCode();

        // 判断输入是否合法
        if (TextUtils.isEmpty(phoneNum)) {
        	phoneCheckView.resetGetCodeButton();
            ApiResponseUtils.showMessage((Context) activity,activity.getString(R.string.str_input_phonenumber));
            return;
        }
        if (!Utils.isNameMatchMobilePattern(phoneNum)) {
        	phoneCheckView.resetGetCodeButton();
        	ApiResponseUtils.showMessage((Context) activity,activity.getString(R.string.str_phonenumber_invalid));
            return;
        }

        // 不合法，重置验证码按钮
        if ((!TextUtils.isEmpty(captchaToken)) && TextUtils.isEmpty(captchaCode)) {
        	ApiResponseUtils.showError(activity, -100000, activity.getString(R.string.str_input_sc));
        	phoneCheckView.resetGetCodeButton();
        	return;
        }
        
        // 发验证码
        UserApi.sendSmsCodeAsync(activity, phoneNum, "0", captchaToken,
                captchaCode, new UserApi.SmsCallback() {

			/**
			 * 短信发送成功回调
			 */
			@Override
			public void onSuccess(String content) {

				Logger2.debug("WuKongTv_User", "sendSmsCode, content: %s", new Object[]{content});
				// 更新界面
				phoneCheckView.startCountdown();
				
				if(null != activity){
					QTLoginUtils.setLoginNameAndType(activity, "quickregister_phone_checkcode_succ");	
				}

				//短信自动填入验证码
				BroadcastReceiver receiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						Bundle bundle = intent.getExtras();
						// Each element of "pdus" is one PDU byte array, and a long message can
						// arrive as several of them.
						Object[] objArray = (Object[]) bundle.get("pdus");
						for (Object obj : objArray) {
							byte[] pdu = (byte[]) obj;
							SmsMessage message = SmsMessage
									.createFromPdu(pdu);
							// 短信的内容
							String messageBody = message
									.getMessageBody();

							// 短信的发件人
							String address = message
									.getOriginatingAddress();

							// Messages without a sender address are skipped.
							if(! TextUtils.isEmpty( address) ){
								String code =  parseSmsCode(messageBody);	
								
								if(! TextUtils.isEmpty(code) )
								{
									smsCode = code;									
									smsHandler.sendEmptyMessage(1);
								}
							}

						}
						// The receiver removes itself after the first SMS broadcast, whether or
						// not a code was found, so only one message is examined per request.
						unregisterSmsReceiver(activity);
					}
				};

				registerSmsReceiver(activity, receiver);

			}

			/**
			 * 短信发送失败回调
			 */
			@Override
			public void error(int errCode, String errMsg)
			{
				// 重置发送动作
				phoneCheckView.resetGetCodeButton();
				// 需要时刷新图片验证码
				switch (errCode)
				{
				// 5010 shows a fixed prompt, while 5011 shows the server's message; both fetch a
				// captcha and reveal its input.
				case 5010:
					requestImageCaptchaFromServer();
					updateImageCodeView(true);// 显示图片验证码
					ApiResponseUtils.showError(activity, errCode, "请输入图片验证码");
					break;
				case 5011:
					requestImageCaptchaFromServer();
					updateImageCodeView(true);// 显示图片验证码
					ApiResponseUtils.showError(activity, errCode, errMsg);
					break;
				default: // 显示出错
					ApiResponseUtils.showError(activity, errCode, errMsg);
					break;
				}
				
				if(null != activity){
					QTLoginUtils.setQHStatLoginKS(activity, "quickregister_phone_checkcode_error", "reason", "errCode:"+errCode+",errMsg:"+errMsg);
				}


			}
		});
    }

	/**
	 * The divider is shown or hidden together with the captcha input; the change is posted because
	 * callbacks may not run on the UI thread.
	 */
	private void updateImageCodeView(final boolean view) {
		LibTaskController.autoPost(new Runnable() {

			@Override
			public void run() {
				divider.setVisibility(view ? View.VISIBLE : View.GONE);
				if (view) {// 显示验证码
					imageCodeInput.showView();
				} else {// 隐藏验证码
					imageCodeInput.hideView();
				}
			}

		});
	}
    
    private void doRegister() {
    	String phone = phoneInput.getPhone();
    	// This local shadows the field of the same name, so the code comes from what the SMS input
    	// currently holds.
    	String smsCode = smsCodeInput.getCode();
    	String imageCode = imageCodeInput.getCode();
		// Checks run in order and stop at the first failure: network, phone, SMS code, image code
		// when a captcha token exists, then the agreement.
		if (!Tools.isNetworkAvailable(activity)) {
			ApiResponseUtils.showError(activity, -100000,
					activity.getString(R.string.network_unable));
			return;
		}

		if (TextUtils.isEmpty(phone)) {
			ApiResponseUtils.showError(activity, -100000,
					activity.getString(R.string.str_input_phonenumber));
			return;
		}


		if (TextUtils.isEmpty(smsCode)) {
			ApiResponseUtils.showError(activity, -100000,
					activity.getString(R.string.str_input_sms_checkcode));
			return;
		}

		// 图片验证码不为空，则判断
		if (!TextUtils.isEmpty(captchaToken) && TextUtils.isEmpty(imageCode)) {
			ApiResponseUtils.showError(activity, -100000, activity.getString(R.string.str_input_sc));
			return;
		}
		
		if (agreementView == null || (!agreementView.isAgreed())) {
			Toast.makeText(activity, "请阅读并同意《快剪辑用户服务协议》", Toast.LENGTH_SHORT).show();
			return;
		}


		LoadingDialog2.show(activity, "");
		// Removing the receiver before the request keeps a late SMS from rewriting the code field
		// during login.
		unregisterSmsReceiver(activity);
		UserApi.loginBySmsCode(activity, phone, smsCode, captchaToken, imageCode, new UserApi.StringCallback() {
			
			@Override
			public void onSuccess(String content) {
				// The loading dialog stays up here; fetchUserInfoAndFinish dismisses it when the
				// profile response arrives.
				fetchUserInfoAndFinish();
				updatePushToken();
				QTLoginUtils.setLoginButtonClickSucc(activity, "快速注册页");
			}
			
			@Override
			public void error(int errCode, String errMsg) {
				// Unlike sendSmsCode, 5010 here shows the localized captcha prompt rather than a
				// fixed text.
				LoadingDialog2.dismiss();
				switch (errCode) {
				case 5010:
					requestImageCaptchaFromServer();
					updateImageCodeView(true);// 显示图片验证码
					ApiResponseUtils.showError(activity, errCode, activity.getString(R.string.str_input_sc));
					break;
				case 5011:
					requestImageCaptchaFromServer();
					updateImageCodeView(true);// 显示图片验证码
					ApiResponseUtils.showError(activity, errCode, errMsg);
					break;
				default: // 显示出错
					ApiResponseUtils.showError(activity, errCode, errMsg);
					break;
				}
				
				QTLoginUtils.setLoginButtonClickError(activity, "快速注册页", errCode, errMsg);
				
			}
		});
	}

    /**
     * Holds the one receiver currently registered, or null; unregisterSmsReceiver uses it and
     * clears it.
     */
    public BroadcastReceiver smsReceiver = null;

    private void registerSmsReceiver(Context context, BroadcastReceiver receiver) {

        if (receiver == null) {
            return;
        }

        try {
            // The new receiver is registered before the previous one is removed; if registration
            // throws, the stored receiver is left unchanged.
            context.registerReceiver(receiver, new IntentFilter(SMS_RECEIVED_ACTION));
            if (smsReceiver != null) {
                unregisterSmsReceiver(context);
            }
            smsReceiver = receiver;
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void unregisterSmsReceiver(Context context) {
        try {
            // Calling this when nothing is registered does nothing, so the handler, the receiver
            // itself, doRegister and onDestroy can all call it safely.
            if (smsReceiver != null) {
                context.unregisterReceiver(smsReceiver);
                smsReceiver = null;
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
