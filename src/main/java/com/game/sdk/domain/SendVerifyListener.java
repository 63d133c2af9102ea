package com.game.sdk.domain;

/**
 * Voice / SMS verification code events between the phone login page, the voice dialog and the
 * voice code task.
 */
public interface SendVerifyListener {
    /** the user agreed to receive a voice code */
    void yesVoice();

    /** the voice code was sent: start the countdown */
    void taskVoice();

    /** the user asked for a voice code */
    void clickVoice();

    /** the user asked for an SMS code */
    void clickSms();
}
