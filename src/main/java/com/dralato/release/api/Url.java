/*
 * Holds the account server root that NetHandle appends request paths to, such as account/getuid.
 */
package com.dralato.release.api;

public class Url {
    public static String BASE_URL = "https://account.release.example/";
}
