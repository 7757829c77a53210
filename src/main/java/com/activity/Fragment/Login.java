/*
 * Runs the sign-in screen of an event app, offering guest entry, a Google account pick, Facebook
 * and LinkedIn profiles, name-and-email sign-up with an emailed OTP, email-and-password sign-in,
 * password reset, and event or access-code checks. The showLoginPage intent extra is kept in
 * restriction; it decides which panel onCreate shows and whether social profiles go to the
 * event-attend check or to plain sign-up. Server calls go either through PostDataToServerAuthCall,
 * whose replies come back as Messages to responseHandler keyed on arg1, or through Volley
 * CustomRequest objects built here. A successful reply is unpacked from its userData object into a
 * User, stored with AppController, and followed by MainActivity replacing this screen.
 */
package com.activity.Fragment;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Social_Login.Facebook_Login;
import com.activity.AppController;
import com.activity.MainActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baseActivity.BaseActivity;
import com.google.android.gms.common.AccountPicker;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.model.User;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.network.PostDataToServerAuthCall;
import com.onesignal.OneSignal;
import com.valvinia.eapp.R;
import com.utils.AppLog;
import com.utils.RoundedCornerImage;
import com.utils.StringChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * Mode lives in fields that every listener shares. signin and signup choose what the main button
 * submits, restriction holds the entry mode, and pendingEmail carries the address into the OTP
 * step.
 */
public class Login extends BaseActivity {

	/**
	 * Reassigned at the start of each server call, so no value carries from one request to the
	 * next.
	 */
	private String queryString;
	private Button emailLogin, customEmail, loginIn, FBLoginButton, LILoginButton;
	private TextView versionNumber;
	private TextView forgotPassword;
	/**
	 * Default shared preferences, where a successful login writes islogout as false.
	 */
	SharedPreferences preferences;
	ProgressBar fbProgressBar;
	private TextView sign_in_msg, cancle, guestLogin;
	private TextView msg, eventCodeHeading, eventCodeMsg, orView, orGuest, resendOtp, resendOTP;
	private EditText box1, box2, email, codeText;
	private ImageView logoImage, close, closeButton;
	private Animation loginPageAnimDown, loginPageAnimUp;
	private int radius = 5;
	private int margin = 5;
	private LinearLayout mainLoginPageView, customSignUpView, codeBaseLoginView, ll_webview, llLoginBtn, llCancel;
	CoordinatorLayout coordinatorLayout;
	/**
	 * Set by the sign-up and sign-in links and by the email-restricted mode, and cleared together
	 * by the cancel row. The main button tests signin first, so signin wins when both are true.
	 */
	private Boolean signup = false, signin = false;
	private WebView webview;
	private SharedPreferences settings;
	private OAuthService service;
	private Token requestToken;
	/**
	 * Raw value of the showLoginPage extra. "1" shows the name-and-email form and sends social
	 * profiles to the attend check, "2" asks for an event code and "3" for an access code. Null or
	 * blank keeps the default panel and plain sign-up.
	 */
	private String restriction;
	/**
	 * True when the screen is opened with the guest_user extra. It makes Back close the screen
	 * instead of showing the exit prompt.
	 */
	private boolean guestUser = false;
	public MainActivity activity;
	LinearLayout progressBarLayout;
	String versionName;
	/**
	 * Saved user, read once in onCreate. The code check, the attend call and the OAuth resume step
	 * read it, and getUserAttendRestriction writes the server's fields back into this same object.
	 */
	User user;
	int requestCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_page);

		progressBarLayout = (LinearLayout) findViewById(R.id.ll_progress_bar);
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

		// Kept for the version_num push tag that is sent after a successful attend check.
		versionName = AppController.getInstance().getPackageVersion("abc");
		user = AppController.getInstance().getSavedUser();

		customSignUpView = (LinearLayout) findViewById(R.id.custom_signUp_view);
		box1 = (EditText) findViewById(R.id.login_email_edit_text);
		box2 = (EditText) findViewById(R.id.login_password_edit_text);
		loginIn = (Button) findViewById(R.id.signup_btn);
		eventCodeHeading = (TextView) findViewById(R.id.event_code_heading);
		eventCodeMsg = (TextView) findViewById(R.id.event_code_msg);
		resendOtp = (TextView) findViewById(R.id.resent_otp);
		orGuest = (TextView) findViewById(R.id.or_guest);


		closeButton = (ImageView) findViewById(R.id.close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});


		forgotPassword = (TextView) findViewById(R.id.forgot_password);
		// Uses the base context's default preferences. These are the same ones the guest button
		// and both save paths update.
		preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		versionNumber = (TextView) findViewById(R.id.version_number);
		emailLogin = (Button) findViewById(R.id.email_login_btn);
		FBLoginButton = (Button) findViewById(R.id.fb_login_button);
		LILoginButton = (Button) findViewById(R.id.linkedin_login_btn);
		ll_webview = (LinearLayout) findViewById(R.id.ll_webview);
		webview = (WebView) findViewById(R.id.webview);
		llLoginBtn = (LinearLayout) findViewById(R.id.ll_login_btn);
		codeBaseLoginView = (LinearLayout) findViewById(R.id.event_code_base_login);
		close = (ImageView) findViewById(R.id.close);
		llCancel = (LinearLayout) findViewById(R.id.ll_cancel);
		cancle = (TextView) findViewById(R.id.cancel);
		customEmail = (Button) findViewById(R.id.custom_email);
		orView = (TextView) findViewById(R.id.or_view);
		logoImage = (ImageView) findViewById(R.id.title);
		codeText = (EditText) findViewById(R.id.event_code);
		sign_in_msg = (TextView) findViewById(R.id.sign_in_msg);
		msg = (TextView) findViewById(R.id.option_text);
		guestLogin = (TextView) findViewById(R.id.guest_login);


		// Pans the window when the keyboard opens, so the focused field stays on screen without
		// the layout being resized.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		TextView cancelOTP = (TextView) findViewById(R.id.cancel_otp);
		// Backs out of the code or OTP panel by showing the login buttons again and hiding the
		// code panel. The typed code is left in place.
		cancelOTP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (llLoginBtn.getVisibility() == View.GONE) {
					llLoginBtn.setVisibility(View.VISIBLE);
				}

				if (codeBaseLoginView.getVisibility() == View.VISIBLE) {
					codeBaseLoginView.setVisibility(View.GONE);
				}

			}
		});

		Intent intent = getIntent();

		if (intent != null) {
			try {
				// A guest reopening this screen gets a close button, and the guest option and its
				// divider are hidden. A missing extra reads as false.
				guestUser = intent.getBooleanExtra("guest_user", false);
				if (guestUser) {
					closeButton.setVisibility(View.VISIBLE);
					guestLogin.setVisibility(View.GONE);
					orGuest.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				restriction = intent.getStringExtra("showLoginPage");
			} catch (Exception e) {
				e.printStackTrace();
			}

			System.out.println("it is in login screen" + restriction);

			// Each mode first fixes which of the two panels is visible and then fills it. Any
			// other non-blank value falls through and leaves the layout as inflated.
			if (StringChecker.isNotBlank(restriction)) {
				if (restriction.equals("1")) {
					if (codeBaseLoginView.getVisibility() == View.VISIBLE) {
						codeBaseLoginView.setVisibility(View.GONE);
					}

					if (llLoginBtn.getVisibility() == View.GONE) {
						llLoginBtn.setVisibility(View.VISIBLE);
					}

					// Turns the button panel into a name-and-email sign-up form and sets signup.
					setViewForEventEmail();
				} else if (restriction.equals("2")) {
					if (llLoginBtn.getVisibility() == View.VISIBLE) {
						llLoginBtn.setVisibility(View.GONE);
					}

					if (codeBaseLoginView.getVisibility() == View.GONE) {
						codeBaseLoginView.setVisibility(View.VISIBLE);
					}

					// Modes 2 and 3 share the code panel. The flag passed here picks the wording
					// and the check that the enter button runs.
					setViewForEventCode(restriction);
				} else if (restriction.equals("3")) {
					if (codeBaseLoginView.getVisibility() == View.GONE) {
						codeBaseLoginView.setVisibility(View.VISIBLE);
					}

					if (llLoginBtn.getVisibility() == View.VISIBLE) {
						llLoginBtn.setVisibility(View.GONE);
					}

					setViewForEventCode(restriction);
				}
			}
		}

		guestLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The guest account uses the fixed id 123456789. setViewForEventCode checks for
				// that id, so a guest can pass the event code without a server call.
				User user = new User();
				user.setUserID("123456789");
				user.setEncodeKey("123456789");
				user.setUserName("Guest");
				// islogout is cleared before the user is saved, marking an active session the same
				// way the server sign-in paths do.
				SharedPreferences.Editor edit = preferences.edit();
				edit.putBoolean("islogout", false);
				edit.commit();
				AppController.getInstance().saveUser(user);
				Intent intent = new Intent(Login.this, MainActivity.class);
				startActivity(intent);
				// Finishing removes the login screen from the back stack, so Back from
				// MainActivity does not return here.
				finish();
			}
		});

		RelativeLayout relative = (RelativeLayout) findViewById(R.id.loginLayout);
		// Plays the zoom_in animation on the whole login layout once, when the screen is created.
		relative.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.zoom_in));

		// Opens the Google account picker through registrationScreen. The chosen address returns
		// in onActivityResult under request code 29740.
		emailLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ConnectionProvider.isConnectingToInternet(getBaseContext())) {
					registrationScreen();
				} else {
					Snackbar snackbar = Snackbar.make(coordinatorLayout, "Please check your network setting!! ", Snackbar.LENGTH_LONG);
					snackbar.show();
				}

			}
		});

		// Facebook sign-in runs in Facebook_Login. Its outcome is read from the result code in
		// onActivityResult.
		FBLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ConnectionProvider.isConnectingToInternet(getApplicationContext())) {
					loginWithFacebook();
				} else {
					Snackbar snackbar = Snackbar.make(coordinatorLayout, "Please check your network setting!! ", Snackbar.LENGTH_LONG);
					snackbar.show();
				}

			}
		});

		// The animations are loaded first because setUpSignUpView attaches loginPageAnimUp to the
		// form. signup is set before the connectivity check, so it stays set even when the form is
		// not shown.
		customEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginPageAnimDown = AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_up_in);
				loginPageAnimUp = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_left_to_right);
				signup = true;

				if (ConnectionProvider.isConnectingToInternet(getApplicationContext())) {
					setUpSignUpView();
				} else {
					Snackbar snackbar = Snackbar.make(coordinatorLayout, "Please check your network setting!! ", Snackbar.LENGTH_LONG);
					snackbar.show();
				}
			}
		});

		sign_in_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginPageAnimDown = AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_up_in);
				loginPageAnimUp = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_left_to_right);

				// Unlike the sign-up link, this sets signin only after the form is shown, which
				// needs a connection.
				if (ConnectionProvider.isConnectingToInternet(getBaseContext())) {
					setUpSignInView();
					signin = true;
				} else {
					Snackbar snackbar = Snackbar.make(coordinatorLayout, "Please check your network setting!! ", Snackbar.LENGTH_LONG);
					snackbar.show();
				}
			}
		});

		llCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the first panel and clears both mode flags and both fields, so the
				// next form starts empty.
				loginPageAnimUp = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_left_to_right);
				setUpMainLoginView();
				box1.setText("");
				box2.setText("");
				signin = false;
				signup = false;
			}
		});

		loginIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// signin is tested before signup. With neither flag set, the press does nothing.
				if (ConnectionProvider.isConnectingToInternet(getBaseContext())) {
					if (signin) {
						signInAuth();
					} else if (signup) {
						signUpAuth();
					}
				} else {
					Snackbar snackbar = Snackbar.make(coordinatorLayout, "Please check your network setting!! ", Snackbar.LENGTH_LONG);
					snackbar.show();
				}
			}
		});

		forgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ConnectionProvider.isConnectingToInternet(getBaseContext())) {
					forgotPassword();
				} else {
					Snackbar snackbar = Snackbar.make(coordinatorLayout, "Please check your network setting!! ", Snackbar.LENGTH_LONG);
					snackbar.show();

				}
			}
		});

		LILoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ConnectionProvider.isConnectingToInternet(getBaseContext())) {
					// Starts the LinkedIn SDK session only when a connection is present.
					loginWithLinkedIN();
				} else {
					Snackbar snackbar = Snackbar.make(coordinatorLayout, "Please check your network setting!! ", Snackbar.LENGTH_LONG);
					snackbar.show();
				}
			}
		});

		try {

			// Failures from getPackageVersion are caught, so the version label just stays as
			// inflated.
			String packageVersion = AppController.getInstance().getPackageVersion("abc");
			versionNumber.setText(packageVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}

		RoundedCornerImage cornerImage = new RoundedCornerImage();

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.event_logo);
		// Rounds the decoded logo with a corner radius of 20 before showing it.
		Bitmap corners = cornerImage.roundCornerImage(bitmap, 20);
		logoImage.setImageBitmap(corners);

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closes the web view panel and brings back the login buttons.
				if (ll_webview.getVisibility() == View.VISIBLE) {
					ll_webview.setVisibility(View.GONE);
				}
				llLoginBtn.setVisibility(View.VISIBLE);
			}
		});

		// A view holds one click listener, so this replaces the forgot-password listener set
		// earlier in onCreate. This one calls forgotPassword without the connectivity check.
		forgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forgotPassword();
			}
		});

	}


	/**
	 * this is for login with social network
	 * this method is for showing facebook data
	 */
	public void loginWithFacebook() {
		// Passes the fblogin extra with request code 1001. onActivityResult matches the reply by
		// result codes 1001, 1002 and 1003, not by this request code.
		fbProgressBar = new ProgressBar(getBaseContext());
		Intent intent = new Intent(Login.this, Facebook_Login.class);
		intent.putExtra("fblogin", true);
		startActivityForResult(intent, 1001);
	}

	/**
	 * this method is used for login with linkedin account
	 */
	public void loginWithLinkedIN() {
		// Starts a LinkedIn session with the basic profile and email scopes. Both callbacks only
		// log; setUpdateState fetches the profile data.
		LISessionManager.getInstance(this).init(this, buildScope(), new AuthListener() {
			@Override
			public void onAuthSuccess() {
				// Authentication was successful.  You can now do
				// other calls with the SDK.
				System.out.println("It is successfully integrate");
			}

			@Override
			public void onAuthError(LIAuthError error) {
				System.out.println("failed linkedIn " + buildScope());
			}
		}, true);
	}

	@Override
	public void onActivityResult(int requestCode, int responceCode, Intent data) {
		super.onActivityResult(requestCode, responceCode, data);

		System.out.println("it is in on result login" + responceCode + data + requestCode);

		// Every result goes to the LinkedIn session manager first, so the SDK sees its own sign-in
		// reply whichever branch below also runs.
		LISessionManager.getInstance(this).onActivityResult(this, requestCode, responceCode, data);

		// Facebook_Login reports through the result code. 1001 carries the profile JSON in the
		// callBack extra, 1002 shows a retry snackbar, and 1003 only hides the progress bar.
		if (responceCode == 1001) {
			String callBack = data.getStringExtra("callBack");

			// In restricted mode 1 the Facebook profile goes to the attend check. Any other mode,
			// or none, sends it as an fb sign-up whose reply reaches responseHandler.
			if (StringChecker.isNotBlank(restriction)) {
				if (restriction.equals("1")) {
					getUserAttendRestriction(callBack, "fb");
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("metadata", callBack);
					new PostDataToServerAuthCall(Login.this, responseHandler, bundle).SaveDataToAuth("signup", "fb");
				}
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("metadata", callBack);
				new PostDataToServerAuthCall(Login.this, responseHandler, bundle).SaveDataToAuth("signup", "fb");
			}

		} else if (responceCode == 1003) {
			hideProgressBar();
		} else if (responceCode == 1002) {
			Snackbar snackbar = Snackbar.make(coordinatorLayout, "Something went wrong. Please try again", Snackbar.LENGTH_LONG);
			snackbar.show();
			hideProgressBar();
		}

		// Request code 29740 is the account picker started by registrationScreen. Its authAccount
		// extra holds the chosen account name, which is used as the email address.
		if (requestCode == 29740 && responceCode == RESULT_OK) {
			data.getStringExtra("authAccount");
			String gmailAccountName = data.getStringExtra("authAccount");

			if (StringChecker.isNotBlank(gmailAccountName)) {
				// Uses the same split as Facebook: mode 1 checks the address against the event,
				// and otherwise a Gmail sign-up carries only email_id.
				if (StringChecker.isNotBlank(restriction)) {
					if (restriction.equals("1")) {
						getUserAttendRestriction(gmailAccountName, "email");
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("email_id", gmailAccountName);
						new PostDataToServerAuthCall(Login.this, responseHandler, bundle).SaveDataToAuth("signup", "Gmail");
					}
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("email_id", gmailAccountName);
					new PostDataToServerAuthCall(Login.this, responseHandler, bundle).SaveDataToAuth("signup", "Gmail");
				}

			}
		}

		// Runs only for request code 3672 with RESULT_OK. This result also reached the session
		// manager at the top of the method.
		if (requestCode == 3672 && responceCode == RESULT_OK) {
			LISessionManager.getInstance(getBaseContext()).onActivityResult(this, requestCode, responceCode, data);
			System.out.println("It is in result code" + responceCode + requestCode + data);
		}
	}

	/**
	 * this method is used for show the progress bar
	 */
	private void showProgressBar() {
		// Checks visibility first, so calling it while the bar is already shown changes nothing.
		if (progressBarLayout.getVisibility() == View.GONE) {
			progressBarLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * this method is used for hiding progress bar widget
	 */
	private void hideProgressBar() {
		// The inverse of showProgressBar; repeated calls are harmless.
		if (progressBarLayout.getVisibility() == View.VISIBLE) {
			progressBarLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * this is used to access scope for linked in
	 */
	private static com.linkedin.platform.utils.Scope buildScope() {
		System.out.println();
		// Requests the basic profile and email address permissions. Used both to start the session
		// and in the failure log.
		return Scope.build(Scope.R_BASICPROFILE, Scope.R_EMAILADDRESS);
	}

	/**
	 * this method is used for update the state
	 */
	private void setUpdateState() {
		// Does nothing unless the LinkedIn session is valid. Otherwise it fetches the profile
		// fields named in the URL and sends the JSON down the same restricted-or-sign-up split as
		// the Facebook result.
		boolean isValid = LISessionManager.getInstance(getBaseContext()).getSession().isValid();
		System.out.println();
		if (isValid) {
			String url = "https://api.linkedin.com/v1/people/~:(id,first-name,email-address,location,phone-numbers,last-name,summary,specialties,positions,picture-url,public-profile-url,date-of-birth,headline,educations:(school-name,field-of-study,start-date,end-date,degree,activities))";
			// The listener runs when the SDK delivers the reply. An API error is only logged, so
			// the screen stays as it is.
			APIHelper.getInstance(getBaseContext()).getRequest(getBaseContext(), url, new ApiListener() {
				@Override
				public void onApiSuccess(ApiResponse result) {
					// Success!
					System.out.println("linkedin response for data" + result.getResponseDataAsJson().toString() + "https://api.linkedin.com/v1/people/~:(id,first-name,email-address,location,phone-numbers,last-name,summary,specialties,positions,picture-url,public-profile-url,date-of-birth,headline,educations:(school-name,field-of-study,start-date,end-date,degree,activities))");
					String json = result.getResponseDataAsJson().toString();

					if (StringChecker.isNotBlank(restriction)) {
						if (restriction.equals("1")) {
							getUserAttendRestriction(json, "li");
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("metadata", json);
							bundle.putString("type", "li");
							new PostDataToServerAuthCall(Login.this, responseHandler, bundle).SaveDataToAuth("signup", "li");
						}
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("metadata", json);
						new PostDataToServerAuthCall(Login.this, responseHandler, bundle).SaveDataToAuth("signup", "li");
					}
				}

				@Override
				public void onApiError(LIApiError error) {
					System.out.println("It is in error" + error);
				}
			});
		}
	}

	/**
	 * Posts a social profile to the auth endpoint with Volley. On status 1 it turns the returned
	 * userData into the saved user and opens MainActivity. LinkedSignRequest calls it with the
	 * LinkedIn JSON and method li.
	 */
	private void saveDataToAuth(String metadata, String loginMethod) {

		System.out.println(metadata + loginMethod);

		queryString = "?Screen=Signup&LoginType=" + loginMethod + "&event_id=" + getString(R.string.app_id) + "&auth_key=" + getString(R.string.api_key);
		String url = "https://api.eventapp.example/index.php/v2/auth/" + queryString;

		// The dialog cannot be cancelled by the user. It stays up until the success path dismisses
		// it or the error listener cancels it.
		final ProgressDialog dialog = new ProgressDialog(getBaseContext());
		dialog.setCancelable(false);
		dialog.show();
		dialog.setMessage("Please wait.....");

		Map<String, String> params = new HashMap<>();
		params.put("key", getString(R.string.api_key));
		params.put("metadata", metadata);
		params.put("loginMethod", loginMethod);
		// source joins the api_user and app_id string resources with no separator between them.
		params.put("source", getString(R.string.api_user) + getString(R.string.app_id));
		params.put("meinfo", "MEINFO_KEY_PLACEHOLDER");
		params.put("euser", "1");

		final CustomRequest authRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				System.out.println("in on responce ==>" + response);

				if (response != null) {
					// optString gives an empty string when status is missing, so the equals check
					// below never meets null.
					String status = response.optString("status");
					String encodeuser = null;

					// When encodeuser is absent, the exception leaves it null and the user is
					// saved with a null encode key.
					try {
						encodeuser = response.getString("encodeuser");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					System.out.println("Status" + status + response);

					JSONObject userData = null;
					if (status.equals("1")) {

						try {
							userData = response.getJSONObject("userData");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						System.out.println("userdata" + userData);

						// Each field is read in its own try, so one missing key leaves only that
						// value null instead of stopping the parse.
						String id = null;
						try {
							id = userData.getString("id");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String name = null;
						try {
							name = userData.getString("name");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String cityId = null;
						try {
							cityId = userData.getString("city");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String countryId = null;
						try {
							countryId = userData.getString("country");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String company = null;
						try {
							company = userData.getString("userCompany");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String aboutuser = null;
						try {
							aboutuser = userData.getString("about");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String profilePicture = null;
						try {
							profilePicture = userData.getString("profilepicture");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String job = null;
						try {
							job = userData.getString("designation");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String cityName = null;
						try {
							cityName = userData.getString("cityName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String countryName = null;
						try {
							countryName = userData.getString("countryName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String phoneNo = null;
						try {
							phoneNo = userData.getString("phone");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String emailId = null;
						try {
							emailId = userData.getString("email");
						} catch (JSONException e) {
							e.printStackTrace();
							e.printStackTrace();
						}

						System.out.println("Data Prev" + id + name + cityId + countryId+ company+ aboutuser+ profilePicture+ job+ cityName+ countryName);

						User user = new User();
						user.setUserID(id);
						user.setUserName(name);
						user.setCityName(cityName);
						user.setCountryName(countryName);
						user.setCityID(cityId);
						user.setCountryID(countryId);
						user.setCompanyName(company);
						user.setDesignation(job);
						// For Facebook graph picture addresses, every http is replaced with https
						// before the address is stored.
						if (profilePicture.contains("graph.facebook.com")) {
							profilePicture = profilePicture.replace("http", "https");
							profilePicture.trim();
						}
						user.setPicUrl(profilePicture);
						user.setAboutUser(aboutuser);
						user.setEmailID(emailId);
						user.setPhoneNumber(phoneNo);
						user.setEncodeKey(encodeuser);

						// The user is saved and islogout cleared before navigating, so
						// MainActivity starts with the new session.
						AppController.getInstance().saveUser(user);
						SharedPreferences.Editor edit = preferences.edit();
						edit.putBoolean("islogout", false);
						edit.commit();

						System.out.println("Data saved" + user.getCityName() + user.getPicUrl() + user.getPhoneNumber());

						dialog.dismiss();
						openMainActivity(id);

					} else {
						// Any status other than 1 shows this sign-up failure snackbar.
						Snackbar snackbar = Snackbar.make(coordinatorLayout, "Unable to sign-up using Facebook. Please try using other methods.", Snackbar.LENGTH_LONG);
						snackbar.show();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.cancel();
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<>();
				// Every request built in this class sends the same AppController User-Agent
				// header.
				headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
				return headers;
			}
		};
		// Queued on the app-wide Volley queue. The listeners above run on the main thread when the
		// reply or error arrives.
		AppController.getInstance().addToRequestQueue(authRequest);

	}

	/**
	 * this is used to check application is installed or not.
	 */
	private boolean appInstalledOrNot(String uri) {
		// Asks PackageManager for the package by name. NameNotFoundException is the only case that
		// returns false.
		PackageManager pm = getPackageManager();
		boolean app_installed;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	@Override
	public void onResume() {
		// Records the screen view, named by the package name plus Login Screen, before
		// super.onResume runs.
		AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + "," + "Login Screen");
		super.onResume();

		// Completes a browser OAuth round trip. When the intent carries a data URI, its
		// oauth_verifier is exchanged for an access token, using the request token and secret
		// stored in settings.
		if (user != null) {
			Intent intent = getIntent();

			//Check to see if we might be resuming after getting the oauth_verifier token back
			//from the web service provider. If that's the case, then we can pick it out of the
			//callback URL.
			if (intent != null) {
				Uri uri = intent.getData();
				if (uri != null) {
					String verifierString = uri.getQueryParameter("oauth_verifier");
					Verifier verifier = new Verifier(verifierString);

					requestToken = new Token(settings.getString("requestToken", null),
							settings.getString("requestSecret", null));

					//		Let's get the access token to finish our connection with LinkedIn.
					Token accessToken = service.getAccessToken(requestToken, verifier);

					//		Put the permanent ones into the shared prefs
					SharedPreferences.Editor editor = settings.edit();
					// The one-time request pair is removed and the long-lived access pair stored
					// in a single commit.
					editor.remove("requestToken");
					editor.remove("requestSecret");
					editor.putString("accessToken", accessToken.getToken());
					editor.putString("accessSecret", accessToken.getSecret());
					editor.commit();
				}
			}

		}
	}

	/**
	 * Background LinkedIn OAuth step. It takes the verifier as its only argument, trades it for an
	 * access token on a worker thread, then fetches the profile. service and requestToken must be
	 * set before execute.
	 */
	class LinkedSignRequest extends AsyncTask<String, Void, org.scribe.model.Response> {
		org.scribe.model.Response scribeResponse = null;

		private LinkedSignRequest() {
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread and hides the login buttons and shows the progress bar while
			// the exchange runs.
			hideLoginBtn();
			showProgressBar();
			super.onPreExecute();
		}

		@Override
		protected org.scribe.model.Response doInBackground(String... oauth_verifier) {
			try {
				// Only the first argument is read as the verifier.
				Verifier verifier = new Verifier(oauth_verifier[0]);

				//			Let's get the access token to finish our connection with LinkedIn.
				Token accessToken = service.getAccessToken(requestToken, verifier);

				Verb verb = Verb.GET;
				String linkedInUrl = "https://api.linkedin.com/v1/people/~:" + "(id,first-name,last-name,industry,headline,email-address," +
						"phone-numbers,picture-url,location:(name)," +
						"public-profile-url,date-of-birth,educations:(school-name," +
						"field-of-study,start-date,end-date))";

				OAuthRequest request = new OAuthRequest(verb, linkedInUrl);

				service.signRequest(accessToken, request);
				// The x-li-format header set to json asks for a JSON body, which onPostExecute
				// parses.
				request.addHeader("x-li-format", "json");
				scribeResponse = request.send();

				System.out.println("Login LinkedIn other detail" + linkedInUrl + scribeResponse.toString());

				String body = scribeResponse.getBody();
				System.out.println(body);

			} catch (Exception e) {
				e.printStackTrace();
				scribeResponse = null;
			}

			return scribeResponse;
		}

		@Override
		protected void onPostExecute(org.scribe.model.Response result) {
			System.out.print("result is" + result);
			if (result != null) {
				System.out.print("result is" + result);
				try {
					// Parsing and re-serialising the body lets only valid JSON continue. A body
					// that is not JSON ends in the JSONException handler with no message.
					String json = new JSONObject(result.getBody()).toString();

					if (StringChecker.isNotBlank(restriction)) {
						if (restriction.equals("1")) {
							getUserAttendRestriction(json, json);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("metadata", json);
							bundle.putString("type", "li");
							saveDataToAuth(json, "li");
						}
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("metadata", json);
						// Outside mode 1 the JSON goes straight to saveDataToAuth with method li.
						saveDataToAuth(json, "li");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// LENGTH_INDEFINITE keeps the message showing until it is dismissed.
				Snackbar snackbar = Snackbar.make(coordinatorLayout, "Something went wrong. Please try again", Snackbar.LENGTH_INDEFINITE);
				snackbar.show();
				hideProgressBar();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * this method is used for hiding the login button from screen
	 */
	private void hideLoginBtn() {
		// Checks the current state first, so repeated calls make no change.
		if (llLoginBtn.getVisibility() == View.VISIBLE) {
			llLoginBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * this method is used for showing login button into the screen
	 */
	private void showLoginBtn() {
		if (llLoginBtn.getVisibility() == View.GONE) {
			llLoginBtn.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * this method is used for start registration page
	 */
	public void registrationScreen() {
		String[] accountTypes = new String[]{"com.google"};

		// The picker lists Google and legacy IMAP accounts, with alwaysPromptForAccount set to
		// false. The result returns with request code 29740.
		Intent googlePicker = AccountPicker.newChooseAccountIntent(null, null,
				new String[]{"com.google", "com.google.android.legacyimap"}, false,
				null, null, null, null);

		startActivityForResult(googlePicker, 29740);

	}

	/**
	 * Shows a one-field dialog whose wording depends on type. email starts OTP sign-up through
	 * checkUserOnAuth, restrictedEmail runs the attend check, and password shows the submit form.
	 * The input is kept in the email field so the click listener can read it.
	 */
	private void createDialog(final String type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Login.this, R.style.AppCompatAlertDialogStyle);
		LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflate.inflate(R.layout.signup_dialog, null);
		email = (EditText) dialogView.findViewById(R.id.email_input);
		Button cancelButton = (Button) dialogView.findViewById(R.id.cancel);
		builder.setView(dialogView);
		// setCancelable(false) means only the two buttons close the dialog.
		builder.setCancelable(false);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();

		TextView headingView = (TextView) dialogView.findViewById(R.id.event_name);
		Button clickButton = (Button) dialogView.findViewById(R.id.custom_email);

		if (type.equals("email")) {
			headingView.setText("Sign up using Email");
			email.setHint("Enter your Email");
			clickButton.setText("Send OTP to Email");
		} else if (type.equals("password")) {
			headingView.setText("Password is successfully sent to your Email");
			email.setHint("Enter your Password");
			clickButton.setText("Submit");
		} else if (type.equals("restrictedEmail")) {
			headingView.setText("Registered Email");
			email.setHint("Enter your Email");
			clickButton.setText("Enter");
		}

		clickButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("email id is" + email.getText().toString());
				// Every type validates the input as an email address. Invalid input shows an error
				// and keeps the dialog open; valid input closes it after any call is started.
				if (isValidEmail(email.getText().toString())) {
					if (type.equals("email")) {
						checkUserOnAuth(email.getText().toString());
					} else if (type.equals("restrictedEmail")) {
						getUserAttendRestriction(email.getText().toString(), "email");
					}
					alertDialog.cancel();
				} else {
					email.setError("Invalid EmailID");
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
	}

	/**
	 * this method is used to validate the email is valid or not
	 */
	public final static boolean isValidEmail(CharSequence target) {
		// Null gives false. Otherwise the whole text must match the platform's EMAIL_ADDRESS
		// pattern, so an empty string or an address with spaces around it is rejected.
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * this is used to user check on auth
	 */
	private void checkUserOnAuth(final String mailId) {
		// First step of the email OTP flow. It posts action signup for the address, and on status
		// 1 it chains sendPassword; any other status only closes the dialog.
		queryString = "?Screen=Signup&LoginType=Gmail&GmailId=" + mailId + "&event_id=" + getString(R.string.app_id) + "&auth_key=" + getString(R.string.api_key);

		final ProgressDialog dialog = new ProgressDialog(getBaseContext());
		dialog.setMessage("Please Wait...");
		dialog.show();
		dialog.setCancelable(false);

		Map<String, String> params = new HashMap<>();
		params.put("key", getString(R.string.api_key));
		params.put("user", "em_".concat(String.valueOf(mailId)));
		params.put("action", "signup");
		params.put("source", getString(R.string.api_user) + getString(R.string.app_id));
		params.put("euser", "1");

		final CustomRequest signupRequest = new CustomRequest(Request.Method.POST, "https://api.eventapp.example/index.php/v2/auth/", params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}

				AppLog.d("in on responce ==>" + response);

				if (response != null) {
					String status = response.optString("status");

					System.out.println("Status" + status + response);

					if (status.equals("1")) {
						sendPassword(mailId);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				System.out.println("error---------" + error);
				Snackbar snackbar = Snackbar.make(coordinatorLayout, "Error In Connection", Snackbar.LENGTH_INDEFINITE);
				snackbar.show();
			}
		}) {
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<>();
				headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
				return headers;
			}
		};
		AppController.getInstance().addToRequestQueue(signupRequest);
	}

	/**
	 * Second step of the email flow. It posts action getPassword for the same em_ user and, on
	 * status 1, opens the password dialog.
	 */
	private void sendPassword(final String mailId) {
		queryString = "?Screen=Signup&LoginType=Gmail&GmailId=" + mailId + "&event_id=" + getString(R.string.app_id) + "&auth_key=" + getString(R.string.api_key);
		String url = "https://api.eventapp.example/index.php/v2/auth/" + queryString;

		final ProgressDialog dialog = new ProgressDialog(getBaseContext());
		dialog.setMessage("Please Wait...");
		dialog.show();
		dialog.setCancelable(false);

		Map<String, String> params = new HashMap<>();
		params.put("key", getString(R.string.api_key));
		params.put("user", "em_".concat(String.valueOf(mailId)));
		params.put("action", "getPassword");
		params.put("euser", "1");
		params.put("source", getString(R.string.api_user) + getString(R.string.app_id));

		final CustomRequest passwordRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				try {
					dialog.dismiss();
				} catch (Exception e) {
				}

				AppLog.d("in on responce ==>" + response);

				if (response != null) {
					String status = response.optString("status");
					System.out.println("Status" + status + response);
					if (status.equals("1")) {
						createDialog("password");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				System.out.println("error---------" + error);
				Snackbar snackbar = Snackbar.make(coordinatorLayout, "Error In Connection", Snackbar.LENGTH_INDEFINITE);
				snackbar.show();
			}
		}) {
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<>();
				headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
				return headers;
			}
		};
		AppController.getInstance().addToRequestQueue(passwordRequest);
	}

	/**
	 * this is used to set login page
	 */
	private void setViewForEventEmail() {

		// Mode 1 layout. It shows the restricted heading and note, hides the social buttons, guest
		// entry and sign-in link, and turns the form into a name-and-email sign-up. Setting signup
		// here makes the main button run signUpAuth.
		TextView restrictedTitle = (TextView) findViewById(R.id.restricted_title);
		TextView restrictedMsg = (TextView) findViewById(R.id.restricted_msg);

		if (restrictedMsg.getVisibility() == View.GONE) {
			restrictedMsg.setVisibility(View.VISIBLE);
		}

		if (restrictedTitle.getVisibility() == View.GONE) {
			restrictedTitle.setVisibility(View.VISIBLE);
		}

		if (emailLogin.getVisibility() == View.VISIBLE) {
			emailLogin.setVisibility(View.GONE);
		}

		if (FBLoginButton.getVisibility() == View.VISIBLE) {
			FBLoginButton.setVisibility(View.GONE);
		}

		if (LILoginButton.getVisibility() == View.VISIBLE) {
			LILoginButton.setVisibility(View.GONE);
		}

		signup = true;
		TextView orLayout = (TextView) findViewById(R.id.or_logic);
		orLayout.setVisibility(View.GONE);
		customEmail.setVisibility(View.GONE);
		orView.setVisibility(View.GONE);
		sign_in_msg.setVisibility(View.GONE);
		// box1 takes the name and box2 the email, the same layout signUpAuth expects.
		box1.setHint("Name");
		box2.setHint("Email-id");
		customSignUpView.setVisibility(View.VISIBLE);
		customSignUpView.setAnimation(loginPageAnimUp);
		loginIn.setText("Send OTP");
		cancle.setVisibility(View.GONE);
		guestLogin.setVisibility(View.GONE);
		orGuest.setVisibility(View.GONE);
		msg.setVisibility(View.GONE);

	}

	/**
	 * this is used show the view and handel the click listener
	 */
	private void setViewForEventCode(final String restrictionFlags) {

		eventCodeHeading.setText(getText(R.string.invite_code));

		if (restrictionFlags.equals("2")) {
			eventCodeMsg.setText(getText(R.string.invite_code_msg));
			codeText.setHint("Enter Event Code");
		} else if (restrictionFlags.equals("3")) {
			eventCodeMsg.setText("Please enter access code provided by the organiser");
			codeText.setHint("Enter access code");
		}

		// Hides the login buttons and the resend-OTP link, which belongs to the OTP use of this
		// panel.
		llLoginBtn.setVisibility(View.GONE);

		if (resendOtp.getVisibility() == View.VISIBLE) {
			resendOtp.setVisibility(View.GONE);
		}

		Button codeButton = (Button) findViewById(R.id.enter);

		codeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (restrictionFlags.equals("2")) {

					System.out.println("edition id is " + user.getEditionID() + codeText.getText().toString());

					String editionid = codeText.getText().toString();

					// Mode 2 compares the typed code with the saved user's edition id. The guest
					// id is marked verified locally; any other user is registered for the event on
					// the server.
					if (user.getEditionID().equals(editionid)) {

						if (user.getUserID().equals("123456789")) {
							user.setVerifiedUser(true);
							AppController.getInstance().saveUser(user);
							Intent intent = new Intent(Login.this, MainActivity.class);
							startActivity(intent);
							finish();
						} else {
							registerForEvent();
						}
					} else {
						codeText.setError("Invalid event code");
					}
				} else {
					// the app code is the app id left-padded with zeros to four digits
					String app_id = getString(R.string.app_id);
					// For example, app id 7 becomes 0007, 42 becomes 0042 and 123 becomes 0123.
					// Ids of four or more characters are compared as they are.
					if (app_id.length() == 1) {
						app_id = "000".concat(String.valueOf(app_id));
					} else if (app_id.length() == 2) {
						app_id = "00".concat(String.valueOf(app_id));
					} else if (app_id.length() == 3) {
						app_id = "0".concat(String.valueOf(app_id));
					}

					if (app_id.equals(codeText.getText().toString())) {
						// A matching access code marks the saved user verified, saves it, finishes
						// this screen and starts MainActivity with request code 1131.
						user.setVerifiedUser(true);
						AppController.getInstance().saveUser(user);
						try {
							Intent intent = new Intent(getApplicationContext(), MainActivity.class);
							finish();
							startActivityForResult(intent, 1131);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						codeText.setError("Invalid app code");
					}
				}
			}
		});
	}

	/**
	 * Signs the saved user up for their event only when name, designation and company are all
	 * non-blank. Otherwise it opens CompleteProfile with a toast.
	 */
	private void registerForEvent() {

		if (!StringChecker.isBlank(user.getUserName()) && !StringChecker.isBlank(user.getDesignation()) && !StringChecker.isBlank(user.getCompanyName())) {
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("Please wait..");
			progressDialog.setMessage("Attending Event...");
			progressDialog.setCancelable(false);
			progressDialog.show();

			queryString = "?Screen=LoginEmailRestriction&user_id=" + user.getUserID() + "&event_id=" + user.getEvent_id() + "&action=attend&c_token=" + user.getEncodeKey();
			String url = "https://api.eventapp.example/index.php/v2/auth/" + queryString;

			Map<String, String> params = new HashMap<>();
			// The user parameter joins the id and encode key. For example, id 12 and key k9 give
			// encode_12_k9.
			params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
			params.put("key", getString(R.string.api_key));
			params.put("meinfo", "MEINFO_KEY_PLACEHOLDER");
			params.put("event_id", user.getEvent_id());
			params.put("action", "attend");
			// attendFlag 1 and action attend both go in the form body; event_id is taken from the
			// saved user.
			params.put("attendFlag", "1");
			params.put("euser","1");
			params.put("source", getString(R.string.api_user) + getString(R.string.app_id));

			final CustomRequest attendRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					progressDialog.dismiss();
					AppLog.d("in on responce ==>" + response + user.getEvent_id());

					if (response != null) {
						String status = response.optString("status");

						System.out.println(status + response);

						// Status 1 confirms attendance, shows a short snackbar and replaces this
						// screen with MainActivity.
						if (status.equals("1")) {
							Snackbar snackbar = Snackbar.make(coordinatorLayout, "You are Attending this event", Snackbar.LENGTH_SHORT);
							snackbar.show();

							try {
								Intent intent = new Intent(getBaseContext(), MainActivity.class);
								finish();
								startActivityForResult(intent, 1131);
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else if (status.equals("0")) {
							JSONObject error;
							JSONArray invalidData;
							try {
								error = response.getJSONObject("error");
								invalidData = error.getJSONArray("invalidData");
								// Status 0 lists problems under error.invalidData. Each entry's
								// what field picks the response: city or country opens
								// CompleteProfile, exceed-limit shows why in a dialog, and other
								// values are ignored.
								for (int i = 0; i < invalidData.length(); i++) {
									JSONObject json_data = invalidData.getJSONObject(i);
									errorWhat = json_data.getString("what");
									errorWhy = json_data.getString("why");
									if (errorWhat.equals("city") || errorWhat.equals("country")) {
										Intent profileIntent = new Intent(Login.this, CompleteProfile.class);
										startActivity(profileIntent);
										Toast.makeText(getBaseContext(), "Please complete your profile!! \nTo attend this event you need to complete your profile", Toast.LENGTH_SHORT).show();
									} else if (errorWhat.equals("exceed-limit")) {
										new AlertDialog.Builder(getBaseContext(), R.style.AppCompatAlertDialogStyle)
												.setTitle(errorWhat)
												.setMessage(errorWhy).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					progressDialog.dismiss();
					System.out.println("event error" + error);
					BaseActivity baseActivity = new BaseActivity();
					baseActivity.getMessage(error);
				}
			}) {
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<>();
					headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
					return headers;
				}
			};
			AppController.getInstance().addToRequestQueue(attendRequest);

		} else {
			Intent profileIntent = new Intent(Login.this, CompleteProfile.class);
			startActivity(profileIntent);
			Toast.makeText(getBaseContext(), "Please complete your profile!! \nTo attend this event you need to complete your profile", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Checks that data identifies someone allowed into the event. For fb or li that is the profile
	 * JSON; otherwise it is an email address sent as em_ plus the address. On status 1 the
	 * returned userData updates the saved user, push tags go out and MainActivity replaces this
	 * screen; on status 0 the invalidData entries decide the message.
	 */
	private void getUserAttendRestriction(String data, String loginType) {
		System.out.println();

		queryString = "?Screen=EventBasedLogin&LoginType=RegisteredEmail&=" + data + "&app_id=" + getString(R.string.app_id) + "&auth_key=" + getString(R.string.api_key);

		String url = "https://api.eventapp.example/index.php/v2/auth/" + queryString;

		final ProgressDialog progressDialog = new ProgressDialog(getBaseContext());
		progressDialog.setTitle("Checking registration...");
		progressDialog.setMessage("Please wait...");
		progressDialog.show();
		progressDialog.setCancelable(false);

		Map<String, String> params = new HashMap<>();
		params.put("key", getString(R.string.api_key));

		// Only fb and li send metadata with loginMethod. Every other login type, email included,
		// goes as a user value with the em_ prefix.
		if (loginType.equals("li") || loginType.equals("fb")) {
			params.put("metadata", data);
			params.put("loginMethod", loginType);
		} else {
			params.put("user", "em_".concat(String.valueOf(data)));
		}

		params.put("action", "attend");
		// event_id comes from the user loaded in onCreate, so a saved user must exist before this
		// runs.
		params.put("event_id", user.getEvent_id());
		params.put("meinfo", "MEINFO_KEY_PLACEHOLDER");
		params.put("source", getString(R.string.api_user) + getString(R.string.app_id));
		params.put("euser","1");

		final CustomRequest restrictionRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}

				AppLog.d("in on responce ==>" + response);

				if (response != null) {
					String status = response.optString("status");

					String encodeuser = null;

					try {
						encodeuser = response.getString("encodeuser");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					System.out.println("Status" + status + response);

					JSONObject userData = null;
					if (status.equals("1")) {
						try {
							userData = response.getJSONObject("userData");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Dismissed again here after the top of onResponse. Dismissing a dialog
						// that is already closed has no effect.
						progressDialog.dismiss();

						String id = null;
						try {
							id = userData.getString("id");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String name = null;
						try {
							name = userData.getString("name");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String cityId = null;
						try {
							cityId = userData.getString("city");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String countryId = null;
						try {
							countryId = userData.getString("country");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String company = null;
						try {
							company = userData.getString("userCompany");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String aboutuser = null;
						try {
							aboutuser = userData.getString("about");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String profilePicture = null;
						try {
							profilePicture = userData.getString("profilepicture");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String job = null;
						try {
							job = userData.getString("designation");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String cityName = null;
						try {
							cityName = userData.getString("cityName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String countryName = null;
						try {
							countryName = userData.getString("countryName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String phoneNo = null;
						try {
							phoneNo = userData.getString("phone");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String emailId = null;
						try {
							emailId = userData.getString("email");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						System.out.println("Data Prev" + id + name + cityId + countryId+ company+ aboutuser+ profilePicture+ job+ cityName+ countryName);

						// Unlike the sign-up paths, this writes the fields into the existing user
						// field instead of a new User.
						user.setUserID(id);
						user.setUserName(name);
						user.setCityName(cityName);
						user.setCountryName(countryName);
						user.setCityID(cityId);
						user.setCountryID(countryId);
						user.setCompanyName(company);
						user.setDesignation(job);
						user.setEncodeKey(encodeuser);
						if (profilePicture.contains("graph.facebook.com")) {
							profilePicture = profilePicture.replace("http", "https");
							profilePicture.trim();
						}
						user.setPicUrl(profilePicture);
						user.setAboutUser(aboutuser);
						user.setEmailID(emailId);
						user.setPhoneNumber(phoneNo);
						user.setEncodeKey(encodeuser);
						AppController.getInstance().saveUser(user);
						String deviceId = null;

						try {
							// The ANDROID_ID lookup is wrapped, so a failure leaves device_id null
							// instead of stopping the login.
							deviceId = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The tags tie the push subscription to the user id, device id, app
						// version and package name. Each put group has its own try, so one failure
						// does not skip the rest.
						JSONObject tags = new JSONObject();

						try {
							tags.put("user_id", id);
							tags.put("device_id", deviceId);
							tags.put("login_value", true);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						try {
							tags.put("version_num", versionName);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						try {
							String packageName = AppController.getInstance().getPackageName("abc");
							tags.put("package_name", packageName);
						} catch (Exception e) {
							e.printStackTrace();
						}

						OneSignal.sendTags(tags);

						try {
							Intent intent = new Intent(getBaseContext(), MainActivity.class);
							finish();
							startActivityForResult(intent, 1131);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (status.equals("0")) {
						JSONObject error;
						JSONArray invalidData;
						try {
							error = response.getJSONObject("error");
							invalidData = error.getJSONArray("invalidData");
							for (int i = 0; i < invalidData.length(); i++) {
								JSONObject json_data = invalidData.getJSONObject(i);
								errorWhat = json_data.getString("what");
								errorWhy = json_data.getString("why");
								if (errorWhat.equals("city") || errorWhat.equals("country")) {
									Intent profileIntent = new Intent(Login.this, CompleteProfile.class);
									startActivity(profileIntent);
									Toast.makeText(getBaseContext(), "Please complete your profile!! \nTo attend this event you need to complete your profile", Toast.LENGTH_SHORT).show();
								} else if (errorWhat.equals("exceed-limit")) {
									new AlertDialog.Builder(getBaseContext(), R.style.AppCompatAlertDialogStyle)
											.setTitle(errorWhat)
											.setMessage(errorWhy).show();
								} else if (errorWhat.equals("user") && errorWhy.equals("Not Permitted")) {
									Snackbar snackbar = Snackbar.make(coordinatorLayout, "Please enter your registered Email", Snackbar.LENGTH_LONG);
									snackbar.show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				System.out.println("error---------" + error);
				Snackbar snackbar = Snackbar.make(coordinatorLayout, "Error In Connection", Snackbar.LENGTH_INDEFINITE);
				snackbar.show();
			}
		}) {
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<>();
				headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
				return headers;
			}
		};
		AppController.getInstance().addToRequestQueue(restrictionRequest);
	}


	/**
	 * Hold the what and why of the invalidData entry being handled in the attend replies; each
	 * loop pass overwrites them.
	 */
	String errorWhat, errorWhy;

	/**
	 * this method is used for changing the view of screen for sign up
	 */
	private void setUpSignUpView() {
		// Plain text input because box2 holds an email address here. setUpSignInView switches it
		// back to password input.
		box2.setInputType(InputType.TYPE_CLASS_TEXT);
		forgotPassword.setVisibility(View.GONE);
		customEmail.setVisibility(View.GONE);
		orView.setVisibility(View.GONE);
		sign_in_msg.setVisibility(View.GONE);
		box1.setHint("Name");
		box2.setHint("Email id");
		customSignUpView.setVisibility(View.VISIBLE);
		// loginPageAnimUp was loaded by the sign-up click just before this call.
		customSignUpView.setAnimation(loginPageAnimUp);
		loginIn.setText("Send OTP");
		logoImage.setVisibility(View.GONE);
		sign_in_msg.setVisibility(View.GONE);
		msg.setText("Enter your Name and E-mail for OTP");
	}

	/**
	 * this method is used for setting up the initial view layout
	 */
	private void setUpMainLoginView() {
		// Restores the first panel: the new-mail button and its divider, the logo, the guest
		// option and the prompt text.
		if (customEmail.getVisibility() == View.GONE) {
			customEmail.setVisibility(View.VISIBLE);
		}

		if (orView.getVisibility() == View.GONE) {
			orView.setVisibility(View.VISIBLE);
		}
		customEmail.setText(R.string.add_new_mail);

		if (customSignUpView.getVisibility() == View.VISIBLE) {
			customSignUpView.setVisibility(View.GONE);
		}
		if (logoImage.getVisibility() == View.GONE) {
			logoImage.setVisibility(View.VISIBLE);
		}
		guestLogin.setVisibility(View.VISIBLE);
		orGuest.setVisibility(View.VISIBLE);

		// The sign-in link text is reset only when the link was hidden.
		if (sign_in_msg.getVisibility() == View.GONE) {
			sign_in_msg.setText("Already a member? Sign in");
			sign_in_msg.setVisibility(View.VISIBLE);
		}
		msg.setText("Sign in with");

	}

	/**
	 * this is used for change the sign in view.
	 */
	private void setUpSignInView() {
		// Masks box2, since it now holds the password.
		box2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		customEmail.setVisibility(View.GONE);
		orView.setVisibility(View.GONE);
		sign_in_msg.setVisibility(View.GONE);

		if (forgotPassword.getVisibility() == View.GONE) {
			forgotPassword.setVisibility(View.VISIBLE);
		}

		pendingEmail = box2.getText().toString();

		System.out.println("email id in login" + pendingEmail);

		if (StringChecker.isNotBlank(pendingEmail)) {
			box1.setText(pendingEmail);
			box2.setText("");
		} else {
			box1.setHint("Email Id");
		}

		box2.setHint("Password");
		customSignUpView.setVisibility(View.VISIBLE);
		customSignUpView.setAnimation(loginPageAnimUp);
		loginIn.setText("Sign In");
		logoImage.setVisibility(View.GONE);
		msg.setText("Enter your Email and Password");

	}


	/**
	 * this is used to login user auth
	 */
	private void signUpAuth() {

		// The name is checked before the email. On valid input the name and address go out as a
		// SignUp call. Its reply reaches responseHandler, where a mail_send of otp leads to
		// OTPView.
		if (StringChecker.isNotBlank(box1.getText().toString())) {
			if (!(box2.getText() != null && isValidEmail(box2.getText().toString()))) {
				box2.setError("Please enter valid Email id");
				box2.requestFocus();
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("name", box1.getText().toString());
				bundle.putString("email_id", box2.getText().toString());
				new PostDataToServerAuthCall(Login.this, responseHandler, bundle).SaveDataToAuth("signup", "SignUp");
			}
		} else {
			box1.setError("Please enter your name");
			box1.requestFocus();
		}
	}

	/**
	 * this is used for email login
	 */
	private void signInAuth() {
		// The password is checked first, then box1 as an email. Both go out as a Login call whose
		// reply reaches responseHandler.
		if (StringChecker.isNotBlank(box2.getText().toString())) {

			if (!(box1.getText().toString() != null && isValidEmail(box1.getText().toString()))) {
				box1.setError("Please enter valid Email id");
				box1.requestFocus();
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("email_id", box1.getText().toString());
				bundle.putString("password", box2.getText().toString());
				new PostDataToServerAuthCall(Login.this, responseHandler, bundle).SaveDataToAuth("signup", "Login");
			}
		} else {
			box2.setError("Please enter your password");
			box2.requestFocus();
		}

	}

	/**
	 * mail id send for forgotPassword
	 */
	private void forgotPassword() {
		// Needs a valid address in box1; the call type is password for both arguments. Its reply
		// reaches responseHandler, whose case 212 shows the reset-link notice.
		if (StringChecker.isNotBlank(box1.getText().toString()) && isValidEmail(box1.getText().toString())) {
			Bundle bundle = new Bundle();
			bundle.putString("email_id", box1.getText().toString());

			new PostDataToServerAuthCall(Login.this, responseHandler, bundle).SaveDataToAuth("password", "password");
		} else {
			box1.setError("Please enter valid Email id");
			box1.requestFocus();
		}
	}


	/**
	 * Parses a reply string from PostDataToServerAuthCall. On status 1 it builds and saves a new
	 * User the way saveDataToAuth does and opens MainActivity. Other statuses and text that cannot
	 * be parsed end without a message.
	 */
	private void saveData(String response, Context context) {

		try {
			JSONObject userLoginRespone = new JSONObject(response);
			AppLog.d("in on responce ==>" + userLoginRespone);

			// optString returns an empty string for a missing status, which fails the equals test
			// below.
			String status = userLoginRespone.optString("status");

			String encodeuser = null;

			try {
				encodeuser = userLoginRespone.getString("encodeuser");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			System.out.println("Status" + status + userLoginRespone);

			JSONObject userData = null;
			if (status.equals("1")) {

				try {
					userData = userLoginRespone.getJSONObject("userData");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				System.out.println("userdata" + userData);

				// Each field is read in its own try, so a missing key leaves only that value null.
				String id = null;
				try {
					id = userData.getString("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String name = null;
				try {
					name = userData.getString("name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String cityId = null;
				try {
					cityId = userData.getString("city");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String countryId = null;
				try {
					countryId = userData.getString("country");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String company = null;
				try {
					company = userData.getString("userCompany");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String aboutuser = null;
				try {
					aboutuser = userData.getString("about");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String profilePicture = null;
				try {
					profilePicture = userData.getString("profilepicture");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String job = null;
				try {
					job = userData.getString("designation");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String cityName = null;
				try {
					cityName = userData.getString("cityName");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String countryName = null;
				try {
					countryName = userData.getString("countryName");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String phoneNo = null;
				try {
					phoneNo = userData.getString("phone");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String emailId = null;
				try {
					emailId = userData.getString("email");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				System.out.println("Data Prev" + id + name + cityId + countryId+ company+ aboutuser+ profilePicture+ job+ cityName+ countryName);

				User user = new User();
				user.setUserID(id);
				user.setUserName(name);
				user.setCityName(cityName);
				user.setCountryName(countryName);
				user.setCityID(cityId);
				user.setCountryID(countryId);
				user.setCompanyName(company);
				user.setDesignation(job);
				if (profilePicture.contains("graph.facebook.com")) {
					// Here the rewrite runs only when the address contains no https, so an address
					// that already has it is left alone.
					if (!profilePicture.contains("https")) {
						profilePicture = profilePicture.replace("http", "https");
						profilePicture.trim();
					}
				}
				user.setPicUrl(profilePicture);
				user.setAboutUser(aboutuser);
				user.setEmailID(emailId);
				user.setPhoneNumber(phoneNo);
				user.setEncodeKey(encodeuser);

				// The user is saved and islogout cleared before MainActivity opens, matching the
				// other success paths.
				AppController.getInstance().saveUser(user);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putBoolean("islogout", false);
				edit.commit();

				System.out.println("Data saved" + user.getCityName() + user.getPicUrl() + user.getPhoneNumber());

				openMainActivity(id);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Created with the activity on the main thread, so its callbacks run there. arg1 selects the
	 * step: 0, 2 and 9 carry a full user reply for saveData, 1 is a sign-up reply checked for an
	 * OTP mail, 8 shows the OTP panel, 212 shows the reset-link notice, and 404 shows the msg
	 * text.
	 */
	Handler responseHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			System.out.println("message data in login screen" + msg.arg1 + msg.getData().getString("response"));

			switch (msg.arg1) {

				case 0:
					if (msg.getData() != null) {
						if (msg.getData().getString("response") != null) {
							saveData(msg.getData().getString("response"), getBaseContext());
						}
					}
					break;

				case 1:
					if (msg.getData() != null) {
						if (msg.getData().getString("response") != null) {
							try {
								System.out.println(" -1- " + msg.getData().getString("response"));
								JSONObject responeObject = new JSONObject(msg.getData().getString("response"));

								if (responeObject.has("userData")) {
									System.out.println(" -2- " + responeObject.getJSONObject("userData"));
									JSONObject userData = responeObject.getJSONObject("userData");

									// Only a userData that has userExists and a mail_send of otp
									// continues. The OTP step is posted as a new message with arg1
									// 8 and the same data, so it runs after this message finishes.
									if (userData.has("userExists")) {
										userData.getInt("userExists");
										if (userData.has("mail_send")) {
											System.out.println(" -3- " + userData.getString("mail_send"));
											if (userData.getString("mail_send").equals("otp")) {
												// show the OTP entry view
												Message m = Message.obtain(responseHandler);
												m.arg1 = 8;
												m.setData(msg.getData());
												m.sendToTarget();
											}
										}

									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					break;

				case 2:
					// Same as case 0, without the check for a missing response.
					String userData = msg.getData().getString("response");
					saveData(userData, getBaseContext());
					break;

				case 8:
					OTPView();
					break;

				case 9:
					String response = msg.getData().getString("response");
					saveData(response, getBaseContext());
					break;

				// Builds the dialog on Login.this, since a dialog needs an activity window.
				case 212:
					new AlertDialog.Builder(Login.this)
							.setMessage("Password reset link is sent to your email id")
							.setPositiveButton("ok", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
					break;

				// Shows the msg text from the message data when present; with no text, nothing is
				// shown.
				case 404:
					String message = msg.getData().getString("msg");
					if (message != null) {
						Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
						snackbar.show();
					}
					break;
				default:
					break;
			}

			// Returning false lets Handler.handleMessage run as well, which does nothing for a
			// plain Handler.
			return false;
		}
	});

	/**
	 * The address the OTP is checked against. setUpSignInView and OTPView set it from box2, and it
	 * is read when the code is submitted.
	 */
	String pendingEmail = "";

	/**
	 * Turns the code panel into OTP entry for the address in box2 and installs the enter and
	 * resend listeners. The enter listener replaces any event-code check set by
	 * setViewForEventCode.
	 */
	private void OTPView() {
		System.out.println("it is in OTP View");

		// Clears any earlier event code or OTP, so the panel starts empty.
		codeText.setText("");
		if (llLoginBtn.getVisibility() == View.VISIBLE) {
			llLoginBtn.setVisibility(View.GONE);
		}

		// Captured now, so later edits to box2 do not change the address the OTP is checked
		// against. Resend reads the boxes again.
		pendingEmail = box2.getText().toString();
		Button codeButton = (Button) findViewById(R.id.enter);
		eventCodeHeading.setText(getText(R.string.otp_code));
		eventCodeMsg.setText(getText(R.string.otp_msg) + " " + pendingEmail + " email including spam for OTP code");
		codeText.setHint("Enter OTP Code");



		if (codeBaseLoginView.getVisibility() == View.GONE) {
			codeBaseLoginView.setVisibility(View.VISIBLE);
		}

		codeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String otp = codeText.getText().toString();

				// A blank address or blank code shows a toast and sends nothing.
				if (StringChecker.isNotBlank(pendingEmail)) {
					if (StringChecker.isNotBlank(otp)) {
						Bundle bundle = new Bundle();
						bundle.putString("email_id", pendingEmail);
						bundle.putString("password", otp);
						// The OTP travels in the password slot with call type OTP. A successful
						// reply returns to responseHandler for saveData.
						new PostDataToServerAuthCall(Login.this, responseHandler, bundle).SaveDataToAuth("signup", "OTP");
					} else {
						Toast.makeText(getBaseContext(), "Please enter correct OTP", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getBaseContext(), "Please enter valid email", Toast.LENGTH_LONG).show();
				}

			}
		});


		resendOtp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resend repeats the SignUp call with the current name and email boxes, as
				// signUpAuth sends them.
				Bundle bundle = new Bundle();
				bundle.putString("name", box1.getText().toString());
				bundle.putString("email_id", box2.getText().toString());
				new PostDataToServerAuthCall(Login.this, responseHandler, bundle).SaveDataToAuth("signup", "SignUp");
			}
		});
	}


	private void openMainActivity(String userId) {

		// The extra finish after the try closes this screen even if starting MainActivity throws.
		try {
			Intent intent = new Intent(Login.this, MainActivity.class);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		showExitAlert();
	}

	private void showExitAlert() {
		if (!guestUser) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Login.this, R.style.AppCompatAlertDialogStyle);
			builder.setTitle("Are you sure you want to exit ?")
					.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					})
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
							// Ok sends a HOME intent, which puts the app in the background without
							// finishing this activity.
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(startMain);
						}
					}).show();
		} else {
			// For a guest, the default Back behaviour finishes this screen and returns to the one
			// below.
			super.onBackPressed();
		}

	}
}
