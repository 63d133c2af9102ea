package com.dralato.release.platform;

/**
 * What the platform supports. With logout supported the SDK's logout listener is set at init.
 */
public class FunctionSupport {
    public static boolean supportLogOut = true;
}
