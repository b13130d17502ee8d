/*
 * Shows a screen for extending a rental by a chosen number of days and hands the choice on to a
 * payment confirmation screen. onCreateView reads the ride and the allowed day count from the
 * arguments, then binds the views, wires the listeners and fills the views, in that order.
 * endDateCalendar is shared between the picker listener, which recomputes it on each change, and
 * the confirm click, which sends its time onward. The host may be any of three activities, so each
 * step that touches the host checks which one it is.
 */
package com.lorronia.rentongo.fragment;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.CommuteActivity;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.activity.TravelActivity;
import com.lorronia.rentongo.model.MyRidesRes;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.RentOnGoLog;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Gets the booking and its extension limit from arguments, and reads the host activity's phone
 * number for the assistance line.
 */
public class RideExtendFragment extends SuperFragment {

    private View rootView;
    private NumberPicker extendPicker;
    private TextView vehicleTextView, extensionTextView, costTextView, daysTextView, dataTextView, callTextView;
    private ImageView vehicleImage;
    private Button confirmButton;
    /**
     * Stays null when the "extendRideData" argument is absent.
     */
    private MyRidesRes.TravelRideData rideData;
    /**
     * Upper bound of the picker; stays 0 when the "extendAvailableData" argument is absent.
     */
    private int availableDays;
    /**
     * Holds the proposed new end time: the rent end date plus the picked number of days.
     */
    private Calendar endDateCalendar;
    private String phoneNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The later steps look views up in rootView, so it must be inflated before they run.
        rootView = inflater.inflate(R.layout.layout_extend, container, false);
        setupToolbar(false);
        // Must run before populateViews, which reads rideData and availableDays.
        readArguments();
        bindViews();
        setupListeners();
        // Runs after bindViews because it writes into the bound views and sets the picker range.
        populateViews();
        return rootView;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (null != bundle && bundle.containsKey("extendRideData")) {
            rideData = (MyRidesRes.TravelRideData) bundle.getSerializable("extendRideData");
        }

        if (null != bundle && bundle.containsKey("extendAvailableData")) {
            availableDays = bundle.getInt("extendAvailableData");
        }
    }

    private void setupToolbar(boolean setIcon) {
        // Sets screen type 16 on whichever of the three host activities is attached, with a back
        // button and the extend title; any other host gets no toolbar change.
        if (getActivity() instanceof CommuteActivity) {
            ((CommuteActivity) getActivity()).screenType = 16;
            ((CommuteActivity) getActivity()).showBackButton(true);
            ((CommuteActivity) getActivity()).setToolbarText(this.getResources().getString(R.string.extent_ride));
        } else if (getActivity() instanceof LandingActivity) {
            ((LandingActivity) getActivity()).screenType = 16;
            ((LandingActivity) getActivity()).showBackButton(true);
            ((LandingActivity) getActivity()).setToolbarText(this.getResources().getString(R.string.extent_ride));
        } else if (getActivity() instanceof TravelActivity) {
            ((TravelActivity) getActivity()).screenType = 16;
            ((TravelActivity) getActivity()).showBackButton(true);
            ((TravelActivity) getActivity()).setToolbarText(this.getResources().getString(R.string.extent_ride));
        }

    }

    private void bindViews() {

        try {
            vehicleTextView = (TextView) rootView.findViewById(R.id.extend_vehicle_text_view);
            extensionTextView = (TextView) rootView.findViewById(R.id.extension_text_view);
            callTextView = (TextView) rootView.findViewById(R.id.call_text_view);
            costTextView = (TextView) rootView.findViewById(R.id.extend_cost_text_view);
            vehicleImage = (ImageView) rootView.findViewById(R.id.extend_vehicle_image);
            daysTextView = (TextView) rootView.findViewById(R.id.extend_days_text_view);
            dataTextView = (TextView) rootView.findViewById(R.id.extend_data_text_view);
            confirmButton = (Button) rootView.findViewById(R.id.confirm_extend_button);

            extendPicker = (NumberPicker) rootView.findViewById(R.id.extend_number_picker);
            // Recolours the picker's selection lines; any failure here is logged so the fragment
            // still shows.
            setDividerColor(extendPicker, getResources().getColor(R.color.default_text));
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void setupListeners() {
        confirmButton.setOnClickListener(view -> onExtendClicked(view));
        extendPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // The end date follows the newly picked day count.
                RentOnGoLog.e("setOnValueChangedListener", "oldVal : " + oldVal + " newVal : " + newVal);
                // The calendar is reset from the rent end date on every change, so the added days
                // are absolute rather than cumulative. For example, with an end date of 30 Jan, a
                // new value of 3 rolls over to 2 Feb.
                endDateCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                endDateCalendar.setTimeInMillis(rideData.getRentEndDate());
                endDateCalendar.add(Calendar.DATE, newVal);

                // The day of the month is parsed as a number and passed to formateNumber, then the
                // short month name is appended.
                String date = CommonUtil.formateNumber(Integer.parseInt(CommonUtil.convertDate(endDateCalendar.getTimeInMillis(), "dd")))
                        + " " + CommonUtil.convertDate(endDateCalendar.getTimeInMillis(), "MMM");
                daysTextView.setText(" days till " + date);
            }
        });

    }

    private void onExtendClicked(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("typeOfPaymnet", "extendRide");
        // Despite the key name, this carries the new end time in milliseconds rather than a day
        // count.
        bundle.putLong("extendDays", endDateCalendar.getTimeInMillis());
        bundle.putLong("bookingOrderId", rideData.getOrderId());
        bundle.putSerializable("extendRideData", rideData);

        TravelConfirmationFragment travelConfirmationFragment = new TravelConfirmationFragment();
        travelConfirmationFragment.setArguments(bundle);
        // Sets screen type 17 and swaps in the confirmation screen in the host's own container. It
        // is added to the back stack, so back returns to this screen.
        if (getActivity() instanceof LandingActivity) {
            ((LandingActivity) getActivity()).screenType = 17;
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_landing_activity, travelConfirmationFragment)
                    .addToBackStack("RideExtendFragment").commit();
        } else if (getActivity() instanceof CommuteActivity) {
            ((CommuteActivity) getActivity()).screenType = 17;
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_commute_inventory, travelConfirmationFragment)
                    .addToBackStack("RideExtendFragment").commit();
        } else if (getActivity() instanceof TravelActivity) {
            ((TravelActivity) getActivity()).screenType = 17;
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_travel_inventory, travelConfirmationFragment)
                    .addToBackStack("RideExtendFragment").commit();
        }
    }

    private void populateViews() {
        try {
            if (null != rideData) {
                if (null != rideData.getProductName()) {
                    vehicleTextView.setText(rideData.getProductName());
                }

                if (null != rideData.getProductSmallImageUrl()) {
                    String imageUrl = "";
                    // Spaces in the image name become '+' before the name is appended to the image
                    // host path.
                    imageUrl = "https://images.example/product-images/" + rideData.getProductSmallImageUrl().replaceAll(" ", "+");
                    CommonUtil.setUpImage(getActivity(), vehicleImage, imageUrl, R.drawable.bike_holder);
                }

                String date = CommonUtil.convertDate(rideData.getRentEndDate(), "dd");
                // Builds the current drop-off text from the day number and month of the rent end
                // date.
                costTextView.setText("Expected Drop-off " + CommonUtil.formateNumber(Long.parseLong(date)) + " " + CommonUtil.convertDate(rideData.getRentEndDate(), "MMM"));

                if (getActivity() instanceof LandingActivity) {
                    phoneNumber = ((LandingActivity) getActivity()).phoneNumber;
                } else if (getActivity() instanceof CommuteActivity) {
                    phoneNumber = ((CommuteActivity) getActivity()).phoneNumber;
                } else if (getActivity() instanceof TravelActivity) {
                    phoneNumber = ((TravelActivity) getActivity()).phoneNumber;
                }

                // The colour is written as the raw int from getColor inside the font tag.
                String callString = "Call <font color=" + getResources().getColor(R.color.secondary_cta) + ">" + phoneNumber + "</font> for any assistance";
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        RentOnGoLog.e("Call", "Clicked");
                        if (getActivity() instanceof CommuteActivity) {
                            ((CommuteActivity) getActivity()).makeCall(phoneNumber, 1890);
                        } else if (getActivity() instanceof LandingActivity) {
                            ((LandingActivity) getActivity()).makeCall(phoneNumber, 1890);
                        } else if (getActivity() instanceof TravelActivity) {
                            ((TravelActivity) getActivity()).makeCall(phoneNumber, 1890);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint tp) {
                        super.updateDrawState(tp);
                        tp.setColor(getResources().getColor(R.color.extend_text_color));
                        tp.setUnderlineText(false);
                    }
                };
                SpannableString spannableString = new SpannableString(Html.fromHtml(callString));
                // Html.fromHtml strips the tag, so the text begins "Call " followed by the number.
                // Offsets 5 to 16 start right after "Call " and cover 11 characters, which makes
                // only that stretch tappable.
                spannableString.setSpan(clickableSpan, 5, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                callTextView.setMovementMethod(LinkMovementMethod.getInstance());
                callTextView.setText(spannableString);
            }

            // Days run from 1 to availableDays. The initial end date below uses the minimum,
            // matching the picker's starting value.
            extendPicker.setMinValue(1);
            extendPicker.setMaxValue(availableDays);

            // The calendar is first created here, and the picker listener and confirm click rely
            // on it. It uses the default time zone until the listener switches it to UTC.
            endDateCalendar = Calendar.getInstance();
            endDateCalendar.setTimeInMillis(rideData.getRentEndDate());
            endDateCalendar.add(Calendar.DATE, extendPicker.getMinValue());

            String date = CommonUtil.formateNumber(Integer.parseInt(CommonUtil.convertDate(endDateCalendar.getTimeInMillis(), "dd")))
                    + " " + CommonUtil.convertDate(endDateCalendar.getTimeInMillis(), "MMM");
            daysTextView.setText(" days till " + date);

            // Html.fromHtml renders the day count in bold.
            String extendMessage = "You can extend this booking for <b>" + availableDays + " days</b>  only";
            extensionTextView.setText(Html.fromHtml(extendMessage));

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * NumberPicker exposes no setter for its divider, so this finds the declared field named
     * "mSelectionDivider" by reflection and replaces it with a plain colour drawable. If no field
     * has that name, the loop ends without any change.
     */
    private void setDividerColor(NumberPicker picker, int color) {
        java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (java.lang.reflect.Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                // The field is private, so access must be opened before it is set.
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // After any permission result, whatever the request code or grant outcome, the call is
        // placed again through the host with the same number and code.
        if (getActivity() instanceof CommuteActivity) {
            ((CommuteActivity) getActivity()).makeCall(phoneNumber, 1890);
        } else if (getActivity() instanceof LandingActivity) {
            ((LandingActivity) getActivity()).makeCall(phoneNumber, 1890);
        } else if (getActivity() instanceof TravelActivity) {
            ((TravelActivity) getActivity()).makeCall(phoneNumber, 1890);
        }
    }

}
