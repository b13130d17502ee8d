/*
 * Holds JSON response bodies as string constants. Each has a top-level "success" flag and a
 * "payload" object whose fields match one kind of API response.
 */
package com.lorronia.rentongo.util;

public class TestConstant {

    /**
     * The payload carries app version data (current version code, force and recommended update
     * flags), filter choices listing brands and engine capacities, each starting with "Any", and
     * operation hours as start and end hour values.
     */
    public static final String TEST_RESPONSE = "{\"success\":true,\"payload\":{\"currentVersionCode\":24,\"forceUpdate\":false,\"recommendedUpdate\":true,\"message\":null,\"filterParam\":[{\"Brand\":[\"Any\",\"Bajaj\",\"Benelli\",\"Betta\",\"Btwin\",\"Ducati\",\"Firefox\",\"Giant\",\"GoGreen\",\"Harley Davidson\",\"Hero\",\"Honda\",\"Hybrid\",\"Kawasaki\",\"KTM\",\"Mahindra\",\"MTB\",\"Parvath\",\"Royal Enfield\",\"Scott\",\"Suzuki\",\"Triumph\",\"TVS\",\"Vespa\",\"Yamaha\",\"Hyosung\",\"BSA\",\"Kross\",\"Merida\",\"schwinn\",\"phoenix cruise\",\"Tandem Bicycle\"],\"Engine Capacity\":[\"Any\",\"125\",\"135\",\"180\",\"150\",\"220\",\"200\",\"300\",\"600\",\"800\",\"100\",\"750\",\"883\",\"225\",\"110\",\"650\",\"390\",\"350\",\"500\",\"900\",\"160\",\"88\",\"411\",\"250\",\"373\",\"660\",\"1600\",\"155\"]}],\"operationTime\":{\"start_time\":9,\"end_time\":21}}}";

    /**
     * Describes an extendable order: order, owner and product ids, the owner's name, coordinates
     * and locality, the owner's terms as an HTML string, rating and distance, booking and rental
     * dates in epoch milliseconds, rental days, daily rent and deposit, a pickup and drop message,
     * and wallet data. The wallet message contains a "$$$" placeholder for the amount, and
     * "cityList" lists supported cities.
     */
    public static final String TEST_EXTEND = "{\"success\":true,\"payload\":{\"orderId\":4,\"ownerId\":62,\"productId\":93,\"productName\":\"TVS Jupiter\",\"productSmallImage\":\"TVS Jupiter Small.jpg\",\"ownerCompanyName\":\"RH-Koramangala 3 Block\",\"ownerLatitude\":\"12.900000\",\"ownerLongitude\":\"77.600000\",\"ownerSubLocality\":\"Kormangala\",\"ownerLocality\":\"Bengaluru\",\"ownerProductTC\":\"<html>RideHire's Terms and Conditions:<br />1)\\tCustomer who makes the booking should carry his/her original documents while picking up the vehicle and should be present himself/herself to take the vehicle.<br />2)\\tRent is calculated on 24-hour basis and fuel cost is NOT included in the rental amount.<br />3)\\tSpeed limit for Geared vehicle is 90Km/h and for Non-Geared vehicle 60Km/h, each time the speed limit is crossed Rs.300 + GST fine imposed.<br />4)\\tDaily travel limit: 300 Kms for Geared vehicle & 75 Kms for a Scooter. Post daily limit Rs.2/km extra charges + GST are applicable.<br />5)\\tIt is not recommended to drive scooter for more than 150Km/day & Geared bike 450Km/day.<br />6)\\tLate return policy: Penalty will be charged at Rs.30 per hour + GST, exceeding 2 hours will attract a penalty of full day charge (24 hours).<br />7)\\tSecurity deposit is Rs.1000. (completely refundable once the vehicle is returned and traffic challan is updated).<br />8)\\tCustomers need to carry:<br />a.) Driving License Photocopy<br />b.) Original Aadhar/PAN/Voter ID/Company ID card /Passport<br />9)\\tTwo helmets would be provided free of charge. Customer would need to pay Rs.880 per helmet if it is damaged or lost.<br />10)\\tThe rentee will be solely responsible for the motorcycle's condition and security in all aspects during the rental period. Any damages will have to be paid by the rentee along with the business loss for the vehicle being in the service centre for the servicing/repair period.<br />11)\\tThe rentee will observe and obey all traffic norms and is fully responsible for any violations or fines incurred during the rental period.<br />12)\\tIn case the vehicle is lost or stolen then the rentee will be responsible for the total cost of the vehicle.<br />13)\\tRentee will be solely responsible for the safety of their own life and that of the pillion rider.<br />14)\\tModification and Cancelation of Bookings:<br />As per RideHire policy, in case of booking cancellation, the refunds to user on their booking amounts would be made as explained below:<br />a.)\\tCancellation before 5 days: 95% Refund.<br />b.)\\tCancellation before 2 days (48 hrs before pickup time): 80% Refund.<br />c.)\\tCancellation before 1 day (24 hrs before pickup time): 60% Refund.<br />d.)\\tCancellation within 24 hours: No Refund.<br /><br />Have an awesome ride!<br /><br />Team RideHire</html>\",\"ownerRating\":4.8,\"distance\":46704.17,\"orderBookingDate\":1521566117000,\"rentStartDate\":1454351144000,\"rentEndDate\":1521992800000,\"rentalDays\":3,\"dailyRentalPostDiscount\":449,\"securityDeposit\":1000,\"pickUpDropMessage\":\"Additional charges of Rs. 400 apply (Rs. 200 one-way, up to 10 kms). Beyond 10 kms (within city limits only) charges would be agreed at delivery.\\n \\n \\n Note: Premium bikes would need to be picked up by the customer. \",\"customerWalletAmount\":6566,\"walletApplicable\":true,\"cityList\":[\"Bengaluru\",\"Pune\"],\"walletMessage\":\"Hi! Looks like you have Rs. $$$ in your wallet! Would you like to make the payment through wallet? \",\"walledId\":null}}";

    /**
     * A payment summary in which every charge and the total payable are 0.0, while the security
     * deposit is 1000.0, the wallet holds 498, wallet use is off and the deposit is marked "N" for
     * collectable.
     */
    public static final String TEST_EXTEND_PAYMENT_ZERO = "{\"success\":true,\"payload\":{\"pickUpDropCharge\":0.0,\"serviceTaxAmount\":0.0,\"convinienceFees\":0.0,\"couponAmount\":0.0,\"totalPayableAmount\":0.0,\"securityDeposit\":1000.0,\"productName\":\"TVS Scooty Pep\",\"walletAmount\":498,\"proceedWithWalletAmount\":false,\"walletID\":null,\"securityDepositCollectable\":\"N\",\"totalRentalCharge\":498.0}}";
}
