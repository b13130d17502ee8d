/*
 * Holds one ORM-mapped record of app-wide settings text: an auto-incremented int id plus a long
 * run of String fields. Those fields cover version and update messages, operating times, policy
 * and FAQ texts, charges, refund amounts, payment sub-texts, and city and state lists. The class
 * extends WaveORMRecord, carries the table name "RentOnGoDesc", and implements Serializable, so a
 * whole instance can travel as one object. Each accessor reads or writes one field directly, with
 * no parsing, trimming or validation, and nothing in this class itself touches storage.
 */
package com.lorronia.rentongo.model;

import com.belrolio.Annotations.PrimaryKey;
import com.belrolio.Annotations.Table;
import com.belrolio.Util.WaveORMRecord;

import java.io.Serializable;

/**
 * The annotation carries the table name as its own literal, separate from the class name. There is
 * no toString override, so printing an instance shows Object's default form rather than any of
 * these values.
 */
@Table(name = "RentOnGoDesc")
public class RentOnGoDesc extends WaveORMRecord implements Serializable {

    /**
     * The primary key is flagged autoIncrement; as an int it is 0 on a freshly built object until
     * it is set or assigned.
     */
    @PrimaryKey(autoIncrement = true)
    private int id;
    /**
     * The version is a String, so a plain text comparison orders "10" before "9"; this class never
     * converts it to a number.
     */
    private String current_version;
    /**
     * start_time through commute_closing_start_time are named as times but stored as Strings with
     * no format enforced here, so ordering or arithmetic on them needs parsing by the reader.
     */
    private String start_time;
    private String end_time;
    private String p2p_working_end_time;
    private String commute_working_end_time;
    private String p2p_closing_start_time;
    private String commute_closing_start_time;
    /**
     * privacy_policy, terms_condition and cancellation_policy hold whole text bodies as plain
     * Strings; no length limit or default is applied, so one that was never set reads back as
     * null.
     */
    private String privacy_policy;
    private String terms_condition;
    private String cancellation_policy;
    /**
     * Kept as a String, so a leading zero or a plus sign survives, where an int would drop it.
     */
    private String phone_number;
    /**
     * rec_update_message, force_update_message, city_message and the other *_message and *_msg
     * fields are free text stored verbatim. Spellings such as refferal are part of the accessor
     * names, so renaming a field changes its getter and setter names too.
     */
    private String rec_update_message;
    private String force_update_message;
    private String city_message;
    /**
     * cancel_ride_charge and commute_charge are named as amounts yet typed String, so a value such
     * as "50" must be parsed before use, and a non-numeric value is not rejected here.
     */
    private String cancel_ride_charge;
    private String travel_msg;
    private String commute_charge;
    /**
     * city_list is a single String rather than a collection, as is state_list; this class neither
     * defines nor splits any separator inside them.
     */
    private String city_list;
    private String book_ride_time;
    /**
     * Five refund fields step down from five days to one day, and travel_refund_amount_within_day,
     * declared later, forms a sixth tier. Each is an independent String, so nothing here keeps
     * them in order or checks that they are numbers.
     */
    private String travel_refund_amount_before_five_day;
    private String travel_refund_amount_before_four_day;
    private String travel_refund_amount_before_three_day;
    private String travel_refund_amount_before_two_day;
    private String travel_refund_amount_before_one_day;
    private String wallet_dialog_message;
    private String refferal_app_message;
    private String refferal_user_message;
    private String travel_drop_msg;
    private String commute_dropoff;
    /**
     * The three FAQ fields each hold their content as one String; any structure inside them is
     * left to whoever reads them.
     */
    private String general_faqs;
    private String commute_faqs;
    private String p2p_charges_tnc;
    private String travel_faqs;
    /**
     * Both booking-time fields are named in minutes but stored as Strings, so "30" must be parsed
     * to 30 by the reader; the cash and online values are set separately and may differ.
     */
    private String book_ride_time_in_minute_for_cash_payment;
    private String book_ride_time_in_minute_for_online_payment;
    private String commute_late_pickup_charge;
    private String travel_refund_amount_within_day;
    private String travel_extend_ride_inventory_not_available;
    /**
     * deposit_for_cash_payment, and later wallet_minimum_amount, are amounts kept as Strings like
     * the other charge fields.
     */
    private String deposit_for_cash_payment;
    private String cash_payment_sub_text;
    private String online_payment_sub_text;
    private String wallet_minimum_amount;
    private String about_rentongo;
    private String ops_time_msg;

    /**
     * These accessors sit above the wallet_message field they use; Java lets a method refer to a
     * field declared later in the class, so the order has no effect.
     */
    public String getWallet_message() {
        return wallet_message;
    }

    public void setWallet_message(String wallet_message) {
        this.wallet_message = wallet_message;
    }

    /**
     * wallet_message and state_list are declared after the first accessors but are ordinary
     * instance fields like the rest, defaulting to null.
     */
    private String wallet_message;
    private String state_list;
    public String getAbout_rentongo() {
        return about_rentongo;
    }

    public void setAbout_rentongo(String about_rentongo) {
        this.about_rentongo = about_rentongo;
    }

    public String getRefferal_user_message() {
        return refferal_user_message;
    }

    public void setRefferal_user_message(String refferal_user_message) {
        this.refferal_user_message = refferal_user_message;
    }

    public String getWallet_minimum_amount() {
        return wallet_minimum_amount;
    }

    public void setWallet_minimum_amount(String wallet_minimum_amount) {
        this.wallet_minimum_amount = wallet_minimum_amount;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getCity_message() {
        return city_message;
    }

    public void setCity_message(String city_message) {
        this.city_message = city_message;
    }

    public String getCurrent_version() {
        return current_version;
    }

    public void setCurrent_version(String current_version) {
        this.current_version = current_version;
    }

    public String getTerms_condition() {
        return terms_condition;
    }

    public void setTerms_condition(String terms_condition) {
        this.terms_condition = terms_condition;
    }

    public String getRec_update_message() {
        return rec_update_message;
    }

    public void setRec_update_message(String rec_update_message) {
        this.rec_update_message = rec_update_message;
    }

    public String getCommute_charge() {
        return commute_charge;
    }

    public void setCommute_charge(String commute_charge) {
        this.commute_charge = commute_charge;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getCommute_working_end_time() {
        return commute_working_end_time;
    }

    public void setCommute_working_end_time(String commute_working_end_time) {
        this.commute_working_end_time = commute_working_end_time;
    }

    public String getTravel_msg() {
        return travel_msg;
    }

    public void setTravel_msg(String travel_msg) {
        this.travel_msg = travel_msg;
    }

    public String getPrivacy_policy() {
        return privacy_policy;
    }

    public void setPrivacy_policy(String privacy_policy) {
        this.privacy_policy = privacy_policy;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getCancellation_policy() {
        return cancellation_policy;
    }

    public void setCancellation_policy(String cancellation_policy) {
        this.cancellation_policy = cancellation_policy;
    }

    public String getCommute_closing_start_time() {
        return commute_closing_start_time;
    }

    public void setCommute_closing_start_time(String commute_closing_start_time) {
        this.commute_closing_start_time = commute_closing_start_time;
    }

    public String getCity_list() {
        return city_list;
    }

    public void setCity_list(String city_list) {
        this.city_list = city_list;
    }

    public String getRefferal_app_message() {
        return refferal_app_message;
    }

    public void setRefferal_app_message(String refferal_app_message) {
        this.refferal_app_message = refferal_app_message;
    }

    public String getWallet_dialog_message() {
        return wallet_dialog_message;
    }

    public void setWallet_dialog_message(String wallet_dialog_message) {
        this.wallet_dialog_message = wallet_dialog_message;
    }

    public String getForce_update_message() {
        return force_update_message;
    }

    public void setForce_update_message(String force_update_message) {
        this.force_update_message = force_update_message;
    }

    public String getP2p_charges_tnc() {
        return p2p_charges_tnc;
    }

    public void setP2p_charges_tnc(String p2p_charges_tnc) {
        this.p2p_charges_tnc = p2p_charges_tnc;
    }

    /**
     * The id accessors are the only ones of a primitive type. The others pass Strings through
     * unchanged, so each getter returns exactly the reference last set, or null.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBook_ride_time() {
        return book_ride_time;
    }

    public void setBook_ride_time(String book_ride_time) {
        this.book_ride_time = book_ride_time;
    }

    public String getTravel_refund_amount_before_four_day() {
        return travel_refund_amount_before_four_day;
    }

    public void setTravel_refund_amount_before_four_day(String travel_refund_amount_before_four_day) {
        this.travel_refund_amount_before_four_day = travel_refund_amount_before_four_day;
    }

    public String getCancel_ride_charge() {
        return cancel_ride_charge;
    }

    public void setCancel_ride_charge(String cancel_ride_charge) {
        this.cancel_ride_charge = cancel_ride_charge;
    }

    public String getTravel_refund_amount_before_three_day() {
        return travel_refund_amount_before_three_day;
    }

    public void setTravel_refund_amount_before_three_day(String travel_refund_amount_before_three_day) {
        this.travel_refund_amount_before_three_day = travel_refund_amount_before_three_day;
    }

    public String getTravel_refund_amount_before_two_day() {
        return travel_refund_amount_before_two_day;
    }

    public void setTravel_refund_amount_before_two_day(String travel_refund_amount_before_two_day) {
        this.travel_refund_amount_before_two_day = travel_refund_amount_before_two_day;
    }

    public String getTravel_refund_amount_before_one_day() {
        return travel_refund_amount_before_one_day;
    }

    public void setTravel_refund_amount_before_one_day(String travel_refund_amount_before_one_day) {
        this.travel_refund_amount_before_one_day = travel_refund_amount_before_one_day;
    }

    public String getTravel_refund_amount_before_five_day() {
        return travel_refund_amount_before_five_day;
    }

    public void setTravel_refund_amount_before_five_day(String travel_refund_amount_before_five_day) {
        this.travel_refund_amount_before_five_day = travel_refund_amount_before_five_day;
    }

    public String getP2p_closing_start_time() {
        return p2p_closing_start_time;
    }

    public void setP2p_closing_start_time(String p2p_closing_start_time) {
        this.p2p_closing_start_time = p2p_closing_start_time;
    }

    public String getP2p_working_end_time() {
        return p2p_working_end_time;
    }

    public void setP2p_working_end_time(String p2p_working_end_time) {
        this.p2p_working_end_time = p2p_working_end_time;
    }

    public String getTravel_drop_msg() {
        return travel_drop_msg;
    }

    public void setTravel_drop_msg(String travel_drop_msg) {
        this.travel_drop_msg = travel_drop_msg;
    }

    public String getCommute_dropoff() {
        return commute_dropoff;
    }

    public void setCommute_dropoff(String commute_dropoff) {
        this.commute_dropoff = commute_dropoff;
    }

    public String getTravel_faqs() {
        return travel_faqs;
    }

    public void setTravel_faqs(String travel_faqs) {
        this.travel_faqs = travel_faqs;
    }

    public String getGeneral_faqs() {
        return general_faqs;
    }

    public void setGeneral_faqs(String general_faqs) {
        this.general_faqs = general_faqs;
    }

    public String getCommute_faqs() {
        return commute_faqs;
    }

    public void setCommute_faqs(String commute_faqs) {
        this.commute_faqs = commute_faqs;
    }

    public String getBook_ride_time_in_minute_for_cash_payment() {
        return book_ride_time_in_minute_for_cash_payment;
    }

    public void setBook_ride_time_in_minute_for_cash_payment(String book_ride_time_in_minute_for_cash_payment) {
        this.book_ride_time_in_minute_for_cash_payment = book_ride_time_in_minute_for_cash_payment;
    }

    public String getBook_ride_time_in_minute_for_online_payment() {
        return book_ride_time_in_minute_for_online_payment;
    }

    public void setBook_ride_time_in_minute_for_online_payment(String book_ride_time_in_minute_for_online_payment) {
        this.book_ride_time_in_minute_for_online_payment = book_ride_time_in_minute_for_online_payment;
    }

    public String getCommute_late_pickup_charge() {
        return commute_late_pickup_charge;
    }

    public void setCommute_late_pickup_charge(String commute_late_pickup_charge) {
        this.commute_late_pickup_charge = commute_late_pickup_charge;
    }

    public String getTravel_refund_amount_within_day() {
        return travel_refund_amount_within_day;
    }

    public void setTravel_refund_amount_within_day(String travel_refund_amount_within_day) {
        this.travel_refund_amount_within_day = travel_refund_amount_within_day;
    }

    public String getTravel_extend_ride_inventory_not_available() {
        return travel_extend_ride_inventory_not_available;
    }

    public void setTravel_extend_ride_inventory_not_available(String travel_extend_ride_inventory_not_available) {
        this.travel_extend_ride_inventory_not_available = travel_extend_ride_inventory_not_available;
    }

    public String getDeposit_for_cash_payment() {
        return deposit_for_cash_payment;
    }

    public void setDeposit_for_cash_payment(String deposit_for_cash_payment) {
        this.deposit_for_cash_payment = deposit_for_cash_payment;
    }

    public String getOnline_payment_sub_text() {
        return online_payment_sub_text;
    }

    public void setOnline_payment_sub_text(String online_payment_sub_text) {
        this.online_payment_sub_text = online_payment_sub_text;
    }

    public String getCash_payment_sub_text() {
        return cash_payment_sub_text;
    }

    public void setCash_payment_sub_text(String cash_payment_sub_text) {
        this.cash_payment_sub_text = cash_payment_sub_text;
    }

    public String getOps_time_msg() {
        return ops_time_msg;
    }

    public void setOps_time_msg(String ops_time_msg) {
        this.ops_time_msg = ops_time_msg;
    }

    public String getState_list() {
        return state_list;
    }

    public void setState_list(String state_list) {
        this.state_list = state_list;
    }
}
