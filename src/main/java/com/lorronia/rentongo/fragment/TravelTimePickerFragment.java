/*
 * Lets the user choose a pickup time and then a drop-off time with hour, minute and AM/PM wheels
 * plus a calendar dialog, checks both against service hours, and starts TravelActivity with the
 * two times in milliseconds. The same three pickers serve both steps; pickerMode switches from
 * "pickUp" to "dropOff" once the pickup passes validation. A shared Calendar is written by the
 * picker formatters and listeners and by date selection, and it supplies the time whenever the
 * built date string yields 0 from CommonUtil.getTimeInMilliSec. The service hours come from the
 * first stored RentOnGoDesc record and default to 9 and 21.
 */
package com.lorronia.rentongo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.activity.TravelActivity;
import com.lorronia.rentongo.model.RentOnGoDesc;
import com.lorronia.rentongo.model.ServiceProvidedCity;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.lorronia.rentongo.views.CalendarView;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TravelTimePickerFragment extends SuperFragment implements View.OnClickListener {

    /**
     * Long-press repeat interval in milliseconds for the hour and minute wheels, so holding a
     * wheel steps through values quickly.
     */
    public static final long SPEED_UPDATE_PICKER = 10;
    /**
     * Display text of the confirmed pickup; if it is already set when initViews runs again (the
     * instance kept its fields while its view was rebuilt), the screen opens straight in drop-off
     * mode.
     */
    private String pickUpLabel;
    /**
     * Selected date as "dd MMM, yyyy", used as the date part of both the pickup and the drop-off
     * strings that are parsed to milliseconds.
     */
    private String dateString;
    private LinearLayout userLocationLayout;
    private LinearLayout dropLayout;
    private LinearLayout pickLayout;
    private LinearLayout pickContainer;
    private View rootView;

    /**
     * Pickup time in epoch milliseconds as confirmed by the pickup button.
     */
    private long pickUpMillis;
    /**
     * True when the pickup string parsed to 0 and the calendar time was used instead;
     * isWithinPickUpWindow then checks by the calendar's AM/PM rather than by the 24-hour clock.
     */
    private boolean pickUpUsesNow;
    private boolean dropOffUsesNow;
    private TextView dateText;

    private RelativeLayout datePickerLayout;
    private AlertDialog dateDialog;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private NumberPicker amPmPicker;

    /**
     * Index 0 is AM and 1 is PM, matching the amPmPicker range 0..1 and the values tested in the
     * hour listener.
     */
    private String amPmValues[] = {"AM", "PM"};
    /**
     * Either "pickUp" or "dropOff"; onDateSelected uses it to decide which day fields a chosen
     * date updates.
     */
    private String pickerMode = "pickUp";

    private TextView pickupCityText;
    private Button confirmPickupButton;
    private Button confirmDropoffButton;
    private TextView pickupDateText;
    ImageView pickImage, dropImage;

    ServiceProvidedCity currentCity;
    private View pickerView;
    /**
     * The day fields hold "dd MMM" text and are split on the space into day number and month when
     * labels are built; the date-time fields hold the full strings passed to the parser.
     */
    private String pickUpDay, dropOffDay, pickUpDateTime, dropOffDateTime;

    private LinearLayout pickerLayout;
    private TextView dropoffTimeText;
    private TextView pickupHeaderText;
    private TextView pickupWindowText;
    /**
     * Service hours on a 24-hour clock; messages print endHour - 12 as the pm hour, so the default
     * 21 shows as "9 pm".
     */
    private int startHour = 9, endHour = 21;

    /**
     * Shared by the pickers, the date dialog and the fallback time calculation, so any of them can
     * change what the others read.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Pickup time that the drop-off must follow; stays 0 until a pickup is confirmed.
     */
    long lastPickUpMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {

            rootView = inflater.inflate(R.layout.fragment_picker, container, false);
            LogEntry.logEvent("Travel Choose time", null, mTracker, true);
            ((LandingActivity) getActivity()).hideToolBar(false);

            // initViews must run first because every later step uses the views it looks up; it
            // also runs before loadServiceHours, so the pickup hint text it builds uses whatever
            // startHour and endHour hold at that moment.
            initViews();
            loadServiceHours();
            setListeners();
            setUpPickers();

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Called on every start so that a city saved to shared preferences while this fragment
            // was stopped, for example from the location screen, appears on return.
            loadCurrentCity();
            ((LandingActivity) getActivity()).hideHamburger(true);
            ((LandingActivity) getActivity()).hideToolBar(false);
            ((LandingActivity) getActivity()).setToolbarText("RentOnGo Travel");
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void loadCurrentCity() {
        try {
            String currentCityJson = CommonUtil.getSharedPref(getActivity()).getString("current_location_of_user", null);
            // Gson returns null for a null string, so with no saved location currentCity is null
            // and the city text is left as it is.
            currentCity = (new Gson()).fromJson(currentCityJson, ServiceProvidedCity.class);
            if (currentCity != null && currentCity.getCityName() != null) {
                pickupCityText.setText(currentCity.getCityName());
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void loadServiceHours() {
        try {
            RentOnGoDesc rentOnGoDesc = null;

            // Only the first record is used; an empty or null list keeps the default hours.
            ArrayList<RentOnGoDesc> rentOnGoDescList = (ArrayList<RentOnGoDesc>) new RentOnGoDesc().listAll();

            if (rentOnGoDescList != null && rentOnGoDescList.size() > 0) {
                rentOnGoDesc = rentOnGoDescList.get(0);
            }

            if (rentOnGoDesc != null && rentOnGoDesc.getStart_time() != null && rentOnGoDesc.getEnd_time() != null) {
                // Both values must be whole-hour strings such as "9" and "21"; if the start value
                // parses but the end value throws, startHour is already changed while endHour
                // keeps its previous value.
                startHour = Integer.parseInt(rentOnGoDesc.getStart_time());
                endHour = Integer.parseInt(rentOnGoDesc.getEnd_time());
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }

    private void initViews() {
        try {
            pickLayout = (LinearLayout) rootView.findViewById(R.id.layout_pick);
            dropLayout = (LinearLayout) rootView.findViewById(R.id.layout_drop);
            pickupCityText = (TextView) rootView.findViewById(R.id.travel_pickup_city);
            pickupDateText = (TextView) rootView.findViewById(R.id.travel_pickup_date);
            pickImage = (ImageView) rootView.findViewById(R.id.image_pick);
            dropImage = (ImageView) rootView.findViewById(R.id.image_drop);
            dropoffTimeText = (TextView) rootView.findViewById(R.id.travel_dropoff_time);
            datePickerLayout = (RelativeLayout) rootView.findViewById(R.id.travel_relative_date_picker);
            dateText = (TextView) rootView.findViewById(R.id.travel_date_text);
            hourPicker = (NumberPicker) rootView.findViewById(R.id.hour_picker);
            hourPicker.setOnLongPressUpdateInterval(SPEED_UPDATE_PICKER);
            minutePicker = (NumberPicker) rootView.findViewById(R.id.min_picker);
            minutePicker.setOnLongPressUpdateInterval(SPEED_UPDATE_PICKER);
            amPmPicker = (NumberPicker) rootView.findViewById(R.id.string_picker);
            confirmPickupButton = (Button) rootView.findViewById(R.id.confirm_pickup);
            confirmDropoffButton = (Button) rootView.findViewById(R.id.confirm_dropoff);
            userLocationLayout = (LinearLayout) rootView.findViewById(R.id.picker_user_location_layout);
            pickContainer = (LinearLayout) rootView.findViewById(R.id.layout_pick);
            pickerLayout = (LinearLayout) rootView.findViewById(R.id.picker_layout);
            pickupHeaderText = (TextView) rootView.findViewById(R.id.pickup_header);
            pickerView = rootView.findViewById(R.id.picket_view);
            pickupWindowText = (TextView) rootView.findViewById(R.id.pickup_window_text_view);


            // The day is parsed to a number so CommonUtil.formateNumber can format it, for example
            // "05" becomes 5.
            long day = Long.parseLong(CommonUtil.convertDate(System.currentTimeMillis(), "dd"));
            String month = " " + CommonUtil.convertDate(System.currentTimeMillis(), "MMM");
            String year = " " + CommonUtil.convertDate(System.currentTimeMillis(), "yyyy");

            String dateFormat = "<b>Today, </b> " + CommonUtil.formateNumber(day) + month + "," + year;

            dateText.setText(Html.fromHtml(dateFormat));

            // Defaults to today until a date is chosen in the dialog.
            dateString = new SimpleDateFormat("dd MMM, yyyy").format(new Date());

            pickUpDay = new SimpleDateFormat("dd MMM").format(System.currentTimeMillis());
            // Drop-off defaults to the pickup day; a date picked in drop-off mode changes only
            // dropOffDay.
            dropOffDay = pickUpDay;

            if (pickUpLabel != null) {
                pickerMode = "dropOff";
                // Date.getDate compares only the day of the month, so "Today, " is added whenever
                // the calendar's day number equals today's.
                if (calendar.getTime().getDate() == new Date().getDate()) {
                    pickupDateText.setText("Today, " + pickUpLabel);
                } else {
                    pickupDateText.setText(pickUpLabel);
                }
                pickImage.setVisibility(View.VISIBLE);
                dropLayout.setVisibility(View.VISIBLE);
                confirmPickupButton.setVisibility(View.GONE);
                pickupWindowText.setVisibility(View.GONE);
                confirmDropoffButton.setVisibility(View.VISIBLE);
                showDropOffState();
            } else {
                pickerView.setVisibility(View.GONE);
                // With the default hours this reads "any vehicle between 9 am to 9 pm".
                pickupDateText.setText("any vehicle between " + startHour + " am to " + (endHour - 12) + " pm");
            }

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void setListeners() {
        try {
            datePickerLayout.setOnClickListener(this);
            confirmPickupButton.setOnClickListener(this);
            confirmDropoffButton.setOnClickListener(this);
            userLocationLayout.setOnClickListener(this);

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void setUpPickers() {
        try {
            setUpHourPicker();
            setUpMinutePicker();//Min picker
            setUpAmPmPicker();
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void setUpHourPicker() {
        try {
            hourPicker.setMinValue(1);
            hourPicker.setMaxValue(12);
            setDividerColor(hourPicker, getResources().getColor(R.color.white));
            SimpleDateFormat sdfHour = new SimpleDateFormat("hh");
            // "hh" gives 01 to 12, which fits the 1..12 range; at 14:xx the wheel starts on 2.
            hourPicker.setValue(Integer.parseInt(sdfHour.format(System.currentTimeMillis())));
            hourPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    // Besides zero-padding the label, the formatter writes the formatted value
                    // into the calendar's HOUR_OF_DAY each time the picker renders a value.
                    calendar.set(Calendar.HOUR_OF_DAY, value);
                    return String.format("%02d", value);
                }
            });

            hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                    // The raw 1..12 wheel value is stored as HOUR_OF_DAY; AM/PM is applied
                    // separately through the amPmPicker.
                    calendar.set(Calendar.HOUR_OF_DAY, newVal);

                    // Crossing between 11 and 12 flips AM/PM
                    if ((oldVal == 11 && newVal == 12 &&
                            amPmValues[amPmPicker.getValue()].equalsIgnoreCase("AM")) ||
                            (oldVal == 12 && newVal == 11 &&
                                    amPmValues[amPmPicker.getValue()].equalsIgnoreCase("AM"))) {
                        // Moving between 11 and 12 in either direction while AM is shown switches
                        // to PM and sets the calendar hour to 0; for example, rolling 11 AM up
                        // gives 12 PM on the wheels.
                        amPmPicker.setValue(1);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                    } else if ((oldVal == 11 && newVal == 12 &&
                            amPmValues[amPmPicker.getValue()].equalsIgnoreCase("PM")) ||
                            (oldVal == 12 && newVal == 11 &&
                                    amPmValues[amPmPicker.getValue()].equalsIgnoreCase("PM"))) {
                        // The same crossing while PM is shown switches back to AM; the calendar
                        // hour keeps the value set just above.
                        amPmPicker.setValue(0);
                    }
                }
            });
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Restyles the pickup row as completed, shows the picker view, and writes the service-hours
     * hint into the drop-off line.
     */
    private void showDropOffState() {
        pickerView.setVisibility(View.VISIBLE);
        pickContainer.setBackgroundColor(getResources().getColor(R.color.white));
        pickImage.setColorFilter(getResources().getColor(R.color.default_text));
        pickupHeaderText.setTextColor(getResources().getColor(R.color.picker_text));
        pickupDateText.setTextColor(getResources().getColor(R.color.rosy_pink));

        dropoffTimeText.setText("any vehicle between " + startHour + " am to " + (endHour - 12) + " pm");
    }

    private void setUpMinutePicker() {
        try {
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(59);
            setDividerColor(minutePicker, getResources().getColor(R.color.white));
            SimpleDateFormat sdfMin = new SimpleDateFormat("mm");
            // Starts on the current minute, so with no changes the chosen time is roughly now,
            // which the 120-minute rule in onClick rejects.
            minutePicker.setValue(Integer.parseInt(sdfMin.format(System.currentTimeMillis())));
            minutePicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    calendar.set(Calendar.MINUTE, value);
                    return String.format("%02d", value);
                }
            });

            minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    calendar.set(Calendar.MINUTE, newVal);
                    // Rolling from 59 to 0 moves the hour forward by one and from 0 to 59 moves it
                    // back by one; NumberPicker.setValue does not call the hour listener, so this
                    // never flips AM/PM.
                    if (oldVal == 59 && newVal == 0) {
                        hourPicker.setValue(hourPicker.getValue() + 1);
                    } else if (oldVal == 0 && newVal == 59) {
                        hourPicker.setValue(hourPicker.getValue() - 1);
                    }
                }
            });
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }

    private void setUpAmPmPicker() {
        try {
            amPmPicker.setMinValue(0);
            amPmPicker.setMaxValue(1);
            setDividerColor(amPmPicker, getResources().getColor(R.color.white));
            // The wheel holds 0 and 1 internally but shows "AM" and "PM".
            amPmPicker.setDisplayedValues(amPmValues);
            setNumberPickerTextColor(amPmPicker, getResources().getColor(R.color.rosy_pink));

            // "aa" gives the AM/PM marker in the default locale; any marker other than "AM"
            // selects PM here.
            String amPm = new SimpleDateFormat("aa").format(System.currentTimeMillis());

            if (amPm.equalsIgnoreCase("AM")) {
                amPmPicker.setValue(0);
                calendar.set(Calendar.AM_PM, Calendar.AM);

            } else {
                amPmPicker.setValue(1);
                calendar.set(Calendar.AM_PM, Calendar.PM);

            }

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Handles four views: the date row opens the calendar dialog, the two confirm buttons
            // validate pickup and drop-off, and the location row opens the location screen.
            switch (view.getId()) {
                case R.id.travel_relative_date_picker:
                    showDatePickerDialog();
                    break;

                case R.id.confirm_pickup:
                    // For pickUpDay "05 Aug" at 9:30 AM this is the day number passed through
                    // CommonUtil.formateNumber, then " Aug, 09 : 30 AM".
                    pickUpLabel =
                            CommonUtil.formateNumber(Long.parseLong(pickUpDay.split(" ")[0])) + " " + pickUpDay.split(" ")[1] + ", " +
                                    String.format("%02d", hourPicker.getValue()) + " : " +
                                    String.format("%02d", minutePicker.getValue()) + " " + amPmValues[amPmPicker.getValue()];

                    // Full string for parsing, the selected date followed by a zero-padded time
                    // such as "09:30 AM".
                    pickUpDateTime = dateString + " " +
                            String.format("%02d", hourPicker.getValue()) + ":" +
                            String.format("%02d", minutePicker.getValue()) + " " + amPmValues[amPmPicker.getValue()];

                    long millis = 0;
                    try {
                        millis = CommonUtil.getTimeInMilliSec(pickUpDateTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A parse result of 0, from an exception or from the parser itself, makes the
                    // calendar time the pickup time and marks it with pickUpUsesNow.
                    if (millis == 0) {
                        pickUpUsesNow = true;
                        millis = calendar.getTimeInMillis();
                    } else {
                        pickUpUsesNow = false;
                    }

                    // Brings the calendar's AM/PM in line with the wheel; this runs after millis
                    // was taken, so a fallback time above still used the calendar's previous
                    // AM/PM.
                    if (amPmPicker.getValue() == 0) {
                        calendar.set(Calendar.AM_PM, Calendar.AM);
                    } else {
                        calendar.set(Calendar.AM_PM, Calendar.PM);

                    }
                    pickUpMillis = millis;
                    lastPickUpMillis = pickUpMillis;
                    // Pickup must be at least 120 whole minutes from now; minutesBetween
                    // truncates, so 119.9 minutes counts as 119 and is rejected.
                    if (minutesBetween(pickUpMillis, System.currentTimeMillis()) >= 120) {
                        // Then the time must fall inside the service hours; only after both checks
                        // does the screen switch to drop-off mode.
                        if (isWithinPickUpWindow(pickUpMillis, pickUpUsesNow)) {
                            showDropOffState();
                            pickerMode = "dropOff";
                            if (calendar.getTime().getDate() == new Date().getDate()) {
                                pickupDateText.setText("Today, " + pickUpLabel);
                            } else {
                                pickupDateText.setText(pickUpLabel);
                            }
                            pickImage.setVisibility(View.VISIBLE);
                            dropLayout.setVisibility(View.VISIBLE);
                            confirmPickupButton.setVisibility(View.GONE);
                            pickupWindowText.setVisibility(View.GONE);
                            confirmDropoffButton.setVisibility(View.VISIBLE);
                            // The picker block slides in again so that the reused wheels read as
                            // the drop-off step.
                            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);
                            pickerLayout.setAnimation(anim);
                            pickerLayout.startAnimation(anim);
                        } else {
                            CommonUtil.showToast(getActivity(), "Please select a time between " + startHour + " am to " + (endHour - 12) + " pm");
                            // The return leaves the fragment in pickup mode, though
                            // lastPickUpMillis and pickUpMillis already hold the rejected time.
                            return;
                        }
                    } else {
                        CommonUtil.showToast(getActivity(), getResources().getString(R.string.pickup_window_toast));
                        return;
                    }
                    break;

                case R.id.confirm_dropoff:
                    // Same label layout as the pickup, built from dropOffDay.
                    String dropOffText =
                            CommonUtil.formateNumber(Long.parseLong(dropOffDay.split(" ")[0])) + " " + dropOffDay.split(" ")[1] + ", " +
                                    String.format("%02d", hourPicker.getValue()) + " : " +
                                    String.format("%02d", minutePicker.getValue()) + " " + amPmValues[amPmPicker.getValue()];

                    // Unlike the pickup string, hour and minute are not zero-padded here, so 9:05
                    // PM becomes "9:5 PM"; the date part is the last date chosen in either mode.
                    dropOffDateTime = dateString + " " + hourPicker.getValue() + ":" + minutePicker.getValue() + " " + amPmValues[amPmPicker.getValue()];
                    RentOnGoLog.e("dropOffCompareFormat", dropOffDateTime);
                    long dropOffMillis = 0;
                    try {
                        dropOffMillis = CommonUtil.getTimeInMilliSec(dropOffDateTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Same fallback as the pickup: a result of 0 uses the calendar time and sets
                    // dropOffUsesNow.
                    if (dropOffMillis == 0) {
                        dropOffUsesNow = true;
                        dropOffMillis = calendar.getTimeInMillis();
                    } else {
                        dropOffUsesNow = false;
                    }
                    // Drop-off must be strictly after the pickup and at least 30 whole minutes
                    // later; with a 10:00 pickup, 10:29 gives 29 and is rejected.
                    if (dropOffMillis > lastPickUpMillis) {
                        if (minutesBetween(dropOffMillis, lastPickUpMillis) >= 30) {
                            // Only a drop-off inside service hours reaches the launch; each failed
                            // check shows a toast and returns.
                            if (isWithinPickUpWindow(dropOffMillis, dropOffUsesNow)) {
                                if (calendar.getTime().getDate() == new Date().getDate()) {
                                    dropoffTimeText.setText("Today, " + dropOffText);
                                } else {
                                    dropoffTimeText.setText(dropOffText);
                                }
                                dropImage.setVisibility(View.VISIBLE);
                                // TravelActivity receives both times as epoch milliseconds under
                                // "travelPickUpTime" and "travelDropOffTime".
                                Intent launchTravel = new Intent(getActivity(), TravelActivity.class);
                                launchTravel.putExtra("travelPickUpTime", lastPickUpMillis);
                                launchTravel.putExtra("travelDropOffTime", dropOffMillis);
                                launchTravel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(launchTravel);
                            } else {
                                CommonUtil.showToast(getActivity(), "Please select a time between " + startHour + " am to " + (endHour - 12) + " pm");
                                return;
                            }
                        } else {
                            CommonUtil.showToast(getActivity(), "Drop off time should be atleast 30 mins after pickup time");
                            return;
                        }
                    } else {
                        CommonUtil.showToast(getActivity(), "Drop off time should be more than pickup time");
                        return;
                    }
                    break;

                case R.id.picker_user_location_layout:
                    // Replaces the landing container with SelectLocationFragment, tagged with FROM
                    // "travelPickUp", and adds it to the back stack so back returns here and
                    // onStart reloads the city.
                    Bundle b = new Bundle();
                    b.putString("FROM", "travelPickUp");
                    SelectLocationFragment fragment = new SelectLocationFragment();
                    fragment.setArguments(b);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_landing_activity, fragment).
                            addToBackStack("Travel_Time").commit();
                    break;
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }

    private void showDatePickerDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog content comes from its own layout; the CalendarView inside reports the
            // chosen date through onDateSelected.
            final View dialogView = inflater.inflate(R.layout.layout_date_picker, null, false);
            builder.setView(dialogView);
            builder.setCancelable(true);

            CalendarView calendarView = (CalendarView) dialogView.findViewById(R.id.calendar_view);

            TextView datePickerDateTv = (TextView) dialogView.findViewById(R.id.date_tv);

            datePickerDateTv.setText(new SimpleDateFormat("dd MMM, yyyy").format(new Date()));

            calendarView.setCalendarListener(date -> onDateSelected(date));

            dateDialog = builder.create();
            // Does not show the dialog once the activity is finishing, since it needs a live
            // window.
            if (!getActivity().isFinishing()) dateDialog.show();

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }

    /**
     * A null date changes nothing and leaves the dialog open.
     */
    private void onDateSelected(Date date) {

        if (date != null) {
            try {
                // setTime replaces the whole calendar instant, so the hour and minute set by the
                // wheels are overwritten by those of the chosen date.
                calendar.setTime(date);

                String day = CommonUtil.convertDate(date.getTime(), "dd");
                long dayOfMonth = 0;
                // An empty or null day string leaves the day number at 0.
                if (day != null && !day.equals("")) {
                    dayOfMonth = Long.parseLong(day);
                }

                String month = " " + CommonUtil.convertDate(date.getTime(), "MMM");
                String year = " " + CommonUtil.convertDate(date.getTime(), "yyyy");
                String dateFormat;
                if (date.getDate() == new Date().getDate()) {
                    dateFormat = "<b>Today, </b> " + CommonUtil.formateNumber(dayOfMonth) + month + "," + year;
                } else {
                    dateFormat = CommonUtil.formateNumber(dayOfMonth) + month + "," + year;
                }
                dateText.setText(Html.fromHtml(dateFormat));
                dateString = new SimpleDateFormat("dd MMM, yyyy").format(date);

                //Displays date in format 09 Aug
                SimpleDateFormat truncatedDateFormat = new SimpleDateFormat("dd MMM");
                // In pickup mode both days move to the chosen date; in drop-off mode only the
                // drop-off day changes, while dateString changes in both.
                if (pickerMode.equals("pickUp")) {
                    pickUpDay = truncatedDateFormat.format(date);
                    dropOffDay = pickUpDay;
                } else {
                    dropOffDay = truncatedDateFormat.format(date);
                }

                // Dismissed only after a non-null date has been applied; an exception before this
                // line is logged and leaves the dialog open.
                dateDialog.dismiss();
            } catch (Exception e) {
                RentOnGoLog.printStackTrace(e);
            }
        }
    }

    /**
     * Recolours the wheel's selection divider by writing a ColorDrawable into NumberPicker's
     * private mSelectionDivider field through reflection; if no field has that name, nothing
     * changes.
     */
    private void setDividerColor(NumberPicker np, int color) {
        java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (java.lang.reflect.Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(color);
                try {
                    pf.set(np, colorDrawable);
                } catch (Exception e) {
                    RentOnGoLog.printStackTrace(e);
                }
                break;
            }
        }
    }

    /**
     * Sets both the wheel paint (private mSelectorWheelPaint) and the centre EditText to the
     * colour so that scrolling and static values match. Returns true on the first EditText child
     * where this works, and false if there is none or every attempt throws.
     */
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    numberPicker.invalidate();
                    return true;
                } catch (Exception e) {
                    RentOnGoLog.printStackTrace(e);
                }
            }
        }
        return false;
    }

    /**
     * Decides whether a time falls inside service hours in one of two ways, chosen by usesNow; an
     * exception leaves the result false.
     */
    private boolean isWithinPickUpWindow(long time, boolean usesNow) {
        boolean withinTime = false;
        try {
            if (!usesNow) {
                int hours = new Date(time).getHours();
                int minutes = new Date(time).getMinutes();
                // For parsed times, on a 24-hour clock with hours 9 to 21, anything from 09:00 to
                // 20:59 passes and 21:00 exactly passes, while 21:01 fails.
                if ((hours >= startHour && hours < endHour) || (hours >= startHour && hours == endHour && minutes == 0)) {
                    withinTime = true;
                } else {
                    withinTime = false;
                }
            } else {
                int hours = new Date(time).getHours();
                int minutes = new Date(time).getMinutes();
                // For calendar fallback times, the calendar's AM/PM picks the rule: in AM, hours
                // from startHour up pass except 12.
                if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                    if ((hours >= startHour)) {
                        withinTime = true;
                    } else {
                        withinTime = false;
                    }
                    if (hours == 12) {
                        withinTime = false;
                    }
                } else {
                    // In PM, with endHour 21 the limit is 9: hours below 9 pass, 9:00 exactly
                    // passes, 9:15 fails, and 12 always passes.
                    int endHour12 = endHour - 12;
                    if (hours < endHour12) {
                        withinTime = true;
                    } else if (hours == endHour12 && minutes == 0) {
                        withinTime = true;
                    } else {
                        withinTime = false;
                    }
                    if (hours == 12) {
                        withinTime = true;
                    }
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

        return withinTime;
    }

    /**
     * Returns end minus start in whole minutes, truncated toward zero; the result is negative when
     * end is earlier, for example -90 for a time 90 minutes in the past.
     */
    private int minutesBetween(long endMillis, long startMillis) {
        int minutesBetween = 0;
        try {
            Date endDate = new Date(endMillis);
            Date startDate = new Date(startMillis);
            long diff = endDate.getTime() - startDate.getTime();
            long minutes = diff / (60000);
            minutesBetween = (int) minutes;
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
        return minutesBetween;
    }

    /**
     * Calls hideToolBar(true) to reverse the hideToolBar(false) calls made in onCreateView and
     * onStart.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((LandingActivity) getActivity()).hideToolBar(true);
    }

}
