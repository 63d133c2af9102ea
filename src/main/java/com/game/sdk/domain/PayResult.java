/*
 * Payment outcome whose code is set only by a constructor; the order number is optional and stays
 * null with the one-argument constructor, and only the code has a getter.
 */
package com.game.sdk.domain;

/**
 * resultCode: 0 page closed, 1 success, 2 fail, 3 cancel, 4 error, 5 other.
 */
public class PayResult {
    private int resultCode;
    private String orderNo;

    public PayResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public PayResult(int resultCode, String orderNo) {
        this.resultCode = resultCode;
        this.orderNo = orderNo;
    }

    public int getResultCode() {
        return resultCode;
    }
}
