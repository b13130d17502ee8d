package com.instamojo.android.models;

/**
 * Stand-in for the Instamojo SDK's Errors: why an order request failed. The stand-in request
 * makes the order here, not over the network, so only a validation error can arise.
 */
public class Errors {

    public static class ConnectionError extends Exception {
    }

    public static class ServerError extends Exception {
    }

    public static class AuthenticationError extends Exception {
    }

    /** An order with a wrong field; the checks are the order's own. */
    public static class ValidationError extends Exception {
        private final Order order;

        public ValidationError(Order order) {
            super("The order is not valid");
            this.order = order;
        }

        public boolean isValidTransactionID() {
            return order.isValidTransactionID();
        }

        public boolean isValidRedirectURL() {
            return order.isValidRedirectURL();
        }

        public boolean isValidWebhook() {
            return order.isValidWebhook();
        }

        public boolean isValidPhone() {
            return order.isValidPhone();
        }

        public boolean isValidEmail() {
            return order.isValidEmail();
        }

        public boolean isValidAmount() {
            return order.isValidAmount();
        }

        public boolean isValidName() {
            return order.isValidName();
        }
    }
}
