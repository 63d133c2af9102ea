package com.dralato.release.service;

public class LogOutService {
    /**
     * The platform reports logout through ICallback, so this listener has nothing to answer.
     */
    public interface GameLogoutListener {
    }
}
