/*
 * Runs the phone-number login screen: the user picks a country code, asks for an SMS verification
 * code, and logs in with the phone number and that code. A get-code click starts a Timer whose
 * task posts a message every second. The handler counts recLen down on the screen and resets the
 * get-code text when it reaches zero. The countdown is also reset on back and from delayed
 * runnables in the verification request's callbacks. A successful login fills the UserInfo from
 * UserManager, stores it back, saves mobile, token and country code to the auto-login preferences,
 * then asks SDKLoginActivity to move on; a failed one reports to the login listener.
 */
package com.game.sdk.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener {
	private View linLayout;// 手机登陆线性布局
	private View rlBack;// 返回
	private View relArerCode;
	private TextView tvArerCode;
	private ImageView ivCleanText;
	private EditText etPnone;
	private EditText etCode;
	private TextView tvGetCode;
	private Button btnPhoneLogin;
	private OnLoginListener loginListener;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private UserInfo userInfo;
	/**
	 * Country dialling code sent with both requests; only the default 86 triggers the 11-digit
	 * phone length check.
	 */
	private int mCountry_code = 86;
	/**
	 * Request code for the country picker, matched again in onActivityResult.
	 */
	private int REQUEST_CODE = 1;

	/**
	 * Countdown length in seconds that recLen is reset to.
	 */
	private int defaultGetIdentificationTime = 120;
	/**
	 * Seconds left on the get-code countdown, changed only by the handler and by the reset blocks.
	 */
	private int recLen = 120;

	/**
	 * Timer and task are always replaced together on reset, because a cancelled java.util.Timer
	 * rejects new schedules and a TimerTask may be scheduled only once.
	 */
	Timer timer = new Timer();
	MyTimerTask task = new MyTimerTask();

	/**
	 * This runs on the Timer's background thread. It only posts message 1 naming its task, so that
	 * the counter and all view changes stay on the handler's thread.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			message.obj = this;
			handler.sendMessage(message);
		}
	}

	public static final PhoneLoginFragment newInstance() {
		return new PhoneLoginFragment();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * tick handling runs there and not on the Timer thread.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// ticks of a task that was cancelled meanwhile are dropped
			if (msg.what == 1 && msg.obj == task) {
				// With recLen at 120, the first tick shows 119; after the 120th tick it reaches 0
				// and the reset below runs.
				recLen--;
				tvGetCode.setText(Html.fromHtml("<u>" + recLen + "秒</u>"));
				if (recLen == 0) {
					try {
						timer.cancel();
						timer.purge();
						// A fresh task and Timer are needed so the next get-code click can
						// schedule again; the new task also no longer matches ticks still queued
						// for the old one.
						task = new MyTimerTask();
						timer = new Timer();
						recLen = defaultGetIdentificationTime;
						tvGetCode.setText(getStringId("bzsdk_get_identification"));
						// Re-enables the get-code text, which the click handler disabled while
						// counting down.
						tvGetCode.setClickable(true);
					} catch (Exception e) {

					}

				}

			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the Timer thread so no ticks are posted after the fragment is gone.
		timer.cancel();
	}

	public OnLoginListener getLoginListener() {
		return loginListener;
	}

	public void setLoginListener(OnLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layout_id = getLayoutId("login_phone_view_layout");
		View loginView = inflater.inflate(layout_id, null);
		// Phone and device fields on this UserInfo are read by both requests and overwritten on
		// successful login.
		userInfo = UserManager.getInstance(getActivity()).getUserInfo();
		// Same preference file that a successful login writes mobile, token and country code into.
		sp = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE);
		editor = sp.edit();
		initView(loginView);
		
		JSONObject params = new JSONObject();
		try {
			params.put("onSdkPhoneLoginFragment", "onSdkPhoneLoginFragment");
		} catch (JSONException e) {

		}
		// Reports this page view to AppLog with a single marker parameter.
		AppLog.trackPage(this, params);
		
		return loginView;
	}

	private void initView(View loginView) {
		linLayout = loginView.findViewById(getViewId("lin_phone_login_layout"));
		// Fixes the login panel at 310 by 265 dp, converted to pixels for the current density.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 310),
				DensityUtil.dip2px(getActivity(), 265));
		linLayout.setLayoutParams(lp);
		rlBack = loginView.findViewById(getViewId("rl_phone_login_back"));
		relArerCode = loginView.findViewById(getViewId("rel_phone_login_arer_code_layout"));
		tvArerCode = loginView.findViewById(getViewId("tv_phone_login_arer_code"));
		ivCleanText = loginView.findViewById(getViewId("iv_clean_text"));
		etPnone = loginView.findViewById(getViewId("et_phone_login_phonenumber"));
		etCode = loginView.findViewById(getViewId("et_phone_login_code"));
		tvGetCode = loginView.findViewById(getViewId("tv_phone_login_get_code"));
		btnPhoneLogin = loginView.findViewById(getViewId("btn_phone_login"));
		if (Util.isSwChannel()) {
			tvGetCode.setTextColor(Color.parseColor("#999999"));
			btnPhoneLogin.setTextColor(Color.parseColor("#333333"));
		} else {
			tvGetCode.setTextColor(Color.parseColor("#7ECAA5"));
			btnPhoneLogin.setTextColor(Color.parseColor("#FFFFFF"));
		}
		rlBack.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
		btnPhoneLogin.setOnClickListener(this);
		// Stays disabled until the phone field gets text; the code field is checked only on
		// submit.
		btnPhoneLogin.setEnabled(false);
		relArerCode.setOnClickListener(this);
		etPnone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty phone field hides the clear icon and greys out and disables the login
				// button; any text shows the icon and enables the button in the channel's colour.
				if (s.length() == 0) {
					ivCleanText.setVisibility(View.GONE);
					btnPhoneLogin.setBackgroundResource(getActivity().getResources().getIdentifier("shape_corner_gray_sel",
									"drawable", getActivity().getPackageName()));
					btnPhoneLogin.setEnabled(false);
				} else {
					ivCleanText.setVisibility(View.VISIBLE);
					if (Util.isSwChannel()) {
						btnPhoneLogin.setBackgroundResource(getDrawableId("shape_corner_20dp_yellow_sel"));
					} else {
						btnPhoneLogin.setBackgroundResource(getDrawableId("shape_corner_20dp_green_sel"));
					}
					btnPhoneLogin.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Hides the clear icon before every edit; onTextChanged shows it again when text
				// remains.
				ivCleanText.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear-icon listener is set again after every edit; clearing the text fires
				// onTextChanged, which disables the login button.
				ivCleanText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						etPnone.setText("");
						ivCleanText.setVisibility(View.GONE);
					}
				});
			}
		});
		etCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The code field only changes the colour of the get-code text: a lighter shade
				// when empty, darker once a code is typed.
				if (s.length() == 0) {
					if (Util.isSwChannel()) {
						tvGetCode.setTextColor(Color.parseColor("#999999"));
					} else {
						tvGetCode.setTextColor(Color.parseColor("#7ECAA5"));
					}
				} else {
					if (Util.isSwChannel()) {
						tvGetCode.setTextColor(Color.parseColor("#333333"));
					} else {
						tvGetCode.setTextColor(Color.parseColor("#0F9D58"));
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Each check compares the clicked view's id, so one click runs at most one branch when the
		// ids differ.
		if (relArerCode != null && v.getId() == relArerCode.getId()) {
			Intent intent = new Intent(getActivity(), CountrySelecterActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
		}
		// Going back stops any running countdown first, then returns to one-click login when
		// fragmentTag is 1 and to the regular login screen otherwise.
		if (rlBack != null && v.getId() == rlBack.getId()) {
			try {
				timer.cancel();
				timer.purge();
				task = new MyTimerTask();
				timer = new Timer();
				recLen = defaultGetIdentificationTime;
				tvGetCode.setText(getStringId("bzsdk_get_identification"));
				tvGetCode.setClickable(true);
			} catch (Exception e) {

			}
			if (SDKLoginActivity.fragmentTag == 1) {
				((SDKLoginActivity) getActivity()).goOneClikeLogin();
			} else {
				((SDKLoginActivity) getActivity()).goLogin(0);
			}

		}
		if (tvGetCode != null && v.getId() == tvGetCode.getId()) {
			String phone = etPnone.getText().toString().trim();
			// Numbers for other country codes are sent without any length check, even when empty.
			if (mCountry_code == 86) {
				if (phone.length() != 11) {
					makeToastShort("输入的手机号位数不对");
					return;
				}
			}
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm != null){
				imm.hideSoftInputFromWindow(etPnone.getWindowToken(), 0);
			}
			// getGameVerificationCode reads the number from here, not from the field.
			userInfo.phone = phone;

			// The first tick comes after one second; disabling the text blocks a second click from
			// scheduling the same task again, which would throw.
			timer.schedule(task, 1000, 1000);
			tvGetCode.setClickable(false);
			getGameVerificationCode();

		}

		if (btnPhoneLogin != null && v.getId() == btnPhoneLogin.getId()) {
			if (phoneLoginSubmit()) {
				postUserLogin();
			}
		}

	}

	/**
	 * 验证输入项
	 */
	private boolean phoneLoginSubmit() {
		// 验证手机号
		String phone = etPnone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			makeToastShort("请输入手机号");
			return false;
		}
		// 验证验证码
		String identification = etCode.getText().toString().trim();
		if (TextUtils.isEmpty(identification)) {
			makeToastShort("请输入验证码");
			return false;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker signals a chosen country with result code 1 and passes it in the "code"
		// extra, defaulting to 86.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == 1) {
				mCountry_code = data.getExtras().getInt("code", 86);
				tvArerCode.setText("+ " + mCountry_code);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 手机账号登录
	 */
	private void postUserLogin() {
		// The SMS code is sent under the "password" key, with is_mobile "1" marking it as a phone
		// login.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", etPnone.getText().toString().trim());
		params.put("password", etCode.getText().toString().trim());
		params.put("is_mobile", "1");
		params.put("country_code", mCountry_code);
		params.put("device", userInfo.device);
		params.put("imeil", userInfo.imeil);
		params.put("gameid", TTWAppService.gameid);
		params.put("appid", TTWAppService.appid);
		params.put("agent", TTWAppService.agentid);

		OkhttpRequestUtil.post(getActivity(), ServiceInterface.postGameUserLogin, params,
				new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {

					@Override
					public void onSuccess(final GameUserResult response, int id) {
						try {
							userInfo.userType = "1";
							userInfo.username = response.getApp_username();
							// The password is blanked; later requests rely on the returned sign
							// and token.
							userInfo.password = "";
							userInfo.sign = response.getApp_sign();
							userInfo.loginTime = response.getApp_logintime();
							userInfo.uid = response.getUid();
							userInfo.phone = response.getMobile();
							userInfo.appuid = response.getApp_uid();
							userInfo.birthday = response.getBirthday();
							userInfo.loginToken = response.getToken();
							UserManager.getInstance(getActivity()).setUserInfo(userInfo);
							JSONObject paramsObj = new JSONObject();
							try {
								// A non-numeric gameid throws NumberFormatException, which is
								// caught, so the remaining event fields are skipped and the event
								// is sent with fewer fields.
								if (!TextUtils.isEmpty(TTWAppService.gameid)) {
									int gameid = Integer.parseInt(TTWAppService.gameid);
									paramsObj.put("gameId", gameid);
								}
								paramsObj.put("gameName", Util.getCurrentApplicationName(getActivity()));
								paramsObj.put("userName", UserManager.getInstance(getActivity()).getUserInfo().username);
								paramsObj.put("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);
								paramsObj.put("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);
							} catch (JSONException | NumberFormatException e) {
								e.printStackTrace();
							}
							AppLog.onEventV3("onEventPhoneLogin", paramsObj);
							Util.getGameMsg(getActivity());

							// Lets a later launch log in automatically with the saved mobile,
							// token and country code.
							editor.putString("mobile", userInfo.phone);
							editor.putString("token", userInfo.loginToken);
							editor.putInt("country_code", mCountry_code);
							editor.commit();
							TTWAppService.isAutoLogin = false;
							((SDKLoginActivity) getActivity()).goSmallAccountLogin();
						} catch (Exception e) {

						}

					}

					@Override
					public void onFaild(int code, String msg) {
						// The listener must be set through setLoginListener before a login
						// attempt, because it is called here unguarded.
						TTWAppService.isLoginSuccess = false;
						LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
						loginListener.loginError(errorMsg);
						makeToastShort(msg);
					}
				});
	}

	/**
	 * 发送验证码
	 */
	private void getGameVerificationCode() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", userInfo.phone);
		// Fixed request values: type "3" and uid "0", since no user is logged in yet.
		params.put("type", "3");
		params.put("country_code", mCountry_code);
		params.put("uid", "0");
		OkhttpRequestUtil.get(getActivity(), ServiceInterface.getGameVerificationCode, params,
				new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
					@Override
					public void onSuccess(final GameUserResult response, int id) {
						// On success the countdown is reset after 120 seconds, the same length as
						// the tick countdown, whichever finishes first.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									timer.cancel();
									timer.purge();
									task = new MyTimerTask();
									timer = new Timer();
									recLen = defaultGetIdentificationTime;
									tvGetCode.setText(getStringId("bzsdk_get_identification"));
									tvGetCode.setClickable(true);
								} catch (Exception e) {

								}
							}
						}, 120 * 1000);
						makeToastShort(response.getMsg());
					}

					@Override
					public void onFaild(int code, final String errorMsg) {
						// On failure the countdown is reset after only 100 ms, so the user can
						// request a code again almost at once.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									timer.cancel();
									timer.purge();
									task = new MyTimerTask();
									timer = new Timer();
									recLen = defaultGetIdentificationTime;
									tvGetCode.setText(getStringId("bzsdk_get_identification"));
									tvGetCode.setClickable(true);
								} catch (Exception e) {

								}
							}
						}, 100);
						makeToastShort(errorMsg);
					}
				});
	}

}
