/*
 * Binds agenda sessions to list rows and lets a signed-in user set, change or clear a reminder for
 * a session. getView inflates each row, fills it from its Agenda item, hides repeated date
 * headers, marks ongoing or finished sessions from the event status, and wires two click handlers:
 * the row opens a detail screen for result, and the reminder icon opens a dialog. The dialog turns
 * the chosen offset into an alert time through substractTime and passes it to setReminder, which
 * posts it and, on success, updates the Agenda in place and redraws the list. showCoachMarks
 * relies on getView having bound position 0 first, since that captures the guide's target view.
 */
package com.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.MainActivity;
import com.activity.VBCard;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baseActivity.BaseActivity;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.model.Agenda;
import com.model.CoachMarkScreenData;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AlertDialogController;
import com.utils.CoachMarksSaveddData;
import com.utils.StringChecker;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.json.JSONObject;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * Several fields below are scratch values shared between methods rather than per-row state, so
 * each one holds whatever the latest call left in it.
 */
public class EventAgendaAdapter extends ArrayAdapter<Agenda> {

    /**
     * Holds the item bound last by getView; the click handlers reload their own item with
     * getItem(position) because, by the time a tap happens, this field holds whichever row was
     * bound most recently.
     */
    Agenda selectedAgenda;
    /**
     * Overwritten on every getView call; each row keeps its own Holder as its view tag.
     */
    Holder holder = null;
    PublisherAdRequest adRequest;

    /**
     * Read once in the constructor, so a change in the event's status shows only after a new
     * adapter is built.
     */
    String eventStatus;
    /**
     * Captured from the row at position 0 and used as the reminder guide's target; it stays null
     * until that row has been bound.
     */
    RelativeLayout coachMarkLayout;
    GuideView.Builder guideBuilder;
    GuideView guideView;
    List<Agenda> agendaList;
    Activity activity;
    User user;
    String screenType;
    /**
     * Dialog heading, reset each time the dialog opens: it reads "Modify" when the session already
     * has a reminder.
     */
    String reminderTitle = "Set Reminder Alert?";
    String filter;
    /**
     * Scratch results written by substractTime: newTime holds the 24-hour start time, and postDate
     * holds the final alert timestamp, or null on failure.
     */
    String newTime;
    String postDate;
    String urlSuffix;
    int layoutResId;
    Context context;

    /**
     * eventStatus and user are read from the AppController singleton, so both must be loaded
     * before the adapter is built. One ad request is built here and reused for the ad row.
     */
    public EventAgendaAdapter(Activity activity, int resource, List<Agenda> objects, String filter, String screenType) {
        super(activity, resource, objects);
        this.layoutResId = resource;
        this.context = activity;
        this.screenType = screenType;
        this.activity = activity;
        this.filter = filter;
        this.agendaList = objects;
        eventStatus = AppController.getInstance().getEventModel().getEventStatus();
        adRequest = new PublisherAdRequest.Builder().build();
        user = AppController.getInstance().getSavedUser();
    }


    /**
     * Inflates a fresh row on every call and does not reuse convertView, so every visibility
     * change made here starts from the layout's defaults.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View row;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row = inflater.inflate(R.layout.agenda_row, parent, false);
        holder = new Holder();
        holder.titleView = (TextView) row.findViewById(R.id.tv_agenda_title);
        holder.timeView = (TextView) row.findViewById(R.id.tv_agenda_time);
        holder.desView = (TextView) row.findViewById(R.id.tv_agenda_des);
        holder.dateView = (TextView) row.findViewById(R.id.tv_agenda_date);
        holder.dateLayout = (LinearLayout) row.findViewById(R.id.datelayout);
        holder.bgLayout = (LinearLayout) row.findViewById(R.id.ll_agenda_bg);
        holder.mainLayout = (LinearLayout) row.findViewById(R.id.ll_main);
        holder.endTimeView = (TextView) row.findViewById(R.id.agenda_endtime);
        holder.colorView = row.findViewById(R.id.color_view);
        holder.reminderIcon = (ImageView) row.findViewById(R.id.agendaReminder);
        holder.speakerOne = (ImageView) row.findViewById(R.id.speaker_one);
        holder.speakerTwo = (ImageView) row.findViewById(R.id.speaker_two);
        holder.moreSpeakerView = (TextView) row.findViewById(R.id.more_speaker);
        holder.onGoingView = row.findViewById(R.id.on_going);
        holder.fullAgendaLayout = (LinearLayout) row.findViewById(R.id.full_agenda);

        holder.adView = (PublisherAdView) row.findViewById(R.id.publisherAdView);

        // Only the first row's coach-mark anchor is kept, for showCoachMarks.
        if (position == 0) {

            coachMarkLayout = (RelativeLayout) row.findViewById(R.id.reminder_coach_marks);
        }

        // The ad slot sits in the third row and loads only for users on the "basic" subscription.
        // For position 2 with any other subscription the ad view keeps its layout visibility,
        // while every other row hides it.
        if (position == 2) {
            if (user.getOdashSubscription().equals("basic")) {
                holder.adView.setVisibility(View.VISIBLE);
                holder.adView.loadAd(adRequest);
            }
        } else holder.adView.setVisibility(View.GONE);

        row.setTag(holder);


        try {
            selectedAgenda = getItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The agenda colour must be a string Color.parseColor accepts, such as "#RRGGBB"; DARKEN
        // blends it onto the colour bar's background.
        if (StringChecker.isNotBlank(selectedAgenda.getColor())) {
            holder.colorView.getBackground().setColorFilter(Color.parseColor(selectedAgenda.getColor()), PorterDuff.Mode.DARKEN);

        }

        // Status "1" means a reminder is set and shows the added-alarm icon, but only when an
        // alert time exists. Status "0" shows the add-alarm icon, and any other value keeps the
        // layout's icon.
        String status = selectedAgenda.getStatus();
        if (StringChecker.isNotBlank(status)) {
            if (status.equals("1")) {
                if (StringChecker.isNotBlank(selectedAgenda.getAlertTime()))
                    holder.reminderIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.alarm_added));
            } else if (status.equals("0")) {
                holder.reminderIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.add_alarm));
            }
        }
        if (holder.fullAgendaLayout.getVisibility() == View.GONE)
            holder.fullAgendaLayout.setVisibility(View.VISIBLE);
        holder.titleView.setText(selectedAgenda.getTitle());
        holder.dateView.setText(selectedAgenda.getDate());

        // Up to two speaker avatars are loaded, cropped to circles; beyond two, a count label
        // shows the rest, so five speakers give two avatars and " +3 more". An empty speaker list
        // shows nothing, and an avatar with a blank image URL stays at its layout visibility.
        if (selectedAgenda.getSpeaker().size() == 1) {
            if (StringChecker.isNotBlank(selectedAgenda.getSpeaker().get(0).getImg_url())) {
                holder.speakerOne.setVisibility(View.VISIBLE);
                Picasso.with(getContext()).load(selectedAgenda.getSpeaker().get(0).getImg_url()).transform(new CropCircleTransformation()).into(holder.speakerOne);
            }
        } else if (selectedAgenda.getSpeaker().size() == 2) {
            if (StringChecker.isNotBlank(selectedAgenda.getSpeaker().get(0).getImg_url())) {
                holder.speakerOne.setVisibility(View.VISIBLE);
                Picasso.with(getContext()).load(selectedAgenda.getSpeaker().get(0).getImg_url()).transform(new CropCircleTransformation()).into(holder.speakerOne);
            }
            if (StringChecker.isNotBlank(selectedAgenda.getSpeaker().get(1).getImg_url())) {
                holder.speakerTwo.setVisibility(View.VISIBLE);
                Picasso.with(getContext()).load(selectedAgenda.getSpeaker().get(1).getImg_url()).transform(new CropCircleTransformation()).into(holder.speakerTwo);
            }
        } else if (selectedAgenda.getSpeaker().size() > 2) {

            if (StringChecker.isNotBlank(selectedAgenda.getSpeaker().get(0).getImg_url())) {
                holder.speakerOne.setVisibility(View.VISIBLE);
                Picasso.with(getContext()).load(selectedAgenda.getSpeaker().get(0).getImg_url()).transform(new CropCircleTransformation()).into(holder.speakerOne);
            }
            if (StringChecker.isNotBlank(selectedAgenda.getSpeaker().get(1).getImg_url())) {
                holder.speakerTwo.setVisibility(View.VISIBLE);
                Picasso.with(getContext()).load(selectedAgenda.getSpeaker().get(1).getImg_url()).transform(new CropCircleTransformation()).into(holder.speakerTwo);
            }
            holder.moreSpeakerView.setVisibility(View.VISIBLE);
            final String moreSize = String.valueOf(selectedAgenda.getSpeaker().size() - 2);
            holder.moreSpeakerView.setText(" +" + moreSize + " more");
        }

        // The hall name fills the description line; without it the line collapses.
        if (StringChecker.isNotBlank(selectedAgenda.getHall())) {
            holder.desView.setText(selectedAgenda.getHall());
        } else {
            holder.desView.setVisibility(View.GONE);
        }

        // The blank check uses getTime, while the labels are filled from the separate start-time
        // and end-time getters; a blank time hides both labels.
        if (StringChecker.isBlank(selectedAgenda.getTime())) {

            if (holder.timeView.getVisibility() == View.VISIBLE) {
                holder.timeView.setVisibility(View.GONE);
                holder.endTimeView.setVisibility(View.GONE);
            }

        } else {
            holder.timeView.setText(selectedAgenda.getStartTime());
            holder.endTimeView.setText(selectedAgenda.getEndTime());
        }


        // The date header appears only where the date changes from the previous item, so a run of
        // sessions on one day shares a single header: dates D1, D1, D2 show headers at positions 0
        // and 2 only. If reading the previous item throws, the header is hidden.
        if (StringChecker.isNotBlank(selectedAgenda.getDate())) {
            System.out.println("tab date is" + selectedAgenda.getDate());
            try {
                if (position != 0) {
                    if (agendaList.get(position - 1).getDate().equals(selectedAgenda.getDate())) {
                        holder.dateLayout.setVisibility(View.GONE);
                    } else {
                        holder.dateLayout.setVisibility(View.VISIBLE);
                        holder.dateView.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.dateLayout.setVisibility(View.VISIBLE);
                    holder.dateView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                holder.dateLayout.setVisibility(View.GONE);

                e.printStackTrace();
            }
        }

        // A finished event dims every row and hides its reminder icon.
        if (eventStatus.equals("eventOver")) {
            if (holder.reminderIcon.getVisibility() == View.VISIBLE) {
                holder.reminderIcon.setVisibility(View.GONE);
            }
            holder.bgLayout.setAlpha(0.5f);
        } else if (eventStatus.equals("eventStarted")) {

            // An ongoing session pulses its indicator, with alpha fading from 1 to 0 over 1200 ms
            // and back, repeated 1000 times; its reminder icon is hidden, deselected and disabled.
            if (selectedAgenda.getSessionType().equals("sessionStarted")) {
                Animation animation = new AlphaAnimation(1, 0);
                animation.setDuration(1200);
                animation.setInterpolator(new LinearInterpolator());
                animation.setRepeatCount(1000);
                animation.setRepeatMode(Animation.REVERSE);
                holder.onGoingView.setVisibility(View.VISIBLE);
                holder.onGoingView.setAnimation(animation);
                holder.reminderIcon.setVisibility(View.GONE);
                holder.reminderIcon.setSelected(false);
                holder.reminderIcon.setEnabled(false);
            } else {
                // A finished session inside a running event is dimmed the same way and loses its
                // reminder icon, and its ongoing marker is hidden.
                if (selectedAgenda.getSessionType().equals("sessionEnd")) {

                    holder.bgLayout.setAlpha(0.5f);
                    holder.reminderIcon.setVisibility(View.GONE);
                    holder.onGoingView.setVisibility(View.INVISIBLE);

                }
            }
        }

        // A row tap opens VBCard for request code 5553, the same number setReminder passes to
        // setResult. Agenda fields are packed into SpeakerAndVisitorModel under that model's field
        // names (title as name, time as title, type as summary, description as company, tab as
        // city, id as user ID, status as access key), and the full Agenda is sent as
        // "agendaModel".
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("It is in on agenda" + selectedAgenda.getTitle() + selectedAgenda.getDes() + selectedAgenda.getTime());
                SpeakerAndVisitorModel listData = new SpeakerAndVisitorModel();
                selectedAgenda = getItem(position);
                listData.setName(selectedAgenda.getTitle());
                listData.setTitle(selectedAgenda.getTime());
                listData.setSummary(selectedAgenda.getType());
                listData.setCompany(selectedAgenda.getDes());
                listData.setCity(selectedAgenda.getTab());
                listData.setUserID(selectedAgenda.getAgendaID());
                listData.setAccessKey(selectedAgenda.getStatus());
                Intent intent = new Intent(getContext(), VBCard.class);
                intent.putExtra("listData", listData);
                intent.putExtra("position", position);
                intent.putExtra("agendaModel", selectedAgenda);
                intent.putExtra("activity", "agenda_list");
                activity.startActivityForResult(intent, 5553);
            }
        });

        // A reminder tap needs a non-guest user and a network connection; otherwise it shows the
        // login prompt or a toast instead of the dialog.
        holder.reminderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guest users have to log in before setting reminders
                if (!user.getUserID().equals("123456789")) {
                    if (ConnectionProvider.isConnectingToInternet(getContext())) {
                        selectedAgenda = getItem(position);
                        showReminderBoxDialog(selectedAgenda);
                    } else {
                        Toast.makeText(getContext(), "Please enable your Internet to set reminder", Toast.LENGTH_LONG).show();
                    }
                } else {
                    AlertDialogController.AlertDialogController(activity, "login");
                }
            }
        });
        return row;
    }

    /**
     * Returns the first i characters. A non-empty description shorter than i makes substring throw
     * StringIndexOutOfBoundsException, while null or empty input is returned unchanged.
     */
    private String getShortDescription(String description, int i) {
        if (!TextUtils.isEmpty(description)) {
            return description.substring(0, i);
        }
        return description;
    }


    /**
     * The count comes from agendaList, the same list reference handed to the superclass.
     */
    @Override
    public int getCount() {
        return this.agendaList.size();
    }


    /**
     * Builds the reminder dialog with four choices: clear, or alert 10, 30 or 60 minutes before
     * the start. Each choice dismisses the dialog at once; the network request it starts keeps
     * running and shows its own progress dialog.
     */
    private void showReminderBoxDialog(final Agenda agenda) {

        if (agenda.getStatus().equals("1")) {
            reminderTitle = "Modify Reminder Alert?";
        } else reminderTitle = "Set Reminder Alert?";

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.set_reminder_dialog, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        final ImageView tenMinutes = (ImageView) dialogView.findViewById(R.id.ten_minutes);
        final ImageView thirtyMinutes = (ImageView) dialogView.findViewById(R.id.thirty_minutes);
        final ImageView sixtyMinutes = (ImageView) dialogView.findViewById(R.id.sixty_minutes);
        TextView textView = (TextView) dialogView.findViewById(R.id.text_subject);
        final ImageView noAlert = (ImageView) dialogView.findViewById(R.id.no_alert);
        final ImageView tickTen = (ImageView) dialogView.findViewById(R.id.tick_ten);
        final ImageView tickThirty = (ImageView) dialogView.findViewById(R.id.tick_thirty);
        final ImageView tickSixty = (ImageView) dialogView.findViewById(R.id.tick_sixty);

        // The existing choice is ticked by matching setBefore text such as "30 minutes". The
        // checks run in the order 10, 30, 60 and stop at the first match.
        if (agenda.getSetBefore().contains("10")) {
            tickTen.setVisibility(View.VISIBLE);
        } else if (agenda.getSetBefore().contains("30")) {
            tickThirty.setVisibility(View.VISIBLE);
        } else if (agenda.getSetBefore().contains("60")) {
            tickSixty.setVisibility(View.VISIBLE);
        }

        textView.setText(reminderTitle);

        // Clearing sends a request only when a reminder exists (status "1"); otherwise the dialog
        // simply closes.
        noAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringChecker.isNotBlank(agenda.getStatus())) {
                    if (agenda.getStatus().equals("1")) {
                        setReminder(agenda, "noAlert", "-");
                    } else dialog.dismiss();
                }
                dialog.dismiss();
            }
        });

        tenMinutes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 600000 ms is 10 minutes. substractTime returns the alert moment as "yyyy-MM-dd
                // HH:mm:ss", or null if the date or time can't be parsed, which setReminder turns
                // into an error toast.
                String newTime = substractTime(agenda.getDateSimple(), agenda.getStartTime(), 600000L);
                System.out.println("timing in reminder" + newTime + agenda.getAgendaID());
                String postTime = agenda.getDateSimple() + " " + newTime;
                agenda.setPostTime(postTime);
                setReminder(agenda, newTime, "10");

                dialog.dismiss();
            }
        });

        thirtyMinutes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1800000 ms is 30 minutes.
                String newTime = substractTime(agenda.getDateSimple(), agenda.getStartTime(), 1800000L);
                String postTime = agenda.getDateSimple() + " " + newTime;
                agenda.setPostTime(postTime);
                setReminder(agenda, newTime, "30");
                dialog.dismiss();
            }
        });

        sixtyMinutes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3600000 ms is 60 minutes.
                String newTime = substractTime(agenda.getDateSimple(), agenda.getStartTime(), 3600000L);
                String postTime = agenda.getDateSimple() + " " + newTime;
                agenda.setPostTime(postTime);
                setReminder(agenda, newTime, "60");
                dialog.dismiss();
            }
        });


        dialog.show();
    }


    /**
     * Converts a 12-hour start time on the given day into an alert timestamp mSec earlier. For
     * example, "02:30 PM" becomes "14:30:00", is joined to the date as date + "T14:30:00", parsed
     * to epoch milliseconds, reduced by 600000, and formatted back as date + " 14:20:00". Parsing
     * and formatting both use the device's default time zone, so the offset applies in local wall
     * time, and crossing midnight moves the date back: "12:05 AM" minus 10 minutes gives the
     * previous day at "23:55:00".
     */
    private String substractTime(String date, String time, long mSec) {
        String substractedTime;
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        try {
            // time must match "hh:mm a" with English AM/PM markers, and date must be "yyyy-MM-dd".
            final Date oldTime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(time);
            System.out.println("time format in oldTime" + oldTime);
            newTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(oldTime);
            System.out.println("time format in newTime" + newTime);
            long timeInMillis = dateFormat.parse(date + "T" + newTime).getTime();
            substractedTime = String.valueOf(timeInMillis - mSec);
            postDate = substractedTime;

            Timestamp stamp = new Timestamp(Long.parseLong(postDate));
            Date date1 = new Date(stamp.getTime());
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            postDate = format1.format(date1);
            System.out.println("time format in mis" + timeInMillis + "substracted time:" + substractedTime + "postDate:" + postDate);

        } catch (ParseException | NullPointerException e) {
            // A parse failure or null input yields null instead of throwing.
            System.out.println("time format exception" + e.getMessage());
            e.printStackTrace();
            postDate = null;
        }
        return postDate;
    }

    /**
     * Posts the reminder choice for one agenda and applies the outcome to that same Agenda object.
     * newTime is the alert timestamp, or "noAlert" to clear; minutesBefore is "10", "30", "60", or
     * "-" when clearing.
     */
    private void setReminder(final Agenda agenda, final String newTime, final String minutesBefore) {
        // Null means substractTime failed, so a parse-error message is shown and nothing is sent.
        if (newTime == null) {
            Toast.makeText(getContext(), new BaseActivity().getMessage(new ParseError()), Toast.LENGTH_SHORT).show();
            return;
        }
        urlSuffix = "?Screen=Profile&&action=connection".concat(String.valueOf(AppController.getInstance().withoutQuestion("abc")));
        String api_url = "https://api.events.example/index.php/v2/auth/" + urlSuffix;
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        final User currentUser = AppController.getInstance().getSavedUser();
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        final Map<String, String> params = new HashMap<String, String>();
        // The user identity is sent as "encode_" + user ID + "_" + encode key, taken from the
        // saved user.
        params.put("user", "encode_" + currentUser.getUserID() + "_" + currentUser.getEncodeKey());
        params.put("key", getContext().getString(R.string.api_key));
        params.put("euser", "1");
        params.put("source", getContext().getString(R.string.api_user) + getContext().getString(R.string.app_id));
        params.put("action", "agenda_follow");
        params.put("meinfo", "YOUR_MEINFO_KEY");
        params.put("entity", "agenda_" + agenda.getAgendaID());
        // Clearing sends status "2" and no alert_time; setting sends alert_time only.
        if (newTime.equals("noAlert")) {
            params.put("status", "2");
        } else {
            params.put("alert_time", newTime);
        }

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, api_url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("in on response" + response);
                if (response != null) {
                    String status = response.optString("status");
                    System.out.println("Status" + status + response);
                    // Status "1" means success. The Agenda is updated in place, so the redraw and
                    // the dialog's ticks reflect the change without reloading.
                    if (status.equals("1")) {
                        if (minutesBefore.equals("10")) {
                            agenda.setSetBefore("10 minutes");
                            agenda.setAlertTime("10");
                        } else if (minutesBefore.equals("30")) {
                            agenda.setSetBefore("30 minutes");
                            agenda.setAlertTime("30 minutes");
                        } else if (minutesBefore.equals("60")) {
                            agenda.setSetBefore("60 minutes");
                            agenda.setAlertTime("60 minutes");
                        }

                        AppController.getInstance().trackEvent("Agenda Screen", "Reminder Session", currentUser.getUserID());
                        progressDialog.dismiss();
                        // Status is first set to "1" and then flipped back to "0" for a removal.
                        agenda.setStatus("1");
                        if (newTime.equals("noAlert")) {
                            agenda.setStatus("0");
                            Toast.makeText(getContext(), "Your reminder is successfully removed ", Toast.LENGTH_SHORT).show();
                            agenda.setSetBefore("");
                            // On the favourites screen a cleared session is also removed from the
                            // adapter.
                            if (screenType.equals("AgendaFavourite"))
                                remove(agenda);
                        } else {
                            Toast.makeText(getContext(), "Your reminder is successfully added ", Toast.LENGTH_SHORT).show();
                        }
                        // Sets the host activity's result code to 5553; notifyDataSetChanged then
                        // rebinds the rows with the new icons.
                        activity.setResult(5553);
                        notifyDataSetChanged();
                    } else if (status.equals("0")) {
                        // Status "0" is a refusal, and the server's message is shown as is.
                        progressDialog.dismiss();
                        String message = response.optString("message");
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    // The progress dialog is dismissed again here so it also closes for any other
                    // status; dismissing an already closed dialog does nothing.
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors only close the progress dialog; no toast is shown and
                // the Agenda stays unchanged.
                progressDialog.dismiss();
                System.out.println("error---------" + error);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return super.getParams();
            }
        };

        // The request is queued on the app-wide Volley queue, and its listeners run later on the
        // main thread.
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }

    /**
     * Shows the reminder guide once for the agenda tab. The saved coach-mark list is scanned for
     * the "agendaTab" entry; if its flag is set, the guide is shown on coachMarkLayout, the flag
     * is cleared, and the list is saved back so later calls skip it. It must run after row 0 is
     * bound and with a MainActivity as context, since the text reads that activity's
     * agendaTabName.
     */
    public void showCoachMarks() {
        CoachMarksSaveddData coachMarksSaveddData = new CoachMarksSaveddData();
        ArrayList<CoachMarkScreenData> coachMarkScreenData = coachMarksSaveddData.getCoachMarkScreenData(getContext());
        for (int i = 0; i < coachMarkScreenData.size(); i++) {
            System.out.println("it is show coach marks visitor" + coachMarkScreenData.get(i).getScreenName());
            if (coachMarkScreenData.get(i).getScreenName().equals("agendaTab")) {
                if (coachMarkScreenData.get(i).isShowCoachMark()) {
                    guideBuilder = new GuideView.Builder(getContext())
                            .setTitle("Connect/chat request")
                            .setTargetView(coachMarkLayout)
                            .setGravity(GuideView.Gravity.center)
                            .setDismissType(GuideView.DismissType.outside)
                            .setContentText("Set reminder alert \n for " + ((MainActivity) getContext()).agendaTabName)
                            .setGuideListener(new GuideView.GuideListener() {
                                @Override
                                public void onDismiss(View view) {


                                    // A dismissal on the anchor itself ends the guide; a dismissal
                                    // reported for any other view rebuilds the guide and shows it
                                    // again.
                                    if (view.getId() == coachMarkLayout.getId()) {
                                        return;
                                    } else {
                                        guideView = guideBuilder.build();
                                        guideBuilder.setGravity(GuideView.Gravity.center);
                                        guideView.show();
                                    }

                                }
                            });
                    guideView = guideBuilder.build();
                    guideView.show();
                    coachMarkScreenData.get(i).setShowCoachMark(false);
                }
                // The list is saved whenever the agendaTab entry is found, whether or not the
                // guide was shown.
                coachMarksSaveddData.saveCoachMarkData(coachMarkScreenData, getContext());
            }
        }
    }

    /**
     * Holds the child views of one row, looked up once in getView and stored as the row's tag.
     */
    static class Holder {
        TextView titleView, desView, timeView, dateView, endTimeView, moreSpeakerView;
        LinearLayout dateLayout, bgLayout, mainLayout, fullAgendaLayout;
        View colorView, onGoingView;
        ImageView reminderIcon, speakerOne, speakerTwo;
        PublisherAdView adView;
    }

}
