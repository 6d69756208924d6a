/*
 * Drives a seven-field registration form. Each LineEdit's check callback runs a per-field
 * validator that either shows an error or marks the field legal, and then checkLegal scans all
 * fields to set the register button. Only when every field is legal does it copy their text into
 * the RegisterModel. The register action sends that model with the auth header and the manifest
 * channel, and shows a loading dialog until a callback arrives. On success it hands the response,
 * username and password to RegisterResultActivity. The verify action starts a 60-second countdown,
 * during which cutDowing stops the phone validator from re-enabling the button, and requests a
 * code for the entered phone.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.detail.HttpRegisterRequest;
import com.drabefen.fastmeetingcloud.detail.HttpRegisterResponce;
import com.drabefen.fastmeetingcloud.detail.HttpVerifyCodeRequest;
import com.drabefen.fastmeetingcloud.detail.RegisterErrorInfo;
import com.drabefen.fastmeetingcloud.detail.Responce;
import com.drabefen.fastmeetingcloud.http.HstContext;
import com.drabefen.fastmeetingcloud.http.IResult;
import com.drabefen.fastmeetingcloud.model.RegisterModel;
import com.drabefen.fastmeetingcloud.util.AuthUtil;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.DialogFactory;
import com.drabefen.fastmeetingcloud.util.InputUtil;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ManifestUtil;
import com.drabefen.fastmeetingcloud.view.LineEdit;
import com.drabefen.fastmeetingcloud.view.LineEdit.IEditCall;

public class RegisterActivity extends BaseActivity {
	public static final int EMAIL_LEN_MIN = 5;
	public static final int PHONE_LEN = 11;
	public static final int PWD_LEN_MIN = 4;
	public static final int VERIFY_CODE_LEN = 6;
	private LineEdit companyEdit;
	/**
	 * True from VerityTimer construction until its onFinish; checkPhoneEdit reads it so that a
	 * valid phone number does not re-enable the verify button in the middle of a countdown.
	 */
	private boolean cutDowing;
	private LineEdit emailEdit;
	/**
	 * Loading dialog, created lazily by showRequestDialog and set back to null when dismissed, so
	 * each request builds a fresh one.
	 */
	private Dialog mDialog;
	private LineEdit nameEdit;
	private LineEdit nickEdit;
	private LineEdit passwordEdit;
	private LineEdit phoneEdit;
	private Button registerButton;
	private Button verityButton;
	private LineEdit verityEdit;
	/**
	 * Filled by initUI in a fixed order; checkLegal treats the form as complete only when every
	 * slot reports legal, so initUI must run before any check callback fires.
	 */
	private LineEdit[] lineEdits = new LineEdit[7];
	/**
	 * Holds the last snapshot taken while all fields were legal; dealRegisterRequest sends it as
	 * it stands.
	 */
	private RegisterModel model = new RegisterModel();

	/**
	 * Each validator follows the same pattern: the first failing test shows its message on the
	 * field, otherwise the field is marked legal, and checkLegal always runs afterwards so the
	 * register button tracks the whole form.
	 */
	private boolean checkCompanyEdit(String companyName) {
		boolean isRightCompany = false;
		if (TextUtils.isEmpty(companyName))
			companyEdit.showErrMsg(getString(R.string.input_corporate));
		else if (!InputUtil.isLegalStr(companyName))
			companyEdit.showErrMsg(getString(R.string.input_corporate_error));
		else {
			companyEdit.setLegal();
			isRightCompany = true;

		}
		checkLegal();
		return isRightCompany;
	}

	/**
	 * Tests run in order and stop at the first failure: "a@b" has length 3 and fails the length
	 * test before the '@' and '.' test is reached, while "abcde" passes the length test but fails
	 * for lacking '@'.
	 */
	private boolean checkEmailEdit(String emailText) {
		boolean isRightEmail = false;
		if (TextUtils.isEmpty(emailText)) {
			emailEdit.showErrMsg(getString(R.string.input_email));
		} else if (emailText.length() < 5)
			emailEdit.showErrMsg(getString(R.string.input_email_len));
		else if (!emailText.contains("@") || !emailText.contains("."))
			emailEdit.showErrMsg(getString(R.string.input_email_error_address));
		else if (!InputUtil.isLegalEmailStr(emailText))
			emailEdit.showErrMsg(getString(R.string.input_email_error_type));
		else {
			emailEdit.setLegal();
			isRightEmail = true;
		}
		checkLegal();
		return isRightEmail;
	}

	private boolean checkNickEdit(String nickName) {
		boolean isRight = false;
		if (TextUtils.isEmpty(nickName)) {
			nickEdit.showErrMsg(getString(R.string.input_nickname));
		} else if (!InputUtil.isLegalStr(nickName)) {
			nickEdit.showErrMsg(getString(R.string.input_nickname_error));
		} else {
			nickEdit.setLegal();
			isRight = true;
		}
		checkLegal();
		return isRight;
	}

	private boolean checkPasswordEdit(String passwordText) {
		boolean isLegalPwd = false;
		if (TextUtils.isEmpty(passwordText)) {
			passwordEdit.showErrMsg(getString(R.string.input_password));
		} else if (passwordText.length() < PWD_LEN_MIN) {
			passwordEdit.showErrMsg(getString(R.string.input_password_limit));
		} else if (!InputUtil.isLegalPwdStr(passwordText)) {
			passwordEdit.showErrMsg(getString(R.string.input_password_error));
		} else {
			passwordEdit.setLegal();
			isLegalPwd = true;
		}
		checkLegal();
		return isLegalPwd;
	}

	/**
	 * Only the length is checked here. Exactly PHONE_LEN characters marks the field legal and
	 * enables the verify button unless a countdown is running; empty or any other length disables
	 * it.
	 */
	private boolean checkPhoneEdit(String phoneText) {
		boolean islegalPhone = false;
		if (TextUtils.isEmpty(phoneText)) {
			phoneEdit.showErrMsg(getString(R.string.input_phone));
			setVerityEnable(false);
		} else if (phoneText.length() != PHONE_LEN) {
			phoneEdit.showErrMsg(getString(R.string.input_phone_len));
			setVerityEnable(false);
		} else {
			phoneEdit.setLegal();
			setVerityEnable(!cutDowing);
		}
		checkLegal();
		return islegalPhone;
	}

	/**
	 * A code must be exactly VERIFY_CODE_LEN characters, so a 5-character entry shows the length
	 * message and a 6-character one is marked legal.
	 */
	private boolean checkVerityEdit(String verityText) {
		boolean islegalVerifyText = false;
		if (TextUtils.isEmpty(verityText)) {
			verityEdit.showErrMsg(getString(R.string.input_verify));
		} else if (verityText.length() != VERIFY_CODE_LEN) {
			verityEdit.showErrMsg(getString(R.string.input_verify_len));
		} else {
			verityEdit.setLegal();
			islegalVerifyText = true;
		}
		checkLegal();
		return islegalVerifyText;
	}

	private boolean checklNameEdit(String nameText) {
		boolean islegalUserName = false;
		if (TextUtils.isEmpty(nameText)) {
			nameEdit.showErrMsg(getString(R.string.input_username));
		} else if (!InputUtil.isLegalStr(nameText)) {
			nameEdit.showErrMsg(getString(R.string.input_username_error));
		} else {
			nameEdit.setLegal();
			islegalUserName = true;
		}
		checkLegal();
		return islegalUserName;
	}

	private void showRequestDialog() {
		if (mDialog == null)
			mDialog = DialogFactory.creatRequestDialog(this,
					R.string.dialog_msg_yz, R.layout.loading);
		if (!mDialog.isShowing())
			mDialog.show();
	}

	/**
	 * Scans lineEdits in order and stops at the first field that is not legal, disabling the
	 * register button. Only if the loop reaches the end does it enable the button and call
	 * updateModel. Example: if only the phone field at index 5 is not legal, indices 0 to 4 pass,
	 * index 5 breaks the loop, and the model keeps its previous values.
	 */
	public boolean checkLegal() {
		boolean islegal = false;
		int i = 0;
		while (true) {
			if (i >= this.lineEdits.length) {
				islegal = true;
				setRegisterEnable(true);
				updateModel();
				break;
			} else if (!lineEdits[i].isLegal()) {
				setRegisterEnable(false);
				break;
			}
			i++;
		}
		return islegal;
	}

	/**
	 * Shows each non-empty server message under its own field and disables the register button;
	 * fields whose message is empty keep their current state.
	 */
	public void dealFairUI(RegisterErrorInfo errorInfo) {
		if (errorInfo == null)
			return;
		setRegisterEnable(false);
		if (!TextUtils.isEmpty(errorInfo.getErrorUserName()))
			nameEdit.showErrMsg(errorInfo.getErrorUserName());
		if (!TextUtils.isEmpty(errorInfo.getErrorEmail()))
			emailEdit.showErrMsg(errorInfo.getErrorEmail());
		if (!TextUtils.isEmpty(errorInfo.getErrorMobile()))
			phoneEdit.showErrMsg(errorInfo.getErrorMobile());
		if (!TextUtils.isEmpty(errorInfo.getErrorVerifyCode()))
			verityEdit.showErrMsg(errorInfo.getErrorVerifyCode());
	}

	public void dealRegisterFair(String resMessage) {
		Toast.makeText(getApplicationContext(), resMessage, 1000).show();
	}

	/**
	 * Shows the loading dialog, then sends the model; both callbacks dismiss the dialog first. A
	 * result code of 1 opens the result screen, and any other code except -999 shows the server
	 * message as a toast.
	 */
	public void dealRegisterRequest() {
		this.showRequestDialog();
		HstContext hstContext = HstContext.getInstance(this.getApplicationContext());
		HttpRegisterRequest request = new HttpRegisterRequest(hstContext, new IResult() {
			@Override
			public void fail(int error, String reason) {
				dissmissRequestDialog();
				dealRegisterFair(reason);
			}

			@Override
			public void success(Object result) {
				dissmissRequestDialog();
				HttpRegisterResponce responce = (HttpRegisterResponce) result;
				if (responce.getResCode() == 1)
					dealRegisterSucess(responce);
				// -999: the server reports errors for individual fields
				else if (responce.getResCode() == -999)
					dealFairUI(responce.getErrorInfo());
				else
					dealRegisterFair(responce.getResMessage());
			}
		});
		request.setHeadData(AuthUtil.getAuthOgnization());
		String channel = ManifestUtil.getChannle(this.getApplicationContext());
		// The body is built from the model snapshot, not from the text currently in the fields.
		request.setBodyData(this.model, channel);
		hstContext.getHttpClient().executeRequest(request);
		LogUtil.systemUtil("dealRegisterRequest()", request.toString());
	}

	/**
	 * Passes the whole response plus the entered username and password, which the next screen uses
	 * to start the room, then finishes so that going back does not return to the form.
	 */
	public void dealRegisterSucess(HttpRegisterResponce registerResponce) {
		Intent intent = new Intent(this, RegisterResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("registerResponce", registerResponce);
		intent.putExtras(bundle);
		intent.putExtra("username", this.nameEdit.getEditTextInfo());
		intent.putExtra("password", this.passwordEdit.getEditTextInfo());
		startActivity(intent);
		finish();
	}

	/**
	 * Only checks that the phone field is not empty before sending. The success callback stays
	 * silent for code 1 and toasts the server message for any other code.
	 */
	public void dealVerityRequest() {
		if (TextUtils.isEmpty(this.phoneEdit.getEditTextInfo())) {
			Toast.makeText(this.getApplicationContext(), getString(R.string.input_phone), 1000).show();
			return;
		}
		HstContext hstContext = HstContext.getInstance(getApplicationContext());
		HttpVerifyCodeRequest request = new HttpVerifyCodeRequest(hstContext, new IResult() {
			@Override
			public void fail(int error, String reason) {
				Toast.makeText(getApplicationContext(), R.string.get_verify_code_fail, 1000).show();
			}

			@Override
			public void success(Object result) {
				Responce responce = (Responce) result;
				if (responce.getResCode() != 1)
					Toast.makeText(getApplicationContext(), responce.getResMessage(), 1000).show();
			}
		});
		request.setHeadData(AuthUtil.getAuthOgnization());
		request.setBodyData(this.phoneEdit.getEditTextInfo());
		hstContext.getHttpClient().executeRequest(request);
	}

	/**
	 * Setting mDialog to null makes showRequestDialog build a new dialog on the next request.
	 */
	public void dissmissRequestDialog() {
		if (this.mDialog != null) {
			this.mDialog.dismiss();
			this.mDialog = null;
		}
	}

	/**
	 * Passes limitInput 32 for name, password, nickname and company, 64 for email, and PHONE_LEN
	 * and VERIFY_CODE_LEN for the two fields that use a numeric keyboard.
	 */
	public void initLimit() {
		this.nameEdit.limitInput(0x20);
		this.nameEdit.setErrorBgNormal();
		this.passwordEdit.limitInput(0x20);
		this.passwordEdit.setErrorBgNormal();
		this.passwordEdit.getEditText().setInputType(129);
		this.nickEdit.limitInput(0x20);
		this.nickEdit.setErrorBgNormal();
		this.companyEdit.limitInput(0x20);
		this.companyEdit.setErrorBgNormal();
		this.emailEdit.limitInput(0x40);
		this.emailEdit.setErrorBgNormal();
		this.phoneEdit.limitInput(PHONE_LEN);
		this.phoneEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		this.phoneEdit.setErrorBgNormal();
		this.verityEdit.limitInput(VERIFY_CODE_LEN);
		this.verityEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		this.verityEdit.setErrorBgNormal();
	}

	/**
	 * Wires each field's check callback to its validator, so every check also reruns checkLegal
	 * across all seven fields.
	 */
	public void initLister() {
		this.nameEdit.setiCall(new IEditCall() {
			@Override
			public void cheack(String s) {
				checklNameEdit(s);
			}
		});
		this.passwordEdit.setiCall(new IEditCall() {
			@Override
			public void cheack(String s) {
				checkPasswordEdit(s);
			}
		});
		this.nickEdit.setiCall(new IEditCall() {
			@Override
			public void cheack(String s) {
				checkNickEdit(s);
			}
		});
		this.companyEdit.setiCall(new IEditCall() {
			@Override
			public void cheack(String s) {
				checkCompanyEdit(s);
			}
		});
		this.emailEdit.setiCall(new IEditCall() {
			@Override
			public void cheack(String s) {
				checkEmailEdit(s);
			}
		});
		this.phoneEdit.setiCall(new IEditCall() {
			@Override
			public void cheack(String s) {
				checkPhoneEdit(s);
			}
		});
		this.verityEdit.setiCall(new IEditCall() {
			@Override
			public void cheack(String s) {
				checkVerityEdit(s);
			}
		});
	}

	/**
	 * Order matters: views are looked up before lineEdits is filled and before initLister
	 * registers callbacks that read them. Both buttons start disabled until the validators enable
	 * them.
	 */
	public void initUI() {
		this.getTopNavigation().setTitle(R.string.register);
		this.verityButton = (Button) findViewById(R.id.btn_verify);
		this.registerButton = (Button) findViewById(R.id.btn_register);
		this.nameEdit = (LineEdit) findViewById(R.id.line_name);
		this.passwordEdit = (LineEdit) findViewById(R.id.line_password);
		this.nickEdit = (LineEdit) findViewById(R.id.line_nickname);
		this.companyEdit = (LineEdit) findViewById(R.id.line_company);
		this.emailEdit = (LineEdit) findViewById(R.id.line_email);
		this.phoneEdit = (LineEdit) findViewById(R.id.line_phone);
		this.verityEdit = (LineEdit) findViewById(R.id.line_verify);
		this.lineEdits[0] = this.nameEdit;
		this.lineEdits[1] = this.passwordEdit;
		this.lineEdits[2] = this.nickEdit;
		this.lineEdits[3] = this.companyEdit;
		this.lineEdits[4] = this.emailEdit;
		this.lineEdits[5] = this.phoneEdit;
		this.lineEdits[6] = this.verityEdit;
		this.setVerityEnable(false);
		this.setRegisterEnable(false);
		this.initLimit();
		this.initLister();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceUtil.setSceernOrient(this, R.layout.regeister_main);
		this.initUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any loading dialog still showing so it does not outlive the activity.
		this.dissmissRequestDialog();
	}

	public void registerClick(View view) {
		this.dealRegisterRequest();
	}

	public void setRegisterEnable(boolean isEnable) {
		this.registerButton.setEnabled(isEnable);
		if (isEnable)
			registerButton.setBackgroundResource(R.drawable.register_style_one);
		else
			registerButton.setBackgroundResource(R.drawable.register_button_regist_disable);
	}

	public void setVerityEnable(boolean isEnable) {
		this.verityButton.setEnabled(isEnable);
		if (isEnable)
			verityButton.setBackgroundResource(R.drawable.register_style_one);
		else
			verityButton.setBackgroundResource(R.drawable.register_button_regist_disable);
	}

	public void updateModel() {
		this.model.setName(this.nameEdit.getEditTextInfo());
		this.model.setPassword(this.passwordEdit.getEditTextInfo());
		this.model.setNickName(nickEdit.getEditTextInfo());
		this.model.setCompany(companyEdit.getEditTextInfo());
		this.model.setEmail(emailEdit.getEditTextInfo());
		this.model.setPhone(phoneEdit.getEditTextInfo());
		this.model.setVerity(verityEdit.getEditTextInfo());
	}

	/**
	 * Starts the countdown, which disables the verify button, before sending the code request.
	 */
	public void verifyClick(View view) {
		new VerityTimer().start();
		this.dealVerityRequest();
	}

	/**
	 * Counts down 60 seconds in 1-second ticks. The constructor disables the verify button and
	 * sets cutDowing; onFinish re-enables the button, clears the flag and restores the label.
	 */
	class VerityTimer extends CountDownTimer {
		public VerityTimer() {
			super(60000L, 1000L);
			setVerityEnable(false);
			cutDowing = true;
		}

		@Override
		public void onFinish() {
			setVerityEnable(true);
			cutDowing = false;
			verityButton.setText(getString(R.string.verity_reget));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division gives whole seconds, so 59400 ms remaining is shown as (59).
			verityButton.setText(getString(R.string.verity_reget) + "(" + millisUntilFinished
					/ 1000L + ")");
		}
	}
}
