/*
 * Binds each row of a visitor list from a SpeakerAndVisitorModel and handles that row's actions.
 * Each row shows a name, title, location, round avatar, check-in icon and a connect button whose
 * icon depends on the connection status string. Tapping the profile area or picture opens VBCard
 * for a result. Tapping the connect button opens a chat/note dialog, shows a pending toast, or
 * calls makeConnectionAuth, which POSTs a request and marks the model pending on success. getView
 * saves the first row's coachMarks view in a field, and showCoachMarks later uses it as the guide
 * target.
 */
package com.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.ChatActivity;
import com.activity.MainActivity;
import com.activity.VBCard;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.enums.Connect;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.model.CoachMarkScreenData;
import com.model.Connection_Model;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AlertDialogController;
import com.utils.AppLog;
import com.utils.CoachMarksSaveddData;
import com.utils.StringChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * this class is named as VisitorListAdapter because this class is setting up
 * the views of each row of the list shows in the visitor_list screen
 */
public class VisitorListAdapter extends
		ArrayAdapter<SpeakerAndVisitorModel> {
	/**
	 * Layout resource inflated for every row; the same ID is also passed to the ArrayAdapter super
	 * constructor.
	 */
	private int mresourceID;
	/**
	 * Reassigned on every getView call. The anonymous Picasso error callback reads this field, not
	 * a local, so it uses whichever holder was assigned most recently.
	 */
	Holder holder = null;
	Animation rotateForwardAnimation;
	Animation rotateBackwardAnimation;
	private LayoutInflater layoutInflater;
	Activity act;
	/**
	 * Built once and reused for every ad load in getView.
	 */
	PublisherAdRequest adRequest;
	/**
	 * Snapshot of the event status taken at construction; later changes to the event model are not
	 * seen by rows bound afterwards.
	 */
	String eventStatus;
	/**
	 * Set only while binding position 0; both getCoachMarksView and showCoachMarks read it.
	 */
	RelativeLayout coachMarksLayout;
	GuideView guideView;
	/**
	 * Kept as a field so the dismiss listener in showCoachMarks can build and show the guide again
	 * from the same settings.
	 */
	GuideView.Builder guideViewBuilder;
	/**
	 * queryParams is rebuilt by each connection request; errorWhat and errorWhy hold the last
	 * invalidData entry of a failed response.
	 */
	String queryParams,errorWhat,errorWhy;

	/**
	 * Reads the event model through AppController immediately, so an event must already be loaded
	 * when the adapter is created.
	 */
	public VisitorListAdapter(Activity activity, int resourceID) {
		super(activity, resourceID);
		layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.act = activity;
		eventStatus = AppController.getInstance().getEventModel()
				.getEventStatus();
		adRequest = new PublisherAdRequest.Builder().build();
		rotateBackwardAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.rotate_backward);
		rotateForwardAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.rotate_forward);
		mresourceID = resourceID;
	}

	/**
	 * Inflates a new row on every call and ignores the incoming convertView, so the holder and all
	 * listeners are created fresh for each bind.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		/**
		 * visitor contains the information of the current object of the
		 * SpeakerAndVisitorModel according to the current position
		 */
		final SpeakerAndVisitorModel visitor = getItem(position);
		// It's required in order to decide if current user is in his/her own
		// profile or
		// not
		final User user = AppController.getInstance().getSavedUser();
		convertView = layoutInflater.inflate(mresourceID, parent, false);
		holder = new Holder();
		holder.nameText = (TextView) convertView.findViewById(R.id.name);
		holder.chatLayout = (LinearLayout) convertView
				.findViewById(R.id.chat_layout);
		holder.actionButton = (ImageView) convertView
				.findViewById(R.id.action_button);
		holder.profilePic = (ImageView) convertView
				.findViewById(R.id.profile_pic);
		holder.companyText = (TextView) convertView
				.findViewById(R.id.company);
		holder.publisherAdView = (PublisherAdView) convertView
				.findViewById(R.id.publisherAdView);
		holder.chatButton = (ImageView) convertView
				.findViewById(R.id.chat_button);
		holder.noteButton = (ImageView) convertView
				.findViewById(R.id.note_button);
		holder.designationText = (TextView) convertView
				.findViewById(R.id.designation);
		holder.connectButton = (ImageView) convertView
				.findViewById(R.id.connect_btn);

		// Only the first row's coachMarks view is kept; binding position 0 again replaces the
		// stored reference.
		if (position == 0) {
			coachMarksLayout = (RelativeLayout) convertView.findViewById(R.id.coachMarks);
		}
		// Shows and loads an ad only in the third row and only when the subscription string equals
		// "basic". The string is dereferenced directly, so a null subscription throws
		// NullPointerException.
		if (position == 2 && user.getOdashSubscription().equals("basic")) {
			holder.publisherAdView.setVisibility(View.VISIBLE);
			holder.publisherAdView.loadAd(adRequest);
		}
		holder.visitorProfileLayout = (LinearLayout) convertView
				.findViewById(R.id.visitor_profile);
		holder.largeProfilePic = (ImageView) convertView
				.findViewById(R.id.profile_pic_large);
		holder.checkInStatusIcon = (ImageView) convertView
				.findViewById(R.id.checkinStatus);
		// The tag is stored, but this method never reads a recycled view back.
		convertView.setTag(holder);

		// set the name of the visitor
		if (StringChecker.isNotBlank(visitor.getName()))
			holder.nameText.setText(visitor.getName());
		else
			holder.nameText.setText("Individual");

		/**
		 * set the title of the visitor in the company text view
		 */
		if (StringChecker.isNotBlank(visitor.getTitle()))
			holder.companyText.setText(visitor.getTitle());
		else
			holder.companyText.setVisibility(View.GONE);

		/* set the city/country of the visitor */
		if (StringChecker.isNotBlank(visitor.getCity())
				&& StringChecker.isNotBlank(visitor.getCountry()))
			holder.designationText.setText(visitor.getCity() + ", "
					+ visitor.getCountry());
		else if (StringChecker.isNotBlank(visitor.getCity()))
			holder.designationText.setText(visitor.getCity());
		else if (StringChecker.isNotBlank(visitor.getCountry()))
			holder.designationText.setText(visitor.getCountry());
		else
			holder.designationText.setVisibility(View.GONE);

		// Loads the avatar only for a non-blank URL, cropped to a circle. Otherwise the image
		// defined in the layout stays in place.
		if (StringChecker.isNotBlank(visitor.getImg_url())) {
			Picasso.with(getContext())
					.load(visitor.getImg_url())
					.transform(new CropCircleTransformation())
					.into(holder.profilePic, new Callback() {
						@Override
						public void onSuccess() {

						}

						@Override
						public void onError() {
							// Falls back to the bundled demo picture when the download or decode
							// fails.
							holder.profilePic
									.setImageResource(R.drawable.profile_demo);
						}
					});
		}
		// Evaluated only for a non-blank check-in status. If the status is blank, the icon keeps
		// its layout visibility. With "1"/"1" the icon is tinted green, with "1"/"0" it gets the
		// tentimes color, and both cases require the event not to be "priorToEvent". Every other
		// combination hides the icon. A null at-location status throws once the check-in status
		// equals "1".
		if (StringChecker.isNotBlank(visitor.getCheckInStatus()))
			if (visitor.getCheckInStatus().equals("1")
					&& visitor.getAtLocationStatus().equals("1")
					&& !eventStatus.equals("priorToEvent")) {
				holder.checkInStatusIcon.setVisibility(View.VISIBLE);
				holder.checkInStatusIcon.setColorFilter(ContextCompat.getColor(
						getContext(), R.color.green));
			} else if (visitor.getCheckInStatus().equals("1")
					&& visitor.getAtLocationStatus().equals("0")
					&& !eventStatus.equals("priorToEvent")) {
				holder.checkInStatusIcon.setVisibility(View.VISIBLE);
				holder.checkInStatusIcon.setColorFilter(ContextCompat.getColor(
						getContext(), R.color.tentimes));
			}else
				holder.checkInStatusIcon.setVisibility(View.GONE);

		/**
		 * if condition will execute if userId is not the same as the visitor
		 * id, it means current user is not in his/her own profile, and if its
		 * equals then connect button won't display because a user can not
		 * send a connection request and chat with him/her self
		 */
		if (user.getUserID() != visitor.getUserID()
				&& user.getUserID().equals(visitor.getUserID()) != true) {
			/**
			 * When user hasn't sent any connection request to this visitor
			 * then the connect status is null
			 */
			if ((visitor.getConnectStatus()) != null) {
				/**
				 * 0=pending,1=friend,2=confirmed,3=approval,4=self
				 */
				int status = -1;
				// Maps the status string to a number with case-sensitive matching, so "Self"
				// matches but "self" does not. An unrecognised string leaves status at -1 and
				// falls to the default connect icon.
				switch (visitor.getConnectStatus()) {
				case "pending":
					status = 0;
					break;
				case "friend":
					status = 1;
					break;
				case "confirmed":
					status = 2;
					break;
				case "approval":
					status = 3;
					break;
				case "Self":
					status = 4;
					break;
				}
				switch (status) {
				case 0:
					holder.connectButton.setImageResource(R.drawable.pending);
					break;
				case 1:
					// For friend, confirmed and approval, the button shows the message icon unless
					// the visitor ID equals the current user's ID, in which case it is hidden.
					if (visitor.getUserID().equals(user.getUserID())) {
						holder.connectButton.setVisibility(View.GONE);
					} else {
						holder.connectButton
								.setImageResource(R.drawable.message);
					}
					break;
				case 2:
					if (visitor.getUserID().equals(user.getUserID())) {
						holder.connectButton.setVisibility(View.GONE);
					} else {
						holder.connectButton
								.setImageResource(R.drawable.message);
					}

					break;
				case 3:
					if (visitor.getUserID().equals(user.getUserID())) {
						holder.connectButton.setVisibility(View.GONE);
					} else {
						holder.connectButton
								.setImageResource(R.drawable.message);
					}
					break;
				case 4:
					// A "Self" status hides the button whatever the IDs are.
					holder.connectButton.setVisibility(View.GONE);
					break;
				default:
					// Reached for status -1, i.e. any string not listed in the first switch.
					holder.connectButton.setImageResource(R.drawable.connect);
				}
			} else {
				/* No connection status known for this visitor */
				holder.connectButton.setImageResource(R.drawable.connect);
			}
		} else {
			// The user's own row never shows a connect button.
			holder.connectButton.setVisibility(View.GONE);
		}

		/**
		 * when clicking the profile layout that leads to the visitor business
		 * card through an intent
		 */
		holder.visitorProfileLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Passes the visitor, a source tag and the row position, and uses request code
				// 5552 so the activity's result handler can recognise the return and map it back
				// to this row.
				Intent intent = new Intent(getContext(), VBCard.class);
				intent.putExtra("listData", visitor);
				intent.putExtra("activity", "visitor_list");
				intent.putExtra("position", position);
				act.startActivityForResult(intent, 5552);
			}
		});

		/**
		 * when clicking the picture that leads to the visitor business card
		 * through an intent
		 */
		holder.profilePic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same navigation as tapping the profile layout, so both areas open the same card.
				Intent intent = new Intent(getContext(), VBCard.class);
				intent.putExtra("listData", visitor);
				intent.putExtra("activity", "visitor_list");
				intent.putExtra("position", position);
				act.startActivityForResult(intent, 5552);
			}
		});

		/**
		 * connected visitors get the chat/note dialog, pending requests a
		 * notice, everyone else a new connection request
		 */
		holder.connectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user whose ID equals this fixed string gets the login alert instead of any
				// connection action.
				if (user.getUserID().equals("123456789") != true) {
					// Nothing is sent without connectivity; the user only gets a toast.
					if (ConnectionProvider.isConnectingToInternet(getContext())) {
						// These three statuses are the ones that show the message icon, so tapping
						// that icon opens the chat/note dialog.
						if ("friend".equals(visitor.getConnectStatus())
								|| "confirmed".equals(
								visitor.getConnectStatus())
								|| "approval".equals(
								visitor.getConnectStatus())) {
							showDialogForConnection(visitor);
						} else if (Connect.PENDING.getStatus().equals(
								visitor.getConnectStatus())) {
							// The status is compared with the value reported by Connect.PENDING,
							// not with the literal used in the icon switch.
							Toast.makeText(getContext(), "Request Pending",
									Toast.LENGTH_SHORT).show();
						} else {
							makeConnectionAuth(visitor);
							// Redraws right away, before the server replies. The model only
							// becomes "pending" inside the response handler, which triggers a
							// second refresh.
							notifyDataSetChanged();
						}

					} else {
						Toast.makeText(
								getContext(),
								"Please enable your Internet connection to connect",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					AlertDialogController.AlertDialogController(act, "login");
				}
			}
		});
		return convertView;
	}

	/**
	 * Sends a connection request for the given visitor as a POST with form parameters and shows a
	 * progress dialog while it is in flight. The dialog is dismissed on status "1", on status "0"
	 * and on a Volley error.
	 */
	private void makeConnectionAuth(final SpeakerAndVisitorModel model) {
		final User user = AppController.getInstance().getSavedUser();
		// This value is appended after the action parameter at the end of the query string.
		String withoutQuestion = AppController.getInstance().withoutQuestion("abc");
		// For example, user 42, receiver 77 and event 9 give
		// "?Screen=Visitor_List&User=42&ReceiverID=77&EventId=9&action=connection" followed by the
		// appended suffix.
		queryParams = "?Screen=Visitor_List&User="+user.getUserID()+"&ReceiverID="+model.getUserID()+"&EventId="+model.getEventID()+"&action=connection"+withoutQuestion;
		String url = "https://api.eventapp.example/index.php/v2/auth/"+queryParams;
		AppController.getInstance().getPackageVersion("abc");
		// The invitation text sent to the receiver is filled in with the visitor's name and event
		// name.
		String message = "Hi "+model.getName()+", As both of us are attending "+model.getEventName()+", I would like to meet you during this event.";
		final ProgressDialog progressDialog = new ProgressDialog(getContext());
		progressDialog.setMessage("Please wait");
		progressDialog.show();
		// The source value is the two string resources joined with no separator.
		String source = getContext().getString(R.string.api_user) + getContext().getString(R.string.app_id);
		Map<String, String> params = new HashMap<>();
		// For user ID 42 and encode key k, this sends "encode_42_k".
		params.put("user", "encode_"+user.getUserID()+"_"+user.getEncodeKey());
		params.put("key", getContext().getString(R.string.api_key));
		params.put("meinfo", "YOUR_MEINFO_KEY");
		params.put("action", "connect");
		params.put("source", source);
		params.put("receiver", model.getUserID());
		params.put("attendFlag", "1");
		params.put("euser", "1");
		params.put("event_id", model.getEventID());
		params.put("connectStatus", "0");
		params.put("message", message);

		CustomRequest jsonObjectRequest = new CustomRequest(
				Request.Method.POST,
				url,
				params,new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppLog.d("in on responce ==>" + response);
                        if (response != null) {
                            // optString returns an empty string when "status" is absent, so
                            // neither branch runs in that case.
                            String code = response.optString("status");
                            if (code.equals("1")) {
                                progressDialog.dismiss();
                                // Storing "pending" makes the next bind map this row to status 0
                                // and show the pending icon.
                                model.setConnectStatus("pending");
                                Toast.makeText(
                                        getContext(),
                                        "Your request has been sent successfully to "
                                                + model.getName(),
                                        Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            } else if (code.equals("0")) {
                                progressDialog.dismiss();
                                try {
                                    // getJSONObject and getJSONArray throw JSONException when the
                                    // keys are missing; the catch below only logs it, after the
                                    // progress dialog is already gone.
                                    JSONObject jsonObject = response.getJSONObject("error");
                                    JSONArray jsonArray = jsonObject.getJSONArray("invalidData");
                                    errorWhat = null;
                                    // Every entry overwrites both fields, so only the last one
                                    // decides which dialog appears. An empty array leaves
                                    // errorWhat null, and no dialog is shown.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        errorWhat = obj.getString("what");
                                        errorWhy = obj.getString("why");
                                    }

                                    // A missing city or country brings up the profile dialog. Both
                                    // of its buttons only close it, since AlertDialog buttons
                                    // dismiss by default.
                                    if ("city".equals(errorWhat) || "country".equals(errorWhat)) {
                                        new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                                                .setTitle("Please complete your profile!!")
                                                .setMessage("To make connection's you need to complete your profile")
                                                .setPositiveButton("Complete", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                    }
                                                })
                                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                    }
                                                })
                                                .show();
                                    } else if ("exceed-limit".equals(errorWhat)) {
                                        // This dialog has no buttons, so it closes through back or
                                        // an outside touch.
                                        new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                                                .setTitle("Limit exceed!!")
                                                .setMessage("You have exhausted your daily limit")
                                                .show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                },
				new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }) {

			/**
			 * Passing user agent as a headers
			 * */
			@Override
			public Map<String, String> getHeaders() {
				// Returns a new map containing only the User-Agent header.
				Map<String, String> headers = new HashMap<>();
				headers.put("User-Agent", AppController.getInstance()
						.UserAgent("abc"));
				return headers;
			}
		};

		// Queued under the tag "visitor_connect".
		AppController.getInstance().addToRequestQueue(jsonObjectRequest,
				"visitor_connect");
	}

	/**
	 * Returns null until position 0 has been bound at least once.
	 */
	public RelativeLayout getCoachMarksView() {
		return coachMarksLayout;
	}

	/**
	 * Loads the saved coach-mark list and shows the guide for the "visitorTab" entry when its flag
	 * is set. The list is written back whenever that entry is found. getContext is cast to
	 * MainActivity, so the adapter must be built with that activity or this throws
	 * ClassCastException.
	 */
	public void showCoachMarks() {
		CoachMarksSaveddData savedData = new CoachMarksSaveddData();
		ArrayList<CoachMarkScreenData> coachMarkScreenData = savedData.getCoachMarkScreenData(getContext());

		for (int i = 0; i < coachMarkScreenData.size(); i++) {
			if (coachMarkScreenData.get(i).getScreenName().equals("visitorTab")) {
				if (coachMarkScreenData.get(i).isShowCoachMark()) {
					guideViewBuilder = new GuideView.Builder(act)
							.setTitle("Connect/chat with"+((MainActivity)getContext()).visitorTabName)
							.setTargetView(coachMarksLayout)
							.setGravity(GuideView.Gravity.center)
							.setDismissType(GuideView.DismissType.outside)
							.setContentText("Tap to send connection and chat \n with other "+((MainActivity)getContext()).visitorTabName.toLowerCase())
							.setGuideListener(new GuideView.GuideListener() {
								@Override
								public void onDismiss(View view) {
									// Dismissing on the target view ends the guide; any other
									// dismissal builds it again from the same builder and shows it
									// once more.
									if (view.getId() == coachMarksLayout.getId()) {
										return;

									}
									guideView = guideViewBuilder.build();
									guideViewBuilder.setGravity(GuideView.Gravity.center);
									guideView.show();
								}
							});

					guideView = guideViewBuilder.build();
					guideView.show();
					// Sets the flag on the in-memory entry before the list is saved below.
					coachMarkScreenData.get(i).setShowCoachMark(true);
				}
				savedData.saveCoachMarkData(coachMarkScreenData,
						getContext());
			}
		}
	}

	/**
	 * Caches the row's views for one bind. Its fields are filled in getView right after inflation.
	 */
	static class Holder {

		TextView nameText, companyText, designationText;
		ImageView chatButton;
		ImageView noteButton;
		ImageView actionButton;
		ImageView connectButton;
		LinearLayout chatLayout;
		LinearLayout visitorProfileLayout;
		ImageView profilePic;
		ImageView largeProfilePic;
		ImageView checkInStatusIcon;
		private PublisherAdView publisherAdView;

	}

	private void buttonAnimation() {
	}

	/**
	 * Opens a dialog with note and chat buttons for an existing connection. Each button copies the
	 * visitor's title, connection ID, image URL and name into a Connection_Model, starts
	 * ChatActivity with it and closes the dialog.
	 */
	private void showDialogForConnection(final SpeakerAndVisitorModel model) {
		final LayoutInflater factory = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the dialog supplies the container through setView.
		final View view = factory.inflate(R.layout.chat_action, null);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(act,
				R.style.AppCompatAlertDialogStyle);
		alertDialog.setView(view);
		final AlertDialog dialog = alertDialog.create();
		dialog.show();
		FloatingActionButton noteButton = (FloatingActionButton) view
				.findViewById(R.id.note_button);
		FloatingActionButton chatButton = (FloatingActionButton) view
				.findViewById(R.id.chat_button);
		noteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {

				Connection_Model connectionModel = new Connection_Model();
				connectionModel.setTitle(model.getTitle());
				connectionModel.setConnectionId(model.getConnectionId());
				connectionModel.setImg_url(model.getImg_url());
				connectionModel.setName(model.getName());
				// The note flag is what sets this path apart from the chat button below;
				// everything else is copied the same way.
				connectionModel.setNote(true);
				Intent intent = new Intent(getContext(), ChatActivity.class);
				intent.putExtra("Connection_Pending_model", connectionModel);
				getContext().startActivity(intent);
				dialog.dismiss();

			}
		});

		chatButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Connection_Model connectionModel = new Connection_Model();
				connectionModel.setTitle(model.getTitle());
				connectionModel.setConnectionId(model.getConnectionId());
				connectionModel.setImg_url(model.getImg_url());
				connectionModel.setName(model.getName());
				// A false note flag makes ChatActivity receive the same model as the note path,
				// but as a chat.
				connectionModel.setNote(false);
				Intent intent = new Intent(getContext(), ChatActivity.class);
				intent.putExtra("Connection_Pending_model", connectionModel);
				getContext().startActivity(intent);
				dialog.dismiss();
			}
		});

	}

}
