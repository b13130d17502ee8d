/*
 * Mutable input for a travel charge calculation: a delivery flag, a wallet-applicable flag, a long
 * wallet amount and a double delivery distance, with no computation done here.
 */
package com.lorronia.rentongo.model;

public class TravelCalculationInput {

    private boolean deliverFlag;
    private boolean walletApplicable;
    /**
     * walletAmount is a whole-number long while deliveryKm is a double, so 2.5 km keeps its
     * fraction but a wallet value cannot.
     */
    private long walletAmount;
    private double deliveryKm;

    public boolean isDeliverFlag() {
        return deliverFlag;
    }

    public void setDeliverFlag(boolean deliverFlag) {
        this.deliverFlag = deliverFlag;
    }

    public boolean isWalletApplicable() {
        return walletApplicable;
    }

    public void setWalletApplicable(boolean walletApplicable) {
        this.walletApplicable = walletApplicable;
    }

    public long getWalletAmount() {
        return walletAmount;
    }

    public void setWalletAmount(long walletAmount) {
        this.walletAmount = walletAmount;
    }

    public double getDeliveryKm() {
        return deliveryKm;
    }

    public void setDeliveryKm(double deliveryKm) {
        this.deliveryKm = deliveryKm;
    }

    @Override
    public String toString() {
        // For deliverFlag true, walletApplicable false, walletAmount 50 and deliveryKm 2.5, this
        // gives TravelCalculationInput{deliverFlag=true, walletApplicable=false, walletAmount=50,
        // deliveryKm=2.5}.
        return "TravelCalculationInput{" +
                "deliverFlag=" + deliverFlag +
                ", walletApplicable=" + walletApplicable +
                ", walletAmount=" + walletAmount +
                ", deliveryKm=" + deliveryKm +
                '}';
    }
}
