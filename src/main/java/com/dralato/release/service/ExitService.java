/*
 * Exit listener with only a success case, so exit has no failure callback.
 */
package com.dralato.release.service;

public class ExitService {
    public interface GameExitListener {
        void onSuccess();
    }
}
