/*
 * Shows one person's or one agenda session's card and runs the single action that fits the list it
 * was opened from. onCreate reads the intent extras and derives the result code from the
 * "activity" extra. It then either shows the passed model at once or first loads it from the
 * server, for a scanned badge or a visitor push. showCard fills the text views and calls
 * showAction, which sets or hides the button from the model's status. A press goes through
 * cardAction to a request builder that hands its parameters to postAction. On a "1" reply,
 * postAction updates listData or agendaModel through a callback, sets requestSent, renews the
 * activity result and redraws the action.
 */
package com.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baseActivity.BaseActivity;
import com.model.Connection_Model;
import com.model.EventModel;
import com.model.ResVisitorNew;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Picasso;
import com.utils.AlertDialogController;
import com.utils.AppLog;
import com.utils.CircleTransform;
import com.utils.StringChecker;
import com.utils.StringUtils;
import com.valvinia.eapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The business card of a speaker, visitor, exhibitor or chat partner, or the card of an agenda
 * session. It offers the action of the list it was opened from (follow, connect/chat/note,
 * bookmark, reminder) and returns the list's request code with "position" and "request_sent".
 */
public class VBCard extends BaseActivity {
    /**
     * UI references are bound once in onCreate and read by every later step, including network
     * callbacks that run after onCreate has returned.
     */
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private ImageView profilePic;
    private TextView nameText, titleText, companyText, placeText, summaryText, speakersText;
    private Button actionButton, chatButton, noteButton;
    private LinearLayout chatLayout;
    /**
     * The person shown on the card. It comes from the intent, or is built from a server reply for
     * badge_scanned and notification. Successful actions change its connect status in place, and
     * showAction reads that status back.
     */
    private SpeakerAndVisitorModel listData;
    /**
     * The session behind an agenda_list card. Only agenda branches read it; the reminder callbacks
     * change its status and setBefore.
     */
    private com.model.Agenda agendaModel;
    private User user;
    /**
     * Chooses the layout and action in every switch. It is never null after onCreate, because a
     * missing extra becomes "".
     */
    private String activityType;
    private int position;
    /**
     * 0 means no result is returned. Only the four list kinds in onCreate's switch set a non-zero
     * code.
     */
    private int resultCode;
    /**
     * Starts false and becomes true after the first action the server accepts with status "1". It
     * is then sent back to the list as "request_sent".
     */
    private boolean requestSent;

    /**
     * Binds views, reads the extras and decides how the card is filled. It also wires the three
     * buttons, which check the saved user again on every press.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vbcard);
        user = AppController.getInstance().getSavedUser();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        profilePic = (ImageView) findViewById(R.id.profile_pic);
        nameText = (TextView) findViewById(R.id.name);
        titleText = (TextView) findViewById(R.id.title);
        companyText = (TextView) findViewById(R.id.company);
        placeText = (TextView) findViewById(R.id.place);
        summaryText = (TextView) findViewById(R.id.summary);
        speakersText = (TextView) findViewById(R.id.speakers);
        actionButton = (Button) findViewById(R.id.action_button);
        chatLayout = (LinearLayout) findViewById(R.id.chat_layout);
        chatButton = (Button) findViewById(R.id.chat_button);
        noteButton = (Button) findViewById(R.id.note_button);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        activityType = intent.getStringExtra("activity");
        // Defaults to 0 when absent; it is only echoed back to the list so it knows which row to
        // refresh.
        position = intent.getIntExtra("position", 0);
        listData = (SpeakerAndVisitorModel) intent.getSerializableExtra("listData");
        agendaModel = (com.model.Agenda) intent.getSerializableExtra("agendaModel");
        if (activityType == null) {
            activityType = "";
        }
        // Any other kind (chat_list, badge_scanned, notification, none) leaves resultCode at 0, so
        // setCardResult then sets no result. This switch runs before the notification remap below,
        // so a notification card never returns a list code even though it then behaves as a
        // visitor card.
        switch (activityType) {
            case "speaker_list":
                resultCode = 5557;
                break;
            case "visitor_list":
                resultCode = 5552;
                break;
            case "exhibitor_list":
                resultCode = 5554;
                break;
            case "agenda_list":
                resultCode = 5553;
                break;
        }
        // the list gets its request code back even when nothing changed
        setCardResult();

        // Until the network reply arrives, the card for these two kinds stays empty. For a
        // notification, listData is only set once the reply arrives.
        if (activityType.equals("badge_scanned")) {
            listData = new SpeakerAndVisitorModel();
            listData.setUserID(intent.getStringExtra("user_id"));
            listData.setConnectionId(intent.getStringExtra("connect_id"));
            loadScannedProfile();
        } else if (activityType.equals("notification")) {
            // a visitor push names only the person: the card is theirs among the event's visitors
            activityType = "visitor_list";
            loadVisitor(intent.getStringExtra("user_id"));
        } else if (listData != null) {
            // If no listData came with a list kind, nothing is drawn and the labels keep their
            // layout defaults.
            showCard();
        }

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the saved user's id equals this fixed value, a login dialog replaces the
                // action; the network check comes next, so both gates run before any request.
                if (user.getUserID().equals("123456789")) {
                    AlertDialogController.AlertDialogController(VBCard.this, "login");
                } else if (!ConnectionProvider.isConnectingToInternet(VBCard.this)) {
                    Snackbar.make(coordinatorLayout, "Please check your network setting!! ", Snackbar.LENGTH_SHORT).show();
                } else {
                    cardAction();
                }
            }
        });
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat button needs no login check here, unlike the note button below.
                openChat(false);
            }
        });
        noteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.getUserID().equals("123456789")) {
                    AlertDialogController.AlertDialogController(VBCard.this, "login");
                } else {
                    openChat(true);
                }
            }
        });
    }

    /**
     * Sends the list its code with the row position and whether an action succeeded. It is called
     * once in onCreate and again after each successful postAction, so the newest requestSent value
     * wins.
     */
    private void setCardResult() {
        if (resultCode != 0) {
            Intent data = new Intent();
            data.putExtra("position", position);
            data.putExtra("request_sent", requestSent);
            setResult(resultCode, data);
        }
    }

    /**
     * Fills the card from listData and, for sessions, agendaModel, then derives the action through
     * showAction. It is safe to call again after a load reply, since every view is set or hidden
     * anew.
     */
    private void showCard() {
        nameText.setText(listData.getName());
        getSupportActionBar().setTitle(listData.getName());
        if (activityType.equals("agenda_list")) {
            profilePic.setVisibility(View.GONE);
        } else if (StringChecker.isNotBlank(listData.getImg_url())) {
            Picasso.with(this).load(listData.getImg_url()).transform(new CircleTransform())
                    .error(R.drawable.profile_demo).into(profilePic);
        }

        // Place takes city and country joined by ", " when both exist. Otherwise it takes city
        // alone, else country, which may be blank and then hides the view. For example, city "A"
        // with country "B" gives "A, B"; city "A" with a blank country gives "A".
        String title = listData.getTitle();
        String place;
        if (StringChecker.isNotBlank(listData.getCity()) && StringChecker.isNotBlank(listData.getCountry())) {
            place = listData.getCity() + ", " + listData.getCountry();
        } else if (StringChecker.isNotBlank(listData.getCity())) {
            place = listData.getCity();
        } else {
            place = listData.getCountry();
        }
        if (activityType.equals("speaker_list")) {
            // Speakers show their designation, or "Individual" when it is blank. They fall back to
            // the location field when neither city nor country gave a place.
            title = StringChecker.isNotBlank(listData.getDesignation()) ? listData.getDesignation() : "Individual";
            if (StringChecker.isBlank(place)) {
                place = listData.getLocation();
            }
        } else if (activityType.equals("exhibitor_list")) {
            // For exhibitors the title field holds the booth; title "B12" gives "Booth# B12", and
            // a blank title gives just "Booth#".
            title = StringChecker.isNotBlank(title) ? "Booth# " + title : "Booth#";
        } else if (activityType.equals("agenda_list") && agendaModel != null) {
            // a session: title, date and time, hall, description and speakers
            title = StringChecker.isNotBlank(agendaModel.getDate()) ? agendaModel.getDate() + "  " + title : title;
            place = agendaModel.getHall();
            if (agendaModel.getSpeaker() != null && agendaModel.getSpeaker().size() > 0) {
                String speakers = "";
                for (SpeakerAndVisitorModel speaker : agendaModel.getSpeaker()) {
                    // Names are joined with ", ", so speakers "A" and "B" give "A, B". The
                    // speakers view is only made visible here and is never hidden again.
                    speakers = speakers.length() == 0 ? speaker.getName() : speakers + ", " + speaker.getName();
                }
                speakersText.setText(speakers);
                speakersText.setVisibility(View.VISIBLE);
            }
        }
        setTextOrHide(titleText, title);
        // the visitor lists give "designation, company" as both title and company
        setTextOrHide(companyText, listData.getCompany() != null && listData.getCompany().equals(title) ? null : listData.getCompany());
        setTextOrHide(placeText, place);
        setTextOrHide(summaryText, listData.getSummary());
        showAction();
    }

    /**
     * Blank or null text hides the view (GONE), so empty fields take no space on the card.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (StringChecker.isNotBlank(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * shows the action of this kind of card in its current state
     */
    private void showAction() {
        // Each call first resets to the default of a visible button and hidden chat row, so a
        // status change redraws cleanly. Every case then hides or shows only what it needs.
        actionButton.setVisibility(View.VISIBLE);
        chatLayout.setVisibility(View.GONE);
        String status = listData.getConnectStatus();
        switch (activityType) {
            case "speaker_list":
                actionButton.setText("1".equals(status) ? "Following" : "Follow");
                break;
            case "exhibitor_list":
                actionButton.setText("1".equals(status) ? "Bookmarked" : "Bookmark");
                break;
            case "agenda_list":
                // A session shows the chat row with only the note button in it; openChat sends
                // that button to the session's notes.
                chatLayout.setVisibility(View.VISIBLE);
                chatButton.setVisibility(View.GONE);
                String eventStatus = AppController.getInstance().getEventModel().getEventStatus();
                // The reminder is hidden when there is no session model or the event is over. It
                // is also hidden once the event has started and this session has started or ended.
                // In every other case the label depends on whether a reminder exists.
                if (agendaModel == null || "eventOver".equals(eventStatus) || ("eventStarted".equals(eventStatus)
                        && ("sessionStarted".equals(agendaModel.getSessionType()) || "sessionEnd".equals(agendaModel.getSessionType())))) {
                    actionButton.setVisibility(View.GONE);
                } else {
                    actionButton.setText("1".equals(agendaModel.getStatus()) ? "Modify Reminder" : "Set Reminder");
                }
                break;
            case "visitor_list":
                // Own card: the action is hidden, whether the ids match or the server marks the
                // status as "Self".
                if (user.getUserID().equals(listData.getUserID()) || "Self".equals(status)) {
                    actionButton.setVisibility(View.GONE);
                } else if ("friend".equals(status) || "confirmed".equals(status) || "approval".equals(status)) {
                    actionButton.setVisibility(View.GONE);
                    chatLayout.setVisibility(View.VISIBLE);
                } else if ("pending".equals(status)) {
                    actionButton.setText("Request Pending");
                } else {
                    actionButton.setText("Connect");
                }
                break;
            case "chat_list":
            case "badge_scanned":
                actionButton.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
                break;
            default:
                actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the action for the current kind and status. A "1" status (following or bookmarked) asks
     * first through confirm, because undoing is the destructive side. Kinds without a case do
     * nothing.
     */
    private void cardAction() {
        String status = listData.getConnectStatus();
        switch (activityType) {
            case "speaker_list":
                if ("1".equals(status)) {
                    confirm("Do you want to unfollow " + listData.getName() + "?", "unfollow");
                } else {
                    followSpeaker("follow");
                }
                break;
            case "exhibitor_list":
                if ("1".equals(status)) {
                    confirm("Do you want to unbookmark " + listData.getName() + "?", "unbookmark");
                } else {
                    bookmarkExhibitor("bookmark");
                }
                break;
            case "agenda_list":
                showReminderDialog();
                break;
            case "visitor_list":
                if ("pending".equals(status)) {
                    Toast.makeText(this, "Request Pending", Toast.LENGTH_SHORT).show();
                } else {
                    connectVisitor();
                }
                break;
        }
    }

    /**
     * Only two actions reach here: "unfollow" goes to followSpeaker, and any other value is
     * treated as an unbookmark.
     */
    private void confirm(String title, final String action) {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (action.equals("unfollow")) {
                            followSpeaker(action);
                        } else {
                            bookmarkExhibitor(action);
                        }
                    }
                }).show();
    }

    /**
     * chat_list hands the chosen mode back to the chat; a session's card opens its notes as the notes
     * list does (ShowAllNotesAdapter); otherwise the chat or the private notes on this connection are
     * opened as VisitorListAdapter opens them
     */
    private void openChat(boolean note) {
        // For chat_list, code 6000 with the "notes" flag goes back to the chat screen, which opens
        // chat or notes itself. This card then closes.
        if (activityType.equals("agenda_list")) {
            startActivity(new Intent(this, SaveNotes.class).putExtra("agenda_model", agendaModel));
            return;
        }
        if (activityType.equals("chat_list")) {
            Intent data = new Intent();
            data.putExtra("notes", note);
            setResult(6000, data);
            finish();
            return;
        }
        // The connection model carries only the fields the chat screen needs; the note flag
        // chooses notes over chat there.
        Connection_Model connectionModel = new Connection_Model();
        connectionModel.setTitle(listData.getTitle());
        connectionModel.setConnectionId(listData.getConnectionId());
        connectionModel.setImg_url(listData.getImg_url());
        connectionModel.setName(listData.getName());
        connectionModel.setNote(note);
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("Connection_Pending_model", connectionModel);
        startActivity(intent);
    }

    /**
     * Follows or unfollows the speaker. An unfollow adds status "2", while a follow sends no
     * status field. On success the local status becomes "1" or "0", and showAction turns that into
     * Following or Follow.
     */
    private void followSpeaker(final String action) {
        String question = AppController.getInstance().withoutQuestion("abc");
        String url = "https://api.events.example/index.php/v2/auth/" + "?Screen=Exhibitor_list" + "&User=" + user.getUserID() + "&ReceiverID=" + listData.getUserID() + "&EventId=" + user.getEvent_id() + "&action=speakerconnect" +
                question;
        Map<String, String> params = authParams();
        params.put("action", "speaker");
        params.put("speaker_id", listData.getUserID());
        if (action.equals("unfollow")) {
            params.put("status", "2");
        }
        postAction(url, params, new Runnable() {
            @Override
            public void run() {
                if (action.equals("follow")) {
                    listData.setConnectStatus("1");
                    Toast.makeText(VBCard.this, "You are following " + listData.getName(), Toast.LENGTH_SHORT).show();
                } else {
                    listData.setConnectStatus("0");
                }
            }
        });
    }

    /**
     * Sends a connection request with a fixed greeting that names the visitor and the event. On
     * success the status becomes "pending", so the button then reads Request Pending and a second
     * press only shows a toast.
     */
    private void connectVisitor() {
        String withoutQuestion = AppController.getInstance().withoutQuestion("abc");
        String queryParams = "?Screen=Visitor_List&User=" + user.getUserID() + "&ReceiverID=" + listData.getUserID() + "&EventId=" + listData.getEventID() + "&action=connection" + withoutQuestion;
        String url = "https://api.eventapp.example/index.php/v2/auth/" + queryParams;
        String message = "Hi " + listData.getName() + ", As both of us are attending " + listData.getEventName() + ", I would like to meet you during this event.";
        Map<String, String> params = authParams();
        params.put("meinfo", "YOUR_MEINFO_KEY");
        params.put("action", "connect");
        params.put("receiver", listData.getUserID());
        params.put("attendFlag", "1");
        params.put("event_id", listData.getEventID());
        params.put("connectStatus", "0");
        params.put("message", message);
        postAction(url, params, new Runnable() {
            @Override
            public void run() {
                listData.setConnectStatus("pending");
                Toast.makeText(VBCard.this, "Your request has been sent successfully to " + listData.getName(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The status field sends "1" to bookmark and "0" to unbookmark. The success callback mirrors
     * it locally, so the label flips without reloading.
     */
    private void bookmarkExhibitor(final String action) {
        String url = "https://api.eventhub.example/index.php/v2/auth/" + "?Screen=Exhibitor_list&User=" +
                user.getUserID() + "&ReceiverID=" + listData.getUserID() + "&EventId=" + user.getEvent_id() +
                "&action=exhibitorconnect" + AppController.getInstance().withoutQuestion("abc");
        Map<String, String> params = authParams();
        params.put("meinfo", "YOUR_MEINFO_KEY");
        params.put("exhibitor", listData.getUserID());
        params.put("action", "exhibitorconnect");
        params.put("status", action.equals("bookmark") ? "1" : "0");
        postAction(url, params, new Runnable() {
            @Override
            public void run() {
                if (action.equals("bookmark")) {
                    listData.setConnectStatus("1");
                    Toast.makeText(VBCard.this, "Successfully bookmarked", Toast.LENGTH_SHORT).show();
                } else {
                    listData.setConnectStatus("0");
                    Toast.makeText(VBCard.this, "Successfully unbookmarked", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the reminder dialog with three lead-time options and a no-alert row. agendaModel must
     * be non-null here, which showAction ensures by hiding the button otherwise.
     */
    private void showReminderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.set_reminder_dialog, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        TextView textView = (TextView) dialogView.findViewById(R.id.text_subject);
        textView.setText("1".equals(agendaModel.getStatus()) ? "Modify Reminder Alert?" : "Set Reminder Alert?");
        String setBefore = agendaModel.getSetBefore() == null ? "" : agendaModel.getSetBefore();
        int[] options = {R.id.ten_minutes, R.id.thirty_minutes, R.id.sixty_minutes};
        int[] ticks = {R.id.tick_ten, R.id.tick_thirty, R.id.tick_sixty};
        final String[] minutes = {"10", "30", "60"};
        for (int i = 0; i < options.length; i++) {
            // The current choice is found by substring, so a setBefore of "30 minutes" ticks only
            // the thirty option. An empty setBefore ticks none.
            if (setBefore.contains(minutes[i])) {
                dialogView.findViewById(ticks[i]).setVisibility(View.VISIBLE);
            }
            // The loop value is copied into a final local so each listener keeps its own minutes.
            final String minutesBefore = minutes[i];
            dialogView.findViewById(options[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lead time is turned into milliseconds; "30" gives 30 × 60000 =
                    // 1,800,000.
                    String alertTime = substractTime(agendaModel.getDateSimple(), agendaModel.getStartTime(),
                            Long.parseLong(minutesBefore) * 60000L);
                    setReminder(alertTime, minutesBefore);
                    dialog.dismiss();
                }
            });
        }
        dialogView.findViewById(R.id.no_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No alert only sends a removal when a reminder exists (status "1"); otherwise the
                // dialog just closes.
                if ("1".equals(agendaModel.getStatus())) {
                    setReminder("noAlert", "-");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * the session start ("yyyy-MM-dd" and "hh:mm a") minus mSec, as "yyyy-MM-dd HH:mm:ss"
     */
    private String substractTime(String date, String time, long mSec) {
        // The start is parsed in 12-hour form and written in 24-hour form. For example, "10:00 AM"
        // minus 1,800,000 ms gives "09:30:00" on the same date, and "12:10 AM" minus the same
        // gives "23:40:00" on the day before. A missing or malformed date or time lands in the
        // catch and returns null.
        try {
            Date start = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH).parse(date + " " + time);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(start.getTime() - mSec));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null alertTime means substractTime could not parse the session start, so no request is
     * made. "noAlert" removes the reminder with status "2"; any other value is sent as alert_time.
     */
    private void setReminder(final String alertTime, final String minutesBefore) {
        if (alertTime == null) {
            Toast.makeText(this, R.string.reminder_without_start, Toast.LENGTH_SHORT).show();
            return;
        }
        String url = "https://api.events.example/index.php/v2/auth/" + "?Screen=Profile&&action=connection" + AppController.getInstance().withoutQuestion("abc");
        Map<String, String> params = authParams();
        params.put("action", "agenda_follow");
        params.put("meinfo", "YOUR_MEINFO_KEY");
        params.put("entity", "agenda_" + agendaModel.getAgendaID());
        if (alertTime.equals("noAlert")) {
            params.put("status", "2");
        } else {
            params.put("alert_time", alertTime);
        }
        postAction(url, params, new Runnable() {
            @Override
            public void run() {
                AppController.getInstance().trackEvent("Agenda Screen", "Reminder Session", user.getUserID());
                // The local state is updated only after the server accepts. Then status, setBefore
                // and alertTime follow the choice, and the dialog ticks the right option next
                // time.
                if (alertTime.equals("noAlert")) {
                    agendaModel.setStatus("0");
                    agendaModel.setSetBefore("");
                    Toast.makeText(VBCard.this, "Your reminder is successfully removed ", Toast.LENGTH_SHORT).show();
                } else {
                    agendaModel.setStatus("1");
                    agendaModel.setSetBefore(minutesBefore + " minutes");
                    agendaModel.setAlertTime(minutesBefore + " minutes");
                    Toast.makeText(VBCard.this, "Your reminder is successfully added ", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The shared fields of every v2/auth post. The user field joins id and encode key, so id "42"
     * with key "k" gives "encode_42_k"; source is two string resources joined with no separator.
     */
    private Map<String, String> authParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("key", getString(R.string.api_key));
        params.put("source", getString(R.string.api_user) + getString(R.string.app_id));
        params.put("euser", "1");
        return params;
    }

    /**
     * posts one card action to v2/auth; on status "1" it runs onSuccess and tells the list to refresh
     */
    private void postAction(String url, Map<String, String> params, final Runnable onSuccess) {
        // The progress dialog is dismissed on every reply and on every error, so it never outlives
        // the request.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppLog.d("in on responce ==>" + response);
                progressDialog.dismiss();
                // A null reply, or a status other than "1" or "0", changes nothing and shows
                // nothing.
                if (response != null) {
                    String status = response.optString("status");
                    if (status.equals("1")) {
                        onSuccess.run();
                        // Order matters here: the callback updates the model first, so showAction
                        // below reads the new status. Then setCardResult reports requestSent as
                        // true.
                        requestSent = true;
                        setCardResult();
                        showAction();
                    } else if (status.equals("0")) {
                        showError(response);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Snackbar.make(coordinatorLayout, getMessage(error), Snackbar.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Reads the server's invalidData list and keeps only the last entry's "what". A missing
     * "error" object or array throws, is logged and leaves errorWhat null, so the generic message
     * toast is shown instead.
     */
    private void showError(JSONObject response) {
        String errorWhat = null;
        try {
            JSONArray errorArray = response.getJSONObject("error").getJSONArray("invalidData");
            for (int i = 0; i < errorArray.length(); i++) {
                JSONObject invalidItem = errorArray.getJSONObject(i);
                errorWhat = invalidItem.getString("what");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing city or country opens the profile dialog, and "exceed-limit" opens the limit
        // dialog. Any other case shows the server's message, and only when it is not blank.
        if ("city".equals(errorWhat) || "country".equals(errorWhat)) {
            new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setTitle("Please complete your profile!!")
                    .setMessage("To make connection's you need to complete your profile")
                    .setPositiveButton("Complete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if ("exceed-limit".equals(errorWhat)) {
            new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setTitle("Limit exceed!!")
                    .setMessage("You have exhausted your daily limit")
                    .show();
        } else if (StringChecker.isNotBlank(response.optString("message"))) {
            Toast.makeText(this, response.optString("message"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * badge_scanned brings only the ids: the profile comes with the connection's conversation header
     */
    private void loadScannedProfile() {
        // The connection's conversation is requested with up to 500 messages, but only data.user
        // is read. It fills the card through showCard.
        String url = "https://api.chatapp.example/index.php/v2/"
                + "conversation?type=message&connect_id=" + listData.getConnectionId()
                + "&key=" + getString(R.string.api_key) + "&ctoken="
                + user.getEncodeKey() + "&sender=" + user.getUserID()
                + "&max_result=500" + AppController.getInstance().withoutQuestion("abc");
        JsonObjectRequest profileRequest = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject userDataObj = response.getJSONObject("data").getJSONObject("user");
                    // id and name are required. If either is missing, getString throws and the
                    // card stays empty. The optional fields become "" when absent, so showCard
                    // hides their views.
                    listData.setUserID(userDataObj.getString("id"));
                    listData.setName(userDataObj.getString("name"));
                    listData.setTitle(userDataObj.optString("title"));
                    listData.setCompany(userDataObj.optString("company"));
                    listData.setCity(userDataObj.optString("city"));
                    listData.setCountry(userDataObj.optString("country"));
                    listData.setImg_url(userDataObj.optString("profile_picture"));
                    listData.setSummary(userDataObj.optString("about"));
                    showCard();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Snackbar.make(coordinatorLayout, getMessage(error), Snackbar.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(profileRequest);
    }

    /**
     * Looks up one visitor of the saved user's event by id and builds listData from the first
     * entry of the reply. An empty data list leaves the card blank.
     */
    private void loadVisitor(String userId) {
        String url = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/visitors/" + getString(R.string.api_key)
                + "?id=" + user.getEvent_id() + "&user=" + user.getUserID() + "&userId=" + userId;
        AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResVisitorNew visitors = gson.fromJson(response.toString(), ResVisitorNew.class);
                if (visitors.data != null && visitors.data.size() > 0) {
                    ResVisitorNew.Data visitor = visitors.data.get(0);
                    EventModel event = AppController.getInstance().getEventModel();
                    listData = new SpeakerAndVisitorModel();
                    listData.setUserID(visitor.userId);
                    listData.setName(visitor.name);
                    listData.setTitle(visitor.title);
                    listData.setCity(visitor.location.cityName);
                    listData.setCountry(visitor.location.countryName);
                    listData.setImg_url(visitor.profilePicture);
                    listData.setConnectStatus(visitor.connectStatus);
                    listData.setConnectionId(visitor.connectionId);
                    // The event id and name come from the saved user and the app's event model,
                    // not from the reply. The name is used in the connect greeting and falls back
                    // to "" when no event model is held.
                    listData.setEventID(user.getEvent_id());
                    listData.setEventName(event != null ? event.getEventName() : "");
                    showCard();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Snackbar.make(coordinatorLayout, getMessage(error), Snackbar.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" server timestamp. It returns null on blank or unparsable
     * input, and both public formatters below pass that null on.
     */
    private Date parseCreated(String created) {
        if (StringChecker.isBlank(created)) {
            return null;
        }
        // server timestamps are Asia/Kolkata wall-clock time
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            return format.parse(created);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * the time of a server timestamp, e.g. "09:30 AM"
     */
    public String getTime(String created) {
        // The parsed instant is formatted in the device's default time zone. A server "10:00:00"
        // in the zone parseCreated uses therefore reads "10:00 AM" only on a device set to that
        // zone.
        Date date = parseCreated(created);
        return date == null ? null : new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date);
    }

    /**
     * "today" for a server timestamp of the current day, else its date, e.g. "12 Mar 2024"
     */
    public String getDate(String created) {
        Date date = parseCreated(created);
        if (date == null) {
            return null;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // "Today" is judged by comparing calendar days in the device's default time zone, not the
        // server's zone. Near midnight, the label can therefore differ from the server's own date.
        if (day.format(date).equals(day.format(new Date()))) {
            return "today";
        }
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date);
    }
}
