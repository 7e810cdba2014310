/*
 * Runs the screen where the user sets a nickname. onCreate sets the layout, binds the title bar
 * and input view, and wires the set button to submitNickName. submitNickName checks the text and
 * wraps it in a JSON object. updateNickName then queues the request on the GPNetwork from
 * initNetwork, and the callback finishes the screen on errno 0 or shows errmsg otherwise. userData
 * is loaded in initDataManager; onResume closes the screen if it is null, and onDestroy cancels
 * queued requests.
 */
package ui.setnickname;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.login.widget.NickNameInputView;
import app.login.core.util.ApiResponseUtils;
import c.g0.a.f.endpoints.ApiUrls;
import common.log.Logger2;
import app.network.message.BaseJsonMessage;
import ui.titlebar.TitleBarView;
import app.ui.dialog.LoadingDialog2;

import com.login.R;
import com.solradex.framework.controller.GPController;
import com.solradex.framework.data.GPDataManager;
import com.solradex.framework.data.GPHandlerMessage;
import com.solradex.framework.handler.GPHandler;
import com.solradex.framework.network.GPNetwork;
import com.solradex.wukongtv.data.UserData;
import com.solradex.wukongtv.data.UserDataManager;
import com.solradex.wukongtv.module.setnickname.WKTVSetNickNameActivity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class NickNameController extends GPController implements
    ApiUrls {
  public WKTVSetNickNameActivity activity;
  public NickNameHandler handler;
  public GPNetwork network;
  /**
   * Current user from UserDataManager, set in initDataManager; when null, onResume closes the
   * screen and updateNickName refuses to send.
   */
  public UserData userData;

  /* views */
  public TitleBarView titleBar;
  public NickNameInputView nickNameInput;

  public NickNameController(WKTVSetNickNameActivity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  public GPDataManager initDataManager() {
    // The user data is cached before the manager is returned, so userData is ready for onResume
    // and updateNickName.
    UserDataManager dataManager = UserDataManager.getInstance();
    userData = dataManager.getUserData();

    return dataManager;
  }

  @Override
  public GPHandler initHandler() {
    // Created once; later calls return the same handler.
    if (handler == null) {
      handler = new NickNameHandler(this);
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
    // The layout is set first because every findViewById below searches it.
    activity.setContentView(R.layout.set_nick_name);

    View titleView = activity.findViewById(R.id.title);
    // Both title-bar buttons only close the screen, so skipping sends no request.
    titleBar = new TitleBarView(titleView) {
      @Override
      public void onBackClick() {
        activity.finish();
      }

      @Override
      public void onActClick() {
        activity.finish();
      }
    };
    // analyzeView binds the child views, and the hide and set calls after it need them bound.
    titleBar.analyzeView();
    titleBar.hidePic();
    titleBar.setTitleText("设置昵称");
    titleBar.setActText("跳过");

    View nickNameInputView = activity.findViewById(R.id.nick_name_input_view);
    nickNameInput = new NickNameInputView(nickNameInputView);
    nickNameInput.analyzeView();

    TextView setView = activity.findViewById(R.id.set_button);
    setView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitNickName();
      }
    });
  }

  @Override
  public void onDestroy() {
    // Cancels whatever the GPNetwork from initNetwork still has queued, including a pending
    // nickname request.
    network.cancelAll();
  }

  @Override
  public boolean onBackKeyEvent() {
    return false;
  }

  @Override
  public void onResume() {
    // Without user data no update could be sent, so the screen closes instead.
    if (userData == null) {
      activity.finish();
    }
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
    return "设置昵称";
  }

  private void submitNickName() {
    String nickName = nickNameInput.getText();
    // Empty or null text stops here with a message, and nothing is sent.
    if(TextUtils.isEmpty(nickName)) {
      ApiResponseUtils.showMessage(activity, -100000, activity.getString(R.string.str_nickname_nonull));
      return;
    }
    try {
      // Length is counted in UTF-8 bytes, not characters. "abc" is 3 bytes and fails the minimum
      // of 4. Two Chinese characters take 6 bytes and pass, while eleven take 33 bytes and fail
      // the maximum of 30.
      int byteLength = nickName.toString().getBytes("UTF-8").length;
      if(byteLength < 4 || byteLength > 30) {
        ApiResponseUtils.showMessage(activity, -100000, activity.getString(R.string.str_nickname_length_illegal));
        return ;
      }
      // Rules beyond length come from ApiResponseUtils.isNickNameLegal, and a failure shows a
      // toast rather than a message.
      if(!ApiResponseUtils.isNickNameLegal(nickName)) {
        ApiResponseUtils.showToast(activity, activity.getString(R.string.str_nickname_illegal));
        return;
      }
    } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
    }
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("nickname", nickName);
      // The loading dialog appears only when updateNickName accepted the request, and the response
      // callback dismisses it.
      if(updateNickName(jsonObject)) {
          LoadingDialog2.showLoading(activity,"");
      }
    } catch (JSONException e) {
    e.printStackTrace();
    }
  }

  /**
   * Returns false, after logging, only when userData is null; otherwise returns true. When json is
   * non-null it queues the request through network.get, with buildJson supplying json and getUrl
   * the endpoint.
   */
  private boolean updateNickName(final JSONObject json) {
    if (userData == null) {
      Logger2.e("App_User" ,"UserData is null, cannot set userinfo!");
      return false;
    }

    if (json != null) {
      network.get(new BaseJsonMessage() {
    @Override
    public GPHandlerMessage dealWithNetworkResult(int method, String result) {
      // The dialog is dismissed first, whatever the method value or outcome.
      LoadingDialog2.dismissLoading();
      // Only a response whose method equals 3 is parsed; any other value just returns.
      if(method == 3){
             try {
                   JSONObject object = null;
                   // An empty result leaves object null, so nothing further happens.
                   if(!TextUtils.isEmpty(result)) {
                      object = new JSONObject(result);
                   }
                   if (object != null) {
                       // errno 0 closes the screen, and any other value shows errmsg with that
                       // code. A missing key or malformed JSON throws and ends in the
                       // request-failed toast below.
                       int error = object.getInt("errno");
                       if(error == 0) {
                           activity.finish();
                       } else {
                           String errorMsg = object.getString("errmsg");
                           ApiResponseUtils.showMessage(activity, error, errorMsg);
                       }
                   }
              } catch (Exception e) {
                   e.printStackTrace();
                   ApiResponseUtils.showToast(activity, activity.getString(R.string.str_request_failed));
              }
          }
          // No message is passed on to the handler.
          return null;
      }
      @Override
      public JSONObject buildJson() {
      return json;
      }
      @Override
      public String getUrl() {
      return "http://host.example/user/profile/setUserInfo";
      }
      });
    }

    return true;
  }
}
