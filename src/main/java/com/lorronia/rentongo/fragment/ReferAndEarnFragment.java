/*
 * Shows the user's referral code and lets them share it, with a link, through the system share
 * sheet. When the view is built, it reads the stored description text, the cached share link and
 * the cached code. It then fetches the code for the user's mobile number and, when online, starts
 * link generation in the background. Both results come back through requestCompleted and
 * errorCallBack, which branch on the request name: "referAndEarn" for the code and "refrerAndEarn"
 * for the link. The shareRequested flag holds a share tap across the link request, so the share
 * sheet can open once the link arrives.
 */
package com.lorronia.rentongo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.CommuteActivity;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.activity.NoInternetActivity;
import com.lorronia.rentongo.activity.TravelActivity;
import com.lorronia.rentongo.application.RentOnGoApplication;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.asyncTasks.GenerateLinkAsyncTask;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.ReferAndEarnRes;
import com.lorronia.rentongo.model.RentOnGoDesc;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.lorronia.rentongo.views.CustomTextView;

import java.util.ArrayList;

/**
 * Listens for its own async requests through ApiResponse, so its callbacks must tell replies apart
 * by request name.
 */
public class ReferAndEarnFragment extends SuperFragment implements ApiResponse {
    /**
     * First stored description row, or null when none is stored; it supplies both the policy text
     * and the share message template.
     */
    private RentOnGoDesc referralDesc = null;
    private TextView referralCodeTextView;
    /**
     * Cached or freshly generated link; a share tap needs it to be non-empty to open the sheet
     * right away.
     */
    private String referralShareLink;
    private CustomTextView policyTextView = null;
    private RelativeLayout referAnimationLayout;
    private View rootView;
    /**
     * True while a share tap waits for the link request to finish.
     */
    private boolean shareRequested;
    /**
     * Null until it is found in shared preferences or returned by the server; no share happens
     * while it is null.
     */
    private String referralCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu is never called, so the share item
        // would stay hidden.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_refer_and_earn, container, false);
            LogEntry.logEvent("Refer and Earn", null, mTracker, true);
            setToolbarTitle();
            // Must run before initViews, which reads referralDesc to fill the policy text.
            loadReferralData();
            initViews();
            // Runs after initViews because it writes into referralCodeTextView, which initViews
            // looks up.
            loadReferralCode();
            fetchReferralCode();
            if(CommonUtil.checkDataConnection(getActivity())) {
                // Passes false to prefetch the link silently, so the share sheet does not pop up
                // on its own.
                generateShareLink(false);
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Shows the toolbar and hides the hamburger only under LandingActivity; onStop
            // reverses both.
            if (getActivity() instanceof LandingActivity) {
                ((LandingActivity) getActivity()).hideToolBar(false);
                ((LandingActivity) getActivity()).hideHamburger(true);
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    private void initViews() {
        try {
            policyTextView = (CustomTextView) rootView.findViewById(R.id.policy_text_view);
            referAnimationLayout = (RelativeLayout) rootView.findViewById(R.id.refer_animation);
            referralCodeTextView = (TextView) rootView.findViewById(R.id.referral_code_text_view);
            // Keeps the layout's default policy text when no description or app message is stored.
            if (referralDesc != null && referralDesc.getRefferal_app_message() != null) {
                policyTextView.setText(referralDesc.getRefferal_app_message());
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    private void setToolbarTitle() {
        // Only these three host types get the title; under any other host the title is left
        // unchanged.
        if(getActivity() instanceof CommuteActivity) {
            ((CommuteActivity) getActivity()).setToolbarText(getResources().getString(R.string.refer_and_earn));
        } else if(getActivity() instanceof LandingActivity) {
            ((LandingActivity)getActivity()).setToolbarText(getResources().getString(R.string.refer_and_earn));
        } else if(getActivity() instanceof TravelActivity) {
            ((TravelActivity) getActivity()).setToolbarText(getResources().getString(R.string.refer_and_earn));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(menu != null) {
            menu.findItem(R.id.menu_share).setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With a link in hand, the share sheet opens at once; otherwise the link is generated
        // first and shared in requestCompleted.
        if (item.getItemId() == R.id.menu_share) {
            if(referralShareLink != null && !referralShareLink.equals("")) {
                shareReferral(referralShareLink);
            } else {
                if(CommonUtil.checkDataConnection(getActivity())) {
                    shareRequested = true;
                    generateShareLink(true);
                } else {
                    // Offline, it hides the spinner and opens the no-connection screen instead of
                    // starting a request.
                    setAnimationVisible(false);
                    shareRequested = true;
                    Intent intent = new Intent(getActivity(), NoInternetActivity.class);
                    startActivity(intent);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void generateShareLink(boolean share) {
        try {
            (new GenerateLinkAsyncTask(getActivity(), this)).execute();
            // share overwrites the flag, so a prefetch with false clears any pending share
            // request.
            shareRequested = share;
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    private void loadReferralCode() {
        try {
            // Null when nothing is saved; the label then keeps its layout text until the server
            // reply arrives.
            referralCode = CommonUtil.getSharedPref(RentOnGoApplication.getInstance()).getString("referral_code", null);
            if(referralCode != null) {
                referralCodeTextView.setText(referralCode);
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    private void fetchReferralCode() {
        try {
            if(CommonUtil.checkDataConnection(getActivity())) {
                // Stays empty when the host is none of the three activity types, and is still sent
                // as the contact.
                String contact = "";
                if(getActivity() instanceof LandingActivity) {
                    contact = ((LandingActivity) getActivity()).userDetail.getMobileNum();
                } else if (getActivity() instanceof CommuteActivity) {
                    contact = ((CommuteActivity) getActivity()).userDetail.getMobileNum();
                } else if (getActivity() instanceof TravelActivity) {
                    contact = ((TravelActivity) getActivity()).userDetail.getMobileNum();
                }
                LogEntry.logEvent("Refer and Earn", "Fetch referral code", mTracker, false);
                (new ApiCallAsyncTask(getActivity(), this, "referAndEarn", contact, null)).execute();
                // The spinner is shown after the request starts and is hidden by requestCompleted,
                // errorCallBack or networkError.
                setAnimationVisible(true);
            } else {
                setAnimationVisible(false);
                Intent intent = new Intent(getActivity(), NoInternetActivity.class);
                getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void loadReferralData() {
        try {
            // Only the first stored row is used; any further rows are ignored.
            ArrayList rentOnGoDescs = (ArrayList) new RentOnGoDesc().listAll();
            if (rentOnGoDescs != null && rentOnGoDescs.size() > 0) {
                referralDesc = (RentOnGoDesc) rentOnGoDescs.get(0);
            }
            // A link cached here lets the first share tap skip generation.
            referralShareLink = CommonUtil.getSharedPref(RentOnGoApplication.getInstance()).getString("referralShareLink", null);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void shareReferral(String shareLink) {
        try {
            // Silently does nothing if no code is known yet.
            if(referralCode != null) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "RentOnGo");
                String message = null;
                if (referralDesc != null && referralDesc.getRefferal_user_message() != null) {
                    message = referralDesc.getRefferal_user_message();
                }
                if (message == null) {
                    message = "Hi! I am using RentOnGo, the first two wheeler rental app across India. Download this cool app now and use my code: $$$ during checkout and you will get Rs.50 off on your first booking!";
                }
                // "$$$" in the message marks where the referral code goes
                message = message.replace("$$$", referralCode);
                // For example, the template "use my code: $$$" with code AB12 becomes "use my
                // code: AB12", followed by a newline, a space and the link.
                message = message + "\n " + shareLink;
                sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, "Share"));
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void setAnimationVisible(boolean isVisible) {
        try {
            // Looks up a view only when the field is unset, using a different layout id from
            // initViews.
            if (referAnimationLayout == null) {
                referAnimationLayout = (RelativeLayout) rootView.findViewById(R.id.my_rides_animation_layout);
            }
            if (isVisible) {
                referAnimationLayout.setVisibility(View.VISIBLE);
            } else {
                referAnimationLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (getActivity() instanceof LandingActivity) {
                ((LandingActivity) getActivity()).hideToolBar(true);
                ((LandingActivity) getActivity()).hideHamburger(false);
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    @Override
    public void requestCompleted(String requestName, Object response) {
        try {
            if (getActivity() != null) {
                // Link reply: a String response becomes the new link and, if a tap is pending, is
                // shared once; any other response just clears the pending tap.
                if(requestName.equals("refrerAndEarn")) {
                    setAnimationVisible(false);
                    if(response instanceof String) {
                        referralShareLink = (String) response;
                        if(shareRequested) {
                            shareRequested = false;
                            shareReferral(referralShareLink);
                        }
                        shareRequested = false;
                    } else {
                        shareRequested = false;
                    }
                } else if(requestName.equals("referAndEarn")) {
                    // Code reply: the spinner is hidden on every path, but the code is read only
                    // when the payload and its message are both non-null.
                    if (response instanceof ApiCallback){
                        if(((ApiCallback) response).getReferAndEarn() != null && ((ApiCallback) response).getReferAndEarn().getMessage() != null) {
                            setAnimationVisible(false);
                            ReferAndEarnRes.ReferAndEarnPayload referAndEarnPayload = ((ApiCallback) response).getReferAndEarn();
                            if(CommonUtil.isValidString(referAndEarnPayload.getReferralCode())) {
                                referralCode = referAndEarnPayload.getReferralCode();
                                // Skips setText when the cached code already shown matches the
                                // server's code.
                                if(!referralCode.equals(referralCodeTextView.getText().toString())) {
                                    referralCodeTextView.setText(referralCode);
                                }
                            } else {
                                // A blank code from the server leaves the cached code in place and
                                // only shows a toast.
                                CommonUtil.showToast(getActivity(), "Could not fetch referral code");
                            }
                        } else {
                            setAnimationVisible(false);
                        }
                    } else {
                        setAnimationVisible(false);
                    }
                }

            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void errorCallBack(String requestName, Object response) {
        try {
            // A failed code fetch only hides the spinner; a failed link request also drops the
            // pending share tap.
            if(requestName.equals("referAndEarn")) {
                setAnimationVisible(false);
            } else if(requestName.equals("refrerAndEarn")) {
                shareRequested = false;
                setAnimationVisible(false);
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    @Override
    public void networkError(Context context, String requestName, int errorCode) {
        super.networkError(context, requestName, errorCode);
        // Runs after the parent's handling, so the spinner is hidden whatever the parent does.
        setAnimationVisible(false);
    }
}
