/*
 * Drives the phone registration screen: onCreate inflates the layout, wraps each view in its
 * widget class and wires the SMS-code request, the captcha refresh, the register button and the
 * agreement link. The register button runs submitRegister, which validates the inputs and calls
 * UserApi.registerBySmsCodeAsync. On success, loginWithPassword logs in with the same phone and
 * hashed password, and then fetchUserInfo loads the profile and opens the nickname screen.
 * captchaToken is the state these steps share: loadCaptcha sets it, and submitRegister uses it to
 * decide whether an image code is required and sent. A loading dialog is shown just before the
 * register request and dismissed when the chain fails or the profile response is handled.
 */
package app.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import c.g0.login.ActivityStack;
import c.g0.login.UserApi;
import c.g0.login.UserLoginManager;
import login.ui.view.AgreementView;
import app.login.widget.CheckCodeView;
import app.login.widget.PasswordInputView;
import app.login.widget.PhoneCheckCodeView;
import app.login.widget.PhoneInputView;
import ui.titlebar.TitleBarView;
import c.g0.a.f.endpoints.ApiUrls;
import c.g0.a.f.endpoints.AppConstants;
import app.ui.dialog.LoadingDialog;
import common.log.AppLog;
import app.network.message.BaseJsonMessage;
import com.peldavo.gids.baselibs.utils.NetworkUtils;
import app.login.core.util.ApiResponseUtils;
import app.config3.AnalyticsHelper;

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
import com.solradex.wukongtv.module.login.WKTVLoginActivity;
import com.solradex.wukongtv.module.register.WKTVRegisterActivity;
import com.solradex.wukongtv.module.setnickname.WKTVSetNickNameActivity;

import org.json.JSONObject;

public class RegisterController extends GPController implements AppConstants, ApiUrls {
    /**
     * Text shown on the agreement link; it is set at the end of onCreate.
     */
    public static final String agreementTitle = "《快剪辑用户服务协议》";
    @Override
    public String getName() {
        return "账号密码注册界面";
    }

    /**
     * Static accessors used by the anonymous views and callbacks in this class to reach the
     * controller's fields and private methods, with the outer instance passed in explicitly.
     */
    public static WKTVRegisterActivity getActivity(RegisterController controller){
        return controller.activity;
    }
    public static PhoneInputView getPhoneInput(RegisterController controller){
        return controller.phoneInput;
    }
    /**
     * Assigns the field and returns the new value; loadCaptcha calls this when a captcha arrives
     * so that submitRegister later sends the matching token.
     */
    public static String setCaptchaToken(RegisterController controller,String value){
        return controller.captchaToken = value;
    }
    public static void loadCaptcha(RegisterController controller){
        controller.loadCaptcha();
    }
    public static CheckCodeView getCheckCodeInput(RegisterController controller){
        return controller.checkCodeInput;
    }
    public static void loginWithPassword(RegisterController controller){
        controller.loginWithPassword();
    }
    public static void setCheckCodeVisible(RegisterController controller,boolean value){
        controller.setCheckCodeVisible(value);
    }
    public static void submitRegister(RegisterController controller){
        controller.submitRegister();
    }

    public static final String TAG = "WKTVRegisterController";

    public WKTVRegisterActivity activity;
    public RegisterHandler handler;
    public GPNetwork network;

    public TitleBarView titleBar;
    public PhoneInputView phoneInput;
    public PhoneCheckCodeView smsCodeInput;
    public PasswordInputView passwordInput;
    public View divider;
    public CheckCodeView checkCodeInput;
    public AgreementView agreementView;
    /**
     * Null or empty until a captcha has been fetched. Once it is set, submitRegister requires the
     * image code and sends it; while it is unset, an empty code is sent.
     */
    public String captchaToken;


    @Override
    public GPDataManager initDataManager() {
        // Registration shares the user data singleton rather than owning its own data manager.
        return UserDataManager.getInstance();
    }

    @Override
    public GPHandler initHandler() {
        // Created lazily once and reused on later calls, so repeated calls return the same
        // handler.
        if(handler == null){
            handler = new RegisterHandler(this);
        }
        return handler;
    }

    @Override
    public GPNetwork initNetwork() {
        // fetchUserInfo issues its request on this field and onDestroy cancels through it, so it
        // must exist before either one runs.
        if(network == null){
            network = new GPNetwork();
        }
        return network;
    }

    @Override
    public boolean needCacheToApplication() {
        return true;
    }

    public RegisterController(WKTVRegisterActivity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public void onCreate() {
        // Each view wrapper below is built over its layout view and has analyzeView called on it
        // before any of its setters are used.
        activity.setContentView(R.layout.register);

        AnalyticsHelper.logEvent(activity,"QEdit_registered_show");

        // Pushed onto the shared stack so that the finishAll call in fetchUserInfo also closes
        // this activity.
        ActivityStack.getInstance().push(activity);

        View titleBarView = activity.findViewById(R.id.title);
        titleBar = new TitleBarView(titleBarView) {
            @Override
            public void onActClick() {

            }

            @Override
            public void onBackClick() {
                AnalyticsHelper.logEvent(getActivity(RegisterController.this), "qhme_register_back_click");
                // The keyboard is hidden before finish; getCurrentFocus is null when no view has
                // focus, and the window token it provides is required to hide the keyboard.
                if(getActivity(RegisterController.this) != null){
                    InputMethodManager imm = (InputMethodManager) getActivity(RegisterController.this).getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(getActivity(RegisterController.this).getCurrentFocus()!= null) {
                        imm.hideSoftInputFromWindow(getActivity(RegisterController.this).getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    QTLoginUtils.setQHStatLoginKS(getActivity(RegisterController.this),"phoneregister_back_click","action","返回按钮");
                    getActivity(RegisterController.this).finish();
                }
            }
        };
        titleBar.analyzeView();
        titleBar.setTitleText(activity.getResources().getString(R.string.register_str));
        titleBar.hideActButton();

        View phoneInputView = activity.findViewById(R.id.phone_input_view);
        phoneInput = new PhoneInputView(phoneInputView);
        phoneInput.analyzeView();
        phoneInput.setPhoneHint(activity.getResources().getString(R.string.phone_inputer_hint_str));

        View phoneCheckCodeInputView = activity.findViewById(R.id.phone_check_code_input_view);
        // onRequestCode validates the phone number locally before any request is made; an empty or
        // malformed number resets the button and shows a toast instead of sending.
        smsCodeInput = new PhoneCheckCodeView(activity,phoneCheckCodeInputView, 120) {
            @Override
            public void onRequestCode() {
                String phoneNumber = getPhoneInput(RegisterController.this).getPhone();
                if (TextUtils.isEmpty(phoneNumber)) {
                    resetGetCodeButton();
                    ApiResponseUtils.showToast(getActivity(RegisterController.this),getActivity(RegisterController.this).getString(R.string.str_input_phonenumber));
                    return;
                }
                if (!Utils.isNameMatchMobilePattern(phoneNumber)) {
                    resetGetCodeButton();
                    ApiResponseUtils.showToast(getActivity(RegisterController.this),getActivity(RegisterController.this).getString(R.string.str_phonenumber_invalid));
                    return;
                }
                // Requests a code with type "2". On success the countdown starts; on error the
                // button is reset so the user can request again.
                UserApi.sendSmsCode(getActivity(RegisterController.this), phoneNumber, "2", new UserApi.SmsCallback() {

                    @Override
                    public void onSuccess(String content) {
                        AppLog.d("Demo_User", "sendSmsCode, content: %s", content);
                        startCountdown();
                        if(getActivity(RegisterController.this) != null){
                            QTLoginUtils.setLoginNameAndType(getActivity(RegisterController.this),"register_get_phone_check_code_succ");
                        }
                    }

                    @Override
                    public void error(int errCode, String errMsg) {
                        ApiResponseUtils.showError(getActivity(RegisterController.this),errCode,errMsg);
                        resetGetCodeButton();
                        if(getActivity(RegisterController.this) != null){
                            QTLoginUtils.setQHStatLoginKS(getActivity(RegisterController.this),"register_get_phone_check_code_error","reason","errCode:" + errCode + ",errMsg:"+ errMsg);
                        }

                    }
                });
            }
        };
        smsCodeInput.analyzeView();

        View passwordInputView = activity.findViewById(R.id.password_input_view);
        passwordInput = new PasswordInputView(passwordInputView);
        passwordInput.analyzeView();
        // Along with the maximum length of 20 and the alphanumeric filter, submitRegister also
        // runs ApiResponseUtils.checkPassword before anything is sent.
        passwordInput.setHint("6-20位的密码,区分大小写");
        passwordInput.setMaxLength(20);
        passwordInput.setAlnumFilterEnabled(true);

        // setCheckCodeVisible shows and hides this divider together with the captcha input.
        divider = activity.findViewById(R.id.divider_between_password_input_view_and_check_code_input_view);

        View checkCodeInputView = activity.findViewById(R.id.check_code_input_view);
        checkCodeInput = new CheckCodeView(checkCodeInputView) {
            @Override
            public void onRefreshRequested() {
                // A refresh fetches a new image and a new token, replacing the captchaToken that
                // submitRegister will send.
                loadCaptcha();
            }
        };
        checkCodeInput.analyzeView();

        TextView registerButton = activity.findViewById(R.id.register_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logEvent(getActivity(RegisterController.this), "qhme_register_register_click");
                if(getActivity(RegisterController.this) != null){
                    QTLoginUtils.setLoginNameAndType(getActivity(RegisterController.this),"phoneregister_button_click");
                }
                QTLoginUtils.setLoginButtonClick(getActivity(RegisterController.this),"账号密码注册页");
                // All validation happens inside submitRegister; the click handler itself only logs
                // events.
                submitRegister();
            }
        });

        View agreementDocView = activity.findViewById(R.id.agreen_doc_view);
        agreementView = new AgreementView(agreementDocView) {
            @Override
            public void onDocClick() {
                // The agreement page is opened in a web view only when a network is available;
                // otherwise a toast is shown instead.
                if(!NetworkUtils.isNetworkAvailable(getActivity(RegisterController.this))){
                    Toast.makeText(getActivity(RegisterController.this),"似乎已断开与互联网的连接~", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = LoginWebViewActivity.createIntent(getActivity(RegisterController.this),"http://docs.example/license.html");
                    getActivity(RegisterController.this).startActivity(intent);
                }
            }
        };
        agreementView.analyzeView();
        agreementView.setDocText(agreementTitle);
    }

    private void loadCaptcha() {
        // The request is asynchronous. The callback stores the token and decodes the image, and
        // only the view update is posted through LibTaskController.autoPost.
        UserApi.getCaptchaAsync(activity, new UserApi.CaptchaCallback() {
            @Override
            public void onCaptcha(final String token, byte[] data) {
                // The token is stored before decoding, so even if the image cannot be decoded, a
                // later submit still requires an image code.
                setCaptchaToken(RegisterController.this,token);
                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                LibTaskController.autoPost(new Runnable() {
                    @Override
                    public void run() {
                        // BitmapFactory.decodeByteArray returns null for data it cannot decode; in
                        // that case the view is left unchanged.
                        if (bitmap != null) {
                            getCheckCodeInput(RegisterController.this).showCodeImage(bitmap);
                        }
                    }
                });
            }

            @Override
            public void error(final String errorMsg) {
                ApiResponseUtils.showError(getActivity(RegisterController.this),-100000,errorMsg);
                LibTaskController.autoPost(new Runnable() {
                    @Override
                    public void run() {
                        // On error the image area is made visible, so the user can tap it to
                        // request a refresh.
                        getCheckCodeInput(RegisterController.this).setImageVisibility(View.VISIBLE);
                    }
                });

            }
        });
    }

    private void loginWithPassword() {
        // Logs in with the phone and password just used to register, hashed with MD5 in lowercase
        // the same way submitRegister hashed them for registration.
        String phone = phoneInput.getPhone();
        String password = passwordInput.getPassword();
        UserApi.loginAsync(activity, phone, MD5Util.md5LowerCase(password),"","",new UserApi.StringCallback() {
            @Override
            public void onSuccess(String content) {
                // The login response is saved before the profile is fetched, and the loading
                // dialog is left open until fetchUserInfo handles the result.
                UserLoginManager.getInstance(getActivity(RegisterController.this)).handleLoginResponse(content);
                fetchUserInfo();
            }

            @Override
            public void error(int errCode, String errMsg) {
                // Registration has already succeeded when this runs after submitRegister, so on
                // login failure the user is sent to the login screen and this screen closes.
                LoadingDialog.dismiss();
                Intent intent = new Intent(getActivity(RegisterController.this),WKTVLoginActivity.class);
                getActivity(RegisterController.this).startActivity(intent);
                getActivity(RegisterController.this).finish();
                QTLoginUtils.setLoginButtonClickError(getActivity(RegisterController.this),"账号密码登录界面",errCode,errMsg);
            }
        });
    }

    private void submitRegister() {
        // The checks run in this order: network, phone, password, SMS code, image code (only when
        // a token exists), agreement. Each failure shows an error and returns before the dialog is
        // shown or any request is sent.
        String phone = phoneInput.getPhone();
        String password = passwordInput.getPassword();
        String smsCode = smsCodeInput.getCode();
        String checkCode = checkCodeInput.getCode();

        if (!Tools.isNetworkAvailable(activity)) {
            ApiResponseUtils.showError(activity,-100000,activity.getString(R.string.network_unable));
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            ApiResponseUtils.showError(activity,-100000,activity.getString(R.string.str_input_phonenumber));
            return;
        }

        // Unlike the neighbouring checks, no message is shown here when checkPassword returns
        // false.
        if (!ApiResponseUtils.checkPassword(activity, password)) {
            return;
        }

        if (TextUtils.isEmpty(smsCode)) {
            ApiResponseUtils.showError(activity,-100000,activity.getString(R.string.str_input_sms_checkcode));
            return;
        }

        // 需要图形验证码，但没填写图形验证码
        if (!TextUtils.isEmpty(captchaToken) && TextUtils.isEmpty(checkCode)) {
            ApiResponseUtils.showError(activity,-100000,activity.getString(R.string.str_input_sc));
            return;
        }
        if(!agreementView.isAgreed()){
            ApiResponseUtils.showError(activity,-100000,activity.getString(R.string.agree_user_protocol));
            return;
        }
        // For example, with captchaToken null an empty code is sent even if the field has text;
        // with a token of "abc" the typed field text is sent.
        String captchaCode = captchaToken == null || captchaToken.isEmpty() ? "" : checkCode;
        LoadingDialog.show(activity,"");

        UserApi.registerBySmsCodeAsync(activity, phone, MD5Util.md5LowerCase(password), smsCode,captchaToken,captchaCode, new UserApi.SmsCallback() {
            @Override
            public void onSuccess(String content) {
                // The dialog stays open here because the chain continues into login and then the
                // profile request.
                loginWithPassword();
                QTLoginUtils.setLoginButtonClickSucc(getActivity(RegisterController.this),"账号密码注册页");
            }

            @Override
            public void error(int errCode, String msg) {
                LoadingDialog.dismiss();
                // Codes 5010 and 5011 both fetch a new captcha and reveal its input. 5010 shows
                // the local "enter captcha" prompt, 5011 shows the message the server returned,
                // and any other code shows only the server message.
                switch(errCode){
                    case 5010:
                        loadCaptcha();
                        setCheckCodeVisible(true);
                        ApiResponseUtils.showError(getActivity(RegisterController.this),errCode,getActivity(RegisterController.this).getString(R.string.str_input_sc));
                        break;
                    case 5011:
                        loadCaptcha();
                        setCheckCodeVisible(true);
                        ApiResponseUtils.showError(getActivity(RegisterController.this),errCode,msg);
                        break;
                    default:
                        ApiResponseUtils.showError(getActivity(RegisterController.this),errCode,msg);
                }
                QTLoginUtils.setLoginButtonClickError(getActivity(RegisterController.this),"账号密码注册页",errCode,msg);
            }
        });
    }
    private void setCheckCodeVisible(boolean visible) {
        // The divider follows the captcha input's visibility so the layout has no stray separator
        // when the captcha input is hidden.
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            checkCodeInput.showView();
        } else {
            checkCodeInput.hideView();
        }
    }
    @SuppressLint("NewApi")
    private void fetchUserInfo() {
        // A GET with no JSON body; the result is handled by the status code that the network layer
        // passes to dealWithNetworkResult.
        network.get(new BaseJsonMessage() {

            @Override
            public String getUrl() {
                return "https://api.example/user/profile/getUserInfo";
            }

            @Override
            public JSONObject buildJson() {
                return null;
            }

            @Override
            public GPHandlerMessage dealWithNetworkResult(int statusCode, String content) {
                try {
                    JSONObject resultObj = null;
                    // An empty body leaves resultObj null, so case 3 skips parsing and only
                    // finishes the activity.
                    if(!TextUtils.isEmpty(content)){
                        resultObj = new JSONObject(content);
                    }
                    // Statuses 0 and 1 dismiss the dialog and finish, and 1 also shows a
                    // request-failed message. Status 3 inspects the errno field. Any other status
                    // is not handled by this switch.
                    switch (statusCode) {
                        case 0:
                            LoadingDialog.dismiss();
                            getActivity(RegisterController.this).finish();
                            break;
                        case 1:
                            LoadingDialog.dismiss();
                            ApiResponseUtils.showError(getActivity(RegisterController.this),-100000,getActivity(RegisterController.this).getString(R.string.str_request_failed));
                            getActivity(RegisterController.this).finish();
                            break;
                        case 3:
                            LoadingDialog.dismiss();

                            if(resultObj !=null){
                                int errno = resultObj.getInt("errno");

                                // A nonzero errno shows errmsg. Zero saves the "data" object,
                                // opens the nickname screen and then finishes every activity on
                                // ActivityStack.
                                if(errno != 0){
                                    String errmsg = resultObj.getString("errmsg");
                                    ApiResponseUtils.showError(getActivity(RegisterController.this),errno,errmsg);
                                }else{
                                    JSONObject dataArray = resultObj.getJSONObject("data");
                                    ApiResponseUtils.saveUserInfo(dataArray);
                                    Intent intent = new Intent(getActivity(RegisterController.this), WKTVSetNickNameActivity.class);
                                    getActivity(RegisterController.this).startActivity(intent);
                                    ActivityStack.getInstance().finishAll();
                                }
                            }
                            // Reached for every status-3 outcome, including the case where the
                            // body was empty.
                            getActivity(RegisterController.this).finish();
                    }
                } catch (Exception e) {
                    LoadingDialog.dismiss();
                    e.printStackTrace();
                    AppLog.e("Demo_User", e);
                    Intent intent = new Intent(getActivity(RegisterController.this),WKTVLoginActivity.class);
                    getActivity(RegisterController.this).startActivity(intent);
                    getActivity(RegisterController.this).finish();
                }
                // Returns no handler message, so nothing is delivered to RegisterHandler from this
                // request.
                return null;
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
    public void onDestroy() {
        // Cancels outstanding requests on the shared network instance, such as a pending profile
        // fetch.
        network.cancelAll();
    }

    @Override
    public boolean onBackKeyEvent() {
        if(activity != null){
            // The back key only records a statistic here and returns false.
            QTLoginUtils.setQHStatLoginKS(activity,"phoneregister_back_click","action","手机BACK返回键");
        }
        return false;
    }
}
